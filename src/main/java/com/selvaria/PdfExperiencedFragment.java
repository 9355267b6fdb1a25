/*
 * Guides the user through four stacked resume pages (personal, education, employment, other
 * details), then previews and downloads the PDF built from them. Each page's Next button checks
 * its fields in a fixed order, copies them into static PdfData fields and, when online, starts an
 * AsyncTask that POSTs them with the stored user id. When the server reports success, the task
 * pushes the next page onto the FrameLayout, fills it from PdfData and advances detViewId. goBack
 * reads detViewId to pop one page at a time; if the date dialog is open, it closes that dialog
 * instead and writes the picked date. After the last page, SavOnOth stores the PDF link, ViewHtml
 * shows the preview in a WebView and DownloadFile saves the PDF to external storage.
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
 * Holds the inflated pages, the date dialog and the page index as instance fields, so the click
 * listeners and the inner AsyncTasks can all read and change the same state. Network checks and
 * the offline dialog come from LexFragment members called without qualification.
 */
public class PdfExperiencedFragment extends LexFragment{

    /**
     * Root layout returned by onCreateView; the page views are children of its rescont frame, not
     * of this view directly.
     */
    View view;
    /**
     * Each task assigns a new dialog here in onPreExecute and dismisses it in onPostExecute, so
     * the field refers to the dialog of the task that started most recently.
     */
    LexCustomProgressDialog lcpd;
    /**
     * Tag passed to every Log call in this class and in its inner tasks.
     */
    String TAG = "PdfFresherFragment";

    /**
     * Each page is inflated once and reused for the life of the view. Any page that a later save
     * reopens gets its fields set from PdfData again, so it shows the values last submitted rather
     * than unsaved edits.
     */
    View persdet;
    View edudet;
    View empldet;
    View othdet;
    View dispdet;
    /**
     * Pages are stacked here with addView, so the page added last is drawn on top and the others
     * stay underneath until goBack removes it.
     */
    FrameLayout fr;


    /**
     * Index of the top page: 0 leaves only persdet, 1 edudet, 2 empldet, 3 othdet, 4 dispdet. Each
     * save task's success handler sets it, and goBack lowers it by one as it removes that page.
     */
    int detViewId = 0;
    WebView webView;

    /**
     * Shows the birth date as yyyy-MM-dd text. The personal Next button reads this text back, and
     * getDateFromPicker writes it.
     */
    TextView dob;

    /**
     * Read by getDateFromPicker when the dialog closes; its maximum date is set once in
     * onCreateView.
     */
    DatePicker datePicker;
    Calendar calendar;
    View datePick;
    int currentYear;

    Context context;
    /**
     * Single dialog that hosts the date picker layout. It is created in onCreateView and shown
     * from the dob listeners.
     */
    Dialog dialog;
    /**
     * True while the date dialog is open. goBack checks it first, so a back press or Done closes
     * the picker before any page is removed.
     */
    Boolean dateIsShowing = false;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself;
        // attaching here as well would add it to the container twice.
        view=inflater.inflate( R.layout.fragment_pdf,container,false );
        ((TextView)view.findViewById( R.id.topbar_title )).setText( "MY RESUME" );
        navDisabler(view);

        // All page views are added to and removed from this frame, never to view itself.
        fr=(FrameLayout)view.findViewById( R.id.rescont );

        // The pages are inflated with a null parent, so the layout_ attributes on each page's root
        // are dropped. When the page is later added to the FrameLayout, it gets that layout's
        // default params, which fill the frame in both directions.
        LayoutInflater layoutInflater = LayoutInflater.from( getActivity() );
        persdet = layoutInflater.inflate( R.layout.res_cre_pers,null );


        edudet = layoutInflater.inflate( R.layout.res_cre_edu,null );
        empldet=layoutInflater.inflate( R.layout.exper_res_empl,null );
        othdet= layoutInflater.inflate( R.layout.res_cre_oth_det,null );
        dispdet=layoutInflater.inflate(R.layout.res_cre_disp,null);
        datePick =layoutInflater.inflate(R.layout.date_picker_dialo,null);


        //creating dialog for date picker
        dialog = new Dialog(getActivity());
        // Removes the dialog title bar so that only the picker layout and its Done button are
        // visible.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable (Color.WHITE));
        dialog.setOnCancelListener(d -> goBack()); // a back press on the open picker reaches the dialog, not HomeActivity
        LayoutInflater li=LayoutInflater.from(getActivity());
        datePick =li.inflate(R.layout.date_picker_dialo,null);


        // The initial load only runs when a connection is present. Offline, the offline dialog is
        // shown instead, and the fields below are filled from whatever PdfData already holds.
        if(!isConnected(getActivity())) {
            showNetworkDialog();
        }else{
            new PdfInitializer().execute( Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID) );
        }
        // currentYear is captured once, when the view is created, not each time a check runs.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);

        // Declared final so that the personal Next listener can read the selected radio id when it
        // stores the gender.
        final RadioGroup gend = (RadioGroup) persdet.findViewById( R.id.gendersel );


        // The personal page goes in first and sits at the bottom of the stack. goBack has no case
        // that removes it, so at detViewId 0 a back press leaves it showing.
        fr.addView(persdet);

        ((EditText) persdet.findViewById(R.id.fullname)).
                setText(PdfData.NAMOFSTU);

        ((EditText) persdet.findViewById(R.id.email)).
                setText(PdfData.EMAILOFSTU);

        ((EditText) persdet.findViewById(R.id.phone)).
                setText(PdfData.MOBOFSTU);

        ((EditText) persdet.findViewById(R.id.address)).
                setText(PdfData.ADDOFSTU);

        ((TextView) persdet.findViewById(R.id.dob)).
                setText(PdfData.DOBOFSTU);

        ((EditText) persdet.findViewById(R.id.nationality)).
                setText(PdfData.NATOFSTU);
        ((EditText) persdet.findViewById(R.id.profesumm)).
                setText(PdfData.PROFILESUMM);


        //Filling the gender
        if(!PdfData.GENDOFSTU.equals(""))
        {
            // Only the exact, case-sensitive value "Male" checks the male button; any other
            // non-empty value checks female. An empty value leaves both unchecked, so the gender
            // check on Next then asks the user to pick one.
            if(PdfData.GENDOFSTU.equals( "Male" ))
            {
                ((RadioButton) persdet.findViewById(R.id.male)).setChecked(true);
            }else{
                ((RadioButton) persdet.findViewById(R.id.female)).setChecked(true);
            }

        }


        dob = (TextView) persdet.findViewById( R.id.dob );
        // The picker layout is set as the dialog content on each click before showing it, and the
        // flag is raised so that goBack knows the dialog is open.
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setContentView(datePick);
                dialog.show();
                dateIsShowing = true;
            }
        });
        // Gaining focus shows the dialog and raises the same flag that a click does.
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    dialog.show();
                    dateIsShowing = true;
                }
            }
        });

        datePicker = (DatePicker)datePick.findViewById(R.id.datePicker);
        // The upper bound is one second before the moment the view was created, so no future date
        // can be chosen as the birth date.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);
        Button dateDone = (Button) datePick.findViewById(R.id.done );
        // Done goes through goBack. With dateIsShowing true, goBack copies the picked date into
        // dob and dismisses the dialog, the same path as a back press.
        dateDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        //Implementing next button for persdet
        persdet.findViewById( R.id.next ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email field is looked up once here because it is used both by the empty
                // check and by the format check further down.
                EditText email = (EditText)persdet.findViewById( R.id.email );

                // Checks run in a fixed order, and only the first one that fails shows a toast.
                // Nothing is copied to PdfData or sent until every check passes.
                if(((EditText)persdet.findViewById( R.id.fullname )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Fullname", Toast.LENGTH_LONG).show();

                }else
                if(email.getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Email", Toast.LENGTH_LONG).show();
                }else
                if(((EditText)persdet.findViewById( R.id.phone )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Phone Number", Toast.LENGTH_LONG).show();

                }else
                if(((EditText)persdet.findViewById( R.id.address )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Address", Toast.LENGTH_LONG).show();

                }else
                if(((TextView)persdet.findViewById( R.id.dob )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Date of Birth", Toast.LENGTH_LONG).show();
                }else
                if(((EditText)persdet.findViewById( R.id.nationality )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Nationality", Toast.LENGTH_LONG).show();
                }else
                if( !((RadioButton)persdet.findViewById( R.id.male )).isChecked() && !((RadioButton)persdet.findViewById( R.id.female )).isChecked() )
                {
                    Toast.makeText(getActivity(), "Please select your Gender", Toast.LENGTH_LONG).show();
                }else
                if(!(email.getText().toString().contains("@") && email.getText().toString().contains(".")))
                {
                    Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_LONG).show();
                }else
                if(((EditText)persdet.findViewById( R.id.profesumm )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Profile summary", Toast.LENGTH_LONG).show();
                }else
                if(!(((EditText)persdet.findViewById( R.id.phone )).getText().toString().length()<=10 && ((EditText)persdet.findViewById( R.id.phone )).getText().toString().length()>=10))
                {
                    Toast.makeText(getActivity(), "Please enter a valid mobile number", Toast.LENGTH_LONG).show();
                }
                else {

                    //Storing data and sending it to the server
                    PdfData.NAMOFSTU = (((EditText) persdet.findViewById(R.id.fullname)).getText().toString());
                    PdfData.EMAILOFSTU = (((EditText) persdet.findViewById(R.id.email)).getText().toString());
                    PdfData.MOBOFSTU = (((EditText) persdet.findViewById(R.id.phone)).getText().toString());
                    PdfData.ADDOFSTU = (((EditText) persdet.findViewById(R.id.address)).getText().toString());
                    PdfData.DOBOFSTU = (((TextView) persdet.findViewById(R.id.dob)).getText().toString());
                    PdfData.NATOFSTU = (((EditText) persdet.findViewById(R.id.nationality)).getText().toString());
                    PdfData.PROFILESUMM=(((EditText) persdet.findViewById(R.id.profesumm)).getText().toString());
                    // The gender check above only lets execution reach this point when male or
                    // female is checked. The stored value is the label text of the checked button,
                    // which the gender prefill compares with "Male".
                    int gendselid = gend.getCheckedRadioButtonId();
                    PdfData.GENDOFSTU = ((RadioButton) persdet.findViewById(gendselid)).getText().toString();

                    // When offline, the values already stored in PdfData stay there, but no
                    // request is sent and the page does not advance.
                    if(!LexFragment.isConnected(getActivity())) {
                        showNetworkDialog();
                    }else{
                        new SavOnPer().execute();
                    }

                }

            }
        });

        //Implementing next button for edudet
        edudet.findViewById( R.id.next ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //High School Fields
                EditText hischyopet = ((EditText) edudet.findViewById(R.id.hischyop));

                //Higher Secondary School Fields
                EditText hisecschyopet = ((EditText) edudet.findViewById(R.id.hisecschyop));

                //Graduation Fields
                EditText gradyopet = ((EditText) edudet.findViewById(R.id.gradyop));

                //Post Graduation Fields
                EditText pstgradyopet = ((EditText) edudet.findViewById(R.id.pstgradyop));


                //High School Fields
                if(((EditText) edudet.findViewById(R.id.hischedu)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your High School Education Details", Toast.LENGTH_LONG).show();
                }else
                //High School Marks
                if(((EditText) edudet.findViewById(R.id.hischper)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your High School Education Marks", Toast.LENGTH_LONG).show();

                }else
                //High School University Name
                if(((EditText) edudet.findViewById(R.id.hischuni)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your High School University Name", Toast.LENGTH_LONG).show();

                }else
                //High School Year of Passing
                if(((EditText) edudet.findViewById(R.id.hischyop)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your High School Year of Passing", Toast.LENGTH_LONG).show();
                }else
                //Checking proper high school percentage
                if(!((EditText) edudet.findViewById(R.id.hischper)).getText().toString().isEmpty() && Float.parseFloat(((EditText) edudet.findViewById(R.id.hischper)).getText().toString()) > 100)
                {
                    // Shown when a non-empty percentage parses above 100: "100" passes and "100.5"
                    // fails. Each isEmpty guard comes first because Float.parseFloat("") would
                    // throw NumberFormatException.
                    Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                }else
                //Higher secondary School Marks, if any
                if(!((EditText) edudet.findViewById(R.id.hisecschper)).getText().toString().isEmpty() && Float.parseFloat(((EditText) edudet.findViewById(R.id.hisecschper)).getText().toString()) > 100)
                {
                    Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();

                }else
                //Graduation Percentage, if any
                if(!((EditText) edudet.findViewById(R.id.gradper)).getText().toString().isEmpty() && Float.parseFloat(((EditText) edudet.findViewById(R.id.gradper)).getText().toString()) > 100)
                {
                    Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();

                }else
                //Post Graduation Percentage, if any
                if(!((EditText) edudet.findViewById(R.id.pstgradper)).getText().toString().isEmpty() && Float.parseFloat(((EditText) edudet.findViewById(R.id.pstgradper)).getText().toString()) > 100)
                {
                    Toast.makeText(getActivity(), "Please enter a proper percentage", Toast.LENGTH_LONG).show();
                }else
                //validating year of passing for high school
                if(!hischyopet.getText().toString().isEmpty() && !yearValidation( hischyopet ))
                {
                    // Each year check runs only when its field is non-empty, and shows its toast
                    // when yearValidation returns false.
                    Toast.makeText(getActivity(), "Please enter a proper high school year of passing", Toast.LENGTH_LONG).show();
                }else
                //validating year of passing for higher secondary school
                if(!hisecschyopet.getText().toString().isEmpty() && !yearValidation( hisecschyopet ))
                {
                    Toast.makeText(getActivity(), "Please enter a proper higher secondary year of passing", Toast.LENGTH_LONG).show();
                }else
                //validating year of passing for graduation
                if(!gradyopet.getText().toString().isEmpty() && !yearValidation( gradyopet ))
                {
                    Toast.makeText(getActivity(), "Please enter a proper graduation year", Toast.LENGTH_LONG).show();
                }else
                //validating year of passing for post graduation
                if(!pstgradyopet.getText().toString().isEmpty() && !yearValidation( pstgradyopet ))
                {
                    Toast.makeText(getActivity(), "Please enter a proper year of passing", Toast.LENGTH_LONG).show();
                }else
                {

                    //High School Fields
                    PdfData.HISCHEDU=((EditText) edudet.findViewById(R.id.hischedu)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hischedu)).getText().toString();
                    // Both branches of each ternary give the field's own text, so an empty field
                    // is stored as "" and sent as an empty parameter.
                    PdfData.HISCHPER=((EditText) edudet.findViewById(R.id.hischper)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hischper)).getText().toString();
                    PdfData.HISCHUNI=((EditText) edudet.findViewById(R.id.hischuni)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hischuni)).getText().toString();
                    PdfData.HISCHYOP=((EditText) edudet.findViewById(R.id.hischyop)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hischyop)).getText().toString();

                    //Higher Secondary School Fields
                    PdfData.HISECSCHEDU=((EditText) edudet.findViewById(R.id.hisecschedu)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hisecschedu)).getText().toString();
                    PdfData.HISECSCHPER=((EditText) edudet.findViewById(R.id.hisecschper)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hisecschper)).getText().toString();
                    PdfData.HISECSCHUNI=((EditText) edudet.findViewById(R.id.hisecschuni)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hisecschuni)).getText().toString();
                    PdfData.HISECSCHYOP=((EditText) edudet.findViewById(R.id.hisecschyop)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.hisecschyop)).getText().toString();

                    //Graduation Fields
                    PdfData.GRADEDU=((EditText) edudet.findViewById(R.id.gradedu)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.gradedu)).getText().toString();
                    PdfData.GRADPER=((EditText) edudet.findViewById(R.id.gradper)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.gradper)).getText().toString();
                    PdfData.GRADUNI=((EditText) edudet.findViewById(R.id.graduni)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.graduni)).getText().toString();
                    PdfData.GRADYOP=((EditText) edudet.findViewById(R.id.gradyop)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.gradyop)).getText().toString();

                    //Post Graduation Fields
                    PdfData.PSTGRADEDU=((EditText) edudet.findViewById(R.id.pstgradedu)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.pstgradedu)).getText().toString();
                    PdfData.PSTGRADPER=((EditText) edudet.findViewById(R.id.pstgradper)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.pstgradper)).getText().toString();
                    PdfData.PSTGRADUNI=((EditText) edudet.findViewById(R.id.pstgraduni)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.pstgraduni)).getText().toString();
                    PdfData.PSTGRADYOP=((EditText) edudet.findViewById(R.id.pstgradyop)).getText().toString().isEmpty() ? "" : ((EditText) edudet.findViewById(R.id.pstgradyop)).getText().toString();

                    if(!isConnected(getActivity())) {
                        showNetworkDialog();
                    }else{
                        // The request carries all sixteen education values, including blank
                        // optional levels.
                        new SavOnEdu().execute();
                    }

                }
            }
        });

        //Implementing next button for empldet
        empldet.findViewById( R.id.next ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                // stworkwit holds the joining date and stworktil holds the resignation date. Both
                // are passed to the year helpers below.
                EditText stworkwit = ((EditText) empldet.findViewById(R.id.stworkwith));
                EditText stworktil = ((EditText) empldet.findViewById(R.id.wrkdtill));




                //Designation
                if(((EditText) empldet.findViewById(R.id.designation)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Designation", Toast.LENGTH_SHORT).show();
                }else
                //Organizatiton
                if(((EditText) empldet.findViewById(R.id.organization)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Organization", Toast.LENGTH_SHORT).show();
                }else
                //Date of Joining
                if(stworkwit.getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your date of joining", Toast.LENGTH_SHORT).show();
                }else
                if( checkYear(stworkwit) )
                {
                    // checkYear returning true means the value is rejected, the reverse of
                    // yearValidation on the education page.
                    Toast.makeText(getActivity(), "Please enter a proper date of joining", Toast.LENGTH_SHORT).show();
                }else
                //Date of Resignation
                if(stworktil.getText().toString().isEmpty() || (Integer.parseInt( getFirstFourDigits(stworkwit) ) - 1) > Integer.parseInt( getFirstFourDigits(stworktil) ) || checkYear(stworktil))
                {
                    // The isEmpty test comes first in the condition, so the year parsing is
                    // skipped for a blank field. The rejection rule is: joining year minus one
                    // greater than resignation year. Joining 2015 with resignation 2013 gives 2014
                    // > 2013, so it is rejected. Resignation 2014 gives 2014 > 2014, which is
                    // false, so it passes on to the later checks.
                    Toast.makeText(getActivity(), "Please enter a proper date of resignation", Toast.LENGTH_SHORT).show();
                }else
                //Job Profile
                if(((EditText) empldet.findViewById(R.id.jobprof)).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your job profile", Toast.LENGTH_SHORT).show();
                }
                else {

                    // The final ordering check runs only after every field is present. When
                    // aGreaterThanB returns false for resignation against joining, nothing is
                    // stored and the page stays.
                    if( !aGreaterThanB( stworktil, stworkwit ) )
                    {
                        Toast.makeText(getActivity(), "Date of resignation should be greater than date of joining", Toast.LENGTH_SHORT).show();
                    }else {
                        // These values are stored only after both the field checks and the date
                        // ordering have passed. SavOnEmp reads them from PdfData.
                        PdfData.DESIGNAT = ((EditText) empldet.findViewById(R.id.designation)).getText().toString().isEmpty() ? "" : ((EditText) empldet.findViewById(R.id.designation)).getText().toString();
                        PdfData.ORGANIZAT = ((EditText) empldet.findViewById(R.id.organization)).getText().toString().isEmpty() ? "" : ((EditText) empldet.findViewById(R.id.organization)).getText().toString();
                        PdfData.STWORKWIT = ((EditText) empldet.findViewById(R.id.stworkwith)).getText().toString().isEmpty() ? "" : ((EditText) empldet.findViewById(R.id.stworkwith)).getText().toString();
                        PdfData.STWORKTIL = ((EditText) empldet.findViewById(R.id.wrkdtill)).getText().toString().isEmpty() ? "" : ((EditText) empldet.findViewById(R.id.wrkdtill)).getText().toString();
                        PdfData.JOBPROFIL = ((EditText) empldet.findViewById(R.id.jobprof)).getText().toString().isEmpty() ? "" : ((EditText) empldet.findViewById(R.id.jobprof)).getText().toString();


                        if (!LexFragment.isConnected(getActivity())) {
                            showNetworkDialog();
                        } else {
                            // On success, SavOnEmp adds the other-details page and sets detViewId
                            // to 3.
                            new SavOnEmp().execute();
                        }
                    }
                }

            }
        });

        //Implementing next button for othdet
        othdet.findViewById( R.id.next ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // All four fields on this page are required and are checked in order. The first
                // one that is empty shows its toast and stops the save.
                if(((EditText) othdet.findViewById( R.id.keyskill )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Key Skills", Toast.LENGTH_SHORT).show();
                }else
                if(((EditText) othdet.findViewById( R.id.techskil )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Technical Skills", Toast.LENGTH_SHORT).show();
                }else
                if(((EditText) othdet.findViewById( R.id.acknow )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Acknowledgements", Toast.LENGTH_SHORT).show();
                }else
                if(((EditText) othdet.findViewById( R.id.currentloc )).getText().toString().isEmpty())
                {
                    Toast.makeText(getActivity(), "Please enter your Current Location", Toast.LENGTH_SHORT).show();
                }
                else {

                    PdfData.KEYSKILL = ((EditText) othdet.findViewById(R.id.keyskill)).getText().toString().isEmpty() ? "" : ((EditText) othdet.findViewById(R.id.keyskill)).getText().toString();
                    PdfData.TECHSKIL = ((EditText) othdet.findViewById(R.id.techskil)).getText().toString().isEmpty() ? "" : ((EditText) othdet.findViewById(R.id.techskil)).getText().toString();
                    PdfData.ACKNOWL = ((EditText) othdet.findViewById(R.id.acknow)).getText().toString().isEmpty() ? "" : ((EditText) othdet.findViewById(R.id.acknow)).getText().toString();
                    PdfData.CURRENTLO = ((EditText) othdet.findViewById(R.id.currentloc)).getText().toString().isEmpty() ? "" : ((EditText) othdet.findViewById(R.id.currentloc)).getText().toString();


                    // The toast comes before the connection check, so it also appears when the
                    // device is offline and no PDF request is made.
                    Toast.makeText(getActivity(), "Making PDF", Toast.LENGTH_LONG).show();

                    if (!isConnected(getActivity()))
                    {
                        showNetworkDialog();
                    } else {
                        // Starts the final chain: SavOnOth saves these details, and on success its
                        // handler starts ViewHtml, which then starts DownloadFile.
                        new SavOnOth().execute();
                    }

                }
            }
        });


        //Implementing vertical scroll work of Acknow editext in help of scroll
        final EditText ackedit=(EditText) othdet.findViewById( R.id.acknow );
        // While a finger is down on the acknowledgements field, the parent is told not to
        // intercept touches, so drags scroll the field's own text rather than the page. On
        // ACTION_UP, interception is allowed again.
        ackedit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The mask strips the pointer-index bits from the action, so ACTION_UP is matched
                // whatever pointer index the event carries.
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for cursor placement, focus and its own scrolling.
                return false;
            }
        });


        return view;
    }

    /**
     * The deprecated Date constructor adds 1900 to its year argument, so 1900 is taken off first.
     * DatePicker months and Date months are both 0-based, so the month passes through unchanged.
     * For example, picker values 1995, 4, 7 produce "1995-05-07".
     */
    void getDateFromPicker()
    {
        // With no locale given, the pattern is formatted with the device's default locale.
        SimpleDateFormat dateFormater = new SimpleDateFormat( "yyyy-MM-dd" );
        Date d = new Date( datePicker.getYear()-1900,datePicker.getMonth(),datePicker.getDayOfMonth() );
        dob.setText( dateFormater.format( d ).toString() );
    }

    /**
     * Public so that outside callers, as well as the dialog's cancel listener and the Done button,
     * share one back path. The open date dialog takes priority over page removal.
     */
    public void goBack() {

        if(dateIsShowing)
        {
            // The picked date is written before dismissing the dialog, so a cancel or back press
            // still stores whatever date the picker shows.
            getDateFromPicker();
            dialog.dismiss();
            dateIsShowing = false;
        }
        else {
            // Removes only the page that detViewId marks as the top one and lowers the index by
            // one. At 0 the default case leaves the personal page in place.
            switch (detViewId) {
                case 1: //remove edudet
                    fr.removeView(edudet);
                    detViewId = 0;
                    break;
                case 2: //remove empldet
                    fr.removeView(empldet);
                    detViewId = 1;
                    break;
                case 3: //remove othdet
                    fr.removeView(othdet);
                    detViewId = 2;
                    break;
                case 4: //remove dispdet
                    fr.removeView( dispdet );
                    detViewId = 3;
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Takes two parameters: the URL in params[0] and the target file name in params[1]. It writes
     * into a folder under the external storage root.
     */
    private class DownloadFile extends AsyncTask<String,Void,Void> {

        /**
         * Turns false only when createNewFile throws. onPostExecute reads this flag to pick the
         * toast it shows.
         */
        Boolean completed = true;

        @Override
        protected Void doInBackground(String... params) {
            String fileUrl = params[0];
            String fileName = params[1];

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Acme Resume");
            // mkdir creates only this single folder level. Its boolean result is not checked, so
            // an existing folder is simply reused.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // createNewFile returns false without throwing when the file already exists, so a
                // second download targets the same file and completed stays true.
                pdfFile.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "DownloadFile EXCEPTION");
                completed = false;
            }

            // The downloader is handed the source URL and the prepared target file. The task's
            // flag is not updated from this call.
            FileDownloader.downloadFile(fileUrl, pdfFile);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(completed) {
                Toast.makeText(getActivity(),"Download Complete",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity(),"Download Failed",Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(),"Please grant read/write permissions for the app",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the user id to the view endpoint. If the status is "1", it loads the returned url into
     * the display page's WebView, shows that page and then starts the PDF download.
     */
    private class ViewHtml extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            HttpsURLConnection conn ;
            try {
                URL url = new URL(LexConstants.RESUME_VIEW_EXPERIENCED);
                conn = (HttpsURLConnection) url.openConnection();

                // The read timeout is 10 seconds and the connect timeout is 15 seconds. If either
                // expires, an IOException is raised and caught below, leaving response empty.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The body for this call carries only the user id; the server works out the resume
                // from its earlier saves.
                Uri.Builder builder  = new Uri.Builder()
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));


                Log.d(TAG,"Uri.Builder builder= "+builder.toString());
                // getEncodedQuery gives the form body without a leading "?". For example, a user
                // id of 42 gives "userid=42".
                String query = builder.build().getEncodedQuery();
                Log.d(TAG,"query= "+query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                writer.close();
                os.close();
                conn.connect();


                int responseCode=conn.getResponseCode();

                // The body is read only for HTTP 200. Any other status leaves response as "", and
                // the JSON parse in onPostExecute then fails.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream _is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(_is);
                    Log.d(TAG, "SavOnOth response received =" + response );
                }


            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG,"RESPONSE = "+s);
            // The dialog is dismissed before parsing, so it closes even when the response is empty
            // or not JSON.
            lcpd.dismiss();
            try
            {
                JSONObject jsonObject=new JSONObject(s);
                // This endpoint returns a single JSON object, unlike the array returned by the
                // save tasks. getString also turns a numeric 1 into "1", so either form passes.
                if(jsonObject.getString("status").equals("1"))
                {

                    webView = (WebView)dispdet.findViewById(R.id.webview);

                    // The WebView shows the url from this response. The file download below uses
                    // PdfData.PDFVIEW_URL instead.
                    webView.loadUrl(jsonObject.getString("url"));



                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setSupportZoom(true);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);

                    Log.d(TAG, " URL= " + jsonObject.getString("url"));
                    // The index is set before the page is added so that a later goBack removes
                    // dispdet and returns to index 3.
                    detViewId = 4;
                    fr.addView( dispdet );

                    // The download starts only if storage is readable, then writable, then the
                    // device is online. Each failed check shows its own toast and stops there.
                    if( isExternalStorageReadable() ) {
                        Toast.makeText(getActivity(),"Storage is Readable",Toast.LENGTH_SHORT).show();
                        if( isExternalStorageWritable() ) {
                            //Check if internet connection is available
                            if(!isConnected(getActivity())) {
                                showNetworkDialog();
                            }else {
                                // Downloads from the url that SavOnOth stored and saves it under a
                                // fixed file name, so each run targets the same file.
                                new DownloadFile().execute( PdfData.PDFVIEW_URL, "Resume Experienced.pdf" );
                            }
                        } else
                            Toast.makeText(getActivity(),"Storage is not Writable",Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(),"Storage is not Readable",Toast.LENGTH_SHORT).show();

                }



            }
            catch (JSONException e)
            {

            }
        }
    }

    /**
     * Sends the four other-detail values. The response is a JSON object whose url is kept as the
     * PDF link before the preview step runs.
     */
    private class SavOnOth extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            HttpsURLConnection conn ;
            try {
                URL url = new URL(LexConstants.RESUME_BUILD_EXPER_OTHERDET);
                conn = (HttpsURLConnection) url.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The keys in this body are the server's parameter names; each value comes from
                // the PdfData fields set by the other-details Next button.
                Uri.Builder builder  = new Uri.Builder()
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("keyskills",PdfData.KEYSKILL)
                        .appendQueryParameter("technical_skills",PdfData.TECHSKIL)
                        .appendQueryParameter("acknowledgement",PdfData.ACKNOWL)
                        .appendQueryParameter("place",PdfData.CURRENTLO);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());
                String query = builder.build().getEncodedQuery();
                Log.d(TAG,"query= "+query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                writer.close();
                os.close();
                conn.connect();


                int responseCode=conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream _is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(_is);
                    Log.d(TAG, "SavOnOth response received =" + response );
                }


            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG,"RESPONSE = "+s);
            lcpd.dismiss();
            try
            {
                JSONObject jsonObject=new JSONObject(s);
                if(jsonObject.getString("status").equals("1"))
                {
                    Log.d(TAG, " URL= " + jsonObject.getString("url"));
                    // Stored in shared static state because ViewHtml's handler reads it later,
                    // when it starts DownloadFile.
                    PdfData.PDFVIEW_URL=jsonObject.getString("url");
                    if(!isConnected(getActivity())) {
                        showNetworkDialog();
                    }else {
                        // ViewHtml starts only after a successful save, so the preview always
                        // follows the stored link being set.
                        new ViewHtml().execute();
                    }

                }



            }
            catch (JSONException e)
            {

            }
        }
    }

    /**
     * Sends the employment values. A successful reply opens the other-details page, and a status
     * other than 1 shows a retry toast.
     */
    private class SavOnEmp extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            HttpsURLConnection conn ;
            try {
                URL url = new URL(LexConstants.RESUME_BUILD_ADD2);
                conn = (HttpsURLConnection) url.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder  = new Uri.Builder()
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("designation",PdfData.DESIGNAT)
                        .appendQueryParameter("organization",PdfData.ORGANIZAT)
                        .appendQueryParameter("started_work",PdfData.STWORKWIT)
                        .appendQueryParameter("worked_till",PdfData.STWORKTIL)
                        .appendQueryParameter("job_profile",PdfData.JOBPROFIL);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());
                String query = builder.build().getEncodedQuery();
                Log.d(TAG,"query= "+query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                writer.close();
                os.close();
                conn.connect();


                int responseCode=conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream _is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(_is);
                    Log.d(TAG, "SavOnEmp response received =" + response );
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

            try
            {
                // These save endpoints return a JSON array, and only its first element is read. An
                // empty array or an empty response throws a JSONException, which is caught, so the
                // page stays.
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);

                // org.json's getInt also accepts a numeric string, so a status of "1" passes here
                // as well.
                if(jsonObject.getInt("status")==1)
                {
                    // The page is added before its fields are set, and it is filled from PdfData.
                    // A first visit shows whatever PdfData held at that point, and a return visit
                    // shows the values last submitted.
                    fr.addView( othdet);
                    ((EditText)othdet.findViewById(R.id.keyskill)).setText(PdfData.KEYSKILL);
                    ((EditText)othdet.findViewById(R.id.techskil)).setText(PdfData.TECHSKIL);
                    ((EditText)othdet.findViewById(R.id.acknow)).setText(PdfData.ACKNOWL);
                    ((EditText)othdet.findViewById(R.id.currentloc)).setText(PdfData.CURRENTLO);
                    detViewId = 3;
                }else
                {
                    // The status was not 1, so the page does not advance and detViewId stays
                    // unchanged.
                    Toast.makeText(getActivity(),"Error Occured, Please try Again ",Toast.LENGTH_LONG).show();
                }


            }
            catch (JSONException e)
            {

            }
        }
    }

    /**
     * Sends the sixteen education values. A successful reply opens the employment page filled from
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
        protected String doInBackground(String... params) {
            String response="";
            HttpsURLConnection conn ;
            try {
                URL url = new URL(LexConstants.RESUME_BUILD_ADD1);
                conn = (HttpsURLConnection) url.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The parameter prefixes group the levels: f_ for high school, s_ for higher
                // secondary, t_ for graduation and fo_ for post-graduation. Each level sends
                // education, percentage, institute and year.
                Uri.Builder builder  = new Uri.Builder()
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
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
                String query = builder.build().getEncodedQuery();
                Log.d(TAG,"query= "+query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                writer.close();
                os.close();
                conn.connect();


                int responseCode=conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream _is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(_is);
                    Log.d(TAG, "SavOnEdu response received =" + response );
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

            try
            {
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);

                if(jsonObject.getInt("status")==1)
                {
                    fr.addView( empldet);
                    ((EditText)empldet.findViewById(R.id.designation)).setText(PdfData.DESIGNAT);
                    ((EditText)empldet.findViewById(R.id.organization)).setText(PdfData.ORGANIZAT);
                    ((EditText)empldet.findViewById(R.id.stworkwith)).setText(PdfData.STWORKWIT);
                    ((EditText)empldet.findViewById(R.id.wrkdtill)).setText(PdfData.STWORKTIL);
                    ((EditText)empldet.findViewById(R.id.jobprof)).setText(PdfData.JOBPROFIL);
                    // Index 2 marks empldet as the top page, so goBack removes it first.
                    detViewId = 2;
                }else
                {
                    Toast.makeText(getActivity(),"Error Occured, Please try Again ",Toast.LENGTH_LONG).show();
                }


            }
            catch (JSONException e)
            {

            }
        }
    }

    /**
     * Sends the personal details. A successful reply opens the education page, filled from
     * PdfData.
     */
    private class SavOnPer extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lcpd=new LexCustomProgressDialog(getActivity());
            lcpd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            HttpsURLConnection conn ;
            try {
                URL url = new URL(LexConstants.RESUME_BUILD);
                conn = (HttpsURLConnection) url.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Every value comes from PdfData, which the personal Next button fills just before
                // starting this task. The gender value is the label of the checked radio button.
                Uri.Builder builder  = new Uri.Builder()
                        .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("fullname",PdfData.NAMOFSTU)
                        .appendQueryParameter("email",PdfData.EMAILOFSTU)
                        .appendQueryParameter("phone",PdfData.MOBOFSTU)
                        .appendQueryParameter("profile_summary",PdfData.PROFILESUMM)
                        .appendQueryParameter("address",PdfData.ADDOFSTU)
                        .appendQueryParameter("dob",PdfData.DOBOFSTU)
                        .appendQueryParameter("gender",PdfData.GENDOFSTU)
                        .appendQueryParameter("nationality",PdfData.NATOFSTU);

                Log.d(TAG,"Uri.Builder builder= "+builder.toString());
                String query = builder.build().getEncodedQuery();
                Log.d(TAG,"query= "+query);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);

                writer.flush();
                writer.close();
                os.close();
                conn.connect();


                int responseCode=conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    InputStream _is = new BufferedInputStream(conn.getInputStream());
                    response = convertInputStreamToString(_is);
                    Log.d(TAG, "SavOnPer response received =" + response );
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


            try
            {
                JSONArray jsonArray=new JSONArray(s);
                JSONObject jsonObject=jsonArray.getJSONObject(0);

                // Same array-first-element status check as the other save tasks. Parse failures
                // are caught, and the personal page stays on screen.
                if(jsonObject.getInt("status")==1)
                {
                    fr.addView( edudet);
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
                    // Index 1 marks edudet as the top page, so goBack removes it and returns to
                    // the personal page.
                    detViewId = 1;
                }else
                {
                    Toast.makeText(getActivity(),"Error Occured, Please try Again ",Toast.LENGTH_LONG).show();
                }


            }
            catch (JSONException e)
            {

            }
        }
    }
}
