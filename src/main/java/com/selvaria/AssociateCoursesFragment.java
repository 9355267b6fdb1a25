/*
 * Shows one associate and its courses, built only from the arguments Bundle that
 * `AssociateListFragment` fills. The name goes to the top bar, the HTML description goes into a
 * WebView, and the parallel course lists become one row each in `coursecont`. When an image URL is
 * present and the device is connected, `SetImage` downloads it in the background and adds it to
 * the `vidstar1` frame on the UI thread. Tapping a course row packs that course's fields into a
 * new Bundle for `VideoLearningFragment`.
 */
package com.selvaria;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import learning.VideoLearningFragment;

import views.LexCustomProgressDialog;

public class AssociateCoursesFragment extends LexFragment {
    String image ;
    String TAG = "AssociateCoursesFrag";
    @Nullable
    View view, courseRow;
    Bundle bundle;
    ProgressBar progressBar;
    String summary = "";
    ImageView imgvidsta;
    LayoutInflater layoutInflater;
    VideoView videoView;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_associate_courses,container,false);
        progressBar = (ProgressBar)view.findViewById(R.id.progresBar);

        navDisabler(view);
        bundle = getArguments();
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imgvidsta =(ImageView)view.findViewById(R.id.imgvidsta);
        final String name = bundle.getString("selectedAssociate");
        final String video = bundle.getString("associatevideo");
        image = bundle.getString("associateimage");
        TextView title = (TextView) view.findViewById(R.id.topbar_title);
        title.setText(name);
        final String description = bundle.getString("associatesumm");
        // The course lists are parallel: index i in each list describes the same course. The loop
        // below reads every list at each index of `courseids`, so all of them must be at least
        // that long.
        final ArrayList<String> courseids = bundle.getStringArrayList("associateCourseIds");
        final ArrayList<String> coursefullname = bundle.getStringArrayList("associateCourseNames");
        final ArrayList<String> coursevideo = bundle.getStringArrayList("associateCourseVideos");
        final ArrayList<String> coursesummary = bundle.getStringArrayList("associateDesc");
        final ArrayList<String> courseimage = bundle.getStringArrayList("associateImage");
        final ArrayList<String> courseshortname = bundle.getStringArrayList("associateCourseShortName");
        final ArrayList<String> coursesispaid = bundle.getStringArrayList("associateCoursesIsPaid");
        final ArrayList<String> coursescost = bundle.getStringArrayList("associateCoursesCost");
        Log.d(TAG, "COURSE COSTS = " + coursescost);
        Log.d(TAG, "COURSE IS PAID = " + coursesispaid);
        Log.d(TAG,"name="+name);
        Log.d(TAG,"image= "+image);
        Log.d(TAG,"learning= "+video);
        Log.d(TAG,"courseids="+courseids);
        Log.d(TAG,"coursefull names="+coursefullname);
        Log.d(TAG,"description="+description);
        final WebView descView = (WebView) view.findViewById(R.id.desc);
        // Loads the description as an HTML string with no base URL, so relative links in it do not
        // resolve to any host.
        descView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
        descView.getSettings().setJavaScriptEnabled(false);
        descView.setBackgroundColor(Color.TRANSPARENT);
        if (video==null || video.isEmpty()){
            Log.d(TAG,"VIDEO Url Not null");
        }
        // An empty image URL skips both the download and the network dialog.
        if (!image.isEmpty()){
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            }else {
                new SetImage().execute();
            }
        }
        videoController(view,video,image);
        for (int i=0; i < courseids.size();i++){
            courseRow = layoutInflater.inflate(R.layout.associate_course_list_button, null);
            Log.d(TAG,"courseids size"+courseids.size());
            // `"noid"` is the marker `AssociateListFragment` stores when a course id is JSON null.
            // Such a row becomes a message with its price views hidden and gets no click listener.
            if ("noid".equals(courseids.get(i))){
                TextView noCoursesText = (TextView)courseRow.findViewById(R.id.button_text);
                noCoursesText.setText("Sorry, this Associate is not offering any courses");
                ((TextView)courseRow.findViewById(R.id.freeorpaid)).setVisibility(View.GONE);
                ((ImageView)courseRow.findViewById(R.id.rupeenot)).setVisibility(View.GONE);
                ((LinearLayout)view.findViewById(R.id.coursecont)).addView(courseRow);
            }else {
                // The course id is stored as the row's view id and read back in `onClick` via
                // `v.getId()`. For example, `"42"` becomes id 42 and is sent on as `"42"`. The id
                // must be numeric for `parseInt`.
                courseRow.setId(Integer.parseInt(courseids.get(i)));
                TextView tv1 = (TextView) courseRow.findViewById(R.id.button_text);
                tv1.setText(coursefullname.get(i));

                // With the server's values, `"0"` shows `FREE` and hides the currency icon, while
                // `"1"` shows the cost string. The same test, inverted, sets `coursePayStat` in
                // the click handler, so the label and the pay status agree.
                if (coursesispaid.get(i).contains("0")) {
                    ((TextView) courseRow.findViewById(R.id.freeorpaid)).setText("FREE");
                    ((ImageView) courseRow.findViewById(R.id.rupeenot)).setVisibility(View.GONE);
                    Log.d(TAG, "COURSE IS FREE FOR COURSE ID " + courseids.get(i));
                }else {
                    ((TextView) courseRow.findViewById(R.id.freeorpaid)).setText(coursescost.get(i));
                    Log.d(TAG, "COURSE IS PAID FOR COURSE ID " + courseids.get(i) + "for cost" + coursescost.get(i));
                }
                // Copies the loop index into a final local so that each listener keeps its own
                // row's position in the parallel lists.
                final int j = i;
                ((LinearLayout) view.findViewById(R.id.coursecont)).addView(courseRow);
                courseRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("courseId", Integer.toString(v.getId()));
                        b.putString("courseSummary", coursesummary.get(j));
                        b.putString("courseName", courseshortname.get(j));
                        b.putString("courseShortName", courseshortname.get(j));
                        b.putString("courseFullName", coursefullname.get(j));
                        b.putString("courseVideo", coursevideo.get(j));
                        b.putString("courseImage", courseimage.get(j));
                        b.putBoolean("coursePayStat", !coursesispaid.get(j).contains("0"));
                        b.putString("courseCost", coursescost.get(j));

                        Log.d(TAG, "course id selected=" + Integer.toString(v.getId()));
                        Log.d(TAG, "course summary=" + description);
                        VideoLearningFragment videoLearningFragment = new VideoLearningFragment();
                        videoLearningFragment.setArguments(b);
                        ((HomeActivity) getActivity()).loadFragment(videoLearningFragment);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Downloads the associate image into the `bitmap` field on a background thread and adds it to
     * the screen in `onPostExecute`. `doInBackground` always returns null; the result is passed
     * only through the field.
     */
    private class SetImage extends AsyncTask<String, Void, String>
    {
        Bitmap bitmap;
        boolean stats = false;
        /**
         * Built when the task is constructed, in `onCreateView`, so `getActivity()` is non-null at
         * that point.
         */
        LexCustomProgressDialog dialog = new LexCustomProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Log.d(TAG,"Trying to set Image");
                URL url = new URL(image);
                // `decodeStream` returns null for data it cannot decode. Failures and exceptions
                // both leave `bitmap` null, so no image is added.
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            }catch (MalformedURLException ex){
                Log.d(TAG,"MALFORMED URL EXCEPTION");
            }catch (IOException ex){
                Log.d(TAG,"IOEXCEPTION");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            stats = true;
            // The frame is made visible whether or not a bitmap arrived.
            FrameLayout fl = (FrameLayout) view.findViewById(R.id.vidstar1);
            fl.setVisibility(View.VISIBLE);
            // `isAdded()` ensures the fragment is still attached, so `getActivity()` can supply a
            // context for the new `ImageView`.
            if (bitmap != null && isAdded()) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Log.d(TAG,"bitmap width ="+width);
                Log.d(TAG,"bitmap height ="+height);
                ImageView iv = new ImageView(getActivity());
                iv.setImageBitmap(bitmap);
                fl.addView(iv);
            }

            // Dismissed on every path, including when no image was added.
            dialog.dismiss();
        }
    }


}
