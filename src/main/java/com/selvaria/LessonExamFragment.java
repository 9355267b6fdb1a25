/*
 * Shows one quiz question at a time for an attempt and submits the answer the user picks.
 * onCreateView reads quizId, currentPage and attemptId from the arguments and starts
 * GetAttemptData, which posts attemptid and page and fills the question, counter and answer rows.
 * It also stores page, nextpage, slot, sequence, lastAnswerId and the answer values in fields. A
 * tap on a checkbox picks the matching value and starts ProcessData, which posts it together with
 * field names derived from lastAnswerId. Depending on the reply it loads the next page or opens
 * TestAttemptReview for the attempt, so a page must have loaded before a tap can send anything
 * meaningful.
 */
package com.selvaria;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class LessonExamFragment extends LexFragment implements View.OnClickListener {

    /**
     * State shared by the two tasks: GetAttemptData writes page, nextpage, slot, sequence and
     * lastAnswerId from each reply, onClick writes selectedChoice, and ProcessData reads them all
     * to build its form. nextpage keeps its placeholder until the first successful load, so its
     * "-1" checks only mean something after a page has been read.
     */
    String quizId = "", page = "bla", status = "", TAG = "LessonExamFragment", nextpage="bla", slot = "", attemptId = "bla",  sequence = "", lastAnswerId="", selectedChoice="bla";
    TextView question, pageno;
    CheckBox cb1, cb2, cb3, cb4;
    /**
     * valList holds answer values and idList answer ids, both in screen order; GetAttemptData
     * clears and refills them on each load that gets as far as the answers.
     */
    ArrayList<String> idList = new ArrayList<String> (),valList = new ArrayList<String> ();
    /**
     * The inflated root is kept so GetAttemptData can look up the answer rows after onCreateView
     * has returned.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout root's own layout parameters are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_lesson_exam,null);

        // Topbar
        final TextView topbarTitle = (TextView) view.findViewById(R.id.topbar_title);
        topbarTitle.setText("TEST");
        final ImageView topbarImage = (ImageView) view.findViewById(R.id.topbar_image);
        topbarImage.setVisibility(View.GONE);

        pageno = (TextView)view.findViewById(R.id.tv_counter);

        Log.d(TAG, TAG);

        question = (TextView) view.findViewById(R.id.qtv1);
        cb1 = (CheckBox)view.findViewById(R.id.cb1);
        cb2 = (CheckBox)view.findViewById(R.id.cb2);
        cb3 = (CheckBox)view.findViewById(R.id.cb3);
        cb4 = (CheckBox)view.findViewById(R.id.cb4);
        // The fragment must be given an arguments Bundle before it is shown; a null Bundle makes
        // the next line throw, outside the try below.
        Bundle mArgs= getArguments();
        quizId= mArgs.getString("quizId");
        page=mArgs.getString("currentPage");
        attemptId= mArgs.getString("attemptId");

        Log.d(TAG, "test status="+status+ " page="+page+" quizid="+quizId + " nextpage="+nextpage);

        // Any exception from the connectivity check or the task start is dropped here, leaving an
        // empty screen; isConnected and showNetworkDialog are inherited.
        try {
            Log.d(TAG, "trying attempt data");
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            } else {
                new GetAttemptData().execute();
            }
        }catch (Exception e){}

        // The load runs asynchronously, so a tap before it returns finds valList empty and is
        // ignored by the size checks in onClick.
        cb1.setOnClickListener(this);
        cb2.setOnClickListener(this);
        cb3.setOnClickListener(this);
        cb4.setOnClickListener(this);

        return view;
    }

    /**
     * Checkbox n sends the n-th value in valList, in the order GetAttemptData added them. A tap on
     * a box with no loaded answer sends nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.cb1:
                // The guard is per box: with three answers loaded, cb4 sees 3 < 4 and does nothing
                // while cb1 to cb3 still send.
                if (valList.size() < 1) break;
                selectedChoice = valList.get(0);

                try {
                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        new ProcessData().execute();
                    }
                }catch (Exception e){}
                break;

            case R.id.cb2:
                if (valList.size() < 2) break;
                selectedChoice = valList.get(1);
                try {
                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        new ProcessData().execute();
                    }
                }catch (Exception e){}
                break;

            case R.id.cb3:
                if (valList.size() < 3) break;
                selectedChoice = valList.get(2);

                try {
                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        new ProcessData().execute();
                    }
                }catch (Exception e){}

                break;

            case R.id.cb4:
                if (valList.size() < 4) break;
                selectedChoice = valList.get(3);
                try {
                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        new ProcessData().execute();
                    }
                }catch (Exception e){}
                break;
        }
    }

    /**
     * Throws StringIndexOutOfBoundsException on an empty string; in this class its result only
     * appears in the ProcessData log line.
     */
    String removeLastChar(String input) {
        // Remove the last char.
        return input.substring(0, input.length() - 1);
    }

    /**
     * Input must be at least seven characters long, otherwise substring throws; for example a
     * ten-character id keeps only its first three characters.
     */
    String removeLastSevenChars(String input) {
        // Remove the last 7 chars.
        return input.substring(0, input.length() - 7);
    }

    /**
     * Loads one page of the attempt and fills the question, the counter and the four answer rows.
     * It also sets page, nextpage, slot, sequence and lastAnswerId, which ProcessData sends back.
     */
    private class GetAttemptData extends AsyncTask<String,Void,String>{
        /**
         * Starts as "" and is replaced only by a 200 reply body or by null on an IOException.
         */
        String response="";
        private LexCustomProgressDialog  progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread in onPreExecute; onPostExecute dismisses it before the
            // isAdded check, so it does not stay up after the fragment is detached.
            progressDialog = new LexCustomProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(LexConstants.GET_QUESTION_ATTEMPT_DATA);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                // Read and connect timeouts are 10 s and 15 s; when one expires, the resulting
                // IOException sets response to null and a toast is shown.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                // The builder is used only to form-encode the pairs; getEncodedQuery yields
                // "attemptid=...&page=...", which is written as the POST body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("attemptid", attemptId)
                        .appendQueryParameter("page", page);

                Log.d(TAG, "Get Attempt Data attemptid="+ attemptId +" page="+page);

                // getOutputStream already opens the connection, so the body goes out before the
                // response code is read and the connect call below adds nothing.
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                httpsURLConnection.connect();

                if (httpsURLConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
                    InputStream inputStream =new BufferedInputStream(httpsURLConnection.getInputStream());
                    response= convertInputStreamToString(inputStream);
                }

            } catch (IOException e) {
                response = null;
            }
            // This is "" on a non-200 reply, and the JSONObject constructor then throws on it,
            // leaving the screen unchanged. An IOException makes it null, and an error is shown.
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // After the fragment has left, the stored views are stale and getActivity may be null,
            // so nothing is touched.
            if (!isAdded()) return;

            Log.d(TAG, "Get Attempt Data Response="+s);

            if (s!=null){
                try {
                    // Expected shape: attempt.currentpage, nextpage, and questions[0] with slot,
                    // seq, question, number, totalcount and answers. A missing key throws at that
                    // point, so fields already assigned keep their new values and later ones keep
                    // the old.
                    JSONObject jsonObject= new JSONObject(s);
                    Log.d(TAG, "Get Attempt Data JSON OBJECT="+jsonObject);
                    JSONObject jsonObject1=jsonObject.getJSONObject("attempt");
                    // The server's current page replaces the requested one; ProcessData later
                    // overwrites it with nextpage before the next load.
                    page=jsonObject1.getString("currentpage");
                    Log.d(TAG, "Get Attempt Data PAGE="+page);
                    nextpage = jsonObject.getString("nextpage");
                    Log.d(TAG, "Get Attempt Data NEXT PAGE="+nextpage);

                    JSONArray jsonArray=jsonObject.getJSONArray("questions");
                    Log.d(TAG, "Get Attempt Data JSON"+jsonArray);

                    // Only the first question of a page is shown and submitted.
                    JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                    Log.d(TAG, "Get Attempt Data JSON OBJECT="+jsonObject2);

                    slot = jsonObject2.getString("slot");
                    Log.d(TAG, "Get Attempt Data SLOT="+slot);
                    sequence = jsonObject2.getString("seq");

                    question.setText(jsonObject2.getString("question"));
                    JSONArray jsonArray2 = jsonObject2.getJSONArray("answers");
                    // For example, number "3" and totalcount "10" show "3/10".
                    pageno.setText(jsonObject2.getString("number")+"/"+jsonObject2.getString("totalcount"));

                    // Only the current question's answers are kept.
                    valList.clear();
                    idList.clear();
                    // Blanked first so a short answer list does not leave labels from the previous
                    // question on screen.
                    for (int id : new int[] {R.id.qtv2, R.id.qtv3, R.id.qtv4, R.id.qtv5})
                        ((TextView) view.findViewById(id)).setText("");

                    // Exactly four answers are read, in order, into qtv2..qtv5. The list index
                    // matches the checkbox number in onClick. With fewer than four, getJSONObject
                    // throws at the first missing index, and the lists keep only the answers read
                    // so far; the rows past them stay blank.
                    JSONObject jsonObject4 = jsonArray2.getJSONObject(0);
                    TextView qtv2=(TextView) view.findViewById(R.id.qtv2);
                    valList.add(jsonObject4.getString("value"));
                    // After the fourth answer, lastAnswerId holds that answer's id. ProcessData derives
                    // the field names from it.
                    lastAnswerId = jsonObject4.getString("id");
                    idList.add(lastAnswerId);
                    qtv2.setText(jsonObject4.getString("label"));

                    JSONObject jsonObject5 = jsonArray2.getJSONObject(1);
                    TextView qtv3=(TextView) view.findViewById(R.id.qtv3);
                    valList.add(jsonObject5.getString("value"));
                    lastAnswerId = jsonObject5.getString("id");
                    idList.add(lastAnswerId);
                    qtv3.setText(jsonObject5.getString("label"));

                    JSONObject jsonObject6 = jsonArray2.getJSONObject(2);
                    TextView qtv4=(TextView) view.findViewById(R.id.qtv4);
                    valList.add(jsonObject6.getString("value"));
                    lastAnswerId = jsonObject6.getString("id");
                    idList.add(lastAnswerId);
                    qtv4.setText(jsonObject6.getString("label"));

                    JSONObject jsonObject7 = jsonArray2.getJSONObject(3);
                    TextView qtv5=(TextView) view.findViewById(R.id.qtv5);
                    valList.add(jsonObject7.getString("value"));
                    lastAnswerId = jsonObject7.getString("id");
                    idList.add(lastAnswerId);
                    qtv5.setText(jsonObject7.getString("label"));

                    Log.d(TAG, "Get Attempt Data VALLIST="+valList.toString());
                    Log.d(TAG, "Get Attempt Data IDLIST="+idList.toString());

                } catch (JSONException e) {
                }

            } else {
                // Reached only after an IOException in doInBackground, since a non-200 reply gives
                // "" rather than null.
                Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * Posts the selected answer for the current slot and acts on the reply's state: it loads the
     * next page or opens the attempt review.
     */
    private class ProcessData extends AsyncTask<String,Void,String>{
        String response="";
        private LexCustomProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LexCustomProgressDialog(getActivity());
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(LexConstants.PROCESS_ATTEMPT);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(15000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                Uri.Builder builder;
                // A "-1" nextpage from the last load marks the final page, so this submission also
                // sends finishattempt=1; the three data pairs are the same in both branches.
                if(nextpage.equals("-1")) {
                    Log.d(TAG, "NEXT PAGE= -1");

                    // Both field names take their prefix from lastAnswerId, the last answer read,
                    // whichever box was ticked; only data[2][value] depends on the tap.
                    builder = new Uri.Builder()
                            .appendQueryParameter("attemptid", attemptId)
                            .appendQueryParameter("data[0][name]", "slots")
                            .appendQueryParameter("data[0][value]", slot)
                            .appendQueryParameter("data[1][name]", removeLastSevenChars(lastAnswerId) + ":sequencecheck")
                            .appendQueryParameter("data[1][value]", sequence)
                            .appendQueryParameter("data[2][name]", removeLastSevenChars(lastAnswerId) + "answer")
                            .appendQueryParameter("data[2][value]", selectedChoice)
                            .appendQueryParameter("finishattempt", "1");
                }else{
                    Log.d(TAG, "NEXT PAGE NOT -1");

                    builder = new Uri.Builder()
                            .appendQueryParameter("attemptid", attemptId)
                            .appendQueryParameter("data[0][name]", "slots")
                            .appendQueryParameter("data[0][value]", slot)
                            .appendQueryParameter("data[1][name]", removeLastSevenChars(lastAnswerId) + ":sequencecheck")
                            .appendQueryParameter("data[1][value]", sequence)
                            .appendQueryParameter("data[2][name]", removeLastSevenChars(lastAnswerId) + "answer")
                            .appendQueryParameter("data[2][value]", selectedChoice);
                }
                // This log line uses removeLastChar, while the request itself uses
                // removeLastSevenChars.
                Log.d(TAG, "GET ATTEMPT DATA ATTEMPTID=" + attemptId + "QUIZID=" + quizId + " slot=" + slot +" seq="+removeLastSevenChars(lastAnswerId)+":sequencecheck "+removeLastChar(lastAnswerId)+" value="+selectedChoice);

                Log.d(TAG, "builder= "+builder.toString());
                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));

                Log.d(TAG, "writer= "+bufferedWriter.toString());
                // getEncodedQuery percent-encodes the brackets in names such as data[0][name], and
                // the server decodes them as ordinary form fields.
                bufferedWriter.write(builder.build().getEncodedQuery());
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                httpsURLConnection.connect();

                if (httpsURLConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
                    InputStream inputStream =new BufferedInputStream(httpsURLConnection.getInputStream());
                    response= convertInputStreamToString(inputStream);
                }

            } catch (IOException e) {

            }
            // This is "" rather than null when the request fails, as on a non-200 reply.
            return response;

        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (!isAdded()) return;

            Log.d(TAG, "PROCESS DATA RESPONSE="+s);
            // Here s is never null, so a failed request ends in the JSONException catch with no
            // message, and only the checkboxes are reset.
            if (s!=null){
                try {
                    JSONObject jsonObject= new JSONObject(s);
                    // Only "inprogress" and "finished" lead anywhere; any other state leaves the
                    // current question on screen.
                    if (jsonObject.getString("state").equals("inprogress")) {
                        Log.d(TAG, "in progress, page="+page);
                        // nextpage "-1" means this was the last page.
                        if (!nextpage.equals("-1")) {
                            // The page sent by the next load is nextpage, and that load then
                            // replaces page with the server's currentpage.
                            page = nextpage;
                            try {
                                if (!isConnected(getActivity())) {
                                    showNetworkDialog();
                                } else {
                                    new GetAttemptData().execute();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // On the last page an "inprogress" reply still ends the quiz flow; the
                            // review fragment receives only the attempt id, and the cast requires
                            // the host activity to be a HomeActivity.
                            Bundle bundle= new Bundle();
                            bundle.putString("attemptId", attemptId);
                            TestAttemptReview fragment= new TestAttemptReview();
                            fragment.setArguments(bundle);
                            ((HomeActivity)getActivity()).loadFragment(fragment);

                        }
                    }else if (jsonObject.getString("state").equals("finished")){

                        // This branch opens the review whatever nextpage holds, so a finished
                        // attempt never loads another page.
                        Log.d(TAG, "Finished");
                        Bundle bundle= new Bundle();
                        bundle.putString("attemptId", attemptId);
                        TestAttemptReview fragment= new TestAttemptReview();
                        fragment.setArguments(bundle);
                        ((HomeActivity)getActivity()).loadFragment(fragment);
                    }

                } catch (JSONException e) {
                }
            }

            // The boxes are cleared after every reply while the fragment is added, including failed
            // ones, so no choice carries over to the next question.
            cb1.setChecked(false);
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);

        }
    }

}
