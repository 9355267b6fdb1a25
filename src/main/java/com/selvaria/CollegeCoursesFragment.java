/*
 * Shows the courses of one college in a list. onCreateView reads the "collegeName" argument into
 * collegeId, creates empty lists and, when connected, starts GetCollegeCourses. That task shows a
 * progress dialog, POSTs collegeId as the form field "collegeid", and reads the body only on HTTP
 * 200. Back on the UI thread it parses a JSON array of objects with "id" and "course" into three
 * parallel lists, which feed a CollegeCourseAdapter bound to the ListView. A failed or non-200
 * request leaves the result "", which JSONArray rejects, so the list gets no adapter.
 */
package com.selvaria;

import adapter.CollegeCourseAdapter;

import android.net.Uri;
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
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.CollegeCourse;
import utils.LexConstants;

import views.LexCustomProgressDialog;

@SuppressWarnings("ALL")
public class CollegeCoursesFragment extends LexFragment {
    /**
     * Only the onCreateView logs use this; inside GetCollegeCourses the task's own TAG shadows it.
     */
    String TAG = "CollegeCourseFragment";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; starting the task again replaces
     * this reference.
     */
    LexCustomProgressDialog pDialog;
    /**
     * Written on the background thread by doInBackground and not read anywhere else.
     */
    private HttpsURLConnection urlconn;
    InputStream inputStream = null;
    private TextView topbar_title;
    private ImageView menu_image;
    String collegeId;                                                   // COLLEGE ID IS THE COLLEGE NAME ITSELF
    private CollegeCourseAdapter collegeCourseAdapter;
    ListView listCourses;
    ArrayList<CollegeCourse> listOfCourses;
    private ArrayList<String> collegeCourseId;                          // ARRAY OF COLLEGE COURSE ID
    private ArrayList<String> collegeCourseName;                        // ARRAY OF COLLEGE COURSE NAME
    Bundle bundle;
    View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_college_courses, container, false);
        navDisabler(mainView);
        bundle = this.getArguments();
        // getArguments() returns null when the fragment was added without arguments, and then this
        // call throws NullPointerException, so callers must always supply a Bundle.
        Log.d(TAG, "BUNDLE1 =" + bundle.getString("collegeId"));
        Log.d(TAG, "BUNDLE2 =" + bundle.getString("collegeName"));
        topbar_title = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        // The value stored under "collegeName", not the "collegeId" logged above, is what the task
        // posts.
        collegeId = bundle.getString("collegeName");                    // college id is college name
        // All three lists start empty on each onCreateView, and the task then appends one entry
        // per course to each.
        listOfCourses = new ArrayList<>();                              // ARRAY LIST COLLEGE COURSES
        collegeCourseId = new ArrayList<>();
        collegeCourseName = new ArrayList<>();
        listCourses = (ListView) mainView.findViewById(R.id.list_courses);
        topbar_title.setText("COURSES");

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
            // Runs with no arguments; doInBackground ignores its varargs and reads the collegeId
            // field instead.
            new GetCollegeCourses().execute();
        }

        return mainView;
    }

    // ------------------------------- GET COLLEGE COURSES ----------------------------------
    private class GetCollegeCourses extends AsyncTask<String, Void, String> {
        final String TAG = "AsyncTaskParseJson.ExpandableListAdapter";

        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "" on any exception or non-200 reply, which onPostExecute then fails to parse.
            String result = "";
            try {
                URL url = new URL(LexConstants.COLLEGE_COURSES);
                urlconn = (HttpsURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 20 s to read and 25 s to connect.
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                urlconn.connect();

                // The builder holds only a query, so getEncodedQuery yields the form body, e.g.
                // collegeId "Arts College" becomes "collegeid=Arts%20College".
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("collegeid", collegeId);
                String params = builder.build().getEncodedQuery();
                Log.d("url", url + params + builder);

                OutputStream output = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(params);
                writer.flush();
                // The body must be fully written and closed before getResponseCode below sends the
                // request and waits for the reply.
                writer.close();
                output.close();

                int responseCode = urlconn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    result = convertInputStreamToString(inputStream);
                }

            } catch (Exception e) {

            }
            Log.d("CollegeCourses", result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so a parse failure cannot leave the dialog on screen.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                // RESPONSE FROM THE SERVER COMES HERE IN WITH KEYS COURSE ID AND COURSE NAME

                JSONArray result = new JSONArray(s);
                // Each element must have "id" and "course". A missing key throws and skips the
                // adapter setup, so entries already appended stay in the lists but are not shown.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("course");
                    Log.d("College Courses", "success" + id);

                    CollegeCourse clg = new CollegeCourse();
                    clg.setCourseId(id);
                    clg.setCourseName(name);

                    // These re-read the same keys, so index i in collegeCourseId,
                    // collegeCourseName and listOfCourses always describes the same course.
                    collegeCourseId.add(jsonObject.getString("id"));
                    collegeCourseName.add(jsonObject.getString("course"));
                    listOfCourses.add(clg);
                }

                // The adapter receives the CollegeCourse objects, and setData also gives it the
                // parallel id and name lists before the ListView is bound.
                collegeCourseAdapter = new CollegeCourseAdapter(getActivity(), R.layout.college_courses_row, listOfCourses);
                collegeCourseAdapter.setData(collegeCourseId, collegeCourseName);
                listCourses.setAdapter(collegeCourseAdapter);

            } catch (Exception e) {
                // An empty or malformed response lands here and leaves the ListView without an
                // adapter.
                e.printStackTrace();
            }
        }
    }
}
