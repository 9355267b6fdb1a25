/*
 * Runs a multi-page resume form for a fresher inside a single FrameLayout. The personal, education
 * and other-details pages are each inflated once and stacked onto the frame as each step is saved.
 * Each page's Next button validates its fields, copies them into static PdfData fields, and starts
 * an AsyncTask that POSTs them with the stored user id. The task's onPostExecute parses the JSON
 * reply and, when status is "1", pushes the next page and updates detViewId. Saving other details
 * chains into ViewHtml, which shows the returned URL in a WebView and starts DownloadFile. goBack
 * either closes the date picker or pops the top page, and each task replaces the shared progress
 * dialog lcpd before it runs and dismisses it afterwards.
 */
package com.selvaria;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pdf.PdfConverter;
import pdf.PdfData;
import pdf.PdfMaker;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class PdfFresherFragment extends LexFragment {
	/**
	 * Root layout inflated in onCreateView and returned to the framework; the page views below are
	 * added into its rescont frame.
	 */
	View view;
	/**
	 * Date-of-birth field on the personal page; getDateFromPicker writes the chosen date into it
	 * as text.
	 */
	TextView dob;
	/**
	 * Page views inflated once and reused for the fragment's life, so re-adding a page after
	 * goBack removed it keeps whatever the user typed; datePick is the content of the date dialog.
	 */
	View persdet, edudet, empldet, othdet, dispdet, datePick;
	/**
	 * Title-less dialog that hosts datePick; its cancel listener routes through goBack so a
	 * cancelled picker still writes its date.
	 */
	Dialog dialog;
	/**
	 * Stack of pages: each later page is added on top of the earlier ones, and goBack removes the
	 * top view to uncover the page beneath.
	 */
	FrameLayout fr;
	Document resume;
	PdfMaker pdfMaker;
	PdfConverter pdfConverter;
	Context context;
	DatePicker datePicker;
	/**
	 * Shared progress dialog; each AsyncTask assigns a fresh instance in onPreExecute and
	 * dismisses that field in onPostExecute.
	 */
	LexCustomProgressDialog lcpd;
	/**
	 * Assigned only when ViewHtml receives status "1"; it is the WebView inside the result page.
	 */
	WebView webView;
	String TAG = "PdfFresherFragment";
	Calendar calendar;
	/**
	 * detViewId records the top page in fr and starts at 0 for the personal page; the tasks set it
	 * to 1, 3 or 4 as they push pages. currentYear is filled from calendar in onCreateView.
	 */
	int currentYear,detViewId = 0;
	/**
	 * True while the date dialog is open; goBack tests it first, so a back action closes the
	 * picker instead of popping a page.
	 */
	Boolean dateIsShowing = false;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_pdf, container, false);
		((TextView)view.findViewById(R.id.topbar_title)).setText("MY RESUME");
		navDisabler(view);
		fr = (FrameLayout)view.findViewById(R.id.rescont);
		// The pages are inflated with no parent so they stay detached and can be added to and
		// removed from fr repeatedly; with a null parent, the root's layout_ attributes are not
		// applied and fr supplies default layout params.
		LayoutInflater inflater1 = LayoutInflater.from(getActivity());
		persdet = inflater1.inflate(R.layout.res_cre_pers, null);
		edudet = inflater1.inflate(R.layout.res_cre_edu, null);
		empldet = inflater1.inflate(R.layout.res_cre_empl, null);
		othdet = inflater1.inflate(R.layout.res_cre_oth_det, null);
		dispdet = inflater1.inflate(R.layout.res_cre_disp, null);
		// The dialog is built once here and reused for every date selection; the no-title feature
		// must be requested before any content is set.
		dialog = new Dialog(PdfFresherFragment.this.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		dialog.setOnCancelListener(d -> goBack()); // a back press on the open picker reaches the dialog, not HomeActivity

		LayoutInflater inflater2 = LayoutInflater.from(getActivity());
		datePick = inflater2.inflate(R.layout.date_picker_dialo, null);
		// Without a connection, only showNetworkDialog runs. Otherwise PdfInitializer starts with
		// the user id from shared preferences. execute returns at once and the task's
		// onPostExecute cannot run before this method returns, so the prefill below uses whatever
		// PdfData holds at this moment.
		if(!isConnected(getActivity())){
			showNetworkDialog();
		}else{
			new PdfInitializer().execute(Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
		}
		// The field references are final so that the Next listeners below can read them when
		// clicked.
		final EditText fresherNameEt = (EditText)persdet.findViewById(R.id.fullname);
		final EditText fresherEmailEt = (EditText)persdet.findViewById(R.id.email);
		final EditText fresherMobileEt = (EditText)persdet.findViewById(R.id.phone);
		final EditText fresherAddressEt = (EditText)persdet.findViewById(R.id.address);
		final EditText fresherNationalityEt = (EditText)persdet.findViewById(R.id.nationality);
		final EditText fresherProfilesumEt = (EditText)persdet.findViewById(R.id.profesumm);

		final TextView fresherDobTv = (TextView)persdet.findViewById(R.id.dob);

		final RadioButton malerb = (RadioButton)persdet.findViewById(R.id.male);
		final RadioButton femalerb = (RadioButton)persdet.findViewById(R.id.female);

		final EditText hischeduEt = (EditText)edudet.findViewById(R.id.hischedu);
		final EditText hischperEt = (EditText)edudet.findViewById(R.id.hischper);
		final EditText hischuniEt = (EditText)edudet.findViewById(R.id.hischuni);
		final EditText hischyopEt = (EditText)edudet.findViewById(R.id.hischyop);
		final EditText secscheduet = (EditText)edudet.findViewById(R.id.hisecschedu);
		final EditText secschperet  = (EditText)edudet.findViewById(R.id.hisecschper);
		final EditText secschuniet = (EditText)edudet.findViewById(R.id.hisecschuni);
		final EditText secschyopet = (EditText)edudet.findViewById(R.id.hisecschyop);
		final EditText graeduet  = (EditText)edudet.findViewById(R.id.gradedu);
		final EditText graperet  = (EditText)edudet.findViewById(R.id.gradper);
		final EditText grauniet  = (EditText)edudet.findViewById(R.id.graduni);
		final EditText grayopet  = (EditText)edudet.findViewById(R.id.gradyop);
		final EditText pgraeduet = (EditText)edudet.findViewById(R.id.pstgradedu);
		final EditText pgraperet = (EditText)edudet.findViewById(R.id.pstgradper);
		final EditText pgrauniet = (EditText)edudet.findViewById(R.id.pstgraduni);
		final EditText pgrayopet = (EditText)edudet.findViewById(R.id.pstgradyop);

		final EditText desiget = (EditText)empldet.findViewById(R.id.designation);
		final EditText organet = (EditText)empldet.findViewById(R.id.organization);
		final EditText wkwitet = (EditText)empldet.findViewById(R.id.stworkwith);
		final EditText wktilet = (EditText)empldet.findViewById(R.id.wrkdtill);
		final EditText jobpret = (EditText)empldet.findViewById(R.id.jobprof);

		final EditText keyskillet = (EditText)othdet.findViewById(R.id.keyskill);
		final EditText techskillet = (EditText)othdet.findViewById(R.id.techskil);
		final EditText acknowledet = (EditText)othdet.findViewById(R.id.acknow);
		final EditText currlocatet = (EditText)othdet.findViewById(R.id.currentloc);
		// The calendar snapshot taken here supplies currentYear.
		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);

		// The personal page goes in first, so it sits at the bottom of fr and matches detViewId 0;
		// no case in goBack ever removes it.
		fr.addView(persdet);
		// The fields are prefilled from the static PdfData values, so text saved earlier reappears
		// when the fragment's view is created again.
		fresherNameEt.setText(PdfData.FRESHER_NAME);
		fresherEmailEt.setText(PdfData.FRESHER_EMAIL);
		fresherMobileEt.setText(PdfData.FRESHER_MOBILE);
		fresherAddressEt.setText(PdfData.FRESHER_ADDRESS);
		fresherDobTv.setText(PdfData.FRESHER_DOB);
		fresherNationalityEt.setText(PdfData.FRESHER_NATIONALITY);
		fresherProfilesumEt.setText(PdfData.FRESHER_PROFILE_SUMMARY);
		// An empty gender leaves both buttons unchecked. "Male" checks the male button, and any
		// other non-empty value, such as "Female", checks the female one.
		if(!PdfData.FRESHER_GENDER.equals("")) {
			if (PdfData.FRESHER_GENDER.equals("Male")) {
				malerb.setChecked(true);
			} else {
				femalerb.setChecked(true);
			}
		}
		// This is the same view as fresherDobTv, kept in a field so that getDateFromPicker can
		// write to it.
		dob = (TextView)persdet.findViewById(R.id.dob);
		final RadioGroup gend = (RadioGroup)persdet.findViewById(R.id.gendersel);
		// A click installs datePick as the dialog content, shows it and raises dateIsShowing so
		// that goBack will read the picker.
		dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContentView(datePick);
				dialog.show();
				dateIsShowing = true;

			}
		});
		// Gaining focus shows the same dialog; unlike the click path, it does not call
		// setContentView.
		dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dialog.show();
					dateIsShowing = true;
				}

			}
		});
		datePicker = (DatePicker) datePick.findViewById(R.id.datePicker);
		// Caps the picker at the present moment less one second, so no future birth date can be
		// picked.
		datePicker.setMaxDate(System.currentTimeMillis() - 1000);
		Button done = (Button)datePick.findViewById(R.id.done);
		// Done goes through goBack; because dateIsShowing is true at that point, the date is
		// copied into dob and the dialog is dismissed.
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}});

		final Button persnext = (Button)persdet.findViewById(R.id.next);
		// Each check stops at its first failure with a toast. The order is: name, email, phone,
		// address, date of birth and nationality must be non-empty; a gender must be chosen; then
		// the email format, the profile summary and the phone length are checked.
		persnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This looks up the same email view as fresherEmailEt.
				EditText email = (EditText)persdet.findViewById(R.id.email);
				if(fresherNameEt.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Fullname",Toast.LENGTH_LONG).show();
				}
				else if(email.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Email",Toast.LENGTH_LONG).show();
				}
				else if(fresherMobileEt.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Phone Number",Toast.LENGTH_LONG).show();
				}
				else if(fresherAddressEt.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Address",Toast.LENGTH_LONG).show();
				}
				else if(fresherDobTv.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Date of Birth",Toast.LENGTH_LONG).show();
				}
				else if(fresherNationalityEt.getText().toString().isEmpty())
				{
					Toast.makeText(getActivity(),"Please enter your Nationality",Toast.LENGTH_LONG).show();
				}
				else if(!malerb.isChecked() && !femalerb.isChecked()){
					Toast.makeText(getActivity(),"Please select your Gender",Toast.LENGTH_LONG).show();
				}
				else if(email.getText().toString().contains("@") && email.getText().toString().contains(".")){
					// This branch is reached only when the email contains both '@' and '.'. For
					// example, "a@b" fails with "Email is not valid" even if the summary is also
					// empty.
					if(fresherProfilesumEt.getText().toString().isEmpty()){
						Toast.makeText(getActivity(),"Please enter your Profile summary",Toast.LENGTH_LONG).show();
					}else {
						// The two bounds together require exactly 10 characters, and only the
						// length is tested: "12345" is rejected, while any 10-character string
						// passes.
						if (fresherMobileEt.getText().toString().length() <= 10	&& fresherMobileEt.getText().toString().length() >= 10) {
							PdfData.FRESHER_NAME = fresherNameEt.getText().toString();
							PdfData.FRESHER_EMAIL = fresherEmailEt.getText().toString();
							PdfData.FRESHER_MOBILE = fresherMobileEt.getText().toString();
							PdfData.FRESHER_ADDRESS = fresherAddressEt.getText().toString();
							PdfData.FRESHER_DOB = fresherDobTv.getText().toString();
							PdfData.FRESHER_NATIONALITY = fresherNationalityEt.getText().toString();
							PdfData.FRESHER_PROFILE_SUMMARY = fresherProfilesumEt.getText().toString();
							// An earlier check ensured that one gender button is checked, so this
							// id resolves to a button. Its label is stored, and the prefill above
							// checks the male button only when that label equals "Male".
							int gendselid = gend.getCheckedRadioButtonId();
							PdfData.FRESHER_GENDER = ((RadioButton)persdet.findViewById(gendselid)).getText().toString();
							// PdfData is updated before the connection check, so an offline
							// attempt still keeps the entered values for the next prefill.
							if (!isConnected(getActivity())) {
								showNetworkDialog();
							} else {
								new SavOnPer().execute();
							}
						} else {
							Toast.makeText(getActivity(),"Please enter a valid mobile number",Toast.LENGTH_LONG).show();
						}


					}

				}
				else{
					Toast.makeText(getActivity(),"Email is not valid",Toast.LENGTH_LONG).show();
				}
			}});

		final Button edunext = (Button)edudet.findViewById(R.id.next);
		// The four high-school fields are mandatory. Any non-empty percentage above 100 is
		// rejected, so "100.5" fails and "100" passes. All four year fields then go through
		// checkYear, and the non-empty ones go through yearValidation, with the first failure
		// ending the click.
		edunext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(hischeduEt.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your High School Education Details",Toast.LENGTH_LONG).show();
				}
				else if(hischperEt.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your High School Education Marks",Toast.LENGTH_LONG).show();
				}
				else if(hischuniEt.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your High School University Name",Toast.LENGTH_LONG).show();
				}
				else if(hischyopEt.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your High School Year of Passing",Toast.LENGTH_LONG).show();
				}
				else if(!hischperEt.getText().toString().isEmpty() && Float.parseFloat(hischperEt.getText().toString()) > 100){
					Toast.makeText(getActivity(),"Please enter a proper percentage",Toast.LENGTH_LONG).show();
				}
				else if(!secschperet.getText().toString().isEmpty() && Float.parseFloat(secschperet.getText().toString()) > 100){
					Toast.makeText(getActivity(),"Please enter a proper percentage",Toast.LENGTH_LONG).show();
				}
				else if(!graperet.getText().toString().isEmpty() && Float.parseFloat(graperet.getText().toString()) > 100){
					Toast.makeText(getActivity(),"Please enter a proper percentage",Toast.LENGTH_LONG).show();
				}
				else if(!pgraperet.getText().toString().isEmpty() && Float.parseFloat(pgraperet.getText().toString()) > 100){
					Toast.makeText(getActivity(),"Please enter a proper percentage",Toast.LENGTH_LONG).show();
				}
				else if(checkYear(hischyopEt)){
					Toast.makeText(getActivity(),"Please enter a proper high school year of passing",Toast.LENGTH_LONG).show();
				}
				else if(checkYear(secschyopet)){
					Toast.makeText(getActivity(),"Please enter a proper higher secondary school year of passing",Toast.LENGTH_LONG).show();
				}
				else if(checkYear(grayopet)){
					Toast.makeText(getActivity(),"Please enter a proper year of graduation ",Toast.LENGTH_LONG).show();
				}
				else if(checkYear(pgrayopet)){
					Toast.makeText(getActivity(),"Please enter a proper year of post graduation",Toast.LENGTH_LONG).show();
				}
				else if(!hischyopEt.getText().toString().isEmpty() && !yearValidation(hischyopEt)){
					Toast.makeText(getActivity(),"Please enter a proper Hish School year of passing",Toast.LENGTH_LONG).show();
				}
				else if(!secschyopet.getText().toString().isEmpty() && !yearValidation(secschyopet)){
					Toast.makeText(getActivity(),"Please enter a proper Higher Secondary School year of passing",Toast.LENGTH_LONG).show();
				}
				else if(!grayopet.getText().toString().isEmpty() && !yearValidation(grayopet)){
					Toast.makeText(getActivity(),"Please enter a proper Graduation year",Toast.LENGTH_LONG).show();
				}
				else if(!pgrayopet.getText().toString().isEmpty() && !yearValidation(pgrayopet)){
					Toast.makeText(getActivity(),"Please enter a proper Post Graduation year",Toast.LENGTH_LONG).show();
				}

				else {
					// Each field is stored as typed, and an empty field is stored as an empty
					// string, so SavOnEdu always sends all sixteen parameters.
					PdfData.FRESHER_HISCHEDU = hischeduEt.getText().toString().isEmpty() ? "" : hischeduEt.getText().toString();
					PdfData.FRESHER_HISCHPER = hischperEt.getText().toString().isEmpty() ? "" : hischperEt.getText().toString();
					PdfData.FRESHER_HISCHUNI = hischuniEt.getText().toString().isEmpty() ? "" : hischuniEt.getText().toString();
					PdfData.FRESHER_HISCHYOP = hischyopEt.getText().toString().isEmpty() ? "" : hischyopEt.getText().toString();
					PdfData.FRESHER_HISECSCHEDU = secscheduet.getText().toString().isEmpty() ? "" : secscheduet.getText().toString();
					PdfData.FRESHER_HISECSCHPER = secschperet.getText().toString().isEmpty() ? "" : secschperet.getText().toString();
					PdfData.FRESHER_HISECSCHUNI = secschuniet.getText().toString().isEmpty() ? "" : secschuniet.getText().toString();
					PdfData.FRESHER_HISECSCHYOP = secschyopet.getText().toString().isEmpty() ? "" : secschyopet.getText().toString();
					PdfData.FRESHER_GRADEDU = graeduet.getText().toString().isEmpty() ? "" : graeduet.getText().toString();
					PdfData.FRESHER_GRADPER = graperet.getText().toString().isEmpty() ? "" : graperet.getText().toString();
					PdfData.FRESHER_GRADUNI = grauniet.getText().toString().isEmpty() ? "" : grauniet.getText().toString();
					PdfData.FRESHER_GRADYOP = grayopet.getText().toString().isEmpty() ? "" : grayopet.getText().toString();
					PdfData.FRESHER_PSTGRADEDU = pgraeduet.getText().toString().isEmpty() ? "" : pgraeduet.getText().toString();
					PdfData.FRESHER_PSTGRADPER = pgraperet.getText().toString().isEmpty() ? "" : pgraperet.getText().toString();
					PdfData.FRESHER_PSTGRADUNI = pgrauniet.getText().toString().isEmpty() ? "" : pgrauniet.getText().toString();
					PdfData.FRESHER_PSTGRADYOP = pgrayopet.getText().toString().isEmpty() ? "" : pgrayopet.getText().toString();
					if (!isConnected(getActivity())) {
						showNetworkDialog();
					} else {
						new SavOnEdu().execute();
					}
				}
			}});

		final Button emplnext = (Button)empldet.findViewById(R.id.next);
		emplnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Both year fields are checked with checkYear, and then aGreaterThanB must hold
				// for the resignation year against the starting year; no field on this page is
				// mandatory.
				if(checkYear(wkwitet)){
					Toast.makeText(getActivity(),"Please enter a proper year of starting work",Toast.LENGTH_LONG).show();
				}
				else if(checkYear(wktilet)){
					Toast.makeText(getActivity(),"Please enter a proper year of resignation",Toast.LENGTH_LONG).show();
				}
				else if(!aGreaterThanB(wktilet,wkwitet)){
					Toast.makeText(getActivity(),"Resignation year should be greater than joining year",Toast.LENGTH_SHORT).show();
				}
				else {
					// The employment values go into PdfData for SavOnEmp to post.
					PdfData.FRESHER_DESIGNAT = desiget.getText().toString().isEmpty() ? "" : desiget.getText().toString();
					PdfData.FRESHER_ORGANIZAT = organet.getText().toString().isEmpty() ? "" : organet.getText().toString();
					PdfData.FRESHER_STWORKWIT = wkwitet.getText().toString().isEmpty() ? "" : wkwitet.getText().toString();
					PdfData.FRESHER_STWORKTIL = wktilet.getText().toString().isEmpty() ? "" : wktilet.getText().toString();
					PdfData.FRESHER_JOBPROFIL = jobpret.getText().toString().isEmpty() ? "" : jobpret.getText().toString();
					if (!isConnected(getActivity())) {
						showNetworkDialog();
					} else {
						new SavOnEmp().execute();
					}
				}
			}});

		final Button othnext = (Button)othdet.findViewById(R.id.next);
		othnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All four other-details fields are required, and they are checked in screen
				// order.
				if(keyskillet.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your Key Skills",Toast.LENGTH_SHORT).show();
				}
				else if(techskillet.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your Technical Skills",Toast.LENGTH_SHORT).show();
				}
				else if(acknowledet.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your Acknowledgements",Toast.LENGTH_SHORT).show();
				}
				else if(currlocatet.getText().toString().isEmpty()){
					Toast.makeText(getActivity(),"Please enter your Current Location",Toast.LENGTH_SHORT).show();
				}
				else{
					PdfData.FRESHER_KEYSKILL = keyskillet.getText().toString().isEmpty() ? "" : keyskillet.getText().toString();
					PdfData.FRESHER_TECHSKIL = techskillet.getText().toString().isEmpty() ? "" : techskillet.getText().toString();
					PdfData.FRESHER_ACKNOWL = acknowledet.getText().toString().isEmpty() ? "" : acknowledet.getText().toString();
					PdfData.FRESHER_CURRENTLO = currlocatet.getText().toString().isEmpty() ? "" : currlocatet.getText().toString();
					// The "Making PDF" toast appears before the connection test, so it shows even
					// when the network dialog follows.
					Toast.makeText(getActivity(), "Making PDF", Toast.LENGTH_LONG).show();
					if (!isConnected(getActivity())) {
						showNetworkDialog();
					} else {
						// SavOnOth is the first step of a chain: its success starts ViewHtml, and
						// ViewHtml's success starts DownloadFile.
						new SavOnOth().execute();
					}

				}
			}});

		// Let the acknowledgement field scroll inside the scrolling parent
		EditText acknow = (EditText) othdet.findViewById(R.id.acknow);
		acknow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asking the parent not to intercept from the first event keeps vertical drags
				// inside this field instead of scrolling the page.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// ACTION_MASK removes the pointer-index bits, so multi-touch variants of an action
				// still match their base constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_UP:
						// On lift, interception is allowed again so that the page can scroll from
						// the next gesture on.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Returning false leaves the event to the EditText's own handling, such as cursor
				// placement and text scrolling.
				return false;
			}
		});

		return view;

	}

	/**
	 * Copies the picker's date into dob as "yyyy-MM-dd". The Date constructor takes the year minus
	 * 1900 and a zero-based month, which is the same base DatePicker uses. For example, 15 March
	 * 2001 becomes Date(101, 2, 15), which formats as "2001-03-15".
	 */
	void getDateFromPicker() {
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(datePicker.getYear() - 1900, datePicker.getMonth(),
				datePicker.getDayOfMonth());
		dob.setText(dateFormater.format(d).toString());
	}

	/**
	 * Reached from the Done button and from cancelling the dialog, and it serves two roles. If the
	 * date picker is open, it commits the chosen date and closes the dialog. Otherwise it pops one
	 * page off fr.
	 */
	public void goBack(){
		if(dateIsShowing){
			// The date is read before dismissing, so both Done and a cancel by back press store
			// the picker's current value.
			getDateFromPicker();
			dialog.dismiss();
			dateIsShowing = false;
		}else {

			// detViewId names the top page in fr: 0 means the personal page only, 1 the education
			// page, 3 other details, 4 the result page. Each case removes the top view and steps
			// the count down to the page under it. At 0 nothing is removed.
			switch (detViewId) {
				case 1:
					fr.removeView(edudet);
					detViewId = 0;
					break;
				case 2:
					fr.removeView(empldet);
					detViewId = 1;
					break;
				case 3:
					fr.removeView(othdet);
					detViewId = 1; // this form shows no employment page: other details lie on education
					break;
				// Removing the result page uncovers the other-details page, which is still in fr
				// beneath it.
				case 4:
					fr.removeView(dispdet);
					detViewId = 3;
					break;
			}
		}
	}


	/**
	 * Takes the file URL in strings[0] and the file name in strings[1], and writes the file into a
	 * fixed folder under the external storage root. mkdir's result is ignored, so an existing
	 * folder is simply reused.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {
		/**
		 * The flag turns false only when createNewFile throws, and onPostExecute chooses its
		 * toasts from it.
		 */
		Boolean completed = true;
		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			String filename = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "Mentornetz Resume");
			folder.mkdir();
			File pdfFile = new File(folder, filename);
			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				Log.d(TAG,"DownloadFile EXCEPTION");
				completed = false;
			}
			// This call runs whether or not creating the file succeeded.
			FileDownloader.downloadFile(fileUrl, pdfFile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(completed){
				Toast.makeText(getActivity(),"Download Complete",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "Download Failed", Toast.LENGTH_SHORT).show();
				Toast.makeText(getActivity(), "Please grant read/write permissions for the app", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Posts only the user id to RESUME_VIEW_HTML. On status "1", it shows the returned URL on the
	 * result page and, when storage and network allow, downloads the PDF as "Resume Fresher.pdf".
	 */
	private class ViewHtml extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lcpd = new LexCustomProgressDialog(getActivity());
			lcpd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				URL url = null;

				url = new URL(LexConstants.RESUME_VIEW_HTML);

				HttpsURLConnection urlConnection;
				urlConnection = (HttpsURLConnection) url.openConnection();

				// The read timeout is 10 s and the connect timeout is 15 s; on expiry an
				// IOException ends the request with an empty response.
				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Create a URI object using the parameters which needs to be
				// passed.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),
								LexConstants.KEY_USERS_ID));
				Log.d(TAG, "Uri.Builder builder= " + builder.toString());

				// Retrieve a URL-encoded query string suitable for use in a POST
				// body of an HTTP request
				String query = builder.build().getEncodedQuery();
				Log.d(TAG, "query= " + query);

				// Write out the bytes of the content string to the stream.
				OutputStream os = urlConnection.getOutputStream();
				// The body is the encoded query written as UTF-8. Uri.Builder percent-encodes each
				// value, so a space goes out as %20 and '&' as %26, which keeps the key=value
				// pairs separable. getOutputStream already opens the connection, so the later
				// connect() call has no further effect.
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
				// Initiate connect
				urlConnection.connect();

				// If the response is ok, build up the string
				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					// The body is read only on HTTP 200; any other status, or an I/O failure,
					// leaves response as "".
					InputStream inputStream = null;

					// Convert input stream to string
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
					response = convertInputStreamToString(inputStream);
					Log.d(TAG, "SavOnOth response received =" + response);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			// An empty string here makes the JSONObject parse in onPostExecute throw, and that
			// exception is caught, so the only visible effect is the dismissed progress dialog.
			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.d(TAG, "ViewHtml RESPONSE = " + s);
			// The dialog is dismissed before parsing, so it closes on every outcome, including a
			// failure.
			lcpd.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(s);
				// Any status other than "1" leaves the current page in place without a message.
				if (jsonObject.getString("status").equals("1")) {
					webView = (WebView)dispdet.findViewById(R.id.webview);
					// The WebView loads the URL from this reply, while the download below uses
					// PDFVIEW_URL, which SavOnOth stored from its own reply.
					webView.loadUrl(jsonObject.getString("url"));
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setBuiltInZoomControls(true);
					webView.getSettings().setSupportZoom(true);
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setLoadWithOverviewMode(true);
					Log.d(TAG, " URL= " + jsonObject.getString("url"));
					PdfData.PDFDOWNLOAD_URL = jsonObject.getString("url");
					// Setting 4 before pushing dispdet lets goBack's case 4 remove exactly this
					// page.
					detViewId = 4;
					fr.addView(dispdet);
					// The readable and writable checks each show their own toast when they fail;
					// the download starts only when both pass and a connection exists.
					if(isExternalStorageReadable()){
						Toast.makeText(getActivity(), "Storage is Readable", Toast.LENGTH_SHORT).show();
						if(isExternalStorageWritable()){
							if(!isConnected(getActivity())){
								showNetworkDialog();
							}
							else{
								new DownloadFile().execute(PdfData.PDFVIEW_URL, "Resume Fresher.pdf");
							}
						}
						else{
							Toast.makeText(getActivity(), "Storage is not Writable", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(getActivity(), "Storage is not Readable", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Posts the user id and the four other-details values to RESUME_BUILD_EXPER_OTHERDET. The
	 * reply is parsed as a single JSON object, unlike the other three save tasks, which read
	 * element 0 of a JSON array.
	 */
	private class SavOnOth extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lcpd = new LexCustomProgressDialog(getActivity());
			lcpd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				URL url = null;

				url = new URL(LexConstants.RESUME_BUILD_EXPER_OTHERDET);

				HttpsURLConnection urlConnection;
				urlConnection = (HttpsURLConnection) url.openConnection();

				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Create a URI object using the parameters which needs to be
				// passed.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),
								LexConstants.KEY_USERS_ID))
						//SAVE ON OTHERS
						.appendQueryParameter("keyskills", PdfData.FRESHER_KEYSKILL)
						.appendQueryParameter("technical_skills", PdfData.FRESHER_TECHSKIL)
						.appendQueryParameter("acknowledgement", PdfData.FRESHER_ACKNOWL)
						.appendQueryParameter("place", PdfData.FRESHER_CURRENTLO);
				Log.d(TAG, "Uri.Builder builder= " + builder.toString());

				// Retrieve a URL-encoded query string suitable for use in a POST
				// body of an HTTP request
				String query = builder.build().getEncodedQuery();
				Log.d(TAG, "query= " + query);

				// Write out the bytes of the content string to the stream.
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
				// Initiate connect
				urlConnection.connect();

				// If the response is ok, build up the string
				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					InputStream inputStream = null;

					// Convert input stream to string
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
					response = convertInputStreamToString(inputStream);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			// As in ViewHtml, a non-200 response or an I/O failure returns "", and the JSON parse
			// in onPostExecute then fails and is caught.
			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.d(TAG, "SavOnOth RESPONSE = " + s);
			lcpd.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(s);
				// On status "1", the returned URL becomes PdfData.PDFVIEW_URL, which ViewHtml
				// later passes to DownloadFile; any other status, or a parse error, does nothing
				// beyond closing the dialog.
				if (jsonObject.getString("status").equals("1")) {
					Log.d(TAG, " URL= " + jsonObject.getString("url"));
					PdfData.PDFVIEW_URL = jsonObject.getString("url");
					if(!isConnected(getActivity())){
						showNetworkDialog();
					}
					else{
						new ViewHtml().execute();
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Posts the employment fields with the user id to RESUME_BUILD_ADD2. A successful reply pushes
	 * the other-details page, just as SavOnEdu's does.
	 */
	private class SavOnEmp extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lcpd = new LexCustomProgressDialog(getActivity());
			lcpd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				URL url = null;

				url = new URL(LexConstants.RESUME_BUILD_ADD2);

				HttpsURLConnection urlConnection;
				urlConnection = (HttpsURLConnection) url.openConnection();

				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Create a URI object using the parameters which needs to be
				// passed.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),
								LexConstants.KEY_USERS_ID))
						//SAVE ON EMPLOYMENT DETAILS
						.appendQueryParameter("designation", PdfData.FRESHER_DESIGNAT)
						.appendQueryParameter("organization", PdfData.FRESHER_ORGANIZAT)
						.appendQueryParameter("started_work", PdfData.FRESHER_STWORKWIT)
						.appendQueryParameter("worked_till", PdfData.FRESHER_STWORKTIL)
						.appendQueryParameter("job_profile", PdfData.FRESHER_JOBPROFIL);
				Log.d(TAG, "Uri.Builder builder= " + builder.toString());

				// Retrieve a URL-encoded query string suitable for use in a POST
				// body of an HTTP request
				String query = builder.build().getEncodedQuery();
				Log.d(TAG, "query= " + query);

				// Write out the bytes of the content string to the stream.
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
				// Initiate connect
				urlConnection.connect();

				// If the response is ok, build up the string
				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					InputStream inputStream = null;

					// Convert input stream to string
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
					response = convertInputStreamToString(inputStream);
					Log.d(TAG, "SavOnEmp response received =" + response);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			lcpd.dismiss();
			try {
				// The reply must be a JSON array whose first element carries "status"; an empty
				// body, a non-array body or an empty array lands in the catch below.
				JSONArray jsonArray = new JSONArray(s);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject.getString("status").equals("1")) {
					// The page is shown first and then its fields are refilled from PdfData, so
					// values from an earlier visit reappear.
					fr.addView(othdet);
					((EditText)othdet.findViewById(R.id.keyskill)).setText(PdfData.FRESHER_KEYSKILL);
					((EditText)othdet.findViewById(R.id.techskil)).setText(PdfData.FRESHER_TECHSKIL);
					((EditText)othdet.findViewById(R.id.acknow)).setText(PdfData.FRESHER_ACKNOWL);
					((EditText)othdet.findViewById(R.id.currentloc)).setText(PdfData.FRESHER_CURRENTLO);
					// Setting 3 lets goBack remove othdet on the next back action.
					detViewId = 3;
				} else {
					// A reply that parses but has a status other than "1" gets a retry toast,
					// while a reply that fails to parse only prints a stack trace.
					Toast.makeText(getActivity(),"Error occurred, Please try Again ",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the sixteen education values with the user id to RESUME_BUILD_ADD1. The f_, s_, t_ and
	 * fo_ prefixes carry high school, higher secondary, graduation and post-graduation data in
	 * that order.
	 */
	private class SavOnEdu extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lcpd = new LexCustomProgressDialog(getActivity());
			lcpd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				URL url = null;

				url = new URL(LexConstants.RESUME_BUILD_ADD1);

				HttpsURLConnection urlConnection;
				urlConnection = (HttpsURLConnection) url.openConnection();

				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Create a URI object using the parameters which needs to be
				// passed.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),
								LexConstants.KEY_USERS_ID))
						//SAVE ON EDUCATION DETAILS
						.appendQueryParameter("f_education", PdfData.FRESHER_HISCHEDU)
						.appendQueryParameter("f_percentage", PdfData.FRESHER_HISCHPER)
						.appendQueryParameter("f_institute", PdfData.FRESHER_HISCHUNI)
						.appendQueryParameter("f_yop", PdfData.FRESHER_HISCHYOP)

						.appendQueryParameter("s_education", PdfData.FRESHER_HISECSCHEDU)
						.appendQueryParameter("s_percentage", PdfData.FRESHER_HISECSCHPER)
						.appendQueryParameter("s_institute", PdfData.FRESHER_HISECSCHUNI)
						.appendQueryParameter("s_yop", PdfData.FRESHER_HISECSCHYOP)

						.appendQueryParameter("t_education", PdfData.FRESHER_GRADEDU)
						.appendQueryParameter("t_percentage", PdfData.FRESHER_GRADPER)
						.appendQueryParameter("t_institute", PdfData.FRESHER_GRADUNI)
						.appendQueryParameter("t_yop", PdfData.FRESHER_GRADYOP)

						.appendQueryParameter("fo_education", PdfData.FRESHER_PSTGRADEDU)
						.appendQueryParameter("fo_percentage", PdfData.FRESHER_PSTGRADPER)
						.appendQueryParameter("fo_institute", PdfData.FRESHER_PSTGRADUNI)
						.appendQueryParameter("fo_yop", PdfData.FRESHER_PSTGRADYOP);

				Log.d(TAG, "Uri.Builder builder= " + builder.toString());

				// Retrieve a URL-encoded query string suitable for use in a POST
				// body of an HTTP request
				String query = builder.build().getEncodedQuery();
				Log.d(TAG, "query= " + query);

				// Write out the bytes of the content string to the stream.
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
				// Initiate connect
				urlConnection.connect();

				// If the response is ok, build up the string
				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					InputStream inputStream = null;

					// Convert input stream to string
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
					response = convertInputStreamToString(inputStream);
					Log.d(TAG, "SavOnEdu response received =" + response);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			lcpd.dismiss();
			try {
				// The reply is read the same way as in SavOnEmp: element 0 of a JSON array must
				// carry status "1".
				JSONArray jsonArray = new JSONArray(s);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject.getString("status").equals("1")) {
					// On success, other details is pushed directly on top of the education page,
					// and goBack's case 3 steps back to detViewId 1 to match.
					fr.addView(othdet);
					((EditText)othdet.findViewById(R.id.keyskill)).setText(PdfData.FRESHER_KEYSKILL);
					((EditText)othdet.findViewById(R.id.techskil)).setText(PdfData.FRESHER_TECHSKIL);
					((EditText)othdet.findViewById(R.id.acknow)).setText(PdfData.FRESHER_ACKNOWL);
					((EditText)othdet.findViewById(R.id.currentloc)).setText(PdfData.FRESHER_CURRENTLO);
					// Setting 3 marks othdet as the top page for goBack.
					detViewId = 3;
				} else {
					Toast.makeText(getActivity(),"Error occurred, Please try Again ",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}



		}
	}

	/**
	 * Posts the personal fields with the user id to RESUME_BUILD. A successful reply pushes the
	 * education page and refills all sixteen of its fields from PdfData.
	 */
	private class SavOnPer extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lcpd = new LexCustomProgressDialog(getActivity());
			lcpd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				URL url = null;

				url = new URL(LexConstants.RESUME_BUILD);

				HttpsURLConnection urlConnection;
				urlConnection = (HttpsURLConnection) url.openConnection();

				urlConnection.setReadTimeout(10000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Create a URI object using the parameters which needs to be
				// passed.
				Uri.Builder builder = new Uri.Builder()
						.appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),
								LexConstants.KEY_USERS_ID))
						//SAVE ON PERSONAL DETAILS
						.appendQueryParameter("fullname", PdfData.FRESHER_NAME)
						.appendQueryParameter("email", PdfData.FRESHER_EMAIL)
						.appendQueryParameter("phone", PdfData.FRESHER_MOBILE)
						.appendQueryParameter("profile_summary", PdfData.FRESHER_PROFILE_SUMMARY)
						.appendQueryParameter("address", PdfData.FRESHER_ADDRESS)
						.appendQueryParameter("dob", PdfData.FRESHER_DOB)
						.appendQueryParameter("gender", PdfData.FRESHER_GENDER)
						.appendQueryParameter("nationality", PdfData.FRESHER_NATIONALITY);
				Log.d(TAG, "Uri.Builder builder= " + builder.toString());

				// Retrieve a URL-encoded query string suitable for use in a POST
				// body of an HTTP request
				String query = builder.build().getEncodedQuery();
				Log.d(TAG, "query= " + query);

				// Write out the bytes of the content string to the stream.
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
				// Initiate connect
				urlConnection.connect();

				// If the response is ok, build up the string
				if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
					InputStream inputStream = null;

					// Convert input stream to string
					inputStream = new BufferedInputStream(
							urlConnection.getInputStream());
					response = convertInputStreamToString(inputStream);
					Log.d(TAG, "SavOnPer response received =" + response);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			lcpd.dismiss();
			try {
				// The reply is parsed the same way as in the other array-based tasks: element 0 of
				// a JSON array must carry status "1".
				JSONArray jsonArray = new JSONArray(s);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				if (jsonObject.getString("status").equals("1")) {
					// The education page is added above the personal page, and its fields are
					// refilled from PdfData so that earlier entries return.
					fr.addView(edudet);
					((EditText)edudet.findViewById(R.id.hischedu)).setText(PdfData.FRESHER_HISCHEDU);
					((EditText)edudet.findViewById(R.id.hischper)).setText(PdfData.FRESHER_HISCHPER);
					((EditText)edudet.findViewById(R.id.hischuni)).setText(PdfData.FRESHER_HISCHUNI);
					((EditText)edudet.findViewById(R.id.hischyop)).setText(PdfData.FRESHER_HISCHYOP);
					((EditText)edudet.findViewById(R.id.hisecschedu)).setText(PdfData.FRESHER_HISECSCHEDU);
					((EditText)edudet.findViewById(R.id.hisecschper)).setText(PdfData.FRESHER_HISECSCHPER);
					((EditText)edudet.findViewById(R.id.hisecschuni)).setText(PdfData.FRESHER_HISECSCHUNI);
					((EditText)edudet.findViewById(R.id.hisecschyop)).setText(PdfData.FRESHER_HISECSCHYOP);
					((EditText)edudet.findViewById(R.id.gradedu)).setText(PdfData.FRESHER_GRADEDU);
					((EditText)edudet.findViewById(R.id.gradper)).setText(PdfData.FRESHER_GRADPER);
					((EditText)edudet.findViewById(R.id.graduni)).setText(PdfData.FRESHER_GRADUNI);
					((EditText)edudet.findViewById(R.id.gradyop)).setText(PdfData.FRESHER_GRADYOP);
					((EditText)edudet.findViewById(R.id.pstgradedu)).setText(PdfData.FRESHER_PSTGRADEDU);
					((EditText)edudet.findViewById(R.id.pstgradper)).setText(PdfData.FRESHER_PSTGRADPER);
					((EditText)edudet.findViewById(R.id.pstgraduni)).setText(PdfData.FRESHER_PSTGRADUNI);
					((EditText)edudet.findViewById(R.id.pstgradyop)).setText(PdfData.FRESHER_PSTGRADYOP);
					// Setting 1 lets goBack's case 1 remove edudet and return to the personal
					// page.
					detViewId = 1;
				} else {
					Toast.makeText(getActivity(),"Error occurred, Please try Again ",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}



		}
	}


}
