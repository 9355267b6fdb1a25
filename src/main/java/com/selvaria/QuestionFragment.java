/*
 * Shows one multiple-choice question at a time, with up to four answers, and sends each chosen
 * answer to the server. onCreateView binds the views and, when the device is online, starts
 * Asyncparse(true) to load the current question. A checkbox tap copies that answer's ids into the
 * shared questionid and answersid fields and starts Asyncparse(false), which posts them. Each JSON
 * array reply refills the question text, the counter, the answer texts and the questions list, and
 * updates status. Once status is no longer "in progress", it opens the result screen or the
 * payment screen, depending on LexConstants.IS_CMT_PAID. An object reply or a parse failure sends
 * the user back.
 */
package com.selvaria;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONTokener;

import utils.LexConstants;
import utils.Questions;
import utils.Utils;

import views.LexCustomProgressDialog;

public class QuestionFragment extends LexFragment implements View.OnClickListener {


    /**
     * Created anew by each Asyncparse before it runs and dismissed when its reply arrives, so
     * overlapping tasks share this one field.
     */
    private LexCustomProgressDialog pDialog;
    private InputStream inputStream = null;
    private HttpsURLConnection urlconn;
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private TextView qtv1;
    private TextView qtv2;
    private TextView qtv3;
    private TextView qtv4;
    private TextView qtv5;

    private TextView tvHeader;
    private ImageView menu_image;
    private TextView counter;

    private ImageView imgQuestionsNote;
    private RelativeLayout rlQuestions;
    /**
     * answersid and questionid are written by onClick and by the parse loop in onPostExecute, and
     * read by doInBackground. Before any tap, the first load posts both as 0.
     */
    private int answersid = 0;
    private int questionid = 0;
    /**
     * Starts as "in progress" and is replaced by the "status" of each reply. Answers are posted
     * only while it still equals "in progress".
     */
    private String status = "in progress";
    /**
     * One entry per answer in the last reply, in reply order. Index i belongs to checkbox cb(i+1)
     * and to answer text qtv(i+2).
     */
    ArrayList<Questions> questions = new ArrayList<>();

    private static final String POST_URL = "http://quiz.example/beta/webservice/rest/server.php?wstoken=YOUR_WS_TOKEN&wsfunction=local_wstemplate_cmt&moodlewsrestformat=json&magtestid=2";

    private static final String TAG = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.activity_question_answer, null);

        navDisabler(mainView);

        cb1 = (CheckBox) mainView.findViewById(R.id.cb1);
        cb2 = (CheckBox) mainView.findViewById(R.id.cb2);
        cb3 = (CheckBox) mainView.findViewById(R.id.cb3);
        cb4 = (CheckBox) mainView.findViewById(R.id.cb4);
        qtv1 = (TextView) mainView.findViewById(R.id.qtv1);
        qtv2 = (TextView) mainView.findViewById(R.id.qtv2);
        qtv3 = (TextView) mainView.findViewById(R.id.qtv3);
        qtv4 = (TextView) mainView.findViewById(R.id.qtv4);
        qtv5 = (TextView) mainView.findViewById(R.id.qtv5);

        tvHeader = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        counter = (TextView) mainView.findViewById(R.id.tv_counter);
        imgQuestionsNote = (ImageView) mainView.findViewById(R.id.img_note);
        rlQuestions = (RelativeLayout) mainView.findViewById(R.id.rl_questions);
        tvHeader.setText("C.A.T");

        // The top-bar menu image is shown only for a logged-in user.
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }

        cb1.setOnClickListener(this);
        cb2.setOnClickListener(this);
        cb3.setOnClickListener(this);
        cb4.setOnClickListener(this);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        qtv1.setTypeface(font);
        qtv2.setTypeface(font);
        qtv3.setTypeface(font);
        qtv4.setTypeface(font);
        qtv5.setTypeface(font);
        // Without a connection only the network dialog appears, and no question is loaded until
        // the screen is created again.
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            new Asyncparse(true).execute();
        }

        return mainView;
    }


    @Override
    public void onClick(View v) {
        // The connection is checked first. Tapping a checkbox while offline neither posts an
        // answer nor changes the other checkboxes.
        if(!isConnected(getActivity())){
            showNetworkDialog();
        }else{
            switch (v.getId()) {
                case R.id.cb1:
                    // Until a reply has filled the list it is empty, so a tap on any checkbox
                    // stops here. For example, cb3 needs at least three answers in the list.
                    if (questions.size() < 1) break;
                    questionid = questions.get(0).getQuestionid();
                    answersid = questions.get(0).getAnswerid();
                    // The answer is posted only while the test is still in progress and the device
                    // is online. Otherwise a toast is shown and nothing is sent.
                    if ((status.equals("in progress")) && isConnected(getActivity())) {
                        new Asyncparse(false).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the other three boxes keeps a single answer checked, like a radio
                    // group. The tapped box keeps whatever checked state the tap gave it.
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    break;
                case R.id.cb2:
                    if (questions.size() < 2) break;
                    questionid = questions.get(1).getQuestionid();
                    answersid = questions.get(1).getAnswerid();
                    if (status.equals("in progress") && isConnected(getActivity())) {
                        new Asyncparse(false).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                    cb1.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);
                    break;
                case R.id.cb3:
                    if (questions.size() < 3) break;
                    questionid = questions.get(2).getQuestionid();
                    answersid = questions.get(2).getAnswerid();
                    if ((status.equals("in progress")) && isConnected(getActivity())) {
                        new Asyncparse(false).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb4.setChecked(false);


                    break;
                case R.id.cb4:
                    if (questions.size() < 4) break;
                    questionid = questions.get(3).getQuestionid();
                    answersid = questions.get(3).getAnswerid();
                    if ((status.equals("in progress")) && isConnected(getActivity())) {
                        new Asyncparse(false).execute();
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);

                    break;
                default:
                    break;
            }
        }

    }
    
    /**
     * isFirst marks the initial load. When a request fails on that load, onPostExecute still goes
     * on to the parse and sends the user back. When a later answer post fails, it only shows a
     * toast and keeps the current question.
     */
    private class Asyncparse extends AsyncTask<String, Void, String> {

        private boolean isFirst = false;

        public Asyncparse(boolean first) {
            isFirst = first;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        /**
         * Posts userid, questionid, magtestid and answerid as a form-encoded body. It returns the
         * response body on HTTP 200, an empty string for any other status code, and null when an
         * exception is thrown.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                URL url = new URL(LexConstants.CMT_GET_QUESTIONS_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                // The read timeout is 10 seconds and the connect timeout 15 seconds. Hitting
                // either throws, and the task then returns null.
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod("POST");
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                urlconn.connect();

                Uri.Builder builder;

                // Both branches build the same four parameters. The ids come from the shared
                // fields at the moment the task runs.
                if (isFirst){
                    builder = new Uri.Builder()
                            .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                            .appendQueryParameter("questionid", String.valueOf(questionid))
                            .appendQueryParameter("magtestid", "2")
                            .appendQueryParameter("answerid", String.valueOf(answersid));
                }else{
                    builder = new Uri.Builder()
                            .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                            .appendQueryParameter("questionid", String.valueOf(questionid))
                            .appendQueryParameter("magtestid", "2")
                            .appendQueryParameter("answerid", String.valueOf(answersid));
                }
                Log.d("Question id & Answer Id", "" + questionid + "" + answersid);
                // getEncodedQuery gives the parameters as name=value pairs joined by '&', which
                // becomes the POST body.
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // For any status code other than 200, result stays as the empty string.
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    result = convertInputStreamToString(inputStream);
                }

            } catch (Exception e) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            int magtestid;
            String questiontext;
            // The dialog is dismissed before the isAdded check, so it does not stay on screen
            // after the fragment has been detached.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Once the fragment is detached, getActivity() can return null, and the casts and
            // views used below would fail.
            if (!isAdded()) return;
            // A failed answer post keeps the question to be answered again; a failed first load
            // still goes back in the catch below.
            if (s == null && !isFirst) {
                Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // An empty reply, from a status code other than 200, passes the null check above.
                // The parse below then fails on it and lands in the catch, which goes back.
                Log.d("Response from server", "" + s);

                // nextValue reports only the top-level shape of the reply. An object is treated as
                // "no question" and the user leaves this screen. An array carries the question.
                Object json = new JSONTokener(s).nextValue();
                if (json instanceof JSONObject) {
                    Log.d("Getting CMT Que", "false");
                    ((HomeActivity) getActivity()).onBackPressed();
                } else if (json instanceof JSONArray) {
                    Log.d("Getting CMT Questions", "true");

                    // The reply is parsed again as an array, and only its first element is read.
                    JSONArray successArray = new JSONArray(s);
                    JSONObject successObject = successArray.getJSONObject(0);

                    status = successObject.getString("status");
                    magtestid = successObject.getInt("magtestid");
                    questiontext = successObject.getString("questiontext");
                    // pagecount and totalcount are shown as "pagecount/totalcount". For example, 3
                    // and 20 appear as "3/20".
                    String questcount = successObject.getString("pagecount");
                    String totalquestcount = successObject.getString("totalcount");
                    Log.d("Questions Count", "" + questcount + "/" + totalquestcount);
                    qtv1.setText(questiontext);
                    counter.setText(questcount + "/" + totalquestcount);

                    // The answers are read as a string and parsed again. getString returns the
                    // JSON text of a nested array, so this works whether the server embeds the
                    // array or sends it encoded as a string.
                    String answers = successObject.getString("answers");
                    JSONArray answersArray = new JSONArray(answers);
                    Log.d("Array Size", "" + answersArray.length());
                    // The list is cleared so that indexes match the new answers and no longer
                    // match the previous question's.
                    questions.clear();
                    for (int i = 0; i < answersArray.length(); i++) {
                        Log.d("Answers- counter", "" + i);
                        JSONObject answerObject = answersArray.getJSONObject(i);
                        // These assignments overwrite the shared fields. After the loop they hold
                        // the last answer's ids, until a checkbox tap replaces them.
                        answersid = answerObject.getInt("id");
                        questionid = answerObject.getInt("questionid");
                        String answerstext = answerObject.getString("answertext");
                        // Only the first four answers get a text view. With five answers, the
                        // fifth is still added to the list, but no checkbox can select it.
                        if (i == 0) {
                            qtv2.setText("" + answerstext);
                        }
                        if (i == 1) {
                            qtv3.setText("" + answerstext);
                        }
                        if (i == 2) {
                            qtv4.setText("" + answerstext);
                        }
                        if (i == 3) {
                            qtv5.setText("" + answerstext);
                        }
                        questions.add(new Questions(questionid, answersid));
                    }
                    // Every box is unchecked so that no selection carries over to the new
                    // question.
                    cb1.setChecked(false);
                    cb2.setChecked(false);
                    cb3.setChecked(false);
                    cb4.setChecked(false);

                    Log.d("Question", "success" + status + "" + magtestid + "" + questiontext);
                    // Any status other than "in progress" means the test is over and leaves this
                    // screen.
                    if (!status.equals("in progress")) {
                        //start the chart fragment

                        if (LexConstants.IS_CMT_PAID) {
                            ResultFragment chartfrag = new ResultFragment();
                            Bundle rb = new Bundle();
                            // ResultFragment reads this string with getString("magtestid") to
                            // request the results for this test.
                            rb.putString("magtestid", "2");
                            chartfrag.setArguments(rb);
                            ((HomeActivity) getActivity()).loadFragment(chartfrag);
                        } else {
                            Bundle b = new Bundle();
                            b.putString("cmt_cost", LexConstants.CMT_PRICE);
                            b.putString("courseType", "cmt");

                            PayForCmtFragment payFragment = new PayForCmtFragment();
                            payFragment.setArguments(b);
                            ((HomeActivity) getActivity()).loadFragment(payFragment);
                        }

                        // The flag is set after the next screen has been loaded, whichever of the
                        // two screens it was.
                        LexConstants.IS_TEST_COMPLETED = true;
                    } else {
                        //show warning component
                        imgQuestionsNote.setVisibility(View.VISIBLE);
                        // The note and the question layout are made visible only while the test is
                        // still in progress.
                        rlQuestions.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                // Any missing key or malformed JSON, including a null or empty reply, ends here
                // and sends the user back.
                Log.d("", "JSON EXCEPTION");
                ((HomeActivity) getActivity()).onBackPressed();
            }

        }
    }


}
