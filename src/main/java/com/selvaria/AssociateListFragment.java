/*
 * Lists associates from the JSON array at `ASSOCIATE_URL`. `onCreateView` enables the drawer,
 * inflates the list layout and starts `GetAssociateNames` when connected. `onPostExecute` turns
 * each object into a row and flattens its nested `courses` array into eight parallel string lists,
 * one entry per course in array order. Clicking a row sends those lists, together with the
 * associate's name, image, description and video, in a Bundle to `AssociateCoursesFragment`, which
 * reads them by the same keys. `pDialog` is created in `onCreateView`, replaced in `onPreExecute`,
 * and the replacement is dismissed at the end of `onPostExecute`.
 */
package com.selvaria;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class AssociateListFragment extends LexFragment {
    LayoutInflater layoutInflater;
    String TAG = "AssociateListFragment";
    @Nullable
    View associateRow;
    LinearLayout pageContainer;
    @Nullable
    View view;
    LexCustomProgressDialog pDialog;

    /**
     * The connectivity check and task start are wrapped so that an exception there is logged and
     * the screen stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_mycourses, null);
            pDialog = new LexCustomProgressDialog(getActivity());
            pageContainer = (LinearLayout) view.findViewById(R.id.butcontain);
            TextView title = (TextView) view.findViewById(R.id.topbar_title);
            title.setText("ASSOCIATES");
            ((HomeActivity) getActivity()).enableDrawer();
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            navDisabler(view);
            try{
                if (!isConnected(getActivity())) {
                    showNetworkDialog();
                }else {
                    new GetAssociateNames().execute();
                }
            }catch (Exception ex){
                Log.d(TAG,"AsyncTaskException");
            }


        return view;
    }

    /**
     * Fetches the associate array in `doInBackground`, then builds every row on the UI thread in
     * `onPostExecute`.
     */
    public class GetAssociateNames extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts as an empty string, so a failed request returns `""` and not null. That
            // passes the null check below, `new JSONArray("")` throws `JSONException`, and the
            // handler only logs it, so no rows and no toast appear.
            String response = "";
            try {
                URL url = new URL(LexConstants.ASSOCIATE_URL);
                HttpsURLConnection urlconn = (HttpsURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 20 s to read and 25 s to connect. A timeout is
                // caught below and leaves `response` empty.
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_GET);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(false);
                urlconn.connect();
                // Any status other than 200 also leaves `response` as the empty string.
                if (urlconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = convertInputStreamToString(urlconn.getInputStream());
                }
            } catch (Exception ex) {
                Log.d(TAG, "Connection Error");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "RESPONSE = " + result);
            if (result != null) {
                try {
                    JSONArray response = new JSONArray(result);
                    // A `JSONException` at any object stops the loop, and rows already added
                    // remain.
                    for (int i = 0; i < response.length(); i++) {
                        associateRow = layoutInflater.inflate(R.layout.button_layout_old, null);
                        JSONObject successObject = response.getJSONObject(i);
                        final String name = successObject.optString("name");
                        Log.d(TAG, "Name=" + name);
                        // `optInt` gives 0 when `id` is missing or not a number, so such rows
                        // share view id 0.
                        int id = successObject.optInt("id");
                        associateRow.setId(id);
                        ((ImageView) associateRow.findViewById(R.id.buticon)).setImageResource(R.drawable.associates);
                        ((TextView) associateRow.findViewById(R.id.button_text)).setText(name);
                        final String image = successObject.optString("image");
                        // Unlike the `opt` reads above, `getString` throws when the key is absent,
                        // which ends the parse at this associate.
                        final String video = successObject.getString("video");
                        final String desc = successObject.getString("description");
                        successObject.optInt("userid");

                        // New lists are created for each associate so that every row's listener
                        // keeps only its own courses.
                        final ArrayList<String> courseids = new ArrayList<String>();
                        final ArrayList<String> coursefullname = new ArrayList<String>();
                        final ArrayList<String> coursevideo = new ArrayList<String>();
                        final ArrayList<String> coursesummary = new ArrayList<String>();
                        final ArrayList<String> courseimage = new ArrayList<String>();
                        final ArrayList<String> courseshortname = new ArrayList<String>();
                        final ArrayList<String> coursesispaid = new ArrayList<String>();
                        final ArrayList<String> coursescost = new ArrayList<String>();
                        JSONArray coursearray = successObject.getJSONArray("courses");
                        Log.d(TAG,"JSONARRAY"+coursearray);
                        for (int j=0; j< coursearray.length();j++) {
                            // A JSON null course id reads as `"null"` and is stored as `"noid"`,
                            // which `AssociateCoursesFragment` shows as a no-courses message.
                            // Every other list still gets an entry here, keeping all eight the
                            // same length.
                            if (!"null".equals(coursearray.getJSONObject(j).getString("id"))){courseids.add(coursearray.getJSONObject(j).getString("id"));}else{courseids.add("noid");}
                            coursefullname.add(coursearray.getJSONObject(j).getString("fullname"));
                            coursevideo.add(coursearray.getJSONObject(j).getString("videourl"));
                            coursesummary.add(coursearray.getJSONObject(j).getString("summary"));
                            courseimage.add(coursearray.getJSONObject(j).getString("imageurl"));
                            courseshortname.add(coursearray.getJSONObject(j).getString("shortname"));
                            coursesispaid.add(coursearray.getJSONObject(j).getString("ispaid"));
                            coursescost.add(coursearray.getJSONObject(j).getString("cost"));
                        }
                        Log.d(TAG,"Courseid's"+courseids);

                        // A JSON null name also reads as `"null"`. Such an associate is parsed but
                        // its row is never added or given a listener.
                        if (!(name.equals("null"))){
                            pageContainer.addView(associateRow);

                            associateRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG, " Course Selected=" + v.getId());
                                    AssociateCoursesFragment coursesFragment = new AssociateCoursesFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("selectedAssociate", name);
                                    bundle.putStringArrayList("associateCourseIds", courseids);
                                    bundle.putStringArrayList("associateCourseNames", coursefullname);
                                    bundle.putStringArrayList("associateCourseVideos", coursevideo);
                                    bundle.putStringArrayList("associateDesc", coursesummary);
                                    bundle.putStringArrayList("associateImage", courseimage);
                                    bundle.putStringArrayList("associateCourseShortName", courseshortname);
                                    bundle.putStringArrayList("associateCoursesIsPaid",coursesispaid);
                                    bundle.putStringArrayList("associateCoursesCost",coursescost);
                                    bundle.putString("associateimage", image);
                                    bundle.putString("associatesumm", desc);
                                    // A video value that is null or contains `"null"` is replaced
                                    // by the marker `"no-learning"`.
                                    if (video == null || video.contains("null")){
                                        bundle.putString("associatevideo","no-learning");
                                    }
                                    else{
                                        bundle.putString("associatevideo", video);
                                    }
                                    Log.d(TAG,"Selected Associate="+name);
                                    Log.d(TAG,"Selected Associate course ids="+String.valueOf(courseids));
                                    Log.d(TAG,"Selected Associate course names="+String.valueOf(coursefullname));
                                    Log.d(TAG,"associate image"+image);
                                    Log.d(TAG,"Associate Vide"+video);
                                    coursesFragment.setArguments(bundle);
                                    ((HomeActivity)getActivity()).loadFragment(coursesFragment);
                                }
                            });

                        }

                    }

                } catch (JSONException ex) {
                    Log.d(TAG, "JSON exception");
                }
            }
            // Runs after both a successful parse and a caught `JSONException`, closing the dialog
            // that `onPreExecute` opened.
            pDialog.dismiss();
        }
    }

}
