/*
 * Shows one course's detail screen. onCreateView copies the course fields from the fragment
 * arguments into the CourseConstants statics, which the dialogs and background tasks read instead
 * of the bundle. It then posts the course id and the stored user id to the course-contents
 * endpoint. The Overview/Contents pager is built only when that task finishes, so offline it is
 * never filled. The reply's isenrolled flag decides whether the enrol frame stays visible.
 * Choosing the Contents tab sends a logged-out user to a login dialog and an unenrolled user to
 * the enrol dialog. That dialog either opens the payment screen for a paid course or posts a
 * self-enrol request.
 */
package learning;

import adapter.TabsPagerAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaria.HomeActivity;
import com.selvaria.LexFragment;
import com.selvaria.LoginFragment;
import com.selvaria.PaymentFragment;
import com.selvaria.R;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * Most fields are set in onCreateView and then shared by the listeners, the dialogs and the three
 * AsyncTask inner classes, which all read them from the UI thread.
 */
public class VideoLearningFragment extends LexFragment {
    Context context;
    /**
     * Shared by enrolDialog and loginDialog; loginDialog swaps in a new Dialog, so a later
     * enrolDialog shows whichever instance this field holds at that time.
     */
    Dialog dialog;
    View view;
    ViewPager viewPager;
    TabLayout tabLayout;
    String video = "";
    String image = "";
    Bundle bundle;
    LexCustomProgressDialog progressDialog;
    /**
     * The enrol/cost frame that disableCourseStatView hides or shows.
     */
    FrameLayout frameLayout;
    int courid;
    ImageView imgvidsta;
    String TAG = "VideoLearningFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videolearning,container,false);
        navDisabler(view);
        context = getActivity();
        progressDialog = new LexCustomProgressDialog(context);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        bundle = getArguments();
        video = bundle.getString("courseVideo");
        image = bundle.getString("courseImage");
        // The id goes into the shared static before GetCourseContents is started below, because
        // that task and SelfEnroll read CourseConstants.COURSEID rather than the bundle.
        CourseConstants.COURSEID = bundle.getString("courseId");
         frameLayout = (FrameLayout) view.findViewById(R.id.coursestat);
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.altd_common);
        // With no connection the contents request is skipped, so setupViewPager never runs and the
        // pager stays empty.
        if(!LexFragment.isConnected(getActivity())){
            showNetworkDialog();
        }
        else{
            new GetCourseContents().execute();
        }
        imgvidsta = (ImageView) view.findViewById(R.id.imgvidsta);
        CourseConstants.COURSETYPE = bundle.getString("courseType");
        ((TextView)view.findViewById(R.id.topbar_title)).setText(bundle.getString("courseName"));
        Log.d(TAG," course ID " + bundle.get("courseId"));
        Log.d(TAG," Course summary" + bundle.getString("courseSummary"));
        CourseConstants.COURSESUMMARY = bundle.getString("courseSummary");
        // getBoolean returns false when the key is absent, so a course without this argument is
        // treated as free.
        CourseConstants.ISPAID = bundle.getBoolean("coursePayStat");
        CourseConstants.COURSEAMOUNT = bundle.getString("courseCost");
        CourseConstants.COURSEFULLNAME = bundle.getString("courseFullName");
        Log.d(TAG,"COURSE ID CONSTANT= " + CourseConstants.COURSEID);
        // Sets the starting visibility from the flag's current value; GetCourseContents sets the
        // visibility again once its reply is parsed.
        if(LexConstants.IS_LOGGEDIN && !CourseConstants.ISENROLLED){
            disableCourseStatView(false);
        }
        // Free courses show "FREE" and hide the cost icon; paid ones show the amount string as
        // given, for example "499".
        if(!CourseConstants.ISPAID){
            freeOrPaidStats(true);
        }
        if(CourseConstants.ISPAID){
            freeOrPaidStats(CourseConstants.COURSEAMOUNT);
        }
        Log.d(TAG,"VIDEO = " + video);
        Log.d(TAG,"IMAGE = " + image);
         if(video == null || video.isEmpty()){
             Log.d(TAG, "VIDEO Url Not null");
        }
        // A non-empty cover address is fetched on a worker thread; otherwise the bundled play
        // drawable goes into imgvidsta.
        if(!image.isEmpty()) {
           if(!LexFragment.isConnected(getActivity())) {
               showNetworkDialog();
           }
            else {
            new SetImage().execute();
           }
        }
        else{

            String uri = "drawable/play";

            // The drawable id is resolved by name at run time in this app's package, so renaming
            // the play resource breaks this lookup. The name has no leading "@": Robolectric's
            // lookup does not accept one.
            int imageResource = getResources().getIdentifier(uri, null, getActivity().getPackageName());

            Drawable res = getResources().getDrawable(imageResource);
            imgvidsta.setImageDrawable(res);

        }
        // Only logs the touch position; returning false leaves the event to the ViewPager, so
        // swiping between tabs still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                int evCode = action & MotionEvent.ACTION_MASK;
                float curX, curY;
                curX = motionEvent.getX();
                curY = motionEvent.getY();
                float ratio = curX/curY;
                Log.d(TAG, "x=" + curX);
                Log.d(TAG, "y=" + curY);
                return false;
            }
        });
        // Hands the root view and both address strings to videoController, inherited from
        // LexFragment.
        videoController(view,video,image);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG,"Tab Position = " + tab.getPosition());
                // Position 1 is the Contents tab, because setupViewPager adds Overview first and
                // Contents second. The Overview tab is never gated.
                if(tab.getPosition() == 1){
                    if(!LexConstants.IS_LOGGEDIN){
                        loginDialog();
                    }
                    else{
                        if(!CourseConstants.ISENROLLED){
                            enrolDialog();
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The enrol button opens the enrol dialog directly and does not check the login state the
        // way the tab listener does.
        view.findViewById(R.id.enrollbut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               enrolDialog();
            }
        });

        return view;
    }

    /**
     * The order of the addFragment calls fixes the tab positions. tabLayout is already linked to
     * this pager, so the tabs follow the adapter once it is set.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());

        adapter.addFragment(new CourseOverview(),"Overview");
        adapter.addFragment(new CourseContents(),"Contents");
        viewPager.setAdapter(adapter);
    }

    /**
     * true hides the frame with GONE, which also frees its space; false makes it visible.
     */
    public void disableCourseStatView(Boolean disable){
        if(disable){
            frameLayout.setVisibility(View.GONE);
        }
        else{
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the true case changes anything; paid courses go through the String overload instead.
     */
    public void freeOrPaidStats(Boolean free){
        if(free){
            ((TextView)view.findViewById(R.id.enrolstat)).setText("FREE");
            view.findViewById(R.id.costimg).setVisibility(View.GONE);
        }
    }
    public void freeOrPaidStats(String cost){
        ((TextView)view.findViewById(R.id.enrolstat)).setText(cost);
    }

    /**
     * Shows the shared dialog, then fills it and sets new click listeners that replace those from
     * any earlier call. The message and the OK action both depend on CourseConstants.ISPAID.
     */
    public void enrolDialog(){
        dialog.show();

        ((TextView)dialog.findViewById(R.id.altcom_title)).setText("ENROLL");
        if(CourseConstants.ISPAID) {
            ((TextView) dialog.findViewById(R.id.alrtcom_message)).setText("Please pay to access the contents");
        }
        if(!CourseConstants.ISPAID){
            ((TextView) dialog.findViewById(R.id.alrtcom_message)).setText("Do you want to enroll in this course?");
        }
        dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"Dialog button Yes Click");
                // Paid courses open PaymentFragment. The course id is passed as both productId and
                // courseId, along with the amount and the type.
                if(CourseConstants.ISPAID){
                    PaymentFragment pf = new PaymentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("courseAmount",CourseConstants.COURSEAMOUNT);
                    bundle.putString("productId",CourseConstants.COURSEID);
                    bundle.putString("courseId",CourseConstants.COURSEID);
                    bundle.putString("courseType",CourseConstants.COURSETYPE);
                    pf.setArguments(bundle);
                    ((HomeActivity)getActivity()).loadFragment(pf);
                }
                else if(!LexFragment.isConnected(getActivity())){
                    showNetworkDialog();
                }
                else
                {
                    // Free courses are enrolled by posting to the enrol endpoint; the result is
                    // handled in SelfEnroll.onPostExecute.
                    try{
                        new SelfEnroll().execute();}
                    catch(Exception e){}
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling moves the selection back to Overview, so the user does not stay on
                // the gated Contents tab.
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                Log.d(TAG,"Dialog button No Click");
            }
        });
    }
    /**
     * Builds a new Dialog and stores it in the shared field. OK opens LoginFragment, while cancel
     * pops the back stack and leaves this course screen.
     */
    public void loginDialog(){
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.altd_common);
        ((TextView)dialog.findViewById(R.id.altcom_title)).setText("LOGIN");
        ((TextView)dialog.findViewById(R.id.alrtcom_message)).setText("Please log in to enroll view course contents");
        dialog.show();
        dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginFragment lf = new LoginFragment();
                ((HomeActivity)getActivity()).loadFragment(lf);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack();
                fm.beginTransaction();
            }
        });
    }

    /**
     * Downloads the cover image on a worker thread, then adds it in a new ImageView to the
     * vidstar1 frame and makes that frame visible. The progress dialog is shown before the
     * download and dismissed after it in every case.
     */
    private class SetImage extends AsyncTask<String,Void,String>{
        Bitmap bitmap;

        LexCustomProgressDialog dialog = new LexCustomProgressDialog(getActivity());
        Boolean stats = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.d(TAG, "Trying to set Image");
                URL url = new URL(image);
                InputStream inputStream = url.openConnection().getInputStream();
                // decodeStream can return null without throwing, so stats set here is not relied
                // on later.
                bitmap = BitmapFactory.decodeStream(inputStream);
                stats = true;

            }catch(MalformedURLException me){
                Log.d(TAG, "MALFORMED URL EXCEPTION");

            }
            catch(IOException io){
                Log.d(TAG, "IOEXCEPTION");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is decided again from the bitmap alone, so an address that fetched but held
            // no decodable image leaves the frame hidden.
            stats = false;
            if(bitmap != null){
                stats = true;
            }
            if(stats){
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.vidstar1);
                frameLayout.setVisibility(View.VISIBLE);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Log.d(TAG,"bitmap width =" +width);
                Log.d(TAG,"bitmap height =" +height);
                ImageView imgView = new ImageView(context);
                imgView.setImageBitmap(bitmap);
                frameLayout.addView(imgView);
                }

            dialog.dismiss();
        }
    }

    /**
     * Posts courseid and userid as a form-encoded body and keeps the raw reply. response stays ""
     * when the status is not 200 or an IOException occurs.
     */
    public class GetCourseContents extends AsyncTask<String,Void,String>{

        private LexCustomProgressDialog dialog2;
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2 = new LexCustomProgressDialog(getActivity());
            dialog2.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                URL url = new URL(LexConstants.GET_COURSE_CONTENTS);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // The read timeout is 10 s and the connect timeout 15 s; if either runs out, the
                // IOException leaves the reply empty.
                urlConnection.setReadTimeout(10000 /*millisecond*/ );
                urlConnection.setConnectTimeout(15000 /* milliseconds */ );
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The encoded query becomes the POST body, for example courseid=12&userid=7.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("courseid", CourseConstants.COURSEID)
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

                Log.d(TAG, "url= " + LexConstants.GET_COURSE_CONTENTS +
                        " output stream " + builder.toString());

                if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK){

                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(is);
                }

            }catch(IOException e){

            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog2.dismiss();
            // Nothing to show the answer on once the user has left the screen.
            if (!isAdded()) {
                return;
            }
            Log.d(TAG, "GetCourseContents Response =" + s);
            JSONObject jsonObject;
            JSONArray jsonArray;
            try {
                // An empty or non-array reply throws here. The catch then leaves the enrolled flag
                // and the frame as they were, and the pager is still built below.
                jsonArray = new JSONArray(s);
                jsonObject = jsonArray.getJSONObject(0);
                // The flag is taken from this course's reply, so a value left by another course
                // does not carry over. The stat frame follows it.
                CourseConstants.ISENROLLED = jsonObject.getBoolean("isenrolled");
                // Example: a reply of [{"isenrolled":false}] from a logged-in user gives disable =
                // false || false, so the frame is shown. With isenrolled true, or when logged out,
                // it is hidden.
                disableCourseStatView(!LexConstants.IS_LOGGEDIN || CourseConstants.ISENROLLED);
            }catch (JSONException j){

            }
            // Runs after every reply that reaches this point, parsed or not, so the tabs appear
            // even when the contents request failed.
            setupViewPager(viewPager);
        }
    }
    /**
     * Posts the same courseid/userid form body to the enrol endpoint. It expects a JSON object
     * with a boolean status field.
     */
    private class SelfEnroll extends AsyncTask<String,Void,String>{

        private LexCustomProgressDialog dialog1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new LexCustomProgressDialog(getActivity());
            dialog1.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            try{
                URL url = new URL(LexConstants.COURSE_ENROL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000 /*millisecond*/ );
                urlConnection.setConnectTimeout(15000 /* milliseconds */ );
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                                      .appendQueryParameter("courseid",CourseConstants.COURSEID)
                                      .appendQueryParameter("userid",Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID));
                Log.d(TAG, "QUERY = " + builder.toString());
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(is);
                }

            }catch(IOException e){
                Log.d(TAG, "SelfEnroll Exception");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog1.dismiss();
            // Nothing to show the answer on once the user has left the screen.
            if (!isAdded()) {
                return;
            }
            Log.d(TAG, "Self enrol Response =" + s);
            JSONObject jsonObject;
            try{
                jsonObject = new JSONObject(s);
                    // On success the toast is shown and onBackPressed leaves this screen. On
                    // failure the user stays and can try again.
                    if(jsonObject.getBoolean("status")){
                        Toast.makeText(getActivity(), "Enrollment success",Toast.LENGTH_LONG).show();
                        getActivity().onBackPressed();
                    }
                    else{
                        Toast.makeText(getActivity(),"Enrollment failed", Toast.LENGTH_LONG).show();
                    }

            }catch (JSONException e){
                Log.d(TAG,  "JSONEXCEPTION");
                Toast.makeText(getActivity(), "Error enrolling", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
