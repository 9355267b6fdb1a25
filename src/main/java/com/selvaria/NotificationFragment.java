/*
 * Shows the user's notifications in a list, together with the stored Firebase registration id and
 * the latest push message. Creation checks connectivity and starts a background POST of the stored
 * device token and user id. The JSON array reply is parsed into parallel lists, reversed, and
 * given to NotificationAdapter, with a tap handler that opens MyCourses or AllCourses for course
 * rows. A local broadcast receiver built in onCreateView is registered in onResume for the
 * registration and push actions and removed in onPause, so updates reach the screen only while it
 * is resumed. onResume also clears the app's status-bar notifications.
 */
package com.selvaria;

import adapter.NotificationAdapter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class NotificationFragment extends LexFragment {
    TextView topbar_title;
    ImageView menu_image;
    NotificationAdapter adapter;
    ListView listView;
    private static final String TAG = "NotificationFragment";
    /**
     * It is built in onCreateView, which runs before onResume, so it exists by the time onResume
     * registers it; one instance serves both actions.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * txtRegId shows the stored registration id; txtMessage shows the text of the last push that
     * arrived while this screen was resumed.
     */
    private TextView txtRegId, txtMessage;
    private LocalBroadcastManager broadcastManager;

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_notification, null);
            navDisabler(fragmentView);

            topbar_title = (TextView) fragmentView.findViewById(R.id.topbar_title);
            menu_image = (ImageView) fragmentView.findViewById(R.id.topbar_image);
            listView = (ListView) fragmentView.findViewById(R.id.list_view_notif);

                // With no connection only the network dialog appears and no fetch starts; an
                // exception from starting the task is swallowed, leaving the list empty.
                if (!isConnected(getActivity())) {
                    showNetworkDialog();
                } else {
                    try {
                        new GetAllNotifications().execute();
                    } catch (Exception e) {
                    }
                }
    // The font asset is loaded on each view creation and applied only to the two message views.
    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
            txtMessage = (TextView) fragmentView.findViewById(R.id.txt_push_message);
            txtRegId = (TextView) fragmentView.findViewById(R.id.txt_reg_id);
            txtMessage.setTypeface(font);
            txtRegId.setTypeface(font);
            topbar_title.setText("NOTIFICATIONS");

        //hide the menu image when user is not logged in
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }

        /**
         * Broadcast receiver handles two actions:
         * 1. registration completed
         * 2. new push notification received
         * */
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            // Both registered actions arrive at this one method, and the action string chooses the
            // branch.
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // If the intent has no "message" extra, string concatenation shows "Push
                    // Notification:null" and the text view is set to null.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Push Notification:" + message, Toast.LENGTH_LONG).show();
                   txtMessage.setText(message);
                }
            }
        };

        // This shows whatever id is already stored; a later registrationComplete broadcast
        // refreshes it.
        displayFirebaseRegId();
        return fragmentView;
        }

    /**
     * Fetches reg id from shared preferences
     * and displays on the screen
     */
    public void displayFirebaseRegId() {
        // The preferences file is private to the app, and a missing "regId" key gives null.
        SharedPreferences pref = FacebookSdk.getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the placeholder
        // text.
        if (!TextUtils.isEmpty(regId))
        txtRegId.setText("Firebase Reg Id: " + regId);
        else
            txtRegId.setText("Firebase Reg Id is not received yet!");
    }
    @Override
    public void onResume() {
        // Registering on every resume pairs with the unregister in onPause, so the receiver is
        // never left registered twice across a pause and resume.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

            // clear the notification area
            clearNotifications(FacebookSdk.getApplicationContext());

    }

    @Override
    public void onPause() {
        // One unregister call removes the receiver from every filter it holds, undoing both
        // registrations made in onResume.
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
    /**
     * This cancels every notification this app has posted, not only ones tied to this list; being
     * static, it needs only a Context.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    /**
     * The task's params are unused, and response starts as "", so a failed request still returns a
     * non-null empty string.
     */
    private class GetAllNotifications extends AsyncTask<String, Void, String > {
        private LexCustomProgressDialog progressDialog;
        String response = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new LexCustomProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = new URL(LexConstants.GET_ALL_NOTIFICATIONS);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // A timeout past 15 s to connect or 10 s per read throws an IOException, which is
                // swallowed and leaves response empty.
                urlConnection.setReadTimeout(10000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The device token and user id are form-encoded, for example
                // devicetoken=abc&userid=42, and written as the POST body.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("devicetoken",  Utils.getValueFromSharedPreference(getActivity(), LexConstants.USER_TOKEN))
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

                // The body is written and closed before the status is read; getOutputStream has
                // already connected, so connect() adds nothing.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();
                // Any status other than 200 leaves response empty, so parsing fails later and the
                // list comes out empty.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream responseStream = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(responseStream);
                }
            } catch (IOException e) {
            }
            return response;

        }

        /**
         * Runs on the UI thread after the fetch. Since s is never null, parsing is always
         * attempted while this screen is still shown.
         */
        @Override
        protected void onPostExecute(String s) {
            // The user left this screen before the answer came: only the busy dialog is closed.
            if (getActivity() == null) {
                progressDialog.dismiss();
                return;
            }
            // The lists run in parallel, with index i in each taken from the same JSON object;
            // course id is not collected here.
            JSONArray jarray = null;
            ArrayList<String> titlearr = new ArrayList<String>();
            ArrayList<String> messarr = new ArrayList<String>();
            ArrayList<String> datearr = new ArrayList<String>();
            ArrayList<String> typearr = new ArrayList<String>();
            ArrayList<String> courstat = new ArrayList<String>();
            Log.d(TAG, "Response=" + s);

            if (s != null) {

                try {
                    jarray = new JSONArray(s);
                    int noResp = jarray.length();
                    // After HomeFragment loads, the code below still runs with zero rows,
                    // dismissing the dialog and setting an empty adapter.
                    if(noResp==0){
                        Toast.makeText(getActivity(), "You have no notifications", Toast.LENGTH_LONG).show();
                        HomeFragment homeFragment = new HomeFragment();
                        ((HomeActivity) getActivity()).loadFragment(homeFragment);
                    }
                    else {
                        // The loop ends when getJSONObject throws past the last index. The catch
                        // below absorbs that, and the rows read so far are kept. An entry that
                        // lacks a later key also ends it, part-read.
                        for (int i = 0; jarray.getJSONObject(i) != null; i++) {
                            JSONObject array_values = jarray.getJSONObject(i);
                            titlearr.add(array_values.getString("title"));
                            messarr.add(array_values.getString("message"));
                            datearr.add(array_values.getString("Date"));
                            typearr.add(array_values.getString("type"));
                            courstat.add(array_values.getString("course status"));
                        }
                    }
                } catch (JSONException e) {

                }

                // The adapter and click listener read these lists, so ListView position p lines up
                // with index p in each.
                ArrayList<String> title = new ArrayList<>();
                ArrayList<String> message = new ArrayList<>();
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<String> courstats = new ArrayList<>();
                ArrayList<String> types = new ArrayList<>();
                // courstat is filled last, so it holds only the rows that were read whole.
                int len = courstat.size();
                Log.d(TAG, "LEN" + len);
                // The copy runs from the last index down, so entries A, B and C become C, B, A in
                // the list.
                for (int i = len - 1; i >= 0; i--) {

                    title.add(titlearr.get(i));
                    message.add(messarr.get(i));
                    dates.add(datearr.get(i));
                    types.add(typearr.get(i));
                    courstats.add(courstat.get(i));
                }
                Log.d(TAG, "MESSAGE ARR=" + messarr.toString());
                Log.d(TAG, "MESSAGE =" + message.toString());
                Log.d(TAG, "TITLE ARR=" + titlearr.toString());
                Log.d(TAG, "TITLE =" + title.toString());
                progressDialog.dismiss();

                // The adapter gets title, message and date only; types and courstats exist for the
                // tap handler below.
                adapter = new NotificationAdapter(getActivity(), title, message, dates);
                listView.setAdapter(adapter);
                //This is for on listener
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only "Course" rows react: a status equal to "enrolled" opens MyCourses,
                        // and every other status opens AllCourses. Other types do nothing.
                        switch (types.get(position)){
                            case"Course":
                                if(courstats.get(position).equals("enrolled")){
                                    ((HomeActivity)getActivity()).loadFragment(new MyCourses());
                                }
                                else {
                                    ((HomeActivity) getActivity()).loadFragment(new AllCourses());
                                }
                                break;
                        }

                    }
                });
            }
        }
    }
 }
