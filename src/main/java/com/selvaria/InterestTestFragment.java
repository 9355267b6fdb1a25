/*
 * Runs a question-by-question test against a server endpoint. Each request posts the stored user
 * id, the fixed test id 4 and the current question and answer ids, and the reply carries the next
 * question with its answers. onCreateView loads the first question with Asyncparse(true); a
 * checkbox tap in onClick copies the pair stored for that answer into questionid and answersid and
 * posts it with Asyncparse(false). onPostExecute redraws the question, rebuilds the questions list
 * and, once the server status leaves "in progress", moves to a result or payment screen. The
 * fields questions, status, questionid and answersid are shared by the click handler and the task.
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

public class InterestTestFragment extends LexFragment implements
		View.OnClickListener {

	private ImageView menu_image;
	private CheckBox cb1;
	private CheckBox cb2;
	private CheckBox cb3;
	private CheckBox cb4;
	/**
	 * qtv1 shows the question text and qtv2 to qtv5 the first four answers; cb1 to cb4 select
	 * those answers in the same order.
	 */
	private TextView qtv1;
	private TextView qtv2;
	private TextView qtv3;
	private TextView qtv4;
	private TextView qtv5;
	private TextView tvHeader;
	private TextView counter;
	private ImageView imgQuestionsNote;
	private RelativeLayout rlQuestions;
	private static final String TAG = "InterestTestFragment";

	private LexCustomProgressDialog pDialog;

	private InputStream inputStream = null;
	private HttpsURLConnection urlconn;
	/**
	 * The pair sent with the next request: on first creation both are 0, onClick sets them from
	 * questions, and the parse loop in onPostExecute leaves them at the last answer's ids.
	 */
	private int answersid = 0;
	private int questionid = 0;
	/**
	 * Status from the last server reply; onClick only posts an answer while it equals "in
	 * progress".
	 */
	private String status = "in progress";

	/**
	 * One entry per answer of the current question, in server order; index i belongs to checkbox
	 * cb(i+1).
	 */
	ArrayList<Questions> questions = new ArrayList<Questions>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.activity_question_answer,
				null);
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

		tvHeader.setText("C.I.A.T");

		if (!LexConstants.IS_LOGGEDIN) {
			menu_image.setVisibility(View.GONE);
		} else {
			menu_image.setVisibility(View.VISIBLE);
		}

		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
		cb3.setOnClickListener(this);
		cb4.setOnClickListener(this);

		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
				"sourcesanspro_regular.ttf");
		qtv1.setTypeface(font);
		qtv2.setTypeface(font);
		qtv3.setTypeface(font);
		qtv4.setTypeface(font);
		qtv5.setTypeface(font);

		// Offline, the network dialog is shown instead and no question is requested.
		if (!isConnected(getActivity())) {
			showNetworkDialog();
		} else {
			new Asyncparse(true).execute();
		}

		return mainView;
	}

	@Override
	public void onClick(View v) {

		// The connection is checked before any case, so a tap while offline only shows the network
		// dialog.
		if (!isConnected(getActivity())) {
			showNetworkDialog();
		} else {
			switch (v.getId()) {

			case R.id.cb1:
				// The size guard ignores a checkbox with no answer behind it: with three answers
				// in the list, tapping cb4 does nothing. Otherwise the chosen pair is posted, and
				// clearing the other boxes keeps a single selection until onPostExecute clears all
				// four.
				if (questions.size() < 1) break;
				questionid = questions.get(0).getQuestionid();
				answersid = questions.get(0).getAnswerid();
				// When status is no longer "in progress", no request is made and this same toast
				// is shown.
				if (status.equals("in progress")
						&& isConnected(getActivity())) {
					new Asyncparse(false).execute();
				} else {
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();
				}
				cb2.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);
				break;
			case R.id.cb2:

				if (questions.size() < 2) break;
				questionid = questions.get(1).getQuestionid();
				answersid = questions.get(1).getAnswerid();
				if (status.equals("in progress")
						&& isConnected(getActivity())) {
					new Asyncparse(false).execute();
				} else {
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();
				}
				cb1.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);
				break;
			case R.id.cb3:
				if (questions.size() < 3) break;
				questionid = questions.get(2).getQuestionid();
				answersid = questions.get(2).getAnswerid();
				if (status.equals("in progress")
						&& isConnected(getActivity())) {
					new Asyncparse(false).execute();
				} else {
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();
				}
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb4.setChecked(false);
				break;
			case R.id.cb4:
				if (questions.size() < 4) break;
				questionid = questions.get(3).getQuestionid();
				answersid = questions.get(3).getAnswerid();
				if (status.equals("in progress")
						&& isConnected(getActivity())) {
					new Asyncparse(false).execute();
				} else {
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();
				}
				cb1.setChecked(false);
				cb2.setChecked(false);
				cb3.setChecked(false);
				break;
			}

		}


	}

	/**
	 * Posts the current questionid/answersid pair and handles the reply on the UI thread; isFirst
	 * changes only how a null result is handled in onPostExecute.
	 */
	private class Asyncparse extends AsyncTask<String, Void, String> {
		private boolean isFirst = false;

		public Asyncparse(boolean isfirst) {
			this.isFirst = isfirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Each task creates a new progress dialog and stores it in the shared pDialog field,
			// which onPostExecute dismisses.
			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			String result = "";

			try {
				// The request is a POST whose form-encoded body is written after connect(); with
				// questionid 12 and answersid 48 the body after the userid pair reads
				// questionid=12&magtestid=4&answerid=48.
				URL url = new URL(LexConstants.CMT_GET_QUESTIONS_URL);
				urlconn = (HttpsURLConnection) url.openConnection();
				urlconn.setReadTimeout(10000 /* milliseconds */);
				urlconn.setConnectTimeout(15000 /* milliseconds */);
				urlconn.setRequestMethod("POST");
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);
				urlconn.connect();

				String query;
				Uri.Builder builder;
				if (isFirst) {
					builder = new Uri.Builder()
							.appendQueryParameter(
									"userid",
									Utils.getValueFromSharedPreference(
											getActivity(),
											LexConstants.KEY_USERS_ID))
							.appendQueryParameter("questionid",
									String.valueOf(questionid))
							.appendQueryParameter("magtestid", "4")
							.appendQueryParameter("answerid",
									String.valueOf(answersid));
				} else {
					builder = new Uri.Builder()
							.appendQueryParameter(
									"userid",
									Utils.getValueFromSharedPreference(
											getActivity(),
											LexConstants.KEY_USERS_ID))
							.appendQueryParameter("questionid",
									String.valueOf(questionid))
							.appendQueryParameter("magtestid", "4")
							.appendQueryParameter("answerid",
									String.valueOf(answersid));
				}
				Log.d("Question id & Answer Id", questionid + "" + answersid
						+ "");
				query = builder.build().getEncodedQuery();

				OutputStream os = urlconn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				int responseCode = urlconn.getResponseCode();
				// Any other status leaves result as the empty string; any exception above makes it null.
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					inputStream = new BufferedInputStream(
							urlconn.getInputStream());

					result = convertInputStreamToString(inputStream);
				}
			} catch (Exception e) {
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// All four boxes are cleared first, so a tapped box never stays checked once its
			// request finishes, whatever the outcome.
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb3.setChecked(false);
			cb4.setChecked(false);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// If the fragment has been detached meanwhile, the reply is dropped, since
			// getActivity() can then return null and there is no screen to update.
			if (!isAdded()) return;
			// A failed answer post keeps the question to be answered again; a failed first load
			// still goes back in the catch below.
			if (result == null && !isFirst) {
				Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();
				return;
			}

			try {
				Log.d("Response from server", "" + result);
				// A JSON object reply means there is no question to show, so the user is sent
				// back; an array is read as question data. An empty result from a non-OK status
				// makes nextValue throw and reaches the same back navigation through the catch.
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONObject) {
					Log.d("Getting CMT Que", "false");
					((HomeActivity) getActivity()).onBackPressed();
				} else if (json instanceof JSONArray) {
					Log.d("Getting CMT Questions", "true");
					JSONArray jarr = new JSONArray(result);
					// Only the first element is read; it holds the status, the question text and
					// the counts shown as pagecount/totalcount, for example "3/20".
					JSONObject jobj = jarr.getJSONObject(0);
					status = jobj.getString("status");
					int magtestid = jobj.getInt("magtestid");
					String questiontext = jobj.getString("questiontext");
					String questcount = jobj.getString("pagecount");
					String totalquestcount = jobj.getString("totalcount");
					Log.d("Questions Count", "" + questcount + "/"
							+ totalquestcount);
					qtv1.setText(questiontext);
					counter.setText(questcount + "/" + totalquestcount);
					String answers = jobj.getString("answers");

					// getString returns the answers field as text, which is parsed again as an
					// array.
					JSONArray arr = new JSONArray(answers);
					Log.d("Array Size", arr.length() + "");
					// The list is rebuilt on each reply, so indexes always match the answers of
					// the question now shown. Every answer is added, but only the first four get a
					// label and a checkbox.
					questions.clear();
					for (int i = 0; i < arr.length(); i++) {
						Log.d("Answers- counter", i + "");
						JSONObject objans = arr.getJSONObject(i);

						answersid = objans.getInt("id");
						questionid = objans.getInt("questionid");
						String answerstext = objans.getString("answertext");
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
					Log.d("Question", "success" + status + magtestid
							+ questiontext);

					// A status other than "in progress" ends the test: with the paid flag set,
					// ResultFragment opens with magtestid 4; otherwise PayForCmtFragment gets the
					// interest price and courseType "interest". The completion flag is set in both
					// cases.
					if (!status.equals("in progress")) {		
						
						if(LexConstants.IS_CMT_PAID_INTEREST){
							ResultFragment chartFragment = new ResultFragment();
							Bundle rb = new Bundle();
							rb.putString("magtestid", "4");
							chartFragment.setArguments(rb);
							((HomeActivity) getActivity()).loadFragment(chartFragment);
						}else{
							// Test is completed here pay to continue
							Bundle bundle = new Bundle();
							bundle.putString("cmt_cost", LexConstants.CMT_PRICE_INTEREST);
							bundle.putString("courseType", "interest");
							PayForCmtFragment cmtFragment = new PayForCmtFragment();
							cmtFragment.setArguments(bundle);
							((HomeActivity) getActivity()).loadFragment(cmtFragment);
						}
						
						LexConstants.IS_TEST_COMPLETED_INTEREST = true;
					} else {

						// While the test runs, the note image and the question area are made
						// visible.
						imgQuestionsNote.setVisibility(View.VISIBLE);
						rlQuestions.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				// Any parse failure or missing key in the reply also lands here and navigates
				// back.
				Log.d(TAG, "JSON EXCEPTION");
				((HomeActivity) getActivity()).onBackPressed();
			}
		}

	}

}
