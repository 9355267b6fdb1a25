/*
 * Fetches one lesson's pages from the server and shows one of them: its title in titleview and its
 * HTML contents in webView. onCreateView reads the arguments and looks up the views. When
 * connected, it starts getCoursePages. The task posts lessonid over HTTPS in doInBackground and
 * returns the raw body. onPostExecute picks the selected page, or else the first, and fills both
 * views. videoController is called whether or not the request was started.
 */
package learning;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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

/**
 * Shows one lesson page, with its title in titleview and its HTML contents in the web view. It
 * expects the arguments "selectedCourse", "selectedCourseName" and "selectedCourseVideo", and
 * takes an optional "selectedPage".
 */
public class LearningPage extends LexFragment {
    Context context;
    WebView webView;
    View view;
    Bundle bundle;
    LexCustomProgressDialog progressDialog;
    String TAG = "LearningPage";
    String lessonId = "";
    String lessonName, lessonVideo;
    String selectedPage;
    int currentStatus = 1;
    TextView titleview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_learning_page, container, false);
        bundle = getArguments();
        // When PageList opens this fragment, "selectedPage" holds the page id to show and no video
        // key is set, so lessonVideo is null. Otherwise the lesson's first page is shown.
        lessonId = bundle.getString("selectedCourse");
        lessonName = bundle.getString("selectedCourseName");
        lessonVideo = bundle.getString("selectedCourseVideo");
        selectedPage = bundle.getString("selectedPage");
        Log.d(TAG, "Lesson Video" + lessonVideo);
        progressDialog = new LexCustomProgressDialog(getActivity());
        webView = (WebView) view.findViewById(R.id.readmater);
        titleview = (TextView) view.findViewById(R.id.titleview);
        context = getActivity();

        Log.d(TAG, "CourseSelected= " + bundle.getString("selectedCourse"));
        // When offline only the network dialog appears. No request is made, so the title and page
        // stay empty, and nothing here retries.
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            // Any exception from starting the task is swallowed, so the view is still returned and
            // the video controller still set up.
            try {
                new getCoursePages().execute();
            } catch (Exception e) {

            }
        }

        // lessonVideo is null when PageList opened this fragment, and the second argument is
        // always an empty string here.
        videoController(view, lessonVideo, "");
        Log.d(TAG, "VIDEO = " + lessonVideo);
        return view;
    }

    /**
     * Runs the request off the main thread, then parses and displays the result on the main thread
     * in onPostExecute.
     */
    private class getCoursePages extends AsyncTask<String, Void, String> {
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task makes its own dialog, shown before the request and dismissed first thing
            // in onPostExecute; the fragment's progressDialog field is not used by it.
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show(); // show dialog

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays "" on a non-200 status or an IOException. new JSONObject("") then throws
            // JSONException, so the view shows an empty title and page.
            String responseString = "";
            int serverResponseCode = 0;
            // building an Uri
            try {
                URL url = new URL(LexConstants.GET_LESSONN_PAGES);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 s to read, 15 s to connect.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                Log.d(TAG, "lESSONID=" + lessonId);
                // Sent as a form-style body, not in the URL; for lessonId "7" the encoded query
                // written below is "lessonid=7".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("lessonid", lessonId);
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                String query = builder.build().getEncodedQuery();
                bufferedWriter.write(query);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                // getOutputStream already opened the connection, so this call has no further
                // effect; the body must be fully written and closed before the response is read.
                httpsURLConnection.connect();

                // Only a 200 status reads the body; any other status leaves the empty default.
                serverResponseCode = httpsURLConnection.getResponseCode();
                if (serverResponseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(httpsURLConnection.getInputStream());
                    responseString = convertInputStreamToString(in);
                }
            } catch (IOException e) {
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            String pageId = "";
            String title = "";
            String contents = "";
            pDialog.dismiss();
            super.onPostExecute(responseString);
            JSONObject jsonObjectmain = null;
            JSONObject jsonObject1 = null;
            if (responseString != null) {
                try {
                    jsonObjectmain = new JSONObject(responseString);
                    // Expects a top-level object with a "pages" array whose entries carry
                    // string-readable "id", "title" and "contents"; a missing key throws and keeps
                    // the empty defaults.
                    JSONArray jsonArray = jsonObjectmain.getJSONArray("pages");
                    // Only one page is shown: the selected one, else the first. An empty array, or
                    // one without the selected page, throws and leaves the empty defaults.
                    int index = 0;
                    // Example: selectedPage "3" with page ids "1","3" stops at index 1; a null
                    // selectedPage skips the loop and keeps index 0.
                    while (selectedPage != null && !selectedPage.equals(jsonArray.getJSONObject(index).getString("id"))) {
                        index++;
                    }
                    jsonObject1 = jsonArray.getJSONObject(index);

                    Log.d(TAG, "JSONOBJECT1=" + jsonObject1);
                    pageId = jsonObject1.getString("id");
                    title = jsonObject1.getString("title");
                    contents = jsonObject1.getString("contents");


                } catch (JSONException e) {
                    Log.d(TAG, "JSON Exception");
                }

            }
            Log.d(TAG," id="+pageId+" title="+title+" contents="+contents);

            // Unlike loadData, this takes the HTML as it is, '#' and '%' included.
            webView.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
            // Transparent so the fragment's layout background shows behind the HTML.
            webView.setBackgroundColor(Color.TRANSPARENT);
            // The title comes from the page JSON, not from the "selectedCourseName" argument.
            titleview.setText(title);


        }
    }
}
