/*
 * Shows and edits the signed-in user's profile, held on a web service. On creation, if connected,
 * LoadProfile fetches the user record, fills the read-only fields on the main layout and caches
 * the values. Each of the three edit icons opens a fresh dialog prefilled from that cache. A valid
 * save copies the dialog text into the p* string fields and starts the matching upload task, which
 * posts form-encoded custom fields, shows a toast and then runs LoadProfile again. The tasks share
 * the pDialog, urlconn and inputStream fields, and an upload reads the p* fields on its background
 * thread, so the click handler must set them before calling execute.
 */
package com.selvaria;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * Fragment for the profile screen: onCreateView wires the views, and four inner AsyncTasks do all
 * network traffic and hand results back to the UI thread in onPostExecute.
 */
public class ProfileFragment extends LexFragment{
	/**
	 * Read-only fields on the main layout; only LoadProfile.onPostExecute writes their text.
	 */
	private EditText  personal_fullname, personal_address,
	 guardian_name,guardian_email, edu_qualification, edu_school, personal_mobile, personal_email,
			guardian_mobile, edu_passing_year;
	/**
	 * The edit_* icons open the three edit dialogs; the _*_cancel icons live inside those dialogs
	 * and are bound again each time a dialog is built.
	 */
	private ImageView  edit_personal, edit_guardian, edit_education, menu_image,_educational_cancel,_guardian_cancel,_personal_cancel;
	/**
	 * Progress indicator shared by all four tasks: each onPreExecute puts a new instance here, and
	 * each onPostExecute dismisses whichever instance the field holds at that moment.
	 */
	LexCustomProgressDialog pDialog;
	/**
	 * Key of the JSON array in the profile record that holds the custom fields, read in
	 * LoadProfile.onPostExecute.
	 */
	private static final String KEY_CUSTOM_FIELDS = "customfields";
	/**
	 * Connection used by whichever task's doInBackground ran last; each task assigns it before
	 * use.
	 */
	private HttpsURLConnection urlconn;
	/**
	 * The edit dialog most recently opened; the save and cancel handlers close it through this
	 * field.
	 */
	Dialog mDialog;
	private TextView tvHeader;
	/**
	 * Profile values cached by the last successful LoadProfile and used to prefill the dialogs;
	 * before the first load succeeds they are null, so the dialog fields start empty.
	 */
	private String email,fullname,qualification,school,firstName,lastName,mobilenumber,relativeName,relativeEmailId,relativeMobile,contactDetails,username,yearOfPass;
	boolean invalid = false;
	private TextView personal,guardian,educational,dialog_fname,dialog_lname,dialog_email,dialog_contacts
				,tv_guard_email,tv_guard_phone,tv_guard_name,tv_edu_academic,tv_edu_college,tv_edu_passing;
	private EditText _firstname,_lastname,_email,_address,_areacode,_countrycode,_mobile,_guard_name,_guard_email
					,_guard_mobile,_guard_areacode,_guard_countrycode,_edu_academic,_edu_college,_edu_year_passing;
	private Button personal_save,guardian_save,educational_save;
	/**
	 * Custom-field shortname to value map, rebuilt from scratch on every LoadProfile completion.
	 */
	private HashMap<String, String> nameValue;
	InputStream inputStream = null;
	/**
	 * Refreshed from the device clock on each education save, just before the year-of-passing
	 * range check.
	 */
	int currentYear = 0;
	private static final String TAG = "ProfileFragment";
	/**
	 * Root layouts of the three edit dialogs, assigned when the matching dialog is inflated.
	 */
	LinearLayout personalDetailsLayout,guardianDetailsLayout,educationDetailsLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView  = inflater.inflate(R.layout.fragment_profile1, null);
		navDisabler(mainView);
		personal_fullname=(EditText)mainView.findViewById(R.id.profile_personal_fullname);
		personal_mobile=(EditText)mainView.findViewById(R.id.profile_personal_mobile);
		personal_email=(EditText)mainView.findViewById(R.id.profile_personal_email);
		personal_address=(EditText)mainView.findViewById(R.id.profile_personal_address);
		guardian_name=(EditText)mainView.findViewById(R.id.profile_guardian_fullname);
		guardian_email=(EditText)mainView.findViewById(R.id.profile_guardian_email);
		guardian_mobile=(EditText)mainView.findViewById(R.id.profile_guardian_mobile);
		edu_qualification=(EditText)mainView.findViewById(R.id.profile_educationl_qualification);
		edu_school=(EditText)mainView.findViewById(R.id.profile_educationl_school);
		edu_passing_year=(EditText)mainView.findViewById(R.id.profile_educational_year_of_passing);
		edit_personal=(ImageView)mainView.findViewById(R.id.iv_edit_personal);
		edit_guardian=(ImageView)mainView.findViewById(R.id.iv_edit_guardian);
		edit_education=(ImageView)mainView.findViewById(R.id.iv_edit_education);
		menu_image=(ImageView)mainView.findViewById(R.id.topbar_image);
		personal=(TextView)mainView.findViewById(R.id.text_personal);
		guardian=(TextView)mainView.findViewById(R.id.text_guardian);
		educational=(TextView)mainView.findViewById(R.id.text_education);
		tvHeader=(TextView)mainView.findViewById(R.id.topbar_title);
		int color = Color.parseColor("#06c1ca");
		edit_personal.setColorFilter(color);
		edit_guardian.setColorFilter(color);
		edit_education.setColorFilter(color);
		tvHeader.setText("PROFILE");
		
		// The top-bar menu icon is only visible while the LexConstants.IS_LOGGEDIN flag is set.
		if(!LexConstants.IS_LOGGEDIN){
			menu_image.setVisibility(View.GONE);
		}else{
			menu_image.setVisibility(View.VISIBLE);
		}
		// Loaded once per onCreateView; it is final so the dialog listeners below can capture it
		// and apply it to the views they inflate.
		final Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"sourcesanspro_regular.ttf");
		
		personal_fullname.setTypeface(font);
		personal_mobile.setTypeface(font);
		personal_email.setTypeface(font);
		personal_address.setTypeface(font);
		guardian_name.setTypeface(font);
		guardian_mobile.setTypeface(font);
		guardian_email.setTypeface(font);
		edu_qualification.setTypeface(font);
		edu_school.setTypeface(font);
		edu_passing_year.setTypeface(font);
		personal.setTypeface(font);
		guardian.setTypeface(font);
		educational.setTypeface(font);
		tvHeader.setTypeface(font);
		
		// Personal-details editor: every click inflates a new dialog, points the dialog field
		// references at its views and prefills them from the cached profile values.
		edit_personal.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				// A new Dialog is made on each click and replaces mDialog, so later dismiss calls
				// act on this one.
				mDialog = new Dialog(getActivity());
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				LayoutInflater myInflater = LayoutInflater.from(getActivity());
				View mView = myInflater.inflate(R.layout.personal_dialog, null);
				personalDetailsLayout= (LinearLayout) mView.findViewById(R.id.personal_details_dialog);
				dialog_fname = (TextView) mView.findViewById(R.id.dialog_first_name);
				dialog_lname = (TextView) mView.findViewById(R.id.dialog_last_name);
				dialog_email = (TextView) mView.findViewById(R.id.dialog_email);
				dialog_contacts = (TextView) mView.findViewById(R.id.dialog_contacts_details);
				
				_firstname = (EditText) mView.findViewById(R.id.et_dialog_firstname);
				_lastname = (EditText) mView.findViewById(R.id.et_dialog_lastname);
				_email = (EditText) mView.findViewById(R.id.et_dialog_email);
				_address = (EditText) mView.findViewById(R.id.et_dialog_address);
				_personal_cancel = (ImageView) mView.findViewById(R.id.dialog_cancel);
				personal_save = (Button) mView.findViewById(R.id.dialog_btn_save);
				int colordialog = Color.parseColor("#000000");
				_personal_cancel.setColorFilter(colordialog);
				
				dialog_fname.setTypeface(font);
				dialog_lname.setTypeface(font);
				dialog_email.setTypeface(font);
				dialog_contacts.setTypeface(font);
				_firstname.setTypeface(font);
				_lastname.setTypeface(font);
				_email.setTypeface(font);
				_address.setTypeface(font);
				
				// First name, last name and email come from the last load; the address is decoded
				// like the main-screen field so both show the same text.
				_firstname.setText(firstName);
				_email.setText(email);
				// The stored address is HTML-escaped HTML, so it is decoded twice
				_address.setText(contactDetails == null ? null : Html.fromHtml(Html.fromHtml(contactDetails).toString()));
				_lastname.setText(lastName);
				// Save copies the four inputs into pfname, plname, pemail and paddress, which
				// AsyncTaskPersonal reads when it builds the request.
				personal_save.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1.0F);
						personal_save.startAnimation(buttonClick);
						pfname = _firstname.getText().toString();
						plname = _lastname.getText().toString();
						pemail = _email.getText().toString();
						
						paddress = _address.getText().toString();
					
								// Checks run in order and the first failure shows its toast and
								// stops, leaving the dialog open for correction; for example, an
								// empty first name with a bad email reports only the first name.
								if(pfname.isEmpty()){
									invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.firstname_empty), Toast.LENGTH_SHORT).show();
							} 
								else if(plname.isEmpty()){
									invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), "Please enter your Last Name", Toast.LENGTH_SHORT).show();
							}
							else if(pemail.isEmpty()){
								invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
							}else if(!isValidMail(pemail)){
								invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
							}else if(paddress.isEmpty()){
								invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), "Please enter your address", Toast.LENGTH_SHORT).show();
							}
							else if(!isConnected(getActivity())){
								Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
							}else{
							Log.d("Setting Personal Data", pfname+plname);
							
							if (!isConnected(getActivity())) {
								showNetworkDialog();
							} else {
								// The dialog closes as soon as the task starts; the task's toast
								// reports the outcome.
								new AsyncTaskPersonal().execute();
							}
							mDialog.dismiss();}
						
							
						}});
				_personal_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							mDialog.dismiss();
					}});
				mDialog.setContentView(mView);
				mDialog.show();
			}
		});
		
		// Guardian editor: name and phone are sent as typed with no checks, and the email is
		// optional but must be well formed when given.
		edit_guardian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog = new Dialog(getActivity());
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				LayoutInflater myInf = LayoutInflater.from(getActivity());
				View gView = myInf.inflate(R.layout.guardian_dialog, null);
				guardianDetailsLayout=(LinearLayout)gView.findViewById(R.id.guardian_details_dialog);
				tv_guard_name = (TextView) gView.findViewById(R.id.dialog_guardian_name);
				tv_guard_phone = (TextView) gView.findViewById(R.id.dialog_guardian_phone);
				tv_guard_email = (TextView) gView.findViewById(R.id.dialog_guardian_email);
				_guard_name = (EditText) gView.findViewById(R.id.et_dialog_guardian_name);
				_guard_mobile = (EditText) gView.findViewById(R.id.et_dialog_guardian_mobile);
				_guard_email = (EditText) gView.findViewById(R.id.et_dialog_guardian_email);
				guardian_save = (Button) gView.findViewById(R.id.btn_guardian_save);
				_guardian_cancel= (ImageView) gView.findViewById(R.id.guardian_details_cancel);
				int colordialog = Color.parseColor("#000000");
				_guardian_cancel.setColorFilter(colordialog);
				
				tv_guard_name.setTypeface(font);
				tv_guard_phone.setTypeface(font);
				tv_guard_email.setTypeface(font);
				_guard_name.setTypeface(font);
				_guard_mobile.setTypeface(font);
				_guard_email.setTypeface(font);
				_guard_name.setText(relativeName);
				_guard_email.setText(relativeEmailId);
				_guard_mobile.setText(relativeMobile);
				guardian_save.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1.0F);
						guardian_save.startAnimation(buttonClick);
						pguardName= _guard_name.getText().toString();
						pguardPhone=_guard_mobile.getText().toString();
						pguardEmail= _guard_email.getText().toString();
						// Connectivity is checked before any field here, so offline the dialog
						// stays open whatever was entered.
						if(!isConnected(getActivity())){
							Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
						}
						else if(pguardEmail.isEmpty()){

							if (!isConnected(getActivity())) {
								showNetworkDialog();
							} else {
								new AsyncTaskGuard().execute();
							}
							mDialog.dismiss();
						}else if(!isValidMail(pguardEmail)){
							invalid =true;
							Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
						}else{
							if (!isConnected(getActivity())) {
								showNetworkDialog();
							} else {
								new AsyncTaskGuard().execute();
							}
							mDialog.dismiss();
						}}});
				_guardian_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						
					}
				});
				
				mDialog.setContentView(gView);
				mDialog.show();
			}
		});
		
		// Education editor: all three fields are required and the year of passing must fall inside
		// a window around the current year.
		edit_education.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog = new Dialog(getActivity());
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				LayoutInflater myInf = LayoutInflater.from(getActivity());
				View eView = myInf.inflate(R.layout.education_dialog, null);
				
				educationDetailsLayout=(LinearLayout)eView.findViewById(R.id.edu_details_dialog);
				_edu_academic = (EditText) eView.findViewById(R.id.et_dialog_edu_academic);
				_edu_college = (EditText) eView.findViewById(R.id.et_dialog_edu_sch_clg_uni);
				_edu_year_passing = (EditText) eView.findViewById(R.id.et_dialog_edu_passing_year);
				tv_edu_academic = (TextView) eView.findViewById(R.id.dialog_edu_academic);
				tv_edu_college = (TextView) eView.findViewById(R.id.dialog_edu_sch_clg_uni);
				tv_edu_passing = (TextView) eView.findViewById(R.id.dialog_edu_passing_year);
				educational_save = (Button) eView.findViewById(R.id.btn_edu_save);
				_educational_cancel= (ImageView) eView.findViewById(R.id.edu_details_cancel);
				int colordialog = Color.parseColor("#000000");
				_educational_cancel.setColorFilter(colordialog);
				
				_edu_academic.setTypeface(font);
				_edu_college.setTypeface(font);
				_edu_year_passing.setTypeface(font);
				tv_edu_academic.setTypeface(font);
				tv_edu_college.setTypeface(font);
				tv_edu_passing.setTypeface(font);
				_edu_academic.setText(qualification);
				_edu_college.setText(school);
				_edu_year_passing.setText(yearOfPass);
				
				educational_save.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1.0F);
						educational_save.startAnimation(buttonClick);
						pacademic = _edu_academic.getText().toString();
						pcollege = _edu_college.getText().toString();
						ppassing = _edu_year_passing.getText().toString();
						// The window follows the device clock: a year exactly 20 before the
						// current one is rejected, 19 before is accepted, and 10 ahead is the last
						// year accepted.
						Calendar c = Calendar.getInstance();
						currentYear = c.get(Calendar.YEAR);
								// The school is checked before the qualification, although the
								// dialog order puts the qualification first.
								if(pcollege.isEmpty()){
									invalid =true;
								Toast.makeText(getActivity().getApplicationContext(), "Please enter your school/college/university", Toast.LENGTH_SHORT).show();
							} else if(pacademic.isEmpty()){
								invalid =true;
							Toast.makeText(getActivity().getApplicationContext(), "Please enter your academic/professional qualification", Toast.LENGTH_SHORT).show();
						} else if(ppassing.isEmpty()){
							invalid =true;
						Toast.makeText(getActivity().getApplicationContext(), "Please enter your year of passing", Toast.LENGTH_SHORT).show();
					}else if(Integer.parseInt(ppassing.trim())<=(currentYear-20)||Integer.parseInt(ppassing.trim())>(currentYear+10))
									{
							// Accepted years lie after currentYear-20 and up to currentYear+10
							invalid =true;
						Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid year of passing", Toast.LENGTH_SHORT).show();
						}
							else{
								// Same pattern as the other editors: start the upload if
								// connected, then close the dialog at once.
								if (!isConnected(getActivity())) {
									showNetworkDialog();
								} else {
									new AsyncTaskEdu().execute();
								}
								mDialog.dismiss();
							}
							
								}});
				_educational_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				
				
				mDialog.setContentView(eView);
				mDialog.show();
			}
		});
		
		
		// Initial load; when offline nothing is fetched and the cached values stay null until a
		// later save triggers a reload.
		if(!isConnected(getActivity()))
		{
			showNetworkDialog();
		}else
		{
		try{new LoadProfile().execute();}catch(Exception e){e.printStackTrace();}}
		
		return mainView;
	}
	/**
	 * Edit values captured from the dialogs at save time and read by the upload tasks in
	 * doInBackground; empty strings until the first save.
	 */
	private String pfname="", plname="",pemail="",pcountrycode="",pphone="",paddress="",pcollege="",pacademic="",ppassing="",gGen="",
			pareacode="",pguardName="",pguardEmail="",pguardCountrycode="",pguardPhone="",pguardAreaCode="",pfullname="",fullname1="";
	
	private boolean isValidMail(String mail) {
		String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern p = Pattern.compile(EMAIL_STRING);
		Matcher m = p.matcher(mail);
		return m.matches();

	}
	/**
	 * Posts the personal details and returns the response body, or an empty string when the
	 * request fails or the status is not 200.
	 */
	private class AsyncTaskPersonal extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			try {
				// Posts to the endpoint named in LexConstants; the timeouts below are in
				// milliseconds, 10 s to read and 15 s to connect.
				URL url = new URL(LexConstants.PROFILE_EDIT_URL);
				urlconn = (HttpsURLConnection) url.openConnection();
				urlconn.setReadTimeout(10000);
				urlconn.setConnectTimeout(15000);
				urlconn.setRequestMethod(LexConstants.METHOD_POST);
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);

				// Builds the form body: the user id from shared preferences plus the fields under
				// users[0], with the address sent as custom field 8 of type ContactDetails.
				Uri.Builder builder = new Uri.Builder()
				.appendQueryParameter("users[0][id]", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
				.appendQueryParameter("users[0][firstname]", pfname)
				.appendQueryParameter("users[0][lastname]", plname)
				.appendQueryParameter("users[0][email]", pemail)
				.appendQueryParameter("users[0][customfields][8][type]", "ContactDetails")
				.appendQueryParameter("users[0][customfields][8][value]", paddress);

				// getEncodedQuery yields the percent-encoded "key=value&..." string without a
				// leading "?", and it is written as the UTF-8 request body.
				String query = builder.build().getEncodedQuery();
				OutputStream os = urlconn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				// Only a 200 reply is read; any other status leaves response empty, which
				// onPostExecute reports as not saved.
				int responseCode = urlconn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					inputStream = new BufferedInputStream(urlconn.getInputStream());
					response = convertInputStreamToString(inputStream);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("Service handler", response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.d(TAG, "ASYNC PERSONAL response=" + result);
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			Log.d("Server Response", "" + result);
			// Success is judged only by a non-empty body; the body's content is not examined.
			Toast.makeText(getActivity(), result.isEmpty() ? "Data not saved, please try again" : "Data Saved Successfully", Toast.LENGTH_LONG).show();
			// Reloading the profile refreshes both the display and the cached values that prefill
			// the next dialog.
			if (!isConnected(getActivity())) {
				showNetworkDialog();
			} else {
				new LoadProfile().execute();
			}
		}}


	/**
	 * Posts the guardian name, email and phone as custom fields 0, 7 and 6 of types RelativeName,
	 * RelativeEmailId and RelativeMobile; the request and result handling match AsyncTaskPersonal.
	 */
	private class AsyncTaskGuard extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			try {
				URL url = new URL(LexConstants.PROFILE_EDIT_URL);
				urlconn = (HttpsURLConnection) url.openConnection();
				urlconn.setReadTimeout(10000);
				urlconn.setConnectTimeout(15000);
				urlconn.setRequestMethod(LexConstants.METHOD_POST);
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);

				Uri.Builder builder = new Uri.Builder()
				.appendQueryParameter("users[0][id]", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
				.appendQueryParameter("users[0][customfields][0][type]","RelativeName")
				.appendQueryParameter("users[0][customfields][0][value]",pguardName)
				.appendQueryParameter("users[0][customfields][7][type]","RelativeEmailId")
				.appendQueryParameter("users[0][customfields][7][value]",pguardEmail)
				.appendQueryParameter("users[0][customfields][6][type]","RelativeMobile")
				.appendQueryParameter("users[0][customfields][6][value]",pguardPhone);
				String query = builder.build().getEncodedQuery();
				OutputStream os = urlconn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();	os.close();
				int responseCode = urlconn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					inputStream = new BufferedInputStream(urlconn.getInputStream());
					response = convertInputStreamToString(inputStream);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("Service handler", response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.d(TAG, "ASYNC TASK GUARD response=" + result);
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			Log.d("Server Response", "" + result);
			// Same rule as the personal save: an empty body means failure, anything else counts as
			// saved.
			Toast.makeText(getActivity(), result.isEmpty() ? "Data not saved, please try again" : "Data Saved Successfully", Toast.LENGTH_LONG).show();
			if (!isConnected(getActivity())) {
				showNetworkDialog();
			} else {
				new LoadProfile().execute();
			}
		}}

	/**
	 * Posts the school, qualification and year of passing as custom fields 9, 10 and 11; unlike
	 * the other uploads, its onPostExecute reloads without checking connectivity first.
	 */
	private class AsyncTaskEdu extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			try {
				URL url = new URL(LexConstants.PROFILE_EDIT_URL);
				urlconn = (HttpsURLConnection) url.openConnection();
				urlconn.setReadTimeout(10000);
				urlconn.setConnectTimeout(15000);
				urlconn.setRequestMethod(LexConstants.METHOD_POST);
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);

				Uri.Builder builder = new Uri.Builder()
				.appendQueryParameter("users[0][id]", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
				.appendQueryParameter("users[0][customfields][9][type]","SchoolCollegeUniversity")
				.appendQueryParameter("users[0][customfields][9][value]",pcollege)
				.appendQueryParameter("users[0][customfields][10][type]","AcademicProfessionalQualification")
				.appendQueryParameter("users[0][customfields][10][value]",pacademic)
				.appendQueryParameter("users[0][customfields][11][type]","YearOfPassing")
				.appendQueryParameter("users[0][customfields][11][value]",ppassing);
				String query = builder.build().getEncodedQuery();
				OutputStream os = urlconn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();	os.close();
				int responseCode = urlconn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					inputStream = new BufferedInputStream(urlconn.getInputStream());
					response = convertInputStreamToString(inputStream);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("Service handler", response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			Log.d(TAG, "ASYNC EDU response=" + result);
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			Toast.makeText(getActivity(), result.isEmpty() ? "Data not saved, please try again" : "Data Saved Successfully", Toast.LENGTH_LONG).show();
			new LoadProfile().execute();
		}}


	/**
	 * Fetches the current user's record with the query "field=id&values[]=<stored user id>"
	 * written as the request body, and on the UI thread fills the fields and caches from the JSON
	 * reply.
	 */
	private class LoadProfile extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new LexCustomProgressDialog(getActivity());
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			Uri.Builder builder = null;
			// The first block opens the connection and builds the query; if it throws, builder
			// stays null, the second block fails at once and is caught, and the task returns "".
			try {
				Log.d("User --pass", pfname);
				URL url = new URL(LexConstants.GET_PROFILE_DATA);
				urlconn = (HttpsURLConnection) url.openConnection();
				// The timeouts are longer than the uploads', 20 s to read and 25 s to connect.
				urlconn.setReadTimeout(20000);
				urlconn.setConnectTimeout(25000);
				urlconn.setRequestMethod(LexConstants.METHOD_GET);
				urlconn.setDoInput(true);
				urlconn.setDoOutput(true);
				urlconn.connect();
				builder = new Uri.Builder()
				.appendQueryParameter("field", "id")
				.appendQueryParameter("values[]", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

			} catch (Exception e) {

			}try{			String query = builder.build().getEncodedQuery();
			OutputStream os = urlconn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(query);
			writer.flush();
			writer.close();
			os.close();

			urlconn.connect();
			int responseCode = urlconn.getResponseCode();
			// As with the uploads, only a 200 reply produces a body; every other outcome yields
			// "".
			if (responseCode == HttpsURLConnection.HTTP_OK) {
				inputStream = new BufferedInputStream(urlconn.getInputStream());
				response = convertInputStreamToString(inputStream);
			}
			} catch (Exception e) {
			}

			Log.d("Service handler", response);
			return response;

		}

			@Override
		protected void onPostExecute(String result) {
			// The map is replaced before parsing, so shortnames from an earlier load do not carry
			// over.
			nameValue = new HashMap<String, String>();
			
			Log.d(TAG, "LOAD PROFILE response=" + result);
			super.onPostExecute(result);

			if (pDialog.isShowing()){
				pDialog.dismiss();
			}

			// The reply must be a JSON array whose first element is the user; an empty or
			// malformed result throws here, the exception is caught below, and the fields keep
			// their previous text.
			try{
				JSONArray loadProfileArray = new JSONArray(result);
			JSONObject successObject = loadProfileArray.getJSONObject(0);

			// getString throws when a key is missing, which skips all the filling that follows.
			username = successObject.getString("username");
			fullname= successObject.getString("fullname");
			email = successObject.getString("email");
			

			firstName = successObject.getString("firstname");
			lastName = successObject.getString("lastname");

			Log.d(TAG, "USERNAME=" + username + " FULLNAME=" + fullname + " EMAIL=" + email + " FIRSTNAME=" + firstName + " LASTNAME=" + lastName);

			personal_fullname.setText(fullname);
			personal_email.setText(email);
			
			// KEY_CUSTOM_FIELDS names the array that holds the custom fields, each entry an object with
			// "shortname" and "value".
			JSONArray customfieldsArray = successObject.getJSONArray(KEY_CUSTOM_FIELDS);
			Log.d(TAG, "CUSTOM FIELDS ARRAY=" + customfieldsArray.toString());
			// Each custom field is stored under its shortname; if a shortname appears twice, the
			// later entry wins.
			for (int i = 0; i < customfieldsArray.length(); i++) {
				JSONObject customFieldObject = customfieldsArray.getJSONObject(i);
				String shortName = customFieldObject.getString("shortname");
				String value = customFieldObject.getString("value");
				nameValue.put(shortName, value);

			}
			Log.d(TAG, "LOAD DATA HASHMAP=" + nameValue.toString());

			// Shortnames absent from the reply give null, and the matching field then shows empty.
			mobilenumber = nameValue.get("MobileNo");
			contactDetails=nameValue.get("ContactDetails");
			relativeName = nameValue.get("RelativeName");
			relativeMobile = nameValue.get("RelativeMobile");
			relativeEmailId = nameValue.get("RelativeEmailId");
			school = nameValue.get("SchoolCollegeUniversity");
			qualification = nameValue.get("AcademicProfessionalQualification");
			yearOfPass = nameValue.get("YearOfPassing");
			Log.d(TAG, "MOBILE NUMBER" + nameValue.get(""));
			Log.d(TAG, "CONTACT DETAILS=" + contactDetails);
			Log.d(TAG, "RELATIVE NAME=" + relativeName);
			Log.d(TAG, "RELATIVE MOBILE=" + relativeMobile);
			Log.d(TAG, "RELATIVE EMAILID=" + relativeEmailId);
			Log.d(TAG, "SCHOOL=" + school);
			Log.d(TAG, "QUALIFICATION=" + qualification);
			Log.d(TAG, "YEAR OF PASS=" + yearOfPass);
			
			
			personal_mobile.setText(mobilenumber);
			
			// Same two-pass decoding as in the personal dialog, so the address shows as plain
			// text.
			personal_address.setText(contactDetails == null ? null : Html.fromHtml(Html.fromHtml(contactDetails).toString()));
			guardian_name.setText(relativeName);
			guardian_mobile.setText(relativeMobile);
			guardian_email.setText(relativeEmailId);
			edu_school.setText(school);
			edu_qualification.setText(qualification);
			edu_passing_year.setText(yearOfPass);
		}catch (Exception e) {
				e.printStackTrace(); }

		}
	}}
