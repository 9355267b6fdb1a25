/*
 * Shows one mentor's profile from the arguments set by the mentor list, with a button row below
 * for each course returned by the all-courses endpoint. onCreateView fills the text fields from
 * the Bundle, wires the message button to pass that same Bundle to MessageFragment, and starts
 * GetCourseNamesAll when a connection is available. The task fetches a JSON array off the UI
 * thread, and onPostExecute inflates one row per course into the course_contain layout. Each row
 * opens VideoLearningFragment with that course's details. Parsing also overwrites the shared
 * CourseConstants.COURSEVID and the couid field once per course.
 */
package com.selvaria;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import learning.CourseConstants;
import learning.VideoLearningFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class MentorProfileFragment extends LexFragment {
    String TAG = "MentorProfileFragment";
    Button btnMessage;
    LayoutInflater layoutInflater;
    View courseRow;
    LinearLayout buttoncont;
    public int nofcou;
    /**
     * Set to each course's numeric id in turn while parsing, so after the loop it holds the last
     * course's id.
     */
    public int couid;
    Bundle bundle;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mentorprofile, container, false);
        navDisabler(view);
        // Expects the Bundle built by MentorListFragment, holding mentorName, mentorRole,
        // mentorUserId and mentorDescription as strings; getArguments() must not return null here.
        bundle = getArguments();
        TextView textView = (TextView) view.findViewById(R.id.topbar_title);
        textView.setText(bundle.getString("mentorName"));
        Log.d(TAG,"BUNDLE ="+bundle.getString("mentorName"));
        Log.d(TAG,"BUNDLE ="+bundle.getString("mentorRole"));
        Log.d(TAG,"BUNDLE ="+bundle.getString("mentorUserId"));
        Log.d(TAG,"BUNDLE ="+bundle.getString("mentorDescription"));
        ((TextView)view.findViewById(R.id.profile_summary)).setText(bundle.getString("mentorDescription"));
        ((TextView)view.findViewById(R.id.mentor_fullName)).setText(bundle.getString("mentorName"));
        ((TextView)view.findViewById(R.id.mentor_role)).setText(bundle.getString("mentorRole"));
        btnMessage = (Button) view.findViewById(R.id.btn_mentor_profile_message);
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageFragment messageFragment = new MessageFragment();
                // The mentor's own Bundle is passed on unchanged, so MessageFragment sees the same
                // four mentor keys, including mentorUserId.
                messageFragment.setArguments(bundle);
                HomeActivity activity = (HomeActivity) getContext();
                activity.loadFragment(messageFragment);
            }
        });
        // Kept in a field because onPostExecute inflates course rows with it after onCreateView
        // has returned.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else
            new GetCourseNamesAll().execute();

        // This is assigned after execute() yet is still ready in time: onPostExecute is posted to
        // the UI thread, which is busy running this method, so it cannot run before the view is
        // returned.
        buttoncont = (LinearLayout) view.findViewById(R.id.course_contain);

        return view;
    }

    private class GetCourseNamesAll extends AsyncTask<String, Void, String> {
        /**
         * Empty unless a 200 reply is read; onPostExecute treats the empty string as a connection
         * failure.
         */
        private String response = "";
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.GET_ALL_COURSES);
                HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Waits up to 10 seconds for data and 15 seconds to connect; either timeout leaves
                // response empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod(LexConstants.METHOD_GET);
                // No request body is sent; the course list is fetched with a plain GET.
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    response = convertInputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
                }
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG, "RESPONSE= " + s);
            if (s != null && !s.isEmpty()) {
                try {
                    int i = 0;
                    // A parse error and the normal end of the loop both land in the empty catch,
                    // after which the dialog is still dismissed; any rows already added stay on
                    // screen.
                    JSONArray jsonArray = new JSONArray(s);
                    // the loop ends when get() throws past the last element
                    while (jsonArray.get(i) != null) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Log.d(TAG, "JSONOBJECT=" + jsonObject);
                        final String name = jsonObject.getString("fullname");
                        final String courseSummary = jsonObject.getString("summary");
                        // COURSEVID is a shared static field overwritten by every course, so after
                        // the loop it holds the last course's video URL; courseVideo captures the
                        // current value for this row.
                        CourseConstants.COURSEVID = jsonObject.getString("videourl");
                        final String courseVideo = CourseConstants.COURSEVID;
                        final String courseId = jsonObject.getString("id");
                        final String courseCost = jsonObject.getString("cost");
                        final String courseImage = jsonObject.getString("imageurl");
                        boolean payStatBool;
                        // ispaid is compared as the text "1": for example, "1" gives true, while
                        // "0" or any other text gives false. The flag is copied into the final
                        // variable z so the click listener can capture it.
                        if(jsonObject.getString("ispaid").equals("1"))
                            payStatBool = true;
                         else
                            payStatBool = false;
                        final boolean z = payStatBool;
                        couid = Integer.parseInt(jsonObject.getString("id"));
                        Log.d(TAG, "cournam=" + name);
                        Log.d(TAG, "CourseSummary=" + jsonObject.getString("summary")+"noting");
                        Log.d(TAG, "Course Id=" + courseId);
                        // A fresh row is inflated for every course without a parent, then added to
                        // buttoncont in reply order.
                        courseRow = layoutInflater.inflate(R.layout.button_layout, null);
                        Log.d(TAG, "livi id" + courseRow.getId());
                        TextView textView = (TextView) courseRow.findViewById(R.id.button_text);
                        textView.setText(name);
                        // Here ispaid is read again as an int: paid courses show their cost text,
                        // while free ones hide the currency icon instead.
                        if (jsonObject.getInt("ispaid") == 1) {
                            textView = (TextView) courseRow.findViewById(R.id.button_cost);
                            textView.setText(jsonObject.getString("cost"));
                        } else {
                            ImageView imageView = (ImageView) courseRow.findViewById(R.id.rupeenot);
                            imageView.setVisibility(View.GONE);
                        }
                        buttoncont.addView(courseRow);
                        // The listener captures this pass's final locals, so each row opens its
                        // own course even though courseRow and the shared fields are reassigned on
                        // the next pass.
                        courseRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "CourseIDSelected=" + courseId);
                                Log.d(TAG, "Course Tag Selected= " + v.getTag());
                                Log.d(TAG, "Course Summary= " + courseSummary);
                                Bundle bundle = new Bundle();
                                bundle.putString("courseId", courseId);
                                bundle.putString("courseSummary", courseSummary);
                                bundle.putBoolean("coursePayStat", z);
                                bundle.putString("courseCost", courseCost);
                                bundle.putString("courseFullName", name);
                                // A JSON null read with getString comes back as the text "null",
                                // so a videourl of null, or any URL containing "null", is sent on
                                // as no-vid.
                                if (courseVideo == null || courseVideo.contains("null") == true)
                                    bundle.putString("courseVideo", "no-vid");
                                else
                                    bundle.putString("courseVideo", courseVideo);
                                // The course name is stored under both courseFullName and
                                // courseName.
                                bundle.putString("courseName", name);
                                bundle.putString("courseImage", courseImage);
                                VideoLearningFragment vlf = new VideoLearningFragment();
                                vlf.setArguments(bundle);
                                HomeActivity activity = (HomeActivity) getActivity();
                                activity.loadFragment(vlf);
                            }
                        });
                        i++;
                    }
                } catch (JSONException e) {
                }
            } else if (isAdded()) {
                Toast.makeText(getActivity(), "Please Check your Connection", Toast.LENGTH_LONG).show();
            }
            // This runs after both branches, so the spinner created in onPreExecute is closed
            // whether or not courses were loaded.
            pDialog.dismiss();
        }
    }
}
