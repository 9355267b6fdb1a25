/*
 * A base Fragment that gathers helpers for fragments hosted in HomeActivity: connectivity and
 * storage checks, stream reading, drawer gating on the login flag, tap-to-start video playback,
 * HTTPS file download, swipe direction classification and year-field validation. Most methods are
 * independent of each other. swipeDetector keeps the touch start point in two fields between
 * calls, so an ACTION_DOWN must reach it before the ACTION_MOVE events it classifies. The drawer
 * and network-dialog helpers cast getActivity() to HomeActivity, so they assume that activity
 * hosts the fragment.
 */
package com.selvaria;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import utils.LexConstants;

import views.LexCustomProgressDialog;

public class LexFragment extends Fragment {

    /**
     * Static, so the nested static FileDownloader can log under the same tag.
     */
    private static String TAG="LexFragment";

    //check whether network is connected or not
   public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A null active network (no connection at all) counts as disconnected, and a connection
        // still being set up counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    /**
     * readLine strips line terminators and the lines are joined with no separator, so "a\nb" comes
     * back as "ab".
     */
    public String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        Log.d("ConvertInputStream", " " + bufferedReader.toString());
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        // The stream is closed only after the whole input has been read.
        inputStream.close();


        return result;
    }


    public void navDisabler(View mainView) {
        // Logged-out users get no drawer: the top bar image that opens it is hidden and the drawer
        // is locked through the host activity.
        if (LexConstants.IS_LOGGEDIN == false) {
            mainView.findViewById(R.id.topbar_image).setVisibility(View.GONE);
            ((HomeActivity) getActivity()).disableDrawer();
        } else {
            ((HomeActivity) getActivity()).enableDrawer();
            // Once logged in, the top bar image becomes the drawer's open button.
            mainView.findViewById(R.id.topbar_image).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).openDrawer();
                }
            });
        }
    }

    public void videoController(View view, String lessonVideo,String image) {
        final VideoView videoView = (VideoView) view.findViewById(R.id.videoview1);
        final ImageView imageView=(ImageView)view.findViewById(R.id.imgvidsta);
        final LexCustomProgressDialog progressDialog = new LexCustomProgressDialog(getActivity());
        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progresBar);

        //attaching video to video view
        try {
            MediaController mc = new MediaController(getActivity());
            mc.setAnchorView(videoView);
            Uri vid = Uri.parse(lessonVideo);
            videoView.setMediaController(mc);
            // The URI is attached before the URL is checked below, so a malformed or null address
            // fails here and is only logged.
            videoView.setVideoURI(vid);
        } catch (Exception e) {
            Log.d("videoController", "VideoViewException");
        }

        // for error messages
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                Log.d("videoController", "Video Loading Error");
                // Returning true marks the error as handled, so VideoView shows no default error
                // dialog of its own.
                return true;
            }
        });


        // for start button related activities
        if (lessonVideo == null || lessonVideo.isEmpty() || lessonVideo.contains("null") || lessonVideo.contains("no-learning")) {
            Log.d("videoController", "Video url = null");
            view.findViewById(R.id.vidstar1).setVisibility(View.GONE);
        } else {
            FrameLayout frameLayout=(FrameLayout)view.findViewById(R.id.vidstar1);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay starts playback, removes the overlay and shows the
                    // spinner until buffering reports back.
                    videoView.start();
                    v.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The buffering listener can only be attached once the MediaPlayer exists, which
                // is why it is set inside onPrepared.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The first buffering update of any percentage hides the spinner, and
                        // later updates leave it hidden.
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });


    }

    public static class FileDownloader {

        /**
         * Each read pulls up to 1,048,576 bytes into a single reused buffer.
         */
        private static final int MEGABYTE = 1024 * 1024;

        public static void downloadFile(String fileUrl, File directory) {
            try {

                URL url = new URL(fileUrl);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                // The File argument is opened as the output file itself, so it must name a file
                // path, not a folder.
                FileOutputStream fileOutputStream = new FileOutputStream(directory);
                urlConnection.getContentLength();

                byte[] buffer = new byte[MEGABYTE];
                int bufferLength = 0;
                // read returns -1 at end of stream, so the loop copies until the server's body is
                // exhausted.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "FileNotFoundException");
            } catch (MalformedURLException e) {
                Log.d(TAG, "MalformedURLException");
            } catch (IOException e) {
                Log.d(TAG, "IOException");
            }
        }
    }


    // start coordinates of the gesture, kept from its ACTION_DOWN for the moves that follow
    private float startx=0f;
    private float starty=0f;

    public String swipeDetector(MotionEvent event){
        String swipe="none";
        // Masking strips the pointer index bits, so multi-touch action codes still match the plain
        // DOWN, UP and MOVE cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d("swipeDetector","pointer down");
                startx=event.getX();
                starty=event.getY();
                break;
            case MotionEvent.ACTION_UP:
                Log.d("swipeDetector","pointer up");

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("swipeDetector","pointer moving");
                float stopx=event.getX();
                float stopy=event.getY();
                float xaxis;
                float yaxis;
                // The difference in each direction is made positive by hand, giving the distance
                // from the down point on that axis.
                if((stopx-startx)>0f)
                    xaxis=stopx-startx;
                else
                    xaxis=startx-stopx;
                if((stopy-starty)>0f)
                    yaxis=stopy-starty;
                else
                    yaxis=starty-stopy;
                // Distances are measured from the down point. For example, a move from (0,0) to
                // (30,40) gives VERTICAL, and a tie counts as HORIZONTAL.
                if(xaxis<yaxis)
                    swipe="VERTICAL";
                else
                    swipe="HORIZONTAL";
                break;
        }
        // DOWN, UP and any other action return "none", and only MOVE events yield a direction.
        return swipe;
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable covers both writable and read-only mounts.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only a full read-write mount counts as writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean checkYearWithCurrentYear(EditText et)
    {
        Calendar calendar=Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // True marks the field as bad. With current year Y, entering Y+1 or later returns true, Y
        // returns false, and "99" returns true on length. The value is parsed from the untrimmed
        // text before the length test, so padded or non-numeric input throws
        // NumberFormatException. Empty input returns false.
        if((!et.getText().toString().isEmpty()&&(Integer.parseInt(et.getText().toString())>=(currentYear)+1))||(!et.getText().toString().isEmpty()&&et.getText().toString().trim().length() < 4))
        {
           return true;
        }
        else
        {
            return false;
        }
    }

    public boolean checkYear(EditText et) {
       Log.d(TAG," edit text length = "+et.getText().toString().length());
        Log.d(TAG," edit text empty = "+(!et.getText().toString().isEmpty()));
        // Only the length is checked: "199" and whitespace-only text return true, "1999" and ""
        // return false.
        if((!et.getText().toString().isEmpty())&&(et.getText().toString().trim().length() < 4)) {
            return true;
        }
        return false;
    }

    /*returns at most the first four characters of the trimmed edit text*/
    public String getFirstFourDigits(EditText et){
        String text=et.getText().toString().trim();
        text = text.substring(0, Math.min(text.length(), 4));
        return text;
    }

    public boolean aGreaterThanB(EditText a,EditText b){
        // Only the leading four characters are compared, so "20191231" against "2018" compares
        // 2019 with 2018 and returns true. An empty field throws NumberFormatException.
        return Integer.parseInt(getFirstFourDigits(a))>Integer.parseInt(getFirstFourDigits(b));
    }

    public void showNetworkDialog(){
        final Dialog dialog=new Dialog(getActivity());
        dialog.setContentView(R.layout.altd_common);
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose Retry
        // or Cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ((TextView)dialog.findViewById(R.id.altcom_title)).setText("Network");
        ((TextView)dialog.findViewById(R.id.alrtcom_message)).setText("Please Check your network Connection");
        ((TextView)dialog.findViewById(R.id.alrtcom_ok)).setText("Retry");
        ((TextView)dialog.findViewById(R.id.alrtcom_cancel)).setText("Cancel");
        dialog.findViewById(R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry closes the dialog only if a connection is now present, and otherwise
                // leaves it showing for another try.
                if (isConnected(getActivity())) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.alrtcom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and then sends a back press to the host activity,
                // leaving the current screen.
                dialog.dismiss();
                ((HomeActivity)getActivity()).onBackPressed();
            }
        });
    }

    public boolean yearValidation(EditText et) {
        boolean result=true;
        Calendar calendar=Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String yearStr=et.getText().toString();
        // The full text is parsed without trimming, so empty or non-numeric input throws
        // NumberFormatException.
        int rec=Integer.parseInt(yearStr);
        Log.d(TAG,"Current Year ="+currentYear);
        Log.d(TAG, "Received Year =" + rec);
        Log.d(TAG, "Max Limit =" + (currentYear + 20));
        Log.d(TAG, "Min Limit =" + (currentYear - 10));
        // These two checks only log and do not affect the result.
        if(rec<(currentYear + 20)){
            Log.d(TAG, "Received Year true");
        }
        if(rec>(currentYear - 20)){
            Log.d(TAG, "Received Year true");
        }

        // The accepted range is strictly between Y-20 and Y+20. With current year Y, Y+19 and Y-19
        // pass, while Y+20 and Y-20 fail.
        if(rec>=(currentYear + 20)||rec<=(currentYear - 20)){
            result=false;
            return result;
        }
        return result;
    }


}
