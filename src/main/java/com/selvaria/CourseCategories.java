/*
 * Shows the main course categories in a grid and opens a course list for the one tapped.
 * GetCourseCategories POSTs a token, a function name and a JSON format flag, then parses the reply
 * into four parallel lists: id, name, category id number and status. The grid shows the names, and
 * a tap fills the shared bundle field. Categories whose status contains "course" are first checked
 * by GetCourseDetails, which posts the stored selectedCategoryId. It opens CourseList only when
 * the first returned entry has a real id; other categories open CourseList at once. Both tasks
 * dismiss their dialog and stop if the fragment is no longer added.
 */
package com.selvaria;

import adapter.GridViewAdapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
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

import utils.CourseCategoryList;
import utils.LexConstants;

import views.LexCustomProgressDialog;

@SuppressWarnings("ALL")
public class CourseCategories extends LexFragment {
    String TAG = "CourseCategories";
    /**
     * Rebuilt on each grid tap and handed to CourseList. GetCourseDetails reads this field when it
     * finishes, so it carries the most recently tapped category.
     */
    Bundle bundle;
    /**
     * Empty until a category with a "course" status is tapped; GetCourseDetails posts it as the
     * "id" field.
     */
    String selectedCategoryId = "";
    GridView gridView;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coursecategories, container, false);
        navDisabler(view);

        Log.d(TAG,TAG);
        TextView title = (TextView) view.findViewById(R.id.topbar_title);
        title.setText("COURSE CATEGORIES");
        gridView = (GridView) view.findViewById(R.id.gridView);

        // With no connection only the network dialog is shown, and the grid stays without an
        // adapter.
        if(!isConnected(getActivity())){
            showNetworkDialog();
        }else{
            new GetCourseCategories().execute();
        }

        return view;
    }

    /**
     * Asks the server for the courses of selectedCategoryId and opens CourseList only when the first
     * entry has a real id.
     */
    private class GetCourseDetails extends AsyncTask<String, Void, String>{
        /**
         * Each task instance owns its dialog, so the two tasks do not share one reference.
         */
        private LexCustomProgressDialog pDialog;
        /**
         * Remains "" when the reply is not HTTP 200 or an IOException occurs.
         */
        private String response = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.GENERAL_LEX_URL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // Milliseconds: a 10 s read timeout and a 15 s connect timeout.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The form body carries the token, the function name for the course list, the JSON
                // format flag and the tapped category id, URL-encoded by getEncodedQuery.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("wstoken", "YOUR_WSTOKEN")
                        .appendQueryParameter("wsfunction", "local_wstemplate_get_courseslist")
                        .appendQueryParameter("moodlewsrestformat", "json")
                        .appendQueryParameter("id", selectedCategoryId);

                // getOutputStream already opens the connection, so the body is sent with it; the
                // later connect() call on an open connection is ignored.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();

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
            // Dismissed before the isAdded check so the dialog closes even when the fragment is
            // gone.
            pDialog.dismiss();
            // Nothing to show the answer on once the user has left the screen.
            if (!isAdded()) {
                return;
            }
            Log.d(TAG,"GetCourseDetails response ="+s);
            try {
                JSONArray array = new JSONArray(s);
                // Only the first element is checked. getString returns "null" both for a JSON null
                // and for the text "null", so either counts as an empty category. An empty array
                // makes getJSONObject(0) throw, which leads to neither the toast nor navigation.
                JSONObject jsonObject = array.getJSONObject(0);
                if(jsonObject.getString("id").equals("null")){
                    Toast.makeText(getActivity(),"No Courses in this Category", Toast.LENGTH_SHORT).show();
                }else{
                    CourseList courseList = new CourseList();
                    // Uses the bundle field set by the tap that started this task.
                    courseList.setArguments(bundle);
                    ((HomeActivity)getActivity()).loadFragment(courseList);
                }
            } catch (JSONException e) {
                Log.d(TAG,"Json Exception at getCourseDetails");
            }

        }
    }

    /**
     * Loads the main categories on screen creation and wires the grid's tap handling.
     */
    private class GetCourseCategories extends AsyncTask<String, Void, String> {
        private LexCustomProgressDialog pDialog;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.GENERAL_LEX_URL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Same request shape as GetCourseDetails but without an id, asking for the main
                // category list.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("wstoken", "YOUR_WSTOKEN")
                        .appendQueryParameter("wsfunction", "local_wstemplate_get_maincategory")
                        .appendQueryParameter("moodlewsrestformat", "json");

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();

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
            super.onPostExecute(s);
            Log.d(TAG, "Response = " + s);
            pDialog.dismiss();
            // Nothing to show the answer on once the user has left the screen.
            if (!isAdded()) {
                return;
            }

            // Declared final so the click listener can read them; index i in all four lists comes
            // from the same JSON element.
            final ArrayList<String> idList = new ArrayList<>();
            final ArrayList<String> catnameList = new ArrayList<>();
            final ArrayList<String> catidList = new ArrayList<>();
            final ArrayList<String> statusList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(s);
                int arrLen = jsonArray.length();
                // A missing key throws and is swallowed, so the grid shows only the categories
                // parsed before it; an empty response gives an empty grid.
                for (int i = 0; i < arrLen; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    idList.add(jsonObject.getString("id"));
                    catnameList.add(jsonObject.getString("category_name"));
                    catidList.add(jsonObject.getString("cat_id_number"));
                    statusList.add(jsonObject.getString("status"));
                }
            } catch (JSONException e) {

            }

            Log.d(TAG, "ALL THE COURSE NAMES IN HASHMAP = " + CourseCategoryList.getAllCategoryNames());
            Log.d(TAG, "ALL THE VALUES = " + CourseCategoryList.getAll());
            Log.d(TAG, "ALL THE DETAILS OF COURSES = " + CourseCategoryList.getAllSubcategoryDetails().toString());

            // Screen width in physical pixels, read from the default display.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            Log.d(TAG, "Screen Width = " + width);

            // For example, a 1080 px wide screen forces 450 px columns, while at 1440 px or more
            // the layout's own column width stays.
            if (width < 1440){
                gridView.setColumnWidth(450);
            }

            Log.d(TAG, "course category  list load all = " + CourseCategoryList.getAllCategoryNames());
            // The adapter gets only the names, so grid position i maps back to index i of the
            // other lists.
            gridView.setAdapter(new GridViewAdapter(getActivity(), catnameList.toArray(new String[catnameList.size()])));
            Log.d(TAG, "Grid view Adapter list = " + catnameList.toArray(new String[catnameList.size()]).toString());

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new Bundle per tap replaces the field, and its three values come from the
                    // tapped position.
                    bundle = new Bundle();
                    bundle.putString("courseId",idList.get(position));
                    bundle.putString("courseName", catnameList.get(position));
                    bundle.putString("courseShortName",catidList.get(position));

                    // Categories marked as "course" are checked for courses before opening the course list
                    if(statusList.get(position).contains("course")){
                        selectedCategoryId = idList.get(position);
                        if(!isConnected(getActivity())){
                            showNetworkDialog();
                        }else{
                            new GetCourseDetails().execute();
                        }
                    }else{
                        // Any other status opens CourseList directly, without asking the server
                        // whether it has courses.
                        CourseList courseList = new CourseList();
                        courseList.setArguments(bundle);
                        ((HomeActivity) getActivity()).loadFragment(courseList);
                    }


                }
            });

        }
    }


}
