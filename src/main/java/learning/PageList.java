/*
 * Lists a lesson's pages as tappable rows and opens the tapped one in LearningPage. onCreateView
 * reads the lesson arguments and puts the lesson name in the top bar. When connected, it starts
 * getPageList. The task posts lessonid to the page-list endpoint. onPostExecute inflates one
 * page_button per usable entry into pageContainer. The fragment's progressDialog is shown by the
 * task's onPreExecute and dismissed in its onPostExecute, so one task at a time shares it.
 */
package learning;

import android.content.Context;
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

import com.selvaria.HomeActivity;
import com.selvaria.LexFragment;
import com.selvaria.R;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class PageList extends LexFragment {
    View view;
    LinearLayout pageContainer;
    LayoutInflater layoutInflater;
    View pagelistview;
    String TAG = "PageList";
    Bundle bundle;
    String lessonId;
    String lessonName, lessonVideo;
    /**
     * Built in onCreateView before the task starts, since the task's onPreExecute shows it.
     */
    LexCustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycourses, container, false);
        progressDialog = new LexCustomProgressDialog(getActivity());
        bundle = getArguments();
        lessonId = bundle.getString("selectedCourse");
        lessonName = bundle.getString("selectedCourseName");
        lessonVideo = bundle.getString("selectedCourseVideo");
        Log.d(TAG, "VIDEO=" + lessonVideo);
        pageContainer = (LinearLayout) view.findViewById(R.id.butcontain);
        TextView title = (TextView) view.findViewById(R.id.topbar_title);
        title.setText(lessonName);
        // Kept for the task, which inflates every row with it after the response arrives.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Offline, only the network dialog is shown and the page list stays empty.
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            try {
                // Exceptions from starting the task are ignored, leaving the list empty.
                new getPageList().execute();
            } catch (Exception e) {

            }
        }

        Log.d(TAG, "LessonId=" + lessonId);
        Log.d(TAG, "LessonName=" + lessonName);
        return view;
    }


    /**
     * doInBackground returns the raw response body, or "" on failure; onPostExecute turns each
     * page entry into a row or a placeholder text.
     */
    private class getPageList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show(); // show dialog
        }

        @Override
        protected String doInBackground(String... strings) {
            // Remains "" when the status is not 200 or an IOException occurs. Parsing "" then
            // throws JSONException, so no rows are added.
            String responseString = "";
            int serverResponseCode = 0;
            // building an Uri
            try {
                URL url = new URL(LexConstants.GET_PAGE_LIST);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                // Timeouts in milliseconds: 10 s read, 15 s connect.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                // Example: lessonId "7" is written as the body "lessonid=7".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("lessonid", lessonId);
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String query = builder.build().getEncodedQuery();
                bufferedWriter.write(query);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // The output stream already opened the connection, so the body is sent before the
                // status is read below.
                httpsURLConnection.connect();

                serverResponseCode = httpsURLConnection.getResponseCode();
                if (serverResponseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(httpsURLConnection.getInputStream());
                    responseString = convertInputStreamToString(in);
                }
            } catch (IOException e) {
                Log.d(TAG, "exception");
            }
            Log.d(TAG, " Response=" + responseString);
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            // Dismissed before parsing, so the dialog closes even when the JSON is bad.
            progressDialog.dismiss();
            if (responseString != null) {
                try {
                    JSONObject jsonObjectmain = new JSONObject(responseString);
                    JSONArray jsonArray = jsonObjectmain.getJSONArray("pages");
                    int index = 0;
                    // The loop ends when getJSONObject throws past the last element
                    while (jsonArray.getJSONObject(index).toString() != "") {
                        // Post-increment reads the current entry and then advances; with three
                        // pages, indices 0, 1 and 2 become rows, and index 3 throws. Rows added
                        // before the throw stay on screen.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(index++);
                        // Entries with an empty id are skipped and add nothing to the list.
                        if (!"".equals(jsonObject1.getString("id"))) {
                            pagelistview = layoutInflater.inflate(R.layout.page_button, null);
                            // An id that reads as "null" adds the "NOTHING TO DISPLAY" text
                            // instead of a row, once per such entry.
                            if (!"null".equals(jsonObject1.getString("id"))) {
                                // The id must be decimal int text: "12" gives the row view id 12,
                                // which the click log prints.
                                pagelistview.setId(Integer.parseInt(jsonObject1.getString("id")));
                                ImageView buticon = (ImageView) pagelistview.findViewById(R.id.buticon);
                                buticon.setImageResource(R.drawable.pageicon);
                                TextView page_no = (TextView) pagelistview.findViewById(R.id.page_no);
                                page_no.setText(jsonObject1.getString("id"));
                                TextView page_description = (TextView) pagelistview.findViewById(R.id.page_description);
                                page_description.setText(jsonObject1.getString("title"));
                                // Final copies for the click listener, so each row keeps its own
                                // page id and title rather than the loop's last values.
                                final String pageid = jsonObject1.getString("id");
                                final String pagetitle = jsonObject1.getString("title");


                                pageContainer.addView(pagelistview);
                                pagelistview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.d(TAG, " Course Selected=" + view.getId());
                                        LearningPage lp = new LearningPage();
                                        Bundle args = new Bundle();
                                        // The lesson id is posted as lessonid, and LearningPage
                                        // shows the page with this page id. No video key is set.
                                        args.putString("selectedCourse", lessonId);
                                        args.putString("selectedPage", pageid);
                                        // The page title travels under the course-name key;
                                        // LearningPage shows the title from its own response
                                        // instead.
                                        args.putString("selectedCourseName", pagetitle);
                                        lp.setArguments(args);
                                        ((HomeActivity) getActivity()).loadFragment(lp);
                                    }
                                });
                            } else {
                                // A plain wrap-content text view added in the row's place.
                                TextView text = new TextView(getActivity());
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                text.setLayoutParams(layoutParams);
                                text.setText("NOTHING TO DISPLAY");
                                pageContainer.addView(text);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Also reached at the end of every complete list, because reading past the
                    // last entry throws.
                    Log.d(TAG, "JSONException");
                }
            }
        }
    }
}
