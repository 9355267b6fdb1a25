/*
 * Runs a six-page resume form stacked in one FrameLayout: personal details, education, training,
 * employment, other skills, and a final web view of the generated document. Each of the first five
 * pages has a Next handler that checks its fields, showing a toast for the first one that fails.
 * When all checks pass, the handler copies the fields into static PdfData fields and, when
 * isConnected allows, starts an AsyncTask that POSTs them with the stored user id. On a success
 * status that task adds the next page on top, fills it from PdfData and raises detViewId. The
 * skills task's reply gives a URL that is kept in PdfData.PDFVIEW_URL; ViewHtml passes it to
 * DownloadFile after showing its own result. goBack closes the date-of-birth picker if it is open,
 * and otherwise removes the top page according to detViewId.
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
import android.text.InputType;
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

import pdf.PdfData;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * The page views, the shared progress dialog and the page index are instance fields, so the nested
 * AsyncTask classes below read and change them directly. Those tasks are inner classes, so each
 * one keeps a reference to this fragment while it runs.
 */
public class PdfInternationalFragment extends LexFragment{
    /**
     * Log tag used by every task in this class.
     */
    String TAG="PdfInternational";
    /**
     * Root layout, the six page views and the picker content, all inflated in onCreateView. goBack
     * removes these same instances and the save tasks add them back; new pages are never created.
     */
    View view,persdet,edudet,empldet,othdet,dispdet,edutrain,datePick;
    /**
     * Container that stacks the pages; the last view added is drawn on top.
     */
    FrameLayout fr;
    WebView webView;
    /**
     * Progress dialog shared by all tasks. Each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever it holds at that moment.
     */
    LexCustomProgressDialog lcpd;
    /**
     * Index of the page on top of fr: 0 personal, 1 education, 2 training, 3 employment, 4 other
     * skills, 5 display. The save tasks set it after adding a page and goBack lowers it after
     * removing one, so it must always match the top view in fr.
     */
    int detViewId=0;
    /**
     * Single dialog used for the date-of-birth picker; a tap on dob sets datePick as its content.
     */
    Dialog dialog;
    Context context;
    /**
     * Field on the personal page that shows the picked birth date as yyyy-MM-dd text.
     */
    TextView dob;
    Calendar calendar;
    /**
     * Calendar year at the moment the view was created; it is not updated afterwards.
     */
    int currentYear;
    DatePicker datePicker;
    /**
     * True while the picker dialog is open. goBack checks it before anything else, so a back
     * action closes the picker instead of removing a page.
     */
    Boolean dateIsShowing=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view=inflater.inflate(R.layout.fragment_pdf,container,false);
        ((TextView)view.findViewById(R.id.topbar_title)).setText("MY RESUME");

        navDisabler(view);

        fr=(FrameLayout)view.findViewById(R.id.rescont);

        // The pages are inflated with a null parent, so they have no layout params until
        // fr.addView gives them FrameLayout defaults (match_parent in both directions). Each later
        // page therefore covers the one beneath it completely.
        LayoutInflater inflater1= LayoutInflater.from(getActivity());
        persdet=inflater1.inflate(R.layout.internat_res_per,null);
        edudet=inflater1.inflate(R.layout.res_cre_edu,null);
        edutrain=inflater1.inflate(R.layout.internat_res_edutra,null);
        empldet=inflater1.inflate(R.layout.res_cre_empl,null);
        othdet=inflater1.inflate(R.layout.internat_res_oth_det,null);
        dispdet=inflater1.inflate(R.layout.res_cre_disp,null);

        // A dialog with no title bar and a white window background, so it shows only the picker
        // layout.
        dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // On cancel, goBack sees dateIsShowing is true, so the date the user picked is still
        // copied into dob before the dialog closes.
        dialog.setOnCancelListener(d -> goBack()); // a back press on the open picker reaches the dialog, not HomeActivity

        // The picker layout is inflated once and reused every time the dialog opens.
        datePick=LayoutInflater.from(getActivity()).inflate(R.layout.date_picker_dialo,null);

        // When offline, only the network dialog appears. When online, PdfInitializer runs with the
        // user id read from shared preferences under KEY_USERS_ID. The fields below are filled
        // from PdfData in either case.
        if (!isConnected(getActivity())) showNetworkDialog();
        else new PdfInitializer().execute(Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        // persdet is the base page at detViewId 0. It is added here, and no case in goBack removes
        // it.
        fr.addView(persdet);

        ((EditText)persdet.findViewById(R.id.fullname)).setText(PdfData.INTERNAT_FULL_NAME);
        ((EditText)persdet.findViewById(R.id.email)).setText(PdfData.INTERNAT_EMAIL);
        ((EditText)persdet.findViewById(R.id.phone)).setText(PdfData.INTERNAT_PHONE);
        ((EditText)persdet.findViewById(R.id.address)).setText(PdfData.INTERNAT_ADDRESS);
        ((TextView)persdet.findViewById(R.id.dob)).setText(PdfData.INTERNAT_DOB);
        ((EditText)persdet.findViewById(R.id.nationality)).setText(PdfData.INTERNAT_NATIONALITY);
        ((EditText)persdet.findViewById(R.id.profesumm)).setText(PdfData.INTERNAT_PROF_SUMM);
        ((EditText)persdet.findViewById(R.id.mothertongue)).setText(PdfData.INTERNAT_MOTHER_TONGUE);
        ((EditText)persdet.findViewById(R.id.otherlangknown)).setText(PdfData.INTERNAT_OTHER_LANG_KNOWN);
        ((EditText)persdet.findViewById(R.id.drivinglicense)).setText(PdfData.INTERNAT_DRIVING_LICENSE);
        ((EditText)persdet.findViewById(R.id.personalwebsite)).setText(PdfData.INTERNAT_PERS_WEBSITE_LINK);
        ((EditText)persdet.findViewById(R.id.messagingaccdet)).setText(PdfData.INTERNAT_MESS_ACC_DET);

        // Gender is restored only when PdfData holds a value: exactly "Male" checks the male
        // button, and any other non-empty value checks female. The saved value is the checked
        // button's label, so the male button's label must read "Male" for a saved choice to come
        // back correctly.
        if(!PdfData.INTERNAT_GEND.equals("")){
           if(PdfData.INTERNAT_GEND.equals("Male")) ((RadioButton)persdet.findViewById(R.id.male)).setChecked(true);
           else ((RadioButton)persdet.findViewById(R.id.female)).setChecked(true);
        }

        // The gender group is final because the Next listener below reads its checked id.
        dob=(TextView)persdet.findViewById(R.id.dob);
        final RadioGroup gend=(RadioGroup)persdet.findViewById(R.id.gendersel);

        // TYPE_NULL stops the soft keyboard from opening for dob, so the picker dialog is the way
        // to enter the date.
        dob.setInputType(InputType.TYPE_NULL);

        // A tap sets the picker as the dialog content, shows the dialog and raises dateIsShowing,
        // so goBack will later copy the date back.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.setContentView(datePick);
                dialog.show();
                dateIsShowing=true;
            }
        });


        // Gaining focus shows the same dialog and raises the same flag, but does not set the
        // dialog content again.
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dialog.show();
                    dateIsShowing=true;
                }
            }
        });

        // The picker lives inside datePick, so it is found there rather than on the page.
        datePicker = (DatePicker)datePick.findViewById(R.id.datePicker);
        // The maximum is one second before now, so any day after today can't be chosen, while
        // today stays selectable.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);
        Button done=(Button)datePick.findViewById(R.id.done);
        // Done closes the picker through goBack. Because dateIsShowing is true at that point, the
        // picked date is written into dob before the dialog is dismissed.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Next button of the personal page; a successful save leads to the education page.
        Button next=(Button)persdet.findViewById(R.id.next);

        // The checks run in a fixed order and only the first failure is shown; nothing is stored
        // until every check passes. Driving licence, personal website and messaging account are
        // saved but never required.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field is fetched once because both the emptiness check and the format
                // check use it.
                final EditText email=(EditText)persdet.findViewById(R.id.email);

                if ( ((EditText)persdet.findViewById(R.id.fullname)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Fullname", Toast.LENGTH_LONG).show();
                }

                else if ( email.getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Email", Toast.LENGTH_LONG).show();
                }

                else if ( ((EditText)persdet.findViewById(R.id.phone)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Phone Number", Toast.LENGTH_LONG).show();
                }

                else if ( ((EditText)persdet.findViewById(R.id.address)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Address", Toast.LENGTH_LONG).show();
                }

                else if ( ((TextView)persdet.findViewById(R.id.dob)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Date of Birth", Toast.LENGTH_LONG).show();
                }

                else if ( ((EditText)persdet.findViewById(R.id.nationality)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Nationality", Toast.LENGTH_LONG).show();
                }

                else if ( ! ((RadioButton)persdet.findViewById(R.id.male)).isChecked() &&  ! ((RadioButton)persdet.findViewById(R.id.female)).isChecked() ){
                    Toast.makeText(getActivity(), "Please select your Gender", Toast.LENGTH_LONG).show();
                }

                else if (!(email.getText().toString().contains("@")) || !(email.getText().toString().contains(".")))
                    Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_LONG).show();

                else if ( ((EditText)persdet.findViewById(R.id.profesumm)).getText().toString().isEmpty() ){
                    Toast.makeText(getActivity(), "Please enter your Profile summary", Toast.LENGTH_LONG).show();
                }

                // the phone number must be exactly 10 characters long
                else if (!(((EditText)persdet.findViewById(R.id.phone)).getText().toString().length()<=10)||!(((EditText)persdet.findViewById(R.id.phone)).getText().toString().length()>=10))
                    Toast.makeText(getActivity(), "Please enter a valid mobile number", Toast.LENGTH_LONG).show();

                else if (((EditText)persdet.findViewById(R.id.mothertongue)).getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter a mother tongue", Toast.LENGTH_LONG).show();

                else if (((EditText)persdet.findViewById(R.id.otherlangknown)).getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter the other languages known", Toast.LENGTH_LONG).show();

                else{
                    // Every check has passed. The page is copied into PdfData, which SavOnPer
                    // reads on its worker thread to build the request, so these assignments must
                    // happen before execute.
                    PdfData.INTERNAT_FULL_NAME=((EditText)persdet.findViewById(R.id.fullname)).getText().toString();
                    PdfData.INTERNAT_EMAIL=((EditText)persdet.findViewById(R.id.email)).getText().toString();
                    PdfData.INTERNAT_PHONE=((EditText)persdet.findViewById(R.id.phone)).getText().toString();
                    PdfData.INTERNAT_ADDRESS=((EditText)persdet.findViewById(R.id.address)).getText().toString();
                    PdfData.INTERNAT_DOB=((TextView)persdet.findViewById(R.id.dob)).getText().toString();
                    PdfData.INTERNAT_NATIONALITY=((EditText)persdet.findViewById(R.id.nationality)).getText().toString();
                    PdfData.INTERNAT_PROF_SUMM=((EditText)persdet.findViewById(R.id.profesumm)).getText().toString();

                    // The id can't be -1 here, because the gender check above already required one
                    // of the two buttons to be checked.
                    int gendselid=gend.getCheckedRadioButtonId();
                    // The saved gender is the visible label of the checked button, not its id.
                    PdfData.INTERNAT_GEND=((RadioButton)persdet.findViewById(gendselid)).getText().toString();

                    PdfData.INTERNAT_MOTHER_TONGUE=((EditText)persdet.findViewById(R.id.mothertongue)).getText().toString();
                    PdfData.INTERNAT_OTHER_LANG_KNOWN=((EditText)persdet.findViewById(R.id.otherlangknown)).getText().toString();
                    PdfData.INTERNAT_DRIVING_LICENSE=((EditText)persdet.findViewById(R.id.drivinglicense)).getText().toString();
                    PdfData.INTERNAT_PERS_WEBSITE_LINK=((EditText)persdet.findViewById(R.id.personalwebsite)).getText().toString();
                    PdfData.INTERNAT_MESS_ACC_DET=((EditText)persdet.findViewById(R.id.messagingaccdet)).getText().toString();

                    // The page moves on only when SavOnPer's reply reports status 1. When offline,
                    // the values stay in PdfData and this page stays on screen.
                    if (! isConnected(getActivity())) showNetworkDialog();
                    else{
                        new SavOnPer().execute();
                    }
                }
            }
        });

        // Next button of the education page; a successful save leads to the training page.
        Button next1=(Button)edudet.findViewById(R.id.next);

        // Only the high-school row is required. A percentage is checked only when filled and must
        // not exceed 100: 100 passes, 100.5 fails. A year of passing is checked by yearValidation
        // only when filled, and a false result rejects it.
        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four year fields are fetched once because the emptiness checks and
                // yearValidation both use them.
                EditText hischyopet = (EditText)edudet.findViewById(R.id.hischyop);
                EditText hisecschyopet = (EditText)edudet.findViewById(R.id.hisecschyop);
                EditText gradyopet = (EditText)edudet.findViewById(R.id.gradyop);
                EditText pstgradyopet = (EditText)edudet.findViewById(R.id.pstgradyop);

                // The four required high-school fields are tested first, so range errors on other
                // rows appear only after those fields are filled.
                if (((EditText)edudet.findViewById(R.id.hischedu)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your High School Education Details", Toast.LENGTH_LONG).show();
                else if ( ((EditText)edudet.findViewById(R.id.hischper)).getText().toString().isEmpty() ) Toast.makeText(getActivity(), "Please enter your High School Education Marks", Toast.LENGTH_LONG).show();
                else if ( ((EditText)edudet.findViewById(R.id.hischuni)).getText().toString().isEmpty() ) Toast.makeText(getActivity(), "Please enter your High School University Name", Toast.LENGTH_LONG).show();
                else if ( hischyopet.getText().toString().isEmpty() ) Toast.makeText(getActivity(), "Please enter your High School Year of Passing", Toast.LENGTH_LONG).show();
                else if (!((EditText)edudet.findViewById(R.id.hischper)).getText().toString().isEmpty() && Float.parseFloat(((EditText)edudet.findViewById(R.id.hischper)).getText().toString())>100) Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                else if (!((EditText)edudet.findViewById(R.id.hisecschper)).getText().toString().isEmpty() && Float.parseFloat(((EditText)edudet.findViewById(R.id.hisecschper)).getText().toString())>100) Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                else if (!((EditText)edudet.findViewById(R.id.gradper)).getText().toString().isEmpty() && Float.parseFloat(((EditText)edudet.findViewById(R.id.gradper)).getText().toString())>100) Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                else if (!((EditText)edudet.findViewById(R.id.pstgradper)).getText().toString().isEmpty() && Float.parseFloat(((EditText)edudet.findViewById(R.id.pstgradper)).getText().toString())>100) Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                else if (!hischyopet.getText().toString().isEmpty() && !yearValidation(hischyopet)) Toast.makeText(getActivity(), "Please enter a proper year of passing", Toast.LENGTH_LONG).show();
                else if (!hisecschyopet.getText().toString().isEmpty() && !yearValidation(hisecschyopet)) Toast.makeText(getActivity(), "Please enter a proper year of passing", Toast.LENGTH_LONG).show();
                else if (!gradyopet.getText().toString().isEmpty() && !yearValidation(gradyopet)) Toast.makeText(getActivity(), "Please enter a proper year of passing", Toast.LENGTH_LONG).show();
                else if (!pstgradyopet.getText().toString().isEmpty() && !yearValidation(pstgradyopet)) Toast.makeText(getActivity(), "Please enter a proper year of passing", Toast.LENGTH_LONG).show();

                else {
                    // Each field goes into PdfData as typed, and a blank one as an empty string.
                    // SavOnEdu sends them as the f_, s_, t_ and fo_ rows.
                    PdfData.HISCHEDU = ((EditText)edudet.findViewById(R.id.hischedu)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hischedu)).getText().toString();
                    PdfData.HISCHPER = ((EditText)edudet.findViewById(R.id.hischper)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hischper)).getText().toString();
                    PdfData.HISCHUNI = ((EditText)edudet.findViewById(R.id.hischuni)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hischuni)).getText().toString();
                    PdfData.HISCHYOP = ((EditText)edudet.findViewById(R.id.hischyop)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hischyop)).getText().toString();
                    PdfData.HISECSCHEDU = ((EditText)edudet.findViewById(R.id.hisecschedu)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hisecschedu)).getText().toString();
                    PdfData.HISECSCHPER = ((EditText)edudet.findViewById(R.id.hisecschper)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hisecschper)).getText().toString();
                    PdfData.HISECSCHUNI = ((EditText)edudet.findViewById(R.id.hisecschuni)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hisecschuni)).getText().toString();
                    PdfData.HISECSCHYOP = ((EditText)edudet.findViewById(R.id.hisecschyop)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.hisecschyop)).getText().toString();
                    PdfData.GRADEDU = ((EditText)edudet.findViewById(R.id.gradedu)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.gradedu)).getText().toString();
                    PdfData.GRADPER = ((EditText)edudet.findViewById(R.id.gradper)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.gradper)).getText().toString();
                    PdfData.GRADUNI = ((EditText)edudet.findViewById(R.id.graduni)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.graduni)).getText().toString();
                    PdfData.GRADYOP = ((EditText)edudet.findViewById(R.id.gradyop)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.gradyop)).getText().toString();
                    PdfData.PSTGRADEDU = ((EditText)edudet.findViewById(R.id.pstgradedu)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.pstgradedu)).getText().toString();
                    PdfData.PSTGRADPER = ((EditText)edudet.findViewById(R.id.pstgradper)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.pstgradper)).getText().toString();
                    PdfData.PSTGRADUNI = ((EditText)edudet.findViewById(R.id.pstgraduni)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.pstgraduni)).getText().toString();
                    PdfData.PSTGRADYOP = ((EditText)edudet.findViewById(R.id.pstgradyop)).getText().toString().isEmpty() ? "" : ((EditText)edudet.findViewById(R.id.pstgradyop)).getText().toString();

                    // On status 1, SavOnEdu adds the training page and fills it from PdfData.
                    if (! isConnected(getActivity())) showNetworkDialog();
                    else new SavOnEdu().execute();
                }
            }
        });

        // Next button of the training page; a successful save leads to the employment page.
        Button next2=(Button)edutrain.findViewById(R.id.next);

        // This page reuses education field ids: hischyop holds the start date and hisecschedu the
        // end date. A date is checked only when it is non-blank after trim, and a true result from
        // checkYear rejects it. When both dates are present, aGreaterThanB(end, start) must be
        // true.
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and end date fields, read both by the checks and by the save step below.
                EditText stdatet=(EditText)edutrain.findViewById(R.id.hischyop);
                EditText endatet=(EditText)edutrain.findViewById(R.id.hisecschedu);

                if(!stdatet.getText().toString().trim().isEmpty() && checkYear(stdatet)) Toast.makeText(getActivity(), "Please enter a proper starting date", Toast.LENGTH_LONG).show();
                else if(!endatet.getText().toString().trim().isEmpty() && checkYear(endatet)) Toast.makeText(getActivity(), "Please enter a proper end date", Toast.LENGTH_LONG).show();
                else if(!stdatet.getText().toString().trim().isEmpty() && !endatet.getText().toString().trim().isEmpty() && !aGreaterThanB(endatet, stdatet)) Toast.makeText(getActivity(), "End date should be greater than start date", Toast.LENGTH_SHORT).show();
                else{
                    // On this page hischedu, hischper and profesumm hold the qualification, the
                    // organization name and the description. The save step tests emptiness without
                    // trim, so a date made only of spaces passes the checks and is sent as typed.
                    PdfData.INTERNAT_QUAL_AWARD=((EditText)edutrain.findViewById(R.id.hischedu)).getText().toString().isEmpty() ? "" : ((EditText)edutrain.findViewById(R.id.hischedu)).getText().toString();
                    PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY=((EditText)edutrain.findViewById(R.id.hischper)).getText().toString().isEmpty() ? "" : ((EditText)edutrain.findViewById(R.id.hischper)).getText().toString();
                    PdfData.INTERNAT_DESCRIPTION=((EditText)edutrain.findViewById(R.id.profesumm)).getText().toString().isEmpty() ? "" : ((EditText)edutrain.findViewById(R.id.profesumm)).getText().toString();
                    PdfData.INTERNAT_START_DATE=((EditText)edutrain.findViewById(R.id.hischyop)).getText().toString().isEmpty() ? "" : ((EditText)edutrain.findViewById(R.id.hischyop)).getText().toString();
                    PdfData.INTERNAT_END_DATE=((EditText)edutrain.findViewById(R.id.hisecschedu)).getText().toString().isEmpty() ? "" : ((EditText)edutrain.findViewById(R.id.hisecschedu)).getText().toString();


                    // On status 1, SavOnEduTrain adds the employment page.
                    if (! isConnected(getActivity())) showNetworkDialog();
                    else new SavOnEduTrain().execute();
                }
            }
        });

        // Next button of the employment page; a successful save leads to the other-details page.
        Button next3=(Button)empldet.findViewById(R.id.next);

        next3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stworkwith holds the date of joining and wrkdtill the date of resignation.
                EditText stworkwitet=(EditText)empldet.findViewById(R.id.stworkwith);
                EditText wrdktilet=(EditText)empldet.findViewById(R.id.wrkdtill);

                // This runs only when both dates are filled. If getFirstFourDigits gives 2015 for
                // both, 2015 − 1 = 2014 < 2015 and the date is rejected. A resignation value of
                // 2016 gives 2015 < 2015, which is false, so it passes: the resignation year must
                // be later than the joining year. The checkYear tests that follow run even on
                // blank fields, and aGreaterThanB runs only when both are filled.
                if ( (!((EditText)empldet.findViewById(R.id.wrkdtill)).getText().toString().isEmpty()) && !stworkwitet.getText().toString().trim().isEmpty() && ((Integer.parseInt(getFirstFourDigits(wrdktilet))-1)<(Integer.parseInt(getFirstFourDigits(stworkwitet))))){
                    Toast.makeText(getActivity(), "Please enter a proper date of resignation", Toast.LENGTH_SHORT).show();
                }
                else if(checkYear(stworkwitet))
                    Toast.makeText(getActivity(), "Please enter a proper date of joining", Toast.LENGTH_SHORT).show();
                else if(checkYear(wrdktilet))
                    Toast.makeText(getActivity(), "Please enter a proper date of resignation", Toast.LENGTH_SHORT).show();
                else if (!stworkwitet.getText().toString().trim().isEmpty() && !wrdktilet.getText().toString().trim().isEmpty() && !aGreaterThanB(wrdktilet, stworkwitet)) Toast.makeText(getActivity(), "Date of joining should be less than date of resignation", Toast.LENGTH_SHORT).show();
                else{
                    // The five employment values go into PdfData, with blank ones as empty
                    // strings, for SavOnEmp to send along with the user id.
                    PdfData.DESIGNAT=((EditText)empldet.findViewById(R.id.designation)).getText().toString().isEmpty() ? "" : ((EditText)empldet.findViewById(R.id.designation)).getText().toString();
                    PdfData.ORGANIZAT=((EditText)empldet.findViewById(R.id.organization)).getText().toString().isEmpty() ? "" : ((EditText)empldet.findViewById(R.id.organization)).getText().toString();
                    PdfData.STWORKWIT=((EditText)empldet.findViewById(R.id.stworkwith)).getText().toString().isEmpty() ? "" : ((EditText)empldet.findViewById(R.id.stworkwith)).getText().toString();
                    PdfData.STWORKTIL=((EditText)empldet.findViewById(R.id.wrkdtill)).getText().toString().isEmpty() ? "" : ((EditText)empldet.findViewById(R.id.wrkdtill)).getText().toString();
                    PdfData.JOBPROFIL=((EditText)empldet.findViewById(R.id.jobprof)).getText().toString().isEmpty() ? "" : ((EditText)empldet.findViewById(R.id.jobprof)).getText().toString();

                    // On status 1, SavOnEmp adds the other-details page.
                    if (! isConnected(getActivity())) showNetworkDialog();
                    else new SavOnEmp().execute();
                }
            }
        });

        // Next button of the last input page; a successful save leads to the document display.
        Button next4=(Button)othdet.findViewById(R.id.next);

        // Five fields are required, in the order tested. The toast calls the keyskill field
        // Communication Skills. The techskil, acknow, otherskills, currentloc and annexxes fields
        // are optional.
        next4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((EditText)othdet.findViewById(R.id.keyskill)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your Communication Skills", Toast.LENGTH_SHORT).show();
                else if(((EditText)othdet.findViewById(R.id.technicalskills)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your Technical Skills", Toast.LENGTH_SHORT).show();
                else if(((EditText)othdet.findViewById(R.id.keyskills)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your Key Skills", Toast.LENGTH_SHORT).show();
                else if(((EditText)othdet.findViewById(R.id.acknowledgement)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your Acknowledgements", Toast.LENGTH_SHORT).show();
                else if(((EditText)othdet.findViewById(R.id.currentcity)).getText().toString().isEmpty()) Toast.makeText(getActivity(), "Please enter your Current Location", Toast.LENGTH_SHORT).show();
                else{
                    // Ten values go into PdfData. techskil, acknow and currentloc are stored as
                    // the organizational skills, job-related skills and additional information
                    // that SavOnOth sends.
                    PdfData.INTERNAT_COMMUNI_SKILLS = ((EditText)othdet.findViewById(R.id.keyskill)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.keyskill)).getText().toString();
                    PdfData.INTERNAT_ORGANIZAT_SKILLS = ((EditText)othdet.findViewById(R.id.techskil)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.techskil)).getText().toString();
                    PdfData.INTERNAT_JOB_RELATED_SKILLS = ((EditText)othdet.findViewById(R.id.acknow)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.acknow)).getText().toString();
                    PdfData.INTERNAT_OTHER_SKILLS = ((EditText)othdet.findViewById(R.id.otherskills)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.otherskills)).getText().toString();
                    PdfData.INTERNAT_ADDITON_INFO = ((EditText)othdet.findViewById(R.id.currentloc)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.currentloc)).getText().toString();
                    PdfData.INTERNAT_ANNEXES = ((EditText)othdet.findViewById(R.id.annexxes)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.annexxes)).getText().toString();
                    PdfData.INTERNAT_KEYSKILLS = ((EditText)othdet.findViewById(R.id.keyskills)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.keyskills)).getText().toString();
                    PdfData.INTERNAT_TECH_SKILLS = ((EditText)othdet.findViewById(R.id.technicalskills)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.technicalskills)).getText().toString();
                    PdfData.INTERNAT_ACKNOWLEDGEMENT = ((EditText)othdet.findViewById(R.id.acknowledgement)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.acknowledgement)).getText().toString();
                    PdfData.INTERNAT_CURRENT_CITY = ((EditText)othdet.findViewById(R.id.currentcity)).getText().toString().isEmpty() ? "" : ((EditText)othdet.findViewById(R.id.currentcity)).getText().toString();

                    // This toast appears before the connectivity test, so it also shows when the
                    // network dialog follows.
                    Toast.makeText(getActivity(), "Making PDF", Toast.LENGTH_LONG).show();

                    if (! isConnected(getActivity())) showNetworkDialog();
                    else new SavOnOth().execute();
                }
            }
        });

        // The acknowledgement field gets special touch handling because it sits inside a parent
        // that can intercept touch gestures.
        EditText acknowledgementet=(EditText)othdet.findViewById(R.id.acknowledgement);

        acknowledgementet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is requested on every event, so the parent can't take over a drag that
                // starts inside this field.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK removes the pointer-index bits, so multi-touch events still match
                // ACTION_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        // Released when the finger lifts, so the parent can scroll again on the
                        // next gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText handle the touch itself, for example to place
                // the cursor or scroll its own text.
                return false;
            }
        });

        return view;
    }

    /**
     * Date's deprecated constructor takes years since 1900 and a zero-based month, which matches
     * the DatePicker's zero-based month. Picking 7 May 1995 gives getYear 1995, getMonth 4 and day
     * 7, so Date(95, 4, 7) is formatted as 1995-05-07 in the default time zone.
     */
    void getDateFromPicker(){
        SimpleDateFormat dateFormater=new SimpleDateFormat("yyyy-MM-dd");
        Date d=new Date(datePicker.getYear()-1900,datePicker.getMonth(),datePicker.getDayOfMonth());
        dob.setText(dateFormater.format(d).toString());
    }

    // Closes the date picker if open, otherwise steps back to the previous form page
    public void goBack(){
        // Checked first: while the picker is open, a back action only writes the chosen date into
        // dob and closes the dialog; no page is removed.
        if(dateIsShowing){
            getDateFromPicker();
            dialog.dismiss();
            dateIsShowing=false;
        }
        else switch (detViewId){
            case 1:fr.removeView(edudet);detViewId=0;break;
            case 2:fr.removeView(edutrain);detViewId=1;break;
            case 3:fr.removeView(empldet);detViewId=2;break;
            case 4:fr.removeView(othdet);detViewId=3;break;
            case 5:fr.removeView(dispdet);detViewId=4;break;
        }
    }

    /**
     * Saves the document into a fixed folder at the root of external storage. The arguments are
     * the source URL and then the file name.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * Set to false only when createNewFile throws; the downloadFile call does not change it.
         */
        Boolean completed = true;
        @Override
        protected Void doInBackground(String... strings) {

            String fileUrl = strings[0];
            String fileName = strings[1];
            // The storage root needs the app's storage permission for writing, which the failure
            // toast asks the user to grant.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Mentornetz Resume");
            // mkdir creates only the last folder and returns false when the folder already exists;
            // the result is not read.
            folder.mkdir();
            File pdfFile = new File(folder, fileName);
            try {
                // createNewFile returns false without throwing when the file already exists, so a
                // repeated download with the same name keeps completed true.
                pdfFile.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "DownloadFile EXCEPTION");
                completed = false;
            }

            // This call runs even after a failed creation above.
            FileDownloader.downloadFile(fileUrl, pdfFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread. The result is reported by toast, and a failure shows a second
            // toast about permissions.
            if (completed) Toast.makeText(getActivity(), "Download Complete", Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(getActivity(), "Download Failed", Toast.LENGTH_LONG).show();
                Toast.makeText(getActivity(), "Please grant read/write permissions for the app", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server for the view of this user's resume, sending only the user id. It shows the
     * returned URL on the display page and then starts DownloadFile for the URL that SavOnOth
     * stored.
     */
    private class ViewHtml extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs inside execute on the UI thread. SavOnOth dismisses its own dialog before it
            // executes ViewHtml, so this dialog is the one that onPostExecute later closes.
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_INTERNAT_VIEW_HTML);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                // Read timeout is 10 s and connect timeout is 15 s; a timeout becomes an
                // IOException and ends with an empty response.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The user id is form-encoded and sent as the POST body, not in the URL.
                // getEncodedQuery percent-encodes each value, so a space becomes %20.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                // getOutputStream opens the connection, so the connect call after the write has no
                // further effect; getResponseCode then completes the exchange.
                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Only a 200 reply is read; any other code leaves response empty.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnOth response received ="+response);
                }
            } catch (MalformedURLException e) {

            } catch (IOException e) {

            }
            // An empty string here makes the JSON parsing in onPostExecute throw. That exception
            // is caught, so a failure ends with the progress dialog closed and no change of page.
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG,"ViewHtml RESPONSE = "+s);
            // Dismissed before parsing, so the dialog closes whatever the outcome.
            lcpd.dismiss();

            try {
                JSONObject jsonObject=new JSONObject(s);

                // This reply is a JSON object whose status is compared as the string "1".
                // SavOnPer, SavOnEdu, SavOnEduTrain and SavOnEmp instead expect an array with an
                // integer status.
                if(jsonObject.getString("status").equals("1")){
                    // The web view belongs to dispdet, so it gets its URL before dispdet is added
                    // on top of fr.
                    webView = (WebView)dispdet.findViewById(R.id.webview);

                    webView.loadUrl(jsonObject.getString("url"));
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);

                    Log.d(TAG, " URL= " + jsonObject.getString("url"));

                    // An index of 5 lets goBack remove dispdet and show the other-details page
                    // again.
                    detViewId=5;
                    fr.addView(dispdet);

                    // DownloadFile starts only when both storage checks pass and the device is
                    // online; each failed condition shows a toast or the network dialog instead.
                    // The file name is fixed, so each run writes to the same path.
                    if (isExternalStorageReadable()) {
                        Toast.makeText(getActivity(), "Storage is Readable", Toast.LENGTH_SHORT).show();
                        if (isExternalStorageWritable()) {
                            if (! isConnected(getActivity())) showNetworkDialog();
                            else new DownloadFile().execute(PdfData.PDFVIEW_URL, "Resume International.pdf");
                        } else
                            Toast.makeText(getActivity(), "Storage is not Writable", Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(getActivity(), "Storage is not Readable", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Sends the ten skill and extra-information values. On status 1, the url in its reply is
     * stored in PdfData.PDFVIEW_URL and ViewHtml starts.
     */
    private class SavOnOth extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty unless a 200 reply is read.
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_ADD3);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Each value is read from PdfData on this worker thread, so the Next handler must
                // have set all ten before execute.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("communication_skills", PdfData.INTERNAT_COMMUNI_SKILLS)
                        .appendQueryParameter("organizational_skills", PdfData.INTERNAT_ORGANIZAT_SKILLS)
                        .appendQueryParameter("job_related_skills", PdfData.INTERNAT_JOB_RELATED_SKILLS)
                        .appendQueryParameter("other_skills", PdfData.INTERNAT_OTHER_SKILLS)
                        .appendQueryParameter("additional_information", PdfData.INTERNAT_ADDITON_INFO)
                        .appendQueryParameter("annexes", PdfData.INTERNAT_ANNEXES)
                        .appendQueryParameter("keyskills", PdfData.INTERNAT_KEYSKILLS)
                        .appendQueryParameter("technical_skills", PdfData.INTERNAT_TECH_SKILLS)
                        .appendQueryParameter("acknowledgement", PdfData.INTERNAT_ACKNOWLEDGEMENT)
                        .appendQueryParameter("current_city", PdfData.INTERNAT_CURRENT_CITY);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Any code other than 200, or any IOException caught below, leaves the response
                // empty.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnOth response received ="+response);
                }
            } catch (MalformedURLException e) {

            } catch (IOException e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The raw reply is logged before parsing, so a reply that can't be parsed still shows
            // in the log.
            Log.d(TAG,"saveOnOth RESPONSE = "+s);
            lcpd.dismiss();
            try {
                JSONObject jsonObject=new JSONObject(s);

                // Any other status, or a reply that isn't a JSON object, ends with only the
                // progress dialog closed.
                if(jsonObject.getString("status").equals("1")){
                    Log.d(TAG, " URL= " + jsonObject.getString("url"));
                    // Stored for DownloadFile, which ViewHtml starts after its own reply arrives.
                    PdfData.PDFVIEW_URL=jsonObject.getString("url");
                    if (! isConnected(getActivity())) showNetworkDialog();
                    else new ViewHtml().execute();
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Sends the employment page. On status 1 it adds the other-details page and fills it from
     * PdfData.
     */
    private class SavOnEmp extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_ADD2);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Blank employment dates are sent as empty strings, because the Next handler
                // stores them that way.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("designation",PdfData.DESIGNAT)
                        .appendQueryParameter("organization",PdfData.ORGANIZAT)
                        .appendQueryParameter("started_work",PdfData.STWORKWIT)
                        .appendQueryParameter("worked_till",PdfData.STWORKTIL)
                        .appendQueryParameter("job_profile",PdfData.JOBPROFIL);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Only a 200 reply is read; otherwise the empty string leads to a JSONException in
                // onPostExecute.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnEmp response received ="+response);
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
                // The save reply is parsed as a JSON array whose first object holds an integer
                // status. An empty array makes getJSONObject(0) throw, which is caught below like
                // any other parse error.
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                if(jsonObject.getInt("status")==1){
                    // The page is added and then filled from PdfData. After going back and
                    // pressing Next again, it therefore shows the last saved values, and unsaved
                    // edits are replaced.
                    fr.addView(othdet);

                    ((EditText)othdet.findViewById(R.id.keyskill)).setText(PdfData.INTERNAT_COMMUNI_SKILLS);
                    ((EditText)othdet.findViewById(R.id.techskil)).setText(PdfData.INTERNAT_ORGANIZAT_SKILLS);
                    ((EditText)othdet.findViewById(R.id.acknow)).setText(PdfData.INTERNAT_JOB_RELATED_SKILLS);
                    ((EditText)othdet.findViewById(R.id.otherskills)).setText(PdfData.INTERNAT_OTHER_SKILLS);
                    ((EditText)othdet.findViewById(R.id.currentloc)).setText(PdfData.INTERNAT_ADDITON_INFO);
                    ((EditText)othdet.findViewById(R.id.annexxes)).setText(PdfData.INTERNAT_ANNEXES);
                    ((EditText)othdet.findViewById(R.id.keyskills)).setText(PdfData.INTERNAT_KEYSKILLS);
                    ((EditText)othdet.findViewById(R.id.technicalskills)).setText(PdfData.INTERNAT_TECH_SKILLS);
                    ((EditText)othdet.findViewById(R.id.acknowledgement)).setText(PdfData.INTERNAT_ACKNOWLEDGEMENT);
                    ((EditText)othdet.findViewById(R.id.currentcity)).setText(PdfData.INTERNAT_CURRENT_CITY);

                    // Set only after the page is added, so goBack removes the view that is
                    // actually on top.
                    detViewId=4;
                }
                else Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Sends the training page. On status 1 it adds the employment page and fills it from PdfData.
     */
    private class SavOnEduTrain extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_INTERNAT_EDU_TRAIN);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The dates go out exactly as stored, with no reformatting between the page and
                // the request.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("qualification_awarded", PdfData.INTERNAT_QUAL_AWARD)
                        .appendQueryParameter("organization_name", PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY)
                        .appendQueryParameter("description", PdfData.INTERNAT_DESCRIPTION)
                        .appendQueryParameter("start_date", PdfData.INTERNAT_START_DATE)
                        .appendQueryParameter("end_date", PdfData.INTERNAT_END_DATE);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Only a 200 reply is read; any other code leaves the response empty.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnPer response received ="+response);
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
                // Same array-and-integer-status format as the other page saves; a parse failure
                // leaves the training page on top.
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                if(jsonObject.getInt("status")==1){
                    // Added before its fields are set, so the employment page shows the values
                    // PdfData last held for it.
                    fr.addView(empldet);

                    ((EditText)empldet.findViewById(R.id.designation)).setText(PdfData.DESIGNAT);
                    ((EditText)empldet.findViewById(R.id.organization)).setText(PdfData.ORGANIZAT);
                    ((EditText)empldet.findViewById(R.id.stworkwith)).setText(PdfData.STWORKWIT);
                    ((EditText)empldet.findViewById(R.id.wrkdtill)).setText(PdfData.STWORKTIL);
                    ((EditText)empldet.findViewById(R.id.jobprof)).setText(PdfData.JOBPROFIL);

                    // Index 3 makes goBack remove empldet next.
                    detViewId=3;
                }
                else Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Sends the four education rows. On status 1 it adds the training page and fills it from
     * PdfData.
     */
    private class SavOnEdu extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_ADD1);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Sixteen education values follow the user id, four per row, each in the order
                // education, percentage, institute, year.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("f_education",PdfData.HISCHEDU)
                        .appendQueryParameter("f_percentage",PdfData.HISCHPER)
                        .appendQueryParameter("f_institute",PdfData.HISCHUNI)
                        .appendQueryParameter("f_yop",PdfData.HISCHYOP)
                        .appendQueryParameter("s_education",PdfData.HISECSCHEDU)
                        .appendQueryParameter("s_percentage",PdfData.HISECSCHPER)
                        .appendQueryParameter("s_institute",PdfData.HISECSCHUNI)
                        .appendQueryParameter("s_yop",PdfData.HISECSCHYOP)
                        .appendQueryParameter("t_education",PdfData.GRADEDU)
                        .appendQueryParameter("t_percentage",PdfData.GRADPER)
                        .appendQueryParameter("t_institute",PdfData.GRADUNI)
                        .appendQueryParameter("t_yop",PdfData.GRADYOP)
                        .appendQueryParameter("fo_education",PdfData.PSTGRADEDU)
                        .appendQueryParameter("fo_percentage",PdfData.PSTGRADPER)
                        .appendQueryParameter("fo_institute",PdfData.PSTGRADUNI)
                        .appendQueryParameter("fo_yop",PdfData.PSTGRADYOP);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Only a 200 reply is read; any other code leaves the response empty.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnEdu response received ="+response);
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
                // A reply that isn't a JSON array, including the empty string after a failed
                // request, throws here and is caught, so the education page stays on top.
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                if(jsonObject.getInt("status")==1){
                    // The training page is filled from PdfData, so values saved earlier appear
                    // again when the user comes back to it.
                    fr.addView(edutrain);

                    ((EditText)edutrain.findViewById(R.id.hischedu)).setText(PdfData.INTERNAT_QUAL_AWARD);
                    ((EditText)edutrain.findViewById(R.id.hischper)).setText(PdfData.INTERNAT_ORGANIZATION_NAME_AND_LOCALITY);
                    ((EditText)edutrain.findViewById(R.id.profesumm)).setText(PdfData.INTERNAT_DESCRIPTION);
                    ((EditText)edutrain.findViewById(R.id.hischyop)).setText(PdfData.INTERNAT_START_DATE);
                    ((EditText)edutrain.findViewById(R.id.hisecschedu)).setText(PdfData.INTERNAT_END_DATE);

                    // Index 2 makes goBack remove edutrain next.
                    detViewId=2;
                }
                else Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();

            } catch (JSONException e) {

            }
        }
    }

    /**
     * Sends the personal page. On status 1 it adds the education page and fills it from PdfData.
     */
    private class SavOnPer extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response="";
            try {
                URL url=new URL(LexConstants.RESUME_BUILD_INTERNAT_PERS);
                HttpsURLConnection urlConnection= (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Gender is sent as the checked button's label text, as stored by the Next
                // handler.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("fullname", PdfData.INTERNAT_FULL_NAME)
                        .appendQueryParameter("email", PdfData.INTERNAT_EMAIL)
                        .appendQueryParameter("phone", PdfData.INTERNAT_PHONE)
                        .appendQueryParameter("profile_summary", PdfData.INTERNAT_PROF_SUMM)
                        .appendQueryParameter("address", PdfData.INTERNAT_ADDRESS)
                        .appendQueryParameter("dob", PdfData.INTERNAT_DOB)
                        .appendQueryParameter("gender", PdfData.INTERNAT_GEND)
                        .appendQueryParameter("nationality", PdfData.INTERNAT_NATIONALITY)
                        .appendQueryParameter("mothertongue", PdfData.INTERNAT_MOTHER_TONGUE)
                        .appendQueryParameter("other_language_known", PdfData.INTERNAT_OTHER_LANG_KNOWN)
                        .appendQueryParameter("driving_licence", PdfData.INTERNAT_DRIVING_LICENSE)
                        .appendQueryParameter("personal_website", PdfData.INTERNAT_PERS_WEBSITE_LINK)
                        .appendQueryParameter("message_account", PdfData.INTERNAT_MESS_ACC_DET);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());

                String query=builder.build().getEncodedQuery();

                Log.d(TAG,"query= "+query);

                OutputStream os=urlConnection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int response_code=urlConnection.getResponseCode();

                // Only a 200 reply is read; any other code leaves the response empty.
                if (response_code==HttpsURLConnection.HTTP_OK){
                    InputStream input=new BufferedInputStream(urlConnection.getInputStream());
                    response=convertInputStreamToString(input);
                    Log.d(TAG,"SavOnPer response received ="+response);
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
                // The reply must be a JSON array whose first object has status 1; otherwise an
                // error toast appears, or a parse failure is silently caught.
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);
                if(jsonObject.getInt("status")==1){
                    // The education page is filled after it is added, restoring the last saved
                    // rows or empty fields if PdfData holds empty strings.
                    fr.addView(edudet);

                    ((EditText)edudet.findViewById(R.id.hischedu)).setText(PdfData.HISCHEDU);
                    ((EditText)edudet.findViewById(R.id.hischper)).setText(PdfData.HISCHPER);
                    ((EditText)edudet.findViewById(R.id.hischuni)).setText(PdfData.HISCHUNI);
                    ((EditText)edudet.findViewById(R.id.hischyop)).setText(PdfData.HISCHYOP);
                    ((EditText)edudet.findViewById(R.id.hisecschedu)).setText(PdfData.HISECSCHEDU);
                    ((EditText)edudet.findViewById(R.id.hisecschper)).setText(PdfData.HISECSCHPER);
                    ((EditText)edudet.findViewById(R.id.hisecschuni)).setText(PdfData.HISECSCHUNI);
                    ((EditText)edudet.findViewById(R.id.hisecschyop)).setText(PdfData.HISECSCHYOP);
                    ((EditText)edudet.findViewById(R.id.gradedu)).setText(PdfData.GRADEDU);
                    ((EditText)edudet.findViewById(R.id.gradper)).setText(PdfData.GRADPER);
                    ((EditText)edudet.findViewById(R.id.graduni)).setText(PdfData.GRADUNI);
                    ((EditText)edudet.findViewById(R.id.gradyop)).setText(PdfData.GRADYOP);
                    ((EditText)edudet.findViewById(R.id.pstgradedu)).setText(PdfData.PSTGRADEDU);
                    ((EditText)edudet.findViewById(R.id.pstgradper)).setText(PdfData.PSTGRADPER);
                    ((EditText)edudet.findViewById(R.id.pstgraduni)).setText(PdfData.PSTGRADUNI);
                    ((EditText)edudet.findViewById(R.id.pstgradyop)).setText(PdfData.PSTGRADYOP);

                    // Index 1 makes goBack remove edudet next, which shows persdet again.
                    detViewId=1;
                }
                else Toast.makeText(getActivity(), "Error Occured, Please try Again ", Toast.LENGTH_LONG).show();

            } catch (JSONException e) {

            }
        }
    }
}
