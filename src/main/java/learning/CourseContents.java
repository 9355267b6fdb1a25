/*
 * Shows a course's sections and their modules in an expandable list, fetched from the server only
 * when the user is logged in and enrolled. GetCourseContents posts the course id and stored user
 * id, parses the returned array of sections, and builds per-section lists of module names,
 * instance ids, video URLs and module types keyed by section index. The child-click listener reads
 * those lists to open a quiz or learning page, or, when not enrolled, offers enrollment, which
 * opens the payment screen for paid courses or runs SelfEnroll for free ones. Both tasks share the
 * course id and enrollment flags held in CourseConstants.
 */
package learning;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaria.HomeActivity;
import com.selvaria.LexFragment;
import com.selvaria.LoginFragment;
import com.selvaria.PaymentFragment;
import com.selvaria.R;
import com.selvaria.StartTestFragment;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class CourseContents extends LexFragment{
    String TAG="CourseContents";
ExpandableListView listView;
    List<String> top250;
ExpandableListAdapter listAdapter;
List<String> listDataHeader;
    /**
     * One alert dialog reused for the login and enroll prompts; each use rewrites its title,
     * message and button listeners.
     */
    Dialog dialog;

    /**
     * Maps each section name to the module names shown as its child rows; a section with no
     * modules gets a single placeholder row.
     */
    HashMap<String, List<String>> listDataChild;
    View view, view1;
     /**
      * Raw maps keyed by section index, each value a list parallel to that section's module rows:
      * instance ids, names, video URLs (or no-learning) and module type names; reads cast the
      * values back to ArrayList<String>.
      */
     HashMap childParentId, childParentNames, childParentVid, childParentType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_course_contents, container, false);
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.altd_common);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        listView = (ExpandableListView)view.findViewById(R.id.cccon);

        // Places the group indicator between 50 and 10 dp from the right edge; e.g. a 1080 px wide
        // screen at density 3 gives bounds 930 to 1050 px.
        listView.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));

        // Contents are fetched only when logged in and enrolled; enrolled but logged out shows a
        // login prompt, and not enrolled leaves the list without an adapter here.
        if(LexConstants.IS_LOGGEDIN && CourseConstants.ISENROLLED)
        {
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            }
            else
            {
                try {
                    new GetCourseContents().execute();
                }catch (Exception e){

                }
            }
        }
        else if (CourseConstants.ISENROLLED)
        {
            ((TextView) dialog.findViewById(R.id.altcom_title)).setText("LOGIN");
            ((TextView) dialog.findViewById(R.id.alrtcom_message)).setText("Please log in to enroll view course contents");
            dialog.show();
            dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment lf = new LoginFragment();
                    ((HomeActivity) getActivity()).loadFragment(lf);
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves this screen by popping the back stack.
                    dialog.dismiss();
                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    manager.popBackStack();
                    manager.beginTransaction();
                }
            });
        }
        return view;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 50 dp at density 2.625
     * gives 131.25 + 0.5 = 131.75, returned as 131.
     */
    public int GetPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Posts the course id and stored user id to the enrollment endpoint and reports the outcome in
     * toasts; on success it sets CourseConstants.ISENROLLED so later module taps open content.
     */
    private class SelfEnroll extends AsyncTask<String, Void, String>{
        private LexCustomProgressDialog dialog1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog1 = new LexCustomProgressDialog(getActivity());
            dialog1.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays empty if the request throws or the status is not 200; an empty string then
            // fails JSONObject parsing and the catch shows the generic failure toast.
            String response = "";
            try {

                URL url = new URL(LexConstants.COURSE_ENROL);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Form-encoded body such as courseid=12&userid=34, written and closed before the
                // response code is read.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("courseid", CourseConstants.COURSEID).appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                int responsecode = urlConnection.getResponseCode();
                if (responsecode == HttpsURLConnection.HTTP_OK){ // successful connection

                    response = convertInputStreamToString(new BufferedInputStream(urlConnection.getInputStream()));

                }

            } catch (IOException e) {

            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "Self enrollment response="+s);
            dialog1.dismiss();

            if(s != null){

                try{
                    JSONObject jsonObject = new JSONObject(s);
                    Log.d(TAG,"Self enrollment jsonobject" +s);
                    Log.d(TAG,"status" +jsonObject.getBoolean("status"));
                    // A false status is expected to carry a warnings array whose first message is
                    // shown; if the array is missing or empty, the JSONException path shows the
                    // generic failure toast instead.
                    if(jsonObject.getBoolean("status") ){
                        dialog1.dismiss();
                        CourseConstants.ISENROLLED = true;
                       Toast.makeText(getActivity(), "Enrollment Successfull",Toast.LENGTH_SHORT).show();

                    }
                    else{
                        Toast.makeText(getActivity(),"Enrollment FAILED",Toast.LENGTH_SHORT).show();
                        JSONArray jsonArray = jsonObject.getJSONArray("warnings");
                        JSONObject jsonColumns = jsonArray.getJSONObject(0);
                       Toast.makeText(getActivity(),jsonColumns.getString("message"),Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(),"Enrollment Failed",Toast.LENGTH_LONG).show();
                }

            }

        }
    }



    /**
     * Loads the course's sections and modules, rebuilds the list data and adapter, and installs
     * the expand and child-click listeners that drive navigation and enrollment.
     */
    public class GetCourseContents extends AsyncTask<String , Void ,String>{

        /**
         * Left empty when the request throws or returns a non-200 status; the empty string then
         * fails JSONArray parsing, so the list is shown with no groups.
         */
        String response = "";
        private LexCustomProgressDialog dialog2;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog2 = new LexCustomProgressDialog(getActivity());
            dialog2.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpsURLConnection connection;
            BufferedWriter writer;
            try {
                URL url = new URL(LexConstants.GET_COURSE_CONTENTS);
                connection = (HttpsURLConnection)url.openConnection();
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("courseid", CourseConstants.COURSEID).appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                OutputStream os = connection.getOutputStream();
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                Log.d(TAG,"url= "+LexConstants.GET_COURSE_CONTENTS +" output stream "+builder.toString());

                if(connection.getResponseCode() == HttpsURLConnection.HTTP_OK){ // successful connection

                    response = convertInputStreamToString(new BufferedInputStream(connection.getInputStream()));

                }
            } catch (IOException e) {
                //Simply return a empty string response if unable to connect
            }
            return response;
        }

        @Override

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog2.dismiss();
            Log.d(TAG, "GetCourseContents Response =" + s);

            // Every collection is recreated on each load, so sections from an earlier run never
            // mix with this one.
            listDataHeader = new ArrayList<>();
            listDataChild = new HashMap<>();
            top250 = new ArrayList<>();
            childParentId=new HashMap<>();
            childParentNames=new HashMap<>();
            childParentVid=new HashMap<>();
            childParentType=new HashMap<>();



            if (s != null)
            {
                try {

                    JSONArray jsonArray = new JSONArray(s);

                    int j=0;
                    // Runs until get() throws past the last element; the JSONException ends the loop
                    for (int i=0; jsonArray.get(i)!=null; i++) {

                        // A malformed section also throws out of the loop, keeping the sections
                        // parsed before it and dropping the rest.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);


                        String courseId = jsonObject1.getString("id");
                        String courseName = jsonObject1.getString("name");
                        // Overwritten once per section, so after the loop the flag holds the last
                        // section's value, and that value governs every later tap.
                        CourseConstants.ISENROLLED=jsonObject1.getBoolean("isenrolled");

                        // Assumes this fragment is nested in a VideoLearningFragment; the cast
                        // fails under any other parent.
                        if (CourseConstants.ISENROLLED)
                        {
                            ((VideoLearningFragment) getParentFragment()).disableCourseStatView(true);
                        }
                        else {
                            ((VideoLearningFragment) getParentFragment()).disableCourseStatView(false);
                            // An unenrolled paid course shows its amount, a free one calls the
                            // boolean overload.
                            if(CourseConstants.ISPAID){
                                ((VideoLearningFragment) getParentFragment()).freeOrPaidStats(CourseConstants.COURSEAMOUNT);
                            }
                            else {
                                ((VideoLearningFragment) getParentFragment()).freeOrPaidStats(true);
                            }
                        }

                        Log.d(TAG, "IS ENROLLED =" +jsonObject1.getBoolean("isenrolled"));
                        // One header is added per section in order, so header index i matches the
                        // map keys put below.
                        listDataHeader.add(jsonObject1.getString("name"));
                        Log.d(TAG," Course id: "+courseId+" CourseName: "+courseName);

                        JSONArray jsonArray1 = jsonObject1.getJSONArray("modules");
                        final ArrayList<String> child = new ArrayList<String>();
                        final ArrayList<String> childId = new ArrayList<String>();
                        final ArrayList<String> childVid = new ArrayList<String>();
                        final ArrayList<String> childType=new ArrayList<String>();


                        // Each module adds one entry to all four lists, keeping them parallel so
                        // one child position picks the same module in each.
                        for( j=0; j<jsonArray1.length(); j++){
                            JSONObject jsonObject = jsonArray1.getJSONObject(j);
                            String moduleId = jsonObject.getString("id");
                            String moduleVideo = jsonObject.getString("videourl");

                            Log.d(TAG,"videourl" +moduleVideo);


                            child.add(jsonObject.getString("name"));

                            // The module's instance value, not its id, is what later gets passed
                            // on as the selected item or quiz id.
                            childId.add(jsonObject.getString("instance"));
                            childType.add(jsonObject.getString("modname"));

                            // A null videourl comes back from getString as the text null, so any
                            // URL containing that text is stored as the marker no-learning.
                            if(moduleVideo != null && !moduleVideo.contains("null")){
                                childVid.add(moduleVideo);}
                            else {childVid.add("no-learning");
                            }
                            Log.d(TAG," Module id: "+moduleId);
                        }

                        // Keys are autoboxed Integer section indexes, which match the int
                        // groupPosition lookups in the click listener.
                        childParentId.put(i,childId);
                        childParentNames.put(i,child);
                        childParentVid.put(i,childVid);
                        childParentType.put(i,childType);

                        Log.d(TAG, "Children: " + child.toString());

                        // child is the same list stored in childParentNames, so the placeholder
                        // lands there too, while childParentId for that section stays empty.
                        if(child.isEmpty()) {
                            child.add("No topics are currently available");

                            listDataChild.put(listDataHeader.get(i), child);
                        }
                        else {
                            listDataChild.put(listDataHeader.get(i), child);
                        }
                        Log.d(TAG, "child array="+child.toString());
                    }

                }
                catch (JSONException e){
                    Log.d(TAG, "JsonException");
                }

            }

            Log.d(TAG, "ChildParentId"+childParentId.toString());


            // Built even after a failed fetch, so the list shows whatever sections were parsed,
            // possibly none.
            listAdapter=new learning.ExpandableListAdapter.ExpandableListAdapter(getActivity(),listDataHeader,listDataChild);

            listView.setAdapter(listAdapter);
            // Keeps at most one section open by collapsing every other group whenever one expands.
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {


                @Override
                public void onGroupExpand(int groupPosition) {
                    for (int i=0; i<listDataHeader.size(); i++)
                    {
                        if (i!=groupPosition)
                            listView.collapseGroup(i);
                    }
                }
            });

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Uses the flag as left by the last parsed section, or as set by a later
                    // successful SelfEnroll.
                    if (CourseConstants.ISENROLLED) {
                        ArrayList<String> childSelectedId = new ArrayList<>();
                        ArrayList<String> childSelectedName = new ArrayList<>();
                        ArrayList<String> childSelectedVideo = new ArrayList<>();
                        ArrayList<String> childSelectedType = new ArrayList<>();

                        Log.d(TAG, "child name" + childParentNames.get(groupPosition));

                        // Without entries for this section index the empty lists above remain, and
                        // the tap does nothing.
                        if (!childParentNames.isEmpty() && childParentId.containsKey(groupPosition)) {
                            childSelectedId = (ArrayList<String>) childParentId.get(groupPosition);
                            childSelectedName = (ArrayList<String>) childParentNames.get(groupPosition);
                            childSelectedVideo = (ArrayList<String>) childParentVid.get(groupPosition);
                            childSelectedType =(ArrayList<String>)childParentType.get(groupPosition);
                        }

                        Log.d(TAG, "Child Selected" + childSelectedId);
                        // Empty for a section without modules, whose only row is the placeholder,
                        // so tapping that row is ignored.
                        if (childSelectedId.isEmpty()) {

                        } else {

                            Bundle bundle = new Bundle();

                            bundle.putString("selectedCourseName", childSelectedName.get(childPosition));
                            bundle.putString("selectedCourse", childSelectedId.get(childPosition));
                            bundle.putString("selectedCourseVideo", childSelectedVideo.get(childPosition));
                            if(CourseConstants.ISENROLLED){
                                // Quiz modules open the test screen with the instance id as quiz
                                // id, a module named exactly Announcements opens nothing, and any
                                // other module opens LearningPage with its name, instance id and
                                // video URL, which may be no-learning.
                                if(childSelectedType.get(childPosition).equals("quiz")){
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("quizId", childSelectedId.get(childPosition));
                                    bundle1.putString("testType", "quiz");
                                    bundle1.putBoolean("isQuiz",true);
                                    StartTestFragment stf = new StartTestFragment();
                                    stf.setArguments(bundle1);
                                    ((HomeActivity)getActivity()).loadFragment(stf);
                                }
                                 else if(childSelectedName.get(childPosition).equals("Announcements"))
                                {

                                }
                                else
                                {
                                LearningPage lp = new LearningPage();
                                lp.setArguments(bundle);
                                ((HomeActivity) getActivity()).loadFragment(lp);}
                            }
                            else {
                                dialog.show();
                                ((TextView) dialog.findViewById(R.id.altcom_title)).setText("ENROLL");
                                ((TextView) dialog.findViewById(R.id.alrtcom_message)).setText("Do you want to enroll in this course?");
                                dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    if (CourseConstants.ISPAID) {
                                        PaymentFragment pf = new PaymentFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("courseAmount", CourseConstants.COURSEAMOUNT);
                                        bundle.putString("productId", CourseConstants.COURSEFULLNAME);
                                        bundle.putString("courseId", CourseConstants.COURSEID);
                                        pf.setArguments(bundle);
                                        ((HomeActivity) getActivity()).loadFragment(pf);

                                    } else {
                                        if(!LexFragment.isConnected(getActivity())) {
                                             showNetworkDialog();
                                        }
                                        else{
                                            try {
                                                new SelfEnroll().execute();
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }     });
                                dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        // Not enrolled: every module tap asks to enroll, rebinding the shared
                        // dialog's buttons each time.
                        dialog.show();
                        ((TextView) dialog.findViewById(R.id.altcom_title)).setText("ENROLL");
                        ((TextView) dialog.findViewById(R.id.alrtcom_message)).setText("Do you want to enroll in this course?");
                        dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 Log.d(TAG,"Dialog button Yes Click");

                                // A logged-in user goes to payment for a paid course or
                                // self-enrolls when online; anyone else is sent to the login
                                // screen.
                                if(LexConstants.IS_LOGGEDIN) {
                                    if (CourseConstants.ISPAID) {
                                        PaymentFragment pf = new PaymentFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("courseAmount", CourseConstants.COURSEAMOUNT);
                                        bundle.putString("productId", CourseConstants.COURSEFULLNAME);
                                        bundle.putString("courseId", CourseConstants.COURSEID);
                                        pf.setArguments(bundle);
                                        ((HomeActivity) getActivity()).loadFragment(pf);
                                    } else {
                                        if (!LexFragment.isConnected(getActivity())) {
                                            showNetworkDialog();
                                        } else {

                                            try {
                                                new SelfEnroll().execute();
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }else{
                                    Toast.makeText(getActivity(),"Please log in to continue",Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    LoginFragment lf = new LoginFragment();
                                    ((HomeActivity) getActivity()).loadFragment(lf);
                                }
                            }     });
                        dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Log.d(TAG,"Dialog button No Click");
                            }
                        });
                    }
                    // Returning false tells the list view the child click was not handled here.
                    return false;
                }
            });
        }
    }
}
