/*
 * Shows the list of mentors: when the view is created it checks connectivity and starts a
 * background request that sends the stored user id to the mentor list endpoint. The JSON array
 * reply is then parsed into list rows. Each mentor is kept twice, once as a MentorListItem and
 * once across four parallel string lists sharing one index, and both forms go to
 * MentorListAdapter. Tapping a row copies that index's strings into a Bundle and opens
 * MentorProfileFragment. A reply that cannot be read shows a toast and returns to HomeFragment.
 */
package com.selvaria;

import adapter.MentorListAdapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LexConstants;
import utils.MentorListItem;
import utils.Utils;

import views.LexCustomProgressDialog;

public class MentorListFragment extends LexFragment {
    TextView topbar_title;
    /**
     * Parallel lists filled in reply order, so index i in each list refers to the same mentor; the
     * row click handler reads them by list position, so they must stay aligned with dataList and
     * the adapter rows.
     */
    private ArrayList<String> mentorName, mentorRole, mentorUserId, mentorDescription;
    private LexCustomProgressDialog pDialog;
    ListView listView;
    ImageView menu_image;
    /**
     * Holds only the id of the last mentor parsed, because each loop pass overwrites it before
     * copying it into that pass's MentorListItem.
     */
    private int userid;
    private MentorListAdapter mentorListAdapter;
    private ArrayList<MentorListItem> dataList;
    private static final String TAG = "MentorListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_mentor_list, container, false);
        topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        listView = (ListView) mainView.findViewById(R.id.mentor_list_details);
        navDisabler(mainView);
        mentorName = new ArrayList<String>();
        mentorRole = new ArrayList<String>();
        mentorUserId = new ArrayList<String>();
        mentorDescription = new ArrayList<String>();
        dataList = new ArrayList<>();
        topbar_title.setText("MENTOR LIST");
        // The top bar menu icon is shown only to logged-in users.
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else
            menu_image.setVisibility(View.VISIBLE);
        // With no connection only the network dialog appears and the list stays empty; any
        // exception thrown while checking or starting the task is discarded, so the view is still
        // returned.
        try {
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            } else
                new GetMentorList().execute();
        } catch (Exception e) {
        }
        return mainView;
    }

    //GetMentorList details
    private class GetMentorList extends AsyncTask<String, Void, String> {
        /**
         * Stays empty unless a 200 reply is read, so a failed or timed-out request hands
         * onPostExecute an empty string.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.MENTOR_LIST_URL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Waits up to 10 seconds for data and 15 seconds to connect; a timeout surfaces as
                // an IOException and leaves response empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestMethod(LexConstants.METHOD_GET);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Builds a form-encoded body holding the single pair userid=<stored id>, which is
                // written to the output stream before connect().
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                Log.d(TAG, "Getting Data=");
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {  // 200
                    response = convertInputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
                }
                Log.d(TAG, "RESPONSE FROM SERVER =" + response);
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the isAdded check, so the spinner is closed even when
            // the fragment has already been detached.
            if (pDialog.isShowing()) {
                pDialog.dismiss();   // dismiss the dialog
            }
            // The user may have left the screen before the answer came.
            if (!isAdded()) {
                return;
            }
            Log.d(TAG, "GETMENTORLIST RESPONSE =" + result);
            try {
                // An empty or non-array reply makes this constructor throw, which lands in the
                // catch below; an empty array gives zero rows and no toast.
                JSONArray successArray = new JSONArray(result);
                for (int i = 0; i < successArray.length(); i++) {
                    JSONObject successObject = successArray.getJSONObject(i);
                    String fullname = successObject.getString("fullname");
                    String role = successObject.getString("role");
                    userid = successObject.getInt("userid");
                    String description = successObject.getString("description");
                    MentorListItem item = new MentorListItem();
                    item.setFullName(fullname);
                    item.setRole(role);
                    item.setUserid(userid);
                    item.setDescription(description);
                    // The same fields are read again as strings for the parallel lists; userid is
                    // read here with getString, so the profile screen receives it as text.
                    mentorName.add(successObject.getString("fullname"));
                    mentorUserId.add(successObject.getString("userid"));
                    mentorRole.add(successObject.getString("role"));
                    mentorDescription.add(successObject.getString("description"));
                    Log.d("User Ids", " " + successObject.getString("userid"));
                    dataList.add(item);
                }
                // The adapter receives both the item list and the four string lists, all of equal
                // length once the loop finishes.
                mentorListAdapter = new MentorListAdapter(getActivity(), R.layout.mentor_list_row, dataList);
                mentorListAdapter.setData(mentorName, mentorUserId, mentorRole, mentorDescription);
                listView.setAdapter(mentorListAdapter);
            } catch (Exception e) {
                Log.d(TAG, "GETMENTORLIST JSONEXCEPTION");
                // Any exception while parsing or binding, not only a JSON error, shows this toast
                // and replaces the screen with HomeFragment; when the loop throws, setAdapter is
                // skipped, so no rows appear.
                Toast.makeText(getActivity(), "No mentors are currently available", Toast.LENGTH_LONG).show();
                HomeActivity activity = (HomeActivity) getActivity();
                activity.loadFragment(new HomeFragment());
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The position indexes the parallel lists directly: for the third row
                    // (position 2) the bundle holds mentorName.get(2), mentorRole.get(2) and so
                    // on, under the keys MentorProfileFragment reads.
                    bundle.putString("mentorName", mentorName.get(position));
                    bundle.putString("mentorRole", mentorRole.get(position));
                    bundle.putString("mentorUserId", mentorUserId.get(position));
                    bundle.putString("mentorDescription", mentorDescription.get(position));
                    MentorProfileFragment mpf = new MentorProfileFragment();
                    mpf.setArguments(bundle);
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.loadFragment(mpf);
                }
            });
        }
    }
}
