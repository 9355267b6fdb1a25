/*
 * Fetches the courses of one category and shows them as rows. onCreateView checks connectivity and
 * either shows the network dialog or starts GetCourseList. Its background step posts a form to
 * GENERAL_LEX_URL, and its post step parses the JSON array into inflated button_layout rows
 * appended to the container. Each row's click listener carries that course's fields to
 * VideoLearningFragment through HomeActivity. The view, container, inflater and arguments are kept
 * in fields because the task reads them after onCreateView has returned.
 */
package com.selvaria;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import learning.VideoLearningFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

/**
 * Lists the courses of one category as tappable rows in butcontain, each with FREE or its cost.
 * Arguments: "courseId" (the category id), "courseName" and "courseShortName". Tapping a row opens
 * VideoLearningFragment with the Bundle AllCourses gives it.
 */
public class CourseList extends LexFragment {
    String TAG = "CourseList";
    View view;
    /**
     * Rows are appended here in the order of the response array.
     */
    LinearLayout buttoncont;
    /**
     * The inflater given to onCreateView, reused by onPostExecute to inflate each row.
     */
    LayoutInflater li;
    Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycourses, container, false);
        buttoncont = (LinearLayout) view.findViewById(R.id.butcontain);
        // Must be non-null: courseName is read from it below and courseId in the background
        // request.
        bundle = getArguments();
        TextView title = (TextView) view.findViewById(R.id.topbar_title);
        title.setText(bundle.getString("courseName"));
        navDisabler(view);
        li = inflater;
        // With no connection no request is made, so the container keeps only what the layout
        // itself holds.
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            new GetCourseList().execute();
        }
        return view;
    }

    private class GetCourseList extends AsyncTask<String, Void, String> {
        /**
         * Stays empty unless the server answers HTTP 200, so any failed request reaches
         * onPostExecute as an empty string.
         */
        private String response = "";
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed first thing in onPostExecute, whatever
            // the response.
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.GENERAL_LEX_URL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Read timeout 10 s, connect timeout 15 s; a timeout raises an IOException, caught
                // below, so the response stays empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Form body of the web service call: token, function name, JSON as the reply
                // format, and the category id from the arguments.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("wstoken", "YOUR_WSTOKEN")
                        .appendQueryParameter("wsfunction", "local_wstemplate_get_courseslist")
                        .appendQueryParameter("moodlewsrestformat", "json")
                        .appendQueryParameter("id", bundle.getString("courseId"));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // getEncodedQuery yields the percent-encoded key=value pairs joined by "&",
                // written as UTF-8 as the POST body.
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream has already opened the connection, so this call does nothing
                // more.
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            Log.d(TAG, "RESPONSE= " + s);
            try {
                // An empty or non-array string throws JSONException here, which is only logged, so
                // a failed request adds no rows.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every key read below must be present; a missing one throws JSONException,
                    // which ends the loop but keeps the rows already added.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A category without courses answers with one entry whose id is null.
                    if (jsonObject.getString("id").equals("null")) {
                        Toast.makeText(getActivity(), "No Courses in this Category", Toast.LENGTH_SHORT).show();
                        // break ends the whole loop, so no entry after the null-id one is shown.
                        break;
                    }
                    final String courseId = jsonObject.getString("id");
                    final String courseName = jsonObject.getString("fullname");
                    final String courseSummary = jsonObject.getString("summary");
                    final String courseImage = jsonObject.getString("imageurl");
                    final String courseVideo = jsonObject.getString("videourl");
                    final String courseCost = jsonObject.getString("cost");
                    // Only the text "1" counts as paid; getString coerces a numeric 1 to "1" as
                    // well, so both forms match.
                    final boolean payStatBool = jsonObject.getString("ispaid").equals("1");

                    // The container is passed for layout parameters only (attach false); addView
                    // below attaches the row.
                    View livi = li.inflate(R.layout.button_layout, buttoncont, false);
                    ((TextView) livi.findViewById(R.id.button_text)).setText(courseName);
                    // Paid rows show their cost. Free rows keep the layout's "FREE" and hide the
                    // currency icon.
                    if (payStatBool) {
                        ((TextView) livi.findViewById(R.id.button_cost)).setText(courseCost);
                    } else {
                        livi.findViewById(R.id.rupeenot).setVisibility(View.GONE);
                    }
                    buttoncont.addView(livi);
                    // The listener captures this iteration's final locals, so each row opens its
                    // own course.
                    livi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "CourseIDSelected=" + courseId);
                            Bundle b = new Bundle();
                            b.putString("courseId", courseId);
                            b.putString("courseSummary", courseSummary);
                            b.putBoolean("coursePayStat", payStatBool);
                            b.putString("courseCost", courseCost);
                            b.putString("courseFullName", courseName);
                            // A JSON null read through getString comes back as the text "null", so
                            // any URL containing "null" is replaced by the marker "no-vid".
                            if (courseVideo == null || courseVideo.contains("null")) {
                                b.putString("courseVideo", "no-vid");
                            } else {
                                b.putString("courseVideo", courseVideo);
                            }
                            // courseName goes under both "courseFullName" and "courseName".
                            b.putString("courseName", courseName);
                            b.putString("courseImage", courseImage);
                            VideoLearningFragment vlf = new VideoLearningFragment();
                            vlf.setArguments(b);
                            ((HomeActivity) getActivity()).loadFragment(vlf);
                        }
                    });
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSON Exception");
            }
        }
    }
}
