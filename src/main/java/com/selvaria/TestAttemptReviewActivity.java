/*
 * Shows a review of one test attempt. onCreate reads the attempt id from the launching intent and
 * starts an AttemptReview task. That task POSTs the id as a form-encoded attemptid parameter to
 * the review endpoint off the main thread. onPostExecute parses the reply's questions array and,
 * for each question, inflates a results_shower row whose WebView renders that question's html,
 * then appends the row to the resultvi container. The progress dialog created in onCreate is shown
 * in onPreExecute and dismissed at the end of onPostExecute.
 */
package com.selvaria;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class TestAttemptReviewActivity extends AppCompatActivity {
    LexCustomProgressDialog dialog;
    View view, inflview;
    LinearLayout resultvi;
    LayoutInflater li;
    Context context;
    String TAG = "TestAttemptReview";
    /**
     * onPostExecute overwrites these fields for each question in turn, so after the loop they hold
     * only the last question's values. Only html goes into a row.
     */
    String attemptId = "",slot="",type="",page="",html="",number="",state="",status="",mark="",maxmark="";
    Bundle bundle;
    WebView wv;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_test_review);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        dialog = new LexCustomProgressDialog(this);
        context = this;

        ((TextView)findViewById(R.id.topbar_title)).setText("REVIEW");

        // resultvi and attemptId must be set before AttemptReview is executed: its background step
        // reads attemptId, and its completion step adds rows to resultvi.
        resultvi  = (LinearLayout)findViewById(R.id.resultvi);
        Intent in = getIntent();
        attemptId = in.getStringExtra("attemptId");
        li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try{
            new AttemptReview().execute();

        }catch(Exception e){

        }


    }


    /**
     * Joins lines with no separator, so line breaks in the body are dropped: the lines {"a": and
     * 1} become {"a":1}. For JSON this changes nothing, because whitespace between tokens is
     * optional. The stream is closed after reading.
     */
    public String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        Log.d("ConvertInputStream"," "+bufferedReader.toString());
        while((line = bufferedReader.readLine()) != null)
            result += line;

        if(inputStream != null)
            inputStream.close();

        return result;
    }


    class AttemptReview  extends AsyncTask<String,Void,String>{
        /**
         * Starts as "", so a non-200 request hands "" to onPostExecute. A failed one hands null.
         */
        private String response = "";
        @Override
        protected void onPreExecute() {
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            InputStream is;
            try {
                URL url = new URL(LexConstants.GET_ATTEMPT_REVIEW);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 s for reads and 15 s for connecting. A timeout
                // surfaces as an IOException, which sets response to null.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);



                // Builds only a query, with no scheme, host or path, so getEncodedQuery yields the
                // percent-encoded form body, for example attemptid=42, which is written as the
                // POST body.
                Uri.Builder uri = new Uri.Builder().appendQueryParameter("attemptid",attemptId);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(uri.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already connected, so this call does not start a second
                // request.
                conn.connect();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 leaves response at its initial value.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(is);

                }
            }catch (IOException e){
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONArray json;
            if(s != null){
                try {
                    // An empty body from a non-200 reply makes this constructor throw
                    // JSONException. The catch below ends that case with no rows and no toast.
                    JSONObject jo1 = new JSONObject(s);
                     json = jo1.getJSONArray("questions");

                    for(int i=0;i<json.length();i++){
                        JSONObject jso  = json.getJSONObject(i);
                        slot = jso.getString("slot");
                        type = jso.getString("type");
                        page = jso.getString("page");
                        html = jso.getString("html");
                        number = jso.getString("number");
                        state = jso.getString("state");
                        status = jso.getString("status");
                        mark = jso.getString("mark");
                        maxmark = jso.getString("maxmark");


                        inflview = li.inflate(R.layout.results_shower,null);
                        wv = (WebView)inflview.findViewById(R.id.html);
                        // Empty base and history URLs; the html string is rendered as a UTF-8
                        // text/html document.
                        wv.loadDataWithBaseURL("",html, "text/html", "UTF-8","");
                        wv.setBackgroundColor(Color.TRANSPARENT);
                        resultvi.addView(inflview);

                    }



                } catch (JSONException e) {

                }
            } else {
                // Only the null case, which comes from an IOException, reaches this toast.
                Toast.makeText(TestAttemptReviewActivity.this, "No response from server", Toast.LENGTH_LONG).show();
            }
            // Reached after both branches, including a caught JSONException, so the dialog opened
            // in onPreExecute is closed.
            dialog.dismiss();
            Log.d(TAG," Response = "+s);
        }
    }


}
