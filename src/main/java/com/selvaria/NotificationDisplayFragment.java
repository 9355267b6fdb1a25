/*
 * Shows the user's notifications as a list. On creation it checks connectivity, then runs a
 * background task that POSTs the stored device token and user id to the notifications endpoint and
 * returns the reply body as a string. Back on the UI thread, that string is parsed as a JSON array
 * into parallel lists, which are reversed and handed to NotificationAdapter for title, message and
 * date. The type and course-status lists stay aligned with list positions, so tapping a course row
 * can open MyCourses or AllCourses. An empty array instead shows a toast and loads HomeFragment in
 * HomeActivity.
 */
package com.selvaria;

import adapter.NotificationAdapter;

import android.graphics.Typeface;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * This is the class where it has the logic of displaying the notifications
 */
public class NotificationDisplayFragment extends LexFragment {
    TextView topbar_title;
    ImageView menu_image;
    NotificationAdapter adapter;
    ListView listView;
    private static final String TAG = "NotificationFragment";
        /**
         * These two views only get the bundled font in this class; nothing here writes text to
         * them.
         */
        private TextView txtRegId, txtMessage;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_notification, null);
            navDisabler(fragmentView);
            topbar_title = (TextView) fragmentView.findViewById(R.id.topbar_title);
            menu_image = (ImageView) fragmentView.findViewById(R.id.topbar_image);
            listView = (ListView) fragmentView.findViewById(R.id.list_view_notif);

                // Without a connection no request is made, so the list stays empty and only the
                // network dialog appears.
                if (!isConnected(getActivity())) {
                    showNetworkDialog();
                } else {
                    // Any exception thrown while starting the task is swallowed, which leaves the
                    // screen with no list.
                    try {
                        new GetAllNotifications().execute();
                    } catch (Exception e) {
                    }
                }
    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
            txtMessage = (TextView) fragmentView.findViewById(R.id.txt_push_message);
            txtRegId = (TextView) fragmentView.findViewById(R.id.txt_reg_id);
            txtMessage.setTypeface(font);
            txtRegId.setTypeface(font);
            topbar_title.setText("NOTIFICATIONS");


            navDisabler(fragmentView);
        return fragmentView;
        }






    /**
     * Its params are unused, and response starts as an empty string, so doInBackground returns ""
     * rather than null when the request fails.
     */
    private class GetAllNotifications extends AsyncTask<String, Void, String > {
        private LexCustomProgressDialog progressDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new LexCustomProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = new URL(LexConstants.GET_ALL_NOTIFICATIONS);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Connecting may take up to 15 s and each read up to 10 s; a timeout surfaces as
                // an IOException and leaves response empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Both values are form-encoded, for example devicetoken=abc&userid=42, and sent as
                // the POST body rather than in the URL.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("devicetoken",  Utils.getValueFromSharedPreference(getActivity(), LexConstants.USER_TOKEN))
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

                // getOutputStream already opens the connection, so the body is fully written and
                // closed before the status is read, and the later connect() call adds nothing.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
                // Only a 200 reply is read; any other status keeps the empty string, which later
                // fails to parse and yields an empty list.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(responseStream);
                }
            } catch (IOException e) {
            }
            return response;

        }

        /**
         * Every path that reaches the end dismisses the busy dialog, including an empty or
         * unparsable reply, since the JSONException is caught before the list is built.
         */
        @Override
        protected void onPostExecute(String s) {
            // The user left this screen before the answer came: only the busy dialog is closed.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            // These lists run in parallel: index i in each comes from the same JSON object.
            JSONArray jarray = null;
            ArrayList<String> titlearr = new ArrayList<String>();
            ArrayList<String> messarr = new ArrayList<String>();
            ArrayList<String> datearr = new ArrayList<String>();
            ArrayList<String> typearr = new ArrayList<String>();
            ArrayList<String> courstat = new ArrayList<String>();
            ArrayList<String> courseid = new ArrayList<String>();
            Log.d(TAG, "Response=" + s);

            // Always true here, because doInBackground returns "" at worst; a bad body fails
            // inside the try instead.
            if (s != null) {

                try {
                    jarray = new JSONArray(s);
                    int noResp = jarray.length();
                    // The code after the try still runs with no rows, so the dialog is dismissed
                    // and an empty adapter is set even after HomeFragment is loaded.
                    if(noResp==0){
                        Toast.makeText(getActivity(), "You have no notifications", Toast.LENGTH_LONG).show();
                        HomeFragment homeFragment = new HomeFragment();
                        ((HomeActivity) getActivity()).loadFragment(homeFragment);
                    }
                    else {
                        // getJSONObject throws once the index passes the last element. The catch
                        // below ends the loop there, and rows added before the throw are kept. An
                        // entry that lacks a later key also ends it, part-read.
                        for (int i = 0; jarray.getJSONObject(i) != null; i++) {
                            JSONObject array_values = jarray.getJSONObject(i);
                            titlearr.add(array_values.getString("title"));
                            messarr.add(array_values.getString("message"));
                            datearr.add(array_values.getString("Date"));
                            typearr.add(array_values.getString("type"));
                            courstat.add(array_values.getString("course status"));
                            courseid.add(array_values.getString("course id"));
                        }
                    }
                } catch (JSONException e) {

                }

                // These are the lists the adapter and click listener read, so ListView position p
                // maps to index p in each of them.
                ArrayList<String> title = new ArrayList<>();
                ArrayList<String> message = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> courstats = new ArrayList<>();
                ArrayList<String> types = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                // courseid is filled last, so it holds only the rows that were read whole.
                int len = courseid.size();
                Log.d(TAG, "LEN" + len);
                // Copying from the last index down reverses the order: with entries A, B and C, i
                // goes 2, 1, 0 and the list shows C, B, A.
                for (int i = len - 1; i >= 0; i--) {

                    title.add(titlearr.get(i));
                    message.add(messarr.get(i));
                    dates.add(datearr.get(i));
                    types.add(typearr.get(i));
                    courstats.add(courstat.get(i));
                    ids.add(courseid.get(i));
                }
                Log.d(TAG, "MESSAGE ARR=" + messarr.toString());
                Log.d(TAG, "MESSAGE =" + message.toString());
                Log.d(TAG, "TITLE ARR=" + titlearr.toString());
                Log.d(TAG, "TITLE =" + title.toString());
                progressDialog.dismiss();

                // Only title, message and date reach the adapter; types and courstats are kept for
                // the click handler.
                adapter = new NotificationAdapter(getActivity(), title, message, dates);
                listView.setAdapter(adapter);
                //This is for on listener
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only rows whose type is exactly "Course" react. "enrolled" opens
                        // MyCourses, a status containing "null" does nothing, and any other status
                        // opens AllCourses.
                        switch (types.get(position)){
                            case"Course":
                                if(courstats.get(position).equals("enrolled")){
                                    ((HomeActivity)getActivity()).loadFragment(new MyCourses());
                                }
                                else if(courstats.get(position).contains("null")) {

                                }

                                else {
                                    ((HomeActivity) getActivity()).loadFragment(new AllCourses());
                                }
                                break;
                        }

                        // Logged on every tap, whatever the type.
                        Log.d(TAG, "COURSE STATUS ="+courstats.get(position));

                    }
                });
            }
        }
    }
 }
