/*
 * Runs a personality test one question at a time against a remote service. Creating the view posts
 * the current question and answer ids to fetch a question, and each answer checkbox tap posts the
 * chosen answer and fetches the next one. Asyncparse does the work: it shows a progress dialog,
 * form-encodes userid, questionid, magtestid "3" and answerid into a POST body, then fills the
 * question text, the counter and up to four answer labels from the reply. The tap handler and the
 * task share the questionid and answersid fields, and the questions list maps checkbox positions
 * to answer ids. When a reply's status is no longer "in progress", the screen moves on to a result
 * or payment fragment, and a JSON object reply or an unreadable reply goes back.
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
import java.net.HttpURLConnection;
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

/**
 * Listens for taps on its own four answer checkboxes; all network work runs in the inner
 * Asyncparse task.
 */
public class PersonalityTestFragment extends LexFragment implements
		View.OnClickListener {
	private static final String TAG = "PersonalityTestFragment";
	private CheckBox cb1, cb2, cb3, cb4;
	private TextView qtv1, qtv2, qtv3, qtv4, qtv5, tvHeader, counter;
	/**
	 * Replaced by each task run, so it only ever refers to the latest request's connection.
	 */
	private HttpsURLConnection urlconn;
	private ImageView menu_image,imgQuestionsNote;
	private RelativeLayout rlQuestions;
	private InputStream inputStream = null;
	private LexCustomProgressDialog pDialog;
	/**
	 * Ids posted by the next request. A tap sets them, and each array reply leaves them at the
	 * last parsed answer's ids; a new fragment's first load posts 0 and 0.
	 */
	private int answersid = 0, questionid = 0;
	/**
	 * Each array reply overwrites this with its status, and any answer post requires it to equal
	 * "in progress".
	 */
	private String status = "in progress";

	/**
	 * One entry per answer of the current question, in reply order, so entry i belongs to checkbox
	 * i+1; each array reply clears and refills it.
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
		imgQuestionsNote = (ImageView)mainView.findViewById(R.id.img_note);
		rlQuestions = (RelativeLayout)mainView.findViewById(R.id.rl_questions);

		tvHeader.setText("P.A.T");
		
		// The top-bar menu image shows only while the global logged-in flag is set.
		if (LexConstants.IS_LOGGEDIN == false) {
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

		// The first question is fetched only with a connection; otherwise a toast is shown and the
		// screen stays empty.
		if (isConnected(getActivity())) {

			if (!isConnected(getActivity())) {
				showNetworkDialog();

			} else {

				// true marks the initial fetch, which posts whatever ids the fields currently
				// hold.
				new Asyncparse(true).execute();

			}

		} else {
			Toast.makeText(getActivity(),
					"Please check your network connection",
					Toast.LENGTH_SHORT).show();
		}
		return mainView;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored, apart from the network dialog, while offline.
		if (!isConnected(getActivity())) {
			showNetworkDialog();
		} else {

			switch (v.getId()) {
			case R.id.cb1:
				// Reads the entry at this checkbox's position; a tap before the last reply listed
				// that many answers posts nothing. The fields set here are what Asyncparse posts.
				if (questions.size() < 1) break;
				questionid = questions.get(0).getQuestionid();
				answersid = questions.get(0).getAnswerid();

				// For example, a tap on cb1 after a reply with two answers copies entry 0's ids
				// into the fields, starts a post, and then unchecks the other three boxes.
				if (status.equals("in progress")
						&& isConnected(getActivity()) == true) {
					new Asyncparse(false).execute();

				} else {
					Toast.makeText(getActivity(),
							"Please check your network connection",
							Toast.LENGTH_SHORT).show();

				}
				// Unchecking the rest keeps at most one box checked until the reply unchecks all
				// four.
				cb2.setChecked(false);
				cb3.setChecked(false);
				cb4.setChecked(false);
				break;

			case R.id.cb2:
				if (questions.size() < 2) break;
				questionid = questions.get(1).getQuestionid();
				answersid = questions.get(1).getAnswerid();

				if (status.equals("in progress")
						&& isConnected(getActivity()) == true) {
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
						&& isConnected(getActivity()) == true) {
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
						&& isConnected(getActivity()) == true) {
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
	 * Posts the current ids and turns the reply into the next screen; isFirst only changes how a
	 * null result is handled after the request.
	 */
	private class Asyncparse extends AsyncTask<String, Void, String> {

		private boolean isFirst = false;

		public Asyncparse(boolean isFirst) {
			super();
			this.isFirst = isFirst;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d(TAG, "AsyncParse for Personality test Executing");
			// Stored in the fragment field, so a newer run's dialog replaces the reference an
			// older run would dismiss.
			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";
			try {
				URL url = new URL(LexConstants.CMT_GET_QUESTIONS_URL);
				urlconn = (HttpsURLConnection) url.openConnection();
				// Read timeout 10 s, connect timeout 15 s.
				urlconn.setReadTimeout(10000 /* milliseconds */);
				urlconn.setConnectTimeout(15000 /* milliseconds */);
				urlconn.setRequestMethod("POST");
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);
				urlconn.connect();

				Uri.Builder builder;
				// Both branches send userid from shared preferences, the current questionid and
				// answersid, and magtestid fixed at "3".
				if (isFirst) {
					builder = new Uri.Builder()
							.appendQueryParameter(
									"userid",
									Utils.getValueFromSharedPreference(
											getActivity(),
											LexConstants.KEY_USERS_ID))
							.appendQueryParameter("questionid",
									String.valueOf(questionid))
							.appendQueryParameter("magtestid", "3")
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
							.appendQueryParameter("magtestid", "3")
							.appendQueryParameter("answerid",
									String.valueOf(answersid));
				}
				Log.d("Question id & Answer Id", "" + questionid + answersid);
				// Gives a form body such as userid=7&questionid=12&magtestid=3&answerid=45.
				String query = builder.build().getEncodedQuery();

				OutputStream os = urlconn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				// A non-200 reply leaves result as the empty string instead of null.
				int response = urlconn.getResponseCode();

				if (response == HttpURLConnection.HTTP_OK) {
					inputStream = new BufferedInputStream(
							urlconn.getInputStream());
					if (inputStream != null) {
						result = convertInputStreamToString(inputStream);

					}
				}
			} catch (Exception e) {
				// Any failure makes the response null
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d(TAG, "RESPONSE =" + result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Once the fragment is detached, the dialog is still dismissed but no view or activity
			// is touched.
			if (!isAdded()) return;
			// A failed answer post keeps the question to be answered again; a failed first load
			// still goes back in the catch below.
			if (result == null && !isFirst) {
				Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				Log.d("Response from server", "" + result);
				// nextValue is used only to choose a branch by the reply's top-level type; an
				// array reply is parsed again below.
				Object json = new JSONTokener(result).nextValue();

				// An object reply means no question was returned, so the screen goes back.
				if (json instanceof JSONObject) {

					Log.d("Getting CMT Que", "false");
					((HomeActivity) getActivity()).onBackPressed();

				} else if (json instanceof JSONArray) {

					Log.d("Getting CMT Questions", "true");
					JSONArray jsonArray = new JSONArray(result);
					// Only the first element of the array is read.
					JSONObject questionObject = jsonArray.getJSONObject(0);

					status = questionObject.getString("status");
					int magtestid = questionObject.getInt("magtestid");

					String questiontext = questionObject
							.getString("questiontext");
					// With pagecount "4" and totalcount "20", the counter shows 4/20.
					String questcount = questionObject.getString("pagecount");
					String totalquestcount = questionObject.getString("totalcount");
					Log.d("Questions Count", "" + questcount + "/"
							+ totalquestcount);

					qtv1.setText(questiontext);
					counter.setText(questcount + "/" + totalquestcount);

					// The answers value is read as text and parsed as its own array.
					String answers = questionObject.getString("answers");
					JSONArray jsonarray = new JSONArray(answers);

					Log.d("Array Size", "" + jsonarray.length());

					questions.clear();

					// Each pass overwrites the shared id fields, so after the loop they hold the
					// last answer's ids. Answers past the fourth still go into the list but get no
					// label.
					for (int i = 0; i < jsonarray.length(); i++) {
						Log.d("Answers- counter", "" + i);
						JSONObject answerObject = jsonarray
								.getJSONObject(i);
						answersid = answerObject.getInt("id");
						questionid = answerObject.getInt("questionid");
						String answerstext = answerObject
								.getString("answertext");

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
					// All four boxes start unchecked for the new question.
					cb1.setChecked(false);
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
					Log.d("Question", "" + "success" + status
							+ magtestid + questiontext);
					// While the test is in progress, the question area and its note stay visible.
					if (status.equals("in progress")) {
						imgQuestionsNote.setVisibility(View.VISIBLE);
						rlQuestions.setVisibility(View.VISIBLE);
						
					} else {
						// A finished test opens the result chart for test "3" if the paid flag is
						// set, or else the payment screen with the personality price.
						if (LexConstants.IS_CMT_PAID_PERSONALITY) {
							ResultFragment chartFragment = new ResultFragment();
							Bundle rb = new Bundle();
							rb.putString("magtestid", "3");
							chartFragment.setArguments(rb);

							((HomeActivity) getActivity())
									.loadFragment(chartFragment);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString(
									"cmt_cost",
									LexConstants.CMT_PRICE_PERSONALITY);
							bundle.putString("courseType",
									"personality");
							PayForCmtFragment payForCmtFragment = new PayForCmtFragment();
							payForCmtFragment.setArguments(bundle);
							((HomeActivity) getActivity())
									.loadFragment(payForCmtFragment);
						}

						// Set after the next fragment is loaded, and only when status is not "in
						// progress".
						LexConstants.IS_TEST_COMPLETED_PERSONALITY = true;
					}

				}
			} catch (Exception e) {
				// Any parse failure, including a null or empty result from the first load, goes
				// back.
				Log.d(TAG, "JSON EXCEPTION");
				((HomeActivity) getActivity()).onBackPressed();
			}
		}

	}
}
