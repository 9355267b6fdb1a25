/*
 * Shows the instruction screen for a test and sends the start button to the matching test screen.
 * On creation, AttemptChecker1 asks the server for the user's attempts at this quiz and either
 * shows the start instructions or switches the screen to a completed-test notice. For quiz tests,
 * a click runs AttemptChecker, which resumes an in-progress attempt or opens the review of a
 * finished one. When no attempt exists, AttemptChecker runs StartTest to create one and open
 * LessonExamFragment. All three tasks post the same quizid and userid form, and they share quizId
 * and attemptid through the enclosing fragment's fields.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class StartTestFragment extends LexFragment{
    View mainView;
    Button btnStartTest;
    TextView topbar_title,testInstructions;
    ImageView menu_image;
    Bundle bundle;

    String TAG="StartTestFragment";
    /**
     * Read from the arguments on creation and again on each quiz click; every request in this
     * class posts it as quizid.
     */
    String quizId="";
    /**
     * Filled from the server's attempt id by StartTest or AttemptChecker, just before it is passed
     * on to the next screen.
     */
    String attemptid="";
    /**
     * Holds the state of the first listed attempt, as read by AttemptChecker1.
     */
    String state="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.fragment_taketest,null);
        navDisabler(mainView);
        Log.d(TAG,TAG);
        topbar_title=(TextView)mainView.findViewById(R.id.topbar_title);
        menu_image=(ImageView)mainView.findViewById(R.id.topbar_image);
        btnStartTest=(Button)mainView.findViewById(R.id.btn_start_test);
        testInstructions=(TextView)mainView.findViewById(R.id.testInstr);

        // The font is loaded from assets each time the view is created, and it is applied only to
        // the title and the button, not to the instructions text.
        Typeface font=Typeface.createFromAsset(getActivity().getAssets(),"sourcesanspro_regular.ttf");
        topbar_title.setTypeface(font);
        btnStartTest.setTypeface(font);

        // The fragment must be created with arguments; getArguments returning null would make this
        // line throw.
        bundle=getArguments();
        quizId=bundle.getString("quizId");
        // When offline, AttemptChecker1 does not run, so the instruction text, title and button
        // text it sets in onPostExecute are never applied.
        if(!isConnected(getActivity())){
            showNetworkDialog();
        }
        else {
            new AttemptChecker1().execute();
        }
        // The menu icon is shown only while the global logged-in flag is set.
        if(!LexConstants.IS_LOGGEDIN){
            menu_image.setVisibility(View.GONE);
        }
        else {
            menu_image.setVisibility(View.VISIBLE);
        }

        // testType is read once and captured by the click listener; it must be final to be used
        // inside the anonymous class.
        final String testType=bundle.getString("testType");
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order, so the first match wins: a testType of
                // "personality quiz" takes the quiz branch, not the personality one.
                if(testType.contains("quiz")) {
                    quizId=bundle.getString("quizId");
                    Log.d(TAG,"is quiz");
                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        // The connection is checked again on every click, because the network may
                        // have changed since the screen was created.
                        new AttemptChecker().execute();
                    }
                }
                else if(testType.contains("personality")){
                    // Personality, interest and other tests open their screens directly, with no
                    // request and no network check.
                    HomeActivity activity=(HomeActivity)getActivity();
                    activity.loadFragment(new PersonalityTestFragment());
                }
                else if(testType.contains("interest")){
                    HomeActivity activity=(HomeActivity)getActivity();
                    activity.loadFragment(new InterestTestFragment());
                }
                else {
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.loadFragment(new QuestionFragment());
                }
            }
        });
        return mainView;
    }

    /**
     * Creates a new attempt on the server and opens LessonExamFragment on it. AttemptChecker runs
     * it only when the server lists no attempts for this quiz.
     */
    private class StartTest extends AsyncTask<String,Void,String>{
        String response="";
        private LexCustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new LexCustomProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url=new URL(LexConstants.START_ATTEMPT);
                HttpsURLConnection httpsURLConnection=(HttpsURLConnection)url.openConnection();
                // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);
                // The builder is used only to percent-encode the form body, so getEncodedQuery
                // yields "quizid=…&userid=…" with the user id taken from shared preferences.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("quizid",quizId)
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID));

                // Opening the output stream already connects and sends the request, so the later
                // connect() call adds nothing.
                OutputStream os=httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                httpsURLConnection.connect();

                // A non-OK status leaves response as "", while an IOException sets it to null.
                // Only null reaches the toast; "" fails JSON parsing and falls into the catch, so
                // no screen change happens.
                if(httpsURLConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
                    InputStream in=new BufferedInputStream(httpsURLConnection.getInputStream());
                    response=convertInputStreamToString(in);
                }
            }catch (IOException e){
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the isAdded check, so it closes even if the fragment
            // has been detached.
            progressDialog.dismiss();
            if (!isAdded()) return;
            Log.d(TAG, "Start Test response=" + result);
            if (result != null) {
                try {
                    // The body is expected as {"attempt":{"id":…,"currentpage":…}}; a missing key
                    // throws and stops the navigation.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("attempt");
                    attemptid = jsonObject1.getString("id");
                    String page = jsonObject1.getString("currentpage");
                    // This local bundle shadows the field. LessonExamFragment receives the same
                    // three keys that AttemptChecker passes when it resumes an attempt.
                    Bundle bundle = new Bundle();
                    bundle.putString("quizId", quizId);
                    bundle.putString("currentPage", page);
                    bundle.putString("attemptId", attemptid);
                    LessonExamFragment lef=new LessonExamFragment();
                    lef.setArguments(bundle);
                    HomeActivity activity = (HomeActivity) getActivity();
                    activity.loadFragment(lef);
                } catch (JSONException e) {
                }
            } else {
                Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs once from onCreateView to decide whether the screen offers to start the test or reports
     * it as done.
     */
    private class AttemptChecker1 extends AsyncTask<String,Void,String>{
        String response="";
        private LexCustomProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog=new LexCustomProgressDialog(getActivity());
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url=new URL(LexConstants.GET_QUESTION_ATTEMPTS);
                HttpsURLConnection httpsURLConnection=(HttpsURLConnection)url.openConnection();
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("quizid",quizId)
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID));

                OutputStream os=httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                httpsURLConnection.connect();

                // Neither a non-OK status nor an IOException changes response, so both leave it as
                // "".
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
            dialog.dismiss();
            super.onPostExecute(result);
            Log.d(TAG,"Attempt checker 1 Response="+response);
            // The default instructions and the START TEST button are set before parsing, so they
            // stay on screen whenever the request fails or the body can't be parsed.
            topbar_title.setText("INSTRUCTIONS");
            testInstructions.setText("Test can be taken only once, hence please read the question thoroughly and answer it. You will be not able to go back to the previous question or restart the test in between. However, if the test is not completed due to any outage, you will be able to take the test again by logging to your account and conitnue your test.");
            btnStartTest.setText("START TEST");
            btnStartTest.setVisibility(View.VISIBLE);
            try {
                // An empty body throws JSONException here, and the catch keeps the default screen.
                if(result!=null) {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d(TAG, "JSON OBJECT=" + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("attempts");
                    Log.d(TAG, "JSON ARRAY=" + jsonArray);
                    // Only the first entry of "attempts" is examined. Any state containing
                    // "finished" switches the screen to the completed-test notice.
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        Log.d(TAG, "JSON OBJECT 1" + jsonArray.getJSONObject(0));
                        state = jsonObject1.getString("state");
                        if(state.contains("finished")){
                            topbar_title.setText("REVIEW");
                            testInstructions.setText("You have already completed this test");
                            testInstructions.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                            testInstructions.setGravity(Gravity.CENTER);
                            // The button keeps its click listener, so a click still runs
                            // AttemptChecker. For a state equal to "finished", that opens
                            // TestAttemptReview.
                            btnStartTest.setText("View results");
                            btnStartTest.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Runs on each quiz click and chooses the next screen from the first attempt the server lists.
     */
    private class AttemptChecker extends AsyncTask<String,Void,String>{
        String response="";
        private LexCustomProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog=new LexCustomProgressDialog(getActivity());
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url=new URL(LexConstants.GET_QUESTION_ATTEMPTS);
                HttpURLConnection httpsURLConnection=(HttpURLConnection)url.openConnection();
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("quizid",quizId)
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID));

                OutputStream os=httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();

                httpsURLConnection.connect();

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
            dialog.dismiss();
            super.onPostExecute(result);
            // After dismissing the dialog, it stops if the fragment is detached, because every
            // branch below needs the HomeActivity.
            if (!isAdded()) return;
            Log.d(TAG,"Attempt checker Response="+response);
            try {
                if(result!=null) {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d(TAG, "JSON OBJECT=" + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("attempts");
                    Log.d(TAG, "JSON ARRAY=" + jsonArray);
                    // An empty list means the user has no attempt at this quiz yet, so a new one
                    // is created through StartTest once the connection is confirmed again.
                    if (jsonArray.length() == 0) {
                        Log.d(TAG,"In attempt checker starting LESSONEXAMFRAGMENT");
                        if(!isConnected(getActivity())){
                            showNetworkDialog();
                        }
                        else {
                            try{
                                new StartTest().execute();
                            }catch (Exception e){}
                        }
                    } else {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        Log.d(TAG, "JSON OBJECT 1" + jsonArray.getJSONObject(0));
                        // state, currentpage and id must all be present; a missing key throws and
                        // no screen is opened.
                        String status = jsonObject1.getString("state");
                        String page = jsonObject1.getString("currentpage");
                        attemptid = jsonObject1.getString("id");
                        Log.d(TAG, "status=" + status);
                        // "inprogress" resumes the attempt on its current page. Any state other
                        // than "inprogress" or "finished" leaves the user on this screen.
                        if (status.equals("inprogress")) {
                            Log.d(TAG,"starting GETATTEMPTDATA");
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("quizId", quizId);
                            bundle1.putString("attemptId", attemptid);
                            bundle1.putString("currentPage", page);
                            Log.d(TAG,"QUIZID="+quizId+" ATTEMPTID="+attemptid+" page="+page);
                            LessonExamFragment lef=new LessonExamFragment();
                            lef.setArguments(bundle1);
                            HomeActivity activity = (HomeActivity) getActivity();
                            activity.loadFragment(lef);
                        } else if (status.equals("finished")) {
                            Log.d(TAG, "starting GETATTEMPTREVIEW");
                            // The review screen needs only the attempt id.
                            Bundle bundle = new Bundle();
                            bundle.putString("attemptId", attemptid);
                            TestAttemptReview tar = new TestAttemptReview();
                            tar.setArguments(bundle);
                            HomeActivity activity = (HomeActivity) getActivity();
                            activity.loadFragment(tar);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
