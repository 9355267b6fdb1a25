/*
 * Fetches the results for the test named by the "magtestid" argument and shows them in an
 * expandable list, grouped by category. The GetResults task posts the test id and the user id,
 * parses "categories" and each category's "courses", and fills two structures. resultCategoryList
 * holds the group order, and resultlistDataChild maps each category name to its courses. The
 * adapter and the child-click listener both use these two structures to find a course by group and
 * child position. Tapping a course opens ResultDetailedFragment with that course's name and
 * summary.
 */
package com.selvaria;

import adapter.ResultsAdapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ChildResults;
import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class ResultFragment extends LexFragment {


    String magtestId;
    private TextView tvHeader;
    private ExpandableListView lvResults;
    /**
     * Category names in reply order. The list's group positions index into it.
     */
    public ArrayList<String> resultCategoryList;
    private LexCustomProgressDialog pDialog;
    Bundle bundle;

    ResultsAdapter adapter;


    /**
     * Maps each category name to its courses. If two categories share a name, the later one's
     * courses replace the earlier one's, while the name appears twice in the list.
     */
    private HashMap<String, ArrayList<ChildResults>> resultlistDataChild = new HashMap<String, ArrayList<ChildResults>>();
    String TAG = "ResultFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_results, null);

        navDisabler(mainView);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");

        lvResults = (ExpandableListView) mainView.findViewById(R.id.lvResults);
        tvHeader = (TextView) mainView.findViewById(R.id.topbar_title);
        resultCategoryList = new ArrayList<>();

        bundle = getArguments();
        // Arguments with "magtestid" are required. If getArguments() returns null, this line
        // throws.
        magtestId = bundle.getString("magtestid");

        tvHeader.setText("RESULT");
        tvHeader.setTypeface(font);

        // Without a connection only the network dialog appears, and the list stays empty.
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        }else{
            new GetResults().execute();
        }

        lvResults.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Log.d(TAG, "Expandable list adapter click");
                Log.d(TAG, "Group Position = " + groupPosition);
                Log.d(TAG, "Child Position = " + childPosition);

                ResultDetailedFragment resultDetails = new ResultDetailedFragment();
                Bundle bundle = new Bundle();
                // The group position picks the category name, and the name picks that category's
                // course list. For example, group 1, child 0 gives the first course of the second
                // category.
                bundle.putString("heading", resultlistDataChild.get(resultCategoryList.get(groupPosition)).get(childPosition).getCourseName());
                bundle.putString("summary", resultlistDataChild.get(resultCategoryList.get(groupPosition)).get(childPosition).getSummary());
                resultDetails.setArguments(bundle);

                ((HomeActivity) getActivity()).loadFragment(resultDetails);

                // Returning false tells the list that the click was not consumed.
                return false;
            }
        });

        return mainView;
    }


    public TextView getTextView(View v, int id) {

        return (TextView) v.findViewById(id);
    }

    private class GetResults extends AsyncTask<Void, Void, String> {

        /**
         * response starts empty, so a status code other than 200 or a failed request hands "" to
         * onPostExecute.
         */
        String response = "";
        BufferedInputStream inputStream = null;
        Uri.Builder builder;

        @Override
        protected String doInBackground(Void... params) {
            try {
                Log.d("User ID", "" + Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                URL url = new URL(LexConstants.CMT_RESULTS_URL);
                HttpsURLConnection urlconn = (HttpsURLConnection) url.openConnection();

                // Both the connect and read timeouts are 30 seconds.
                urlconn.setReadTimeout(30000);
                urlconn.setConnectTimeout(30000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoOutput(true);


                // The two parameter names come from LexConstants, and the user id is read from
                // shared preferences.
                builder = new Uri.Builder()
                        .appendQueryParameter(LexConstants.KEY_USERS_MAGTESTID, magtestId)
                        .appendQueryParameter(LexConstants.KEY_USERS_ID, Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already opened the connection, so this call changes nothing.
                urlconn.connect();
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }

            } catch (Exception e) {
                Log.d(TAG, "Get Results doInBackground JSON Error");
            }
            return response;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "GET RESULTS RESPONSE=" + s);
            // The dialog is closed before parsing, so it also goes away when the parse fails.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                // An empty or malformed response throws here, and the list keeps no adapter.
                JSONObject jsonObject = new JSONObject(s);
                String categories = jsonObject.getString("categories");
                JSONArray resultArray = new JSONArray(categories);
                ArrayList<ChildResults> listChildResults = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    // Each category gets its own course list, which becomes its map value.
                    ArrayList<ChildResults> arrayChildResults = new ArrayList<>();

                    JSONObject resultObj = resultArray.getJSONObject(i);
                    String category = resultObj.getString("category");
                    String category_id = resultObj.getString("category_id");
                    String courses = resultObj.getString("courses");

                    JSONArray coursesArray = new JSONArray(courses);
                    for (int j = 0; j < coursesArray.length(); j++) {
                        JSONObject coursesObj = coursesArray.getJSONObject(j);
                        String course = coursesObj.getString("course");
                        String course_id = coursesObj.getString("course_id");
                        String summary = coursesObj.getString("summary");
                        ChildResults childResults = new ChildResults();
                        childResults.setCourseId(course_id);
                        childResults.setCourseName(course);
                        childResults.setSummary(summary);
                        arrayChildResults.add(childResults);
                        Log.d("Child SIze",  " " +arrayChildResults.size());
                    }
                    Log.d(TAG, "Child Results =" + arrayChildResults.toString());
                    // The name is added to the list and the map at the same time, so group
                    // positions line up with map keys.
                    resultCategoryList.add(category);
                    resultlistDataChild.put(category, arrayChildResults);
                }
                // The adapter is set once, after every category has been parsed. A failure partway
                // through leaves the list without an adapter.
                adapter = new ResultsAdapter(getActivity(), resultCategoryList, resultlistDataChild);
                lvResults.setAdapter(adapter);
            } catch (Exception e) {
                Log.d(TAG, "Get Results JSON Exception");
            }
        }

        /**
         * Lines are joined with no separator, so line breaks in the body are dropped. The bytes
         * are decoded with the platform's default charset.
         */
        private String convertInputStreamToString(InputStream inputStream) throws IOException {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;

            if (null != inputStream) {
                inputStream.close();
            }

            return result;
        }
    }
}
