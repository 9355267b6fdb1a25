/*
 * Shows the review of a finished test attempt. onCreateView reads attemptId from the arguments
 * and, when online, runs AttemptReview. AttemptReview posts the id, joins the html of every
 * returned question into one page and shows it in a WebView added to the resultvi container. The
 * literal string "null" marks a failed request, and success records that failure.
 */
package com.selvaria;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class TestAttemptReview extends LexFragment {

    View view,infltext,inflview;
    String TAG="TestAttemptReview";
    LinearLayout resultvi;
    TextView viewPrev,viewMore;
    Bundle bundle;
    WebView wv;
    ArrayList<String>htmlList;

    String attemptId="";
    String slot="",type="",page="",html="",number="",state="",status="",mark="",maxmark="";
    Boolean success=true;
    int startIndex=0,stopIndex=10,maxIndex=0,currentIndex=0;
    /**
     * Stores the HTTP status from the review request; it is only logged.
     */
    int responsecode=0;

    LayoutInflater li,tli;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_test_review,null);
        TextView tv=(TextView)view.findViewById(R.id.topbar_title);
        tv.setText("REVIEW");
        navDisabler(view);
        resultvi=(LinearLayout)view.findViewById(R.id.resultvi);

        bundle=getArguments();
        // The fragment must be created with arguments holding attemptId.
        attemptId=bundle.getString("attemptId");
        Log.d(TAG,"AttemptId="+attemptId);

        // The inflater is kept to build the results layout once the response arrives.
        li=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(!isConnected(getActivity())){
            showNetworkDialog();
        }
        else {
            try{
                new AttemptReview().execute();
            }catch (Exception e){}
        }

        return view;
    }

    private class AttemptReview extends AsyncTask<String,Void,String> {
        private LexCustomProgressDialog dialog;
        /**
         * The literal "null" stays in place after an IOException or a non-OK status, and
         * onPostExecute compares against this exact string to detect failure.
         */
        private String response = "null";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LexCustomProgressDialog(getActivity());
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url=new URL(LexConstants.GET_ATTEMPT_REVIEW);
                HttpsURLConnection httpsURLConnection=(HttpsURLConnection)url.openConnection();
                // Both timeouts are 15 s here, longer than the 10 s read timeout used on the test
                // start screen.
                httpsURLConnection.setReadTimeout(15000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("attemptid",attemptId);

                OutputStream os=httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                httpsURLConnection.connect();
                responsecode=httpsURLConnection.getResponseCode();
                if(httpsURLConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
                    InputStream in=new BufferedInputStream(httpsURLConnection.getInputStream());
                    response=convertInputStreamToString(in);
                }
            }catch (IOException e){
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When detached, the dialog is still dismissed before returning; otherwise it is
            // dismissed at the end of the method.
            if (!isAdded()) { dialog.dismiss(); return; }
            htmlList=new ArrayList<String>();
            Log.d(TAG,"RESPONSE CODE="+responsecode);
            Log.d(TAG, " Response = " + result);

            if(!result.equals("null")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each element of "questions" must carry an "html" string; a missing key
                    // aborts the whole page without showing anything.
                    JSONArray jsonArray=jsonObject.getJSONArray("questions");
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject jso=jsonArray.getJSONObject(i);
                        html=jso.getString("html");
                        htmlList.add(html);
                    }
                    Log.d(TAG,"HTMLlIST="+htmlList.toString());
                    String finalhtml="";
                    // Each question is prefixed with a break, so questions "A" and "B" give
                    // "</br>A</br>B", and the next step appends "</br> </br>".
                    for(int i=0;i<htmlList.size();i++) {
                        finalhtml=finalhtml+"</br>"+htmlList.get(i);
                    }
                    Log.d(TAG,"HTML Result = "+finalhtml);
                    finalhtml=finalhtml+"</br> </br>";
                    inflview = li.inflate(R.layout.results_shower,null);
                    wv=(WebView)inflview.findViewById(R.id.html);
                    // The base URL is null, so relative links in the html have no base to resolve
                    // against.
                    wv.loadDataWithBaseURL(null, finalhtml, "text/html", "UTF-8", null);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.setBackgroundColor(Color.TRANSPARENT);
                    // The results layout is appended to resultvi; the container is not cleared
                    // before the view is added.
                    resultvi.addView(inflview);
                } catch (JSONException e) {
                }
            }
            else{
                Toast.makeText(getActivity(),"No response from server",Toast.LENGTH_LONG).show();
                success=false;
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
