/*
 * Loads the career directory of colleges and lists them. onCreateView sets the title, hides the
 * menu image for logged-out users, creates empty id and name lists and, when online, starts
 * AsyncTaskParseJson. That task shows a progress dialog and sends a GET with no body, keeping the
 * response text only on HTTP 200. On the UI thread it parses a JSON array whose objects carry
 * "id", "name" and "summary" into CollegeItem objects and three parallel string lists. It then
 * hands all of these to a CollegeAdapter set on the ListView. Any failure ends in the catch
 * blocks, leaving the list without an adapter.
 */
package com.selvaria;

import adapter.CollegeAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.CollegeItem;
import utils.LexConstants;

import views.LexCustomProgressDialog;

@SuppressWarnings("ALL")
public class CollegeFragment extends LexFragment {
    /**
     * Set and read only on the background thread inside doInBackground.
     */
    private HttpsURLConnection urlconn;
    InputStream inputStream = null;
    ListView list;
    LexCustomProgressDialog pDialog;
    /**
     * One CollegeItem per parsed JSON element, in server order; this is the adapter's backing
     * list.
     */
    private ArrayList<CollegeItem> listOfCollege;
    private CollegeAdapter collegeAdapter;
    int user = 0;
    private String currentId = "id";
    private String currentName = "name";
    TextView topbar_title;
    ImageView menu_image;
    /**
     * collegeId and collegeName are filled in parallel with listOfCollege, so index i in each
     * refers to the same college.
     */
    private ArrayList<String> collegeId;
    private ArrayList<String> collegeName;
    /**
     * Unlike the other two lists, this one is only created in onPostExecute, so it is null until a
     * response is parsed.
     */
    private ArrayList<String> collegeSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against any container.
        View rootview = inflater.inflate(R.layout.activity_college, null);
        navDisabler(rootview);
        ((TextView) rootview.findViewById(R.id.topbar_title)).setText("CAREER DIRECTORY");
        // Created per view; the task only appends to these, so entries match the order of the JSON
        // array.
        listOfCollege = new ArrayList<>();                                  // WILL GO INSIDE COLLEGE ADAPTER
        collegeName = new ArrayList<>();
        collegeId = new ArrayList<>();
        list = (ListView) rootview.findViewById(R.id.list);
        menu_image = (ImageView) rootview.findViewById(R.id.topbar_image);

        // IF USER IS NOT LOGGED IN MAKE VISIBILITY OF MENU IMAGE GONE
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }

        // CHECK NETWORK CONNECTION, YES FETCH DATA FROM SERVER , ELSE SHOW NETWORKDIALOG ================
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            // Started without parameters; doInBackground ignores arg0.
            new AsyncTaskParseJson().execute();
        }

        return rootview;
    }


    // --------------------------------------------- ASYNC TASK-TO RETRIEVE COLLEGE DATA FROM SERVER -------------------------------------------------------------------------

    private class AsyncTaskParseJson extends AsyncTask<String, Void, String> {
        final String TAG = "AsyncTaskParseJson";
        // <string(passed to) ,void(progress unit) ,result(from)>

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());

            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Returned unchanged when the request throws or the reply is not HTTP 200.
            String result = "";

            try {
                // APPLICATION URL FOR COLLEGE DIRECTORY
                URL url = new URL(LexConstants.CAREER_DIRECTORY);

                // Opens a url connection through https
                urlconn = (HttpsURLConnection) url.openConnection();
                // Milliseconds: a 20 s read timeout and a 25 s connect timeout.
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_GET);
                // A GET with no request body, so no output stream is opened before reading the
                // response.
                urlconn.setDoOutput(false);
                urlconn.connect();                                          // Connects to server using the url

                // Read data sent from server
                int responseCode = urlconn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    result = convertInputStreamToString(inputStream);
                }

            } catch (Exception e) {

            }
            Log.d("CollegeDirectory", result);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "Response = " + s);

            if (pDialog.isShowing()) {
                // Dismissed before parsing, so the dialog closes even when the JSON below is
                // rejected.
                pDialog.dismiss();                                          // dismissing the progress dialog shown in onPreExecute
            }

            // Parsing the fetched Json data
            try {
                // Recreated on every run, while collegeId, collegeName and listOfCollege come from
                // onCreateView.
                collegeSummary = new ArrayList<>();
                JSONArray result = new JSONArray(s);
                // Every element needs "id", "name" and "summary". A missing key throws and skips
                // the adapter, and the same happens with an empty response string.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    // Overwritten for every element, so after the loop currentId and currentName hold
                    // the last college's values, not their initial "id" and "name".
                    currentId = jsonObject.getString("id");
                    currentName = jsonObject.getString("name");
                    Log.d("College", "success" + currentId);

                    CollegeItem clg = new CollegeItem();
                    clg.setCollegeName(currentName);
                    clg.setCollegeId(currentId);

                    collegeId.add(jsonObject.getString("id"));
                    collegeName.add(jsonObject.getString("name"));
                    collegeSummary.add(jsonObject.getString("summary"));
                    listOfCollege.add(clg);
                }
                Log.d(TAG, "COLLEGE SUMMARY =" + collegeSummary);

                // All three setup calls run before setAdapter: the constructor gets the items,
                // setData gets ids and names, and passData also gets the summaries.
                collegeAdapter = new CollegeAdapter(getActivity(), R.layout.clg_list, listOfCollege);
                collegeAdapter.setData(collegeId, collegeName);
                collegeAdapter.passData(collegeId, collegeName, collegeSummary);
                list.setAdapter(collegeAdapter);

            } catch (Exception e) {
                // Reached for "" (failed fetch) or malformed JSON; the list then stays empty.
                e.printStackTrace();
                Log.d(TAG, "JSON EXCEPTON");
            }
        }
    }
}
