/*
 * Lists the signed-in user's enrolled courses as rows added to a container. GetCourseNames posts
 * the stored user id, parses the returned JSON array and inflates one row per course that shows
 * its full name. Tapping a row passes that course's id, summary, name, image and video link to a
 * VideoLearningFragment through HomeActivity. An empty array shows a toast and loads the home
 * screen, and a missing answer shows a connection toast.
 */
package com.selvaria;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import learning.CourseConstants;
import learning.VideoLearningFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class MyCourses extends LexFragment implements View.OnClickListener {

    View view;
    LinearLayout buttoncont, cou1, cou2, cou3, cou4, cou5, cou6;
    LayoutInflater li;
    View livi;
    public int nofcou;
    String TAG = "MyCourses";
    /**
     * Overwritten for each course, so after a load it holds the id of the last course parsed.
     */
    public int couid;
    ArrayList<String> counams = new ArrayList<>();
    Boolean done = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mycourses, container, false);
        buttoncont = (LinearLayout) view.findViewById(R.id.butcontain);
        TextView tvHeader = (TextView) view.findViewById(R.id.topbar_title);
        tvHeader.setText("MY COURSES");
        navDisabler(view);
        // Inflater the task uses to build each course row.
        li = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (!isConnected(getActivity())) {
                showNetworkDialog();
            } else {
                try {
                    // The rows are added later, from onPostExecute, so this method returns the
                    // view with an empty container.
                    new GetCourseNames().execute();
                } catch (Exception e) {

                }
            }

        Log.d(TAG, "no of courses" + nofcou);
        Log.d(TAG, "counams" + counams.toString());

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    private class GetCourseNames extends AsyncTask<String, Void, String> {
        private String response = null;
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(LexConstants.GET_COURSE_NAMES);
                // getOutputStream below opens the connection by itself, so the later connect()
                // call has no further effect.
                final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                final Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                Log.d(TAG,"Query:"+builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();

                // A status other than 200, or an IOException, returns null.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG, "RESPONSE= " + s);
            // Nothing to show the answer on once the user has left the screen.
            if (!isAdded()) {
                pDialog.dismiss();
                return;
            }
            // An empty array means no enrolments, so the home screen is loaded. The parse below
            // then finds no first element and ends in the caught exception.
            if ("[]".equals(s)){
                Toast.makeText(getActivity(), "You have not enrolled in any courses", Toast.LENGTH_SHORT).show();
                HomeFragment hf = new HomeFragment();
                ((HomeActivity) getActivity()).loadFragment(hf);
            }
            if (s != null) {
                try {
                    final JSONArray jsonArray = new JSONArray(s);
                    int i = 0;
                    // The loop ends when get runs past the last index, because org.json throws
                    // JSONException there and it is caught below. The same happens at an element
                    // that lacks a key; rows added before that point stay.
                    while (jsonArray.get(i) != null) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final String courseName = jsonObject.getString("fullname");
                        final String courseSummary = jsonObject.getString("summary");
                        final String courseId = jsonObject.getString("id");
                        final String courseVideo = jsonObject.getString("videourl");
                        final String courseImage = jsonObject.getString("imageurl");
                        couid = Integer.parseInt(jsonObject.getString("id"));
                        Log.d(TAG, "cournam=" + courseName);
                        Log.d(TAG, "CourseSummary=" + jsonObject.getString("summary") + "noting");
                        // Inflated with no parent and then added to buttoncont, so rows appear in
                        // array order.
                        livi = li.inflate(R.layout.button_layout, null);
                        Log.d(TAG, "livi id" + livi.getId());
                        TextView mCourseName = (TextView) livi.findViewById(R.id.button_text);
                        TextView mCourseCost = (TextView) livi.findViewById(R.id.button_cost);
                        ImageView rupeeIcon = (ImageView) livi.findViewById(R.id.rupeenot);
                        mCourseCost.setVisibility(View.GONE);
                        rupeeIcon.setVisibility(View.GONE);
                        mCourseName.setText(courseName);
                        buttoncont.addView(livi);
                        // Each listener captures the final locals of its own iteration, so every
                        // row opens its own course.
                        livi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "CourseIDSelected=" + v.getId());
                                Log.d(TAG, "Course Tag Selected= " + v.getTag());
                                final Bundle bundle = new Bundle();
                                bundle.putString("courseId", courseId);
                                bundle.putString("courseSummary", courseSummary);
                                // Courses opened from here are passed as unpaid with cost
                                // "no-cost".
                                bundle.putBoolean("coursePayStat", false);
                                bundle.putString("courseCost", "no-cost");
                                bundle.putString("courseFullName", courseName);
                                bundle.putString("courseImage", courseImage);
                                // Sets a shared static flag before the course screen opens.
                                CourseConstants.ISENROLLED = true;
                                // A video value that contains "null" anywhere, such as a JSON null
                                // that getString returns as the text null, is replaced by
                                // "no-vid".
                                if (courseVideo != null && !courseVideo.contains("null")) {
                                    bundle.putString("courseVideo", courseVideo);
                                } else {
                                    bundle.putString("courseVideo", "no-vid");
                                }
                                bundle.putString("courseName", courseName);
                                final VideoLearningFragment vlf = new VideoLearningFragment();
                                vlf.setArguments(bundle);
                                ((HomeActivity) getActivity()).loadFragment(vlf);

                            }
                        });
                        i++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Null means a non-200 status or an IOException in doInBackground.
                Toast.makeText(getActivity(), "Please Check your Connection", Toast.LENGTH_LONG).show();
            }
            // The dialog closes after the rows are built or after the parse has failed.
            pDialog.dismiss();
            super.onPostExecute(s);
        }
    }
}
