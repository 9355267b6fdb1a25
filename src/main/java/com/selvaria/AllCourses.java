/*
 * Lists every course as a tappable row. `onCreateView` inflates the list layout and, when
 * connected, starts `GetCourseNamesAll`. That task fetches a JSON array over HTTPS in the
 * background and then, on the UI thread, inflates one `button_layout` row per object into
 * `buttoncont`. Each row's click listener captures that course's fields and sends them in a Bundle
 * to a new `VideoLearningFragment` through `HomeActivity.loadFragment`. The fields `couid` and
 * `CourseConstants.COURSEVID` are overwritten for every course, so after the loop they hold the
 * last course's values.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import learning.CourseConstants;
import learning.VideoLearningFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class AllCourses extends LexFragment {
    View view;
    LinearLayout buttoncont;
    public int couid;
    public int nofcou;
    String TAG = "AllCourses";
    ArrayList<String> counams = new ArrayList<>();
    View livi;
    Boolean done = false;
    LayoutInflater li;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycourses, container, false);
        buttoncont = (LinearLayout)view.findViewById(R.id.butcontain);
        TextView title = (TextView) view.findViewById(R.id.topbar_title);
        title.setText("ALL COURSES");
        navDisabler(view);
        li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any exception from the connectivity check or from starting the task is dropped here,
        // which leaves the list empty.
        try {
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            } else {
                new GetCourseNamesAll().execute();
            }
        } catch (Exception ex){

        }
        // The fetch runs asynchronously, so these logs run before any course has been read and
        // show the fields' starting values.
        Log.d(TAG, "no of courses" + nofcou);
        Log.d(TAG, "counams" + counams.toString());
        return view;
    }

    /**
     * Runs the download in `doInBackground` and does all parsing and view building in
     * `onPostExecute`, because views may only be changed on the UI thread.
     */
    private class GetCourseNamesAll extends AsyncTask<String, Void, String>{
        /**
         * Stays null unless the server answers HTTP 200; a null answer shows the connection toast.
         */
        private String response = null;
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // Created and shown on the UI thread before `doInBackground` starts, and dismissed at
            // the end of `onPostExecute`.
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.GET_ALL_COURSES);
                // The cast requires `GET_ALL_COURSES` to be an https URL, since only then does
                // `openConnection` return an `HttpsURLConnection`.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Values are in milliseconds: 10 s to read and 15 s to connect. A timeout raises
                // IOException, which leaves response null.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod(LexConstants.METHOD_GET);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                urlConnection.connect();
                // Any status other than 200 leaves `response` null, so the user sees the
                // connection toast rather than an empty list.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = convertInputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));
                }
            } catch (IOException ex) {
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
            if (s != null) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    JSONObject jsonObject;
                    int i = 0;
                    // Runs until get(i) goes past the end and throws
                    while (jsonArray.get(i)!=null){
                        // Each array entry must be an object that has every key read below. A
                        // missing key throws `JSONException`, which stops the loop, and rows
                        // already added stay on screen.
                        jsonObject = jsonArray.getJSONObject(i);
                        Log.d(TAG, "JSONOBJECT="+jsonObject);
                        final String cournam = jsonObject.getString("fullname");
                        final String coursesummary = jsonObject.getString("summary");
                        final String courseimage = jsonObject.getString("imageurl");
                        // Writing to the shared `COURSEVID` field happens once per course. The
                        // local copy on the next line is what this row's listener keeps, so each
                        // row opens its own video.
                        CourseConstants.COURSEVID = jsonObject.getString("videourl");
                        final String coursevideo = CourseConstants.COURSEVID;
                        final String courseid = jsonObject.getString("id");
                        final String cost = jsonObject.getString("cost");
                        // Example: `"ispaid":"1"` gives true, and any other text gives false. The
                        // `getInt` check below reads the same field, so a paid course also shows
                        // its cost on the row.
                        final boolean payStatBool = jsonObject.getString("ispaid").equals("1");

                        couid = Integer.parseInt(jsonObject.getString("id"));
                        Log.d(TAG, "cournam="+cournam);
                        Log.d(TAG, "CourseSummary="+jsonObject.getString("summary")+"noting");
                        Log.d(TAG, "Course Id="+courseid);
                        // Inflating with a null parent makes `addView` give the row default
                        // `LinearLayout` parameters.
                        livi = li.inflate(R.layout.button_layout,null);
                        Log.d(TAG, "livi id"+livi.getId());
                        TextView cname = (TextView) livi.findViewById(R.id.button_text);
                        cname.setText(cournam);

                        if (jsonObject.getInt("ispaid") == 1){
                            TextView tv = (TextView) livi.findViewById(R.id.button_cost);
                            tv.setText(jsonObject.getString("cost"));
                        }

                        buttoncont.addView(livi);
                        // The anonymous listener keeps the final locals of this loop pass, so each
                        // row carries the values of its own course.
                        livi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG,"CourseIDSelected="+courseid);
                                Log.d(TAG,"Course Tag Selected= "+v.getTag());
                                Log.d(TAG, "Course Summary= "+coursesummary);

                                // These keys match the ones `AssociateCoursesFragment` sends,
                                // except that there is no `courseShortName`, so
                                // `VideoLearningFragment` gets the same argument shape from both
                                // lists.
                                Bundle bundle = new Bundle();
                                bundle.putString("courseId", courseid);
                                bundle.putString("courseSummary", coursesummary);
                                bundle.putBoolean("coursePayStat", payStatBool);
                                bundle.putString("courseCost", cost);
                                bundle.putString("courseFullName", cournam);
                                // A JSON null in `videourl` reaches here as the text `"null"`. Any
                                // value containing `"null"` is replaced by the marker `"no-vid"`.
                                if (coursevideo ==null||coursevideo.contains("null")) {
                                    bundle.putString("courseVideo", "no-vid");
                                }else{
                                    bundle.putString("courseVideo", coursevideo);
                                }
                                bundle.putString("courseName", cournam);
                                bundle.putString("courseImage", courseimage);
                                VideoLearningFragment vlf =new VideoLearningFragment();
                                vlf.setArguments(bundle);
                                ((HomeActivity)getActivity()).loadFragment(vlf);
                            }
                        });

                        i++;
                    }
                }catch (JSONException ex){

                }
            }else{
                Toast.makeText(getActivity(), "Please Check your Connection", Toast.LENGTH_LONG).show();
            }
            // Reached on every path while the user is on the screen, because JSONException is caught
            // above.
            pDialog.dismiss();
        }
    }
}
