/*
 * Shows the message thread between the signed-in user and one other user, whose id comes from the
 * fragment arguments, and lets the user send new messages. GetMessageFrom posts both ids and a
 * paging window to the server. It appends the returned items to listMessages, sorts them by time
 * and rebuilds the list adapter, and the load-more button repeats this for the next window.
 * SendMessageToMentor posts the text and time that the send button left in fullmessage and date;
 * on success it resets the window, clears the list and reloads from the first page. Both tasks
 * share the urlconn and inputStream fields and the paging counters.
 */
package com.selvaria;

import adapter.MessageAdapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.MessageItem;
import utils.Utils;

import views.LexCustomProgressDialog;

public class MessageFragment extends LexFragment {

    private TextView topbar_title;
    private ImageView menu_image;
    /**
     * Set by whichever task last got HTTP 200, and read by convertInputStreamToString inside that
     * same task.
     */
    InputStream inputStream = null;
    private EditText etMessage;
    private Button btnMessage, btnLoadMore;
    private ListView mList;
    private MessageAdapter adapter;
    /**
     * Shared by both tasks; each one overwrites it when it opens its own connection.
     */
    private HttpsURLConnection urlconn;
    /**
     * The send button writes fullmessage and date before SendMessageToMentor starts, and that task
     * reads them in its background step; fullmessage also goes back into the field when sending
     * fails. mentorUserId is the other party in both requests.
     */
    String mentorUserId, date, fullmessage;
    /**
     * Holds every message loaded so far, across pages: each load appends to it and a successful
     * send clears it.
     */
    ArrayList<MessageItem> listMessages;
    /**
     * limitfrom and limitto form the paging window sent with each load. A load that parses moves
     * both up by 10, so the window goes 0 to 10, then 10 to 20, and so on; a successful send sets
     * them back to 0 and 10.
     */
    int limitfrom = 0;
    int limitto = 10;
    /**
     * Upper bound checked by the load-more button. limitto reaches 60 after the first load plus
     * four more, and the next press then hides the button.
     */
    int count = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        navDisabler(view);
        topbar_title = (TextView) view.findViewById(R.id.topbar_title);
        menu_image = (ImageView) view.findViewById(R.id.topbar_image);
        etMessage = (EditText) view.findViewById(R.id.et_message);
        btnMessage = (Button) view.findViewById(R.id.btn_message_send);
        btnLoadMore = (Button) view.findViewById(R.id.load_more_message);
        mList = (ListView) view.findViewById(R.id.list_message_details);

        // getArguments() must hold a bundle with the other user's id under "mentorUserId", or this
        // line fails.
        mentorUserId = getArguments().getString("mentorUserId");

        listMessages = new ArrayList<>();

        // The same font asset is applied to the title and to the input field.
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        topbar_title.setText("MESSAGE");
        topbar_title.setTypeface(myFont);
        etMessage.setTypeface(myFont);
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button fades from half to full opacity as press feedback.
                AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1F);
                btnMessage.startAnimation(buttonClick);
                // The field is cleared before any check, so the typed text is gone even when
                // nothing is sent. Only a send that fails puts it back.
                fullmessage = etMessage.getText().toString();
                etMessage.setText("");
                try {
                    if (isConnected(getActivity())) {
                        // Empty text sends no request and shows no message.
                        if (fullmessage == null || fullmessage.isEmpty()) {

                        } else {
                            Calendar c = Calendar.getInstance();
                            System.out.println("Current time => " + c.getTime());
                            // The time is stamped on the device in the same pattern that sortArray
                            // later parses back.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy,HH:mm:ss");
                            date = df.format(c.getTime());
                            Log.d("DATE", "" + date);

                            if (!isConnected(getActivity())) {
                                showNetworkDialog();
                            } else {
                                // The task reads fullmessage and the date set just above, so both
                                // must be in place before it starts.
                                new SendMessageToMentor().execute();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1F);
                btnLoadMore.startAnimation(buttonClick);

                try {
                    if (isConnected(getActivity())) {

                        Log.d("Limit", " " + limitfrom + " to " + limitto);
                        // limitfrom is only ever set to 0 or raised by 10 in this class, so this
                        // branch is taken once limitto has reached count. The inner test is then
                        // false and the button is hidden.
                        if (limitfrom < 0 || limitto >= count) {
                            if (limitto < count) {
                                btnLoadMore.setText("No more messages to show");
                            } else {
                                btnLoadMore.setVisibility(View.GONE);
                            }
                        } else {

                            if (!isConnected(getActivity())) {
                                showNetworkDialog();
                            } else {
                                // Loads the current window. The window advances only if the answer
                                // parses, so a failed load is retried with the same numbers.
                                new GetMessageFrom().execute();
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The top-bar image is shown only for a signed-in user.
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }
        if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            // First page when the screen opens, with the window at 0 and 10.
            new GetMessageFrom().execute();
        }
        return view;
    }

    /**
     * Fetches one page of the thread in the background and merges it into listMessages on the main
     * thread, with a busy dialog shown meanwhile.
     */
    private class GetMessageFrom extends AsyncTask<String, Void, String> {
        String response = "";
        private LexCustomProgressDialog pDialog;
        private boolean isMine = false;

        @Override
        protected void onPreExecute() {
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                URL url = new URL(LexConstants.MESSAGE_FROM_API);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                // The method constant comes from LexConstants. The parameters are written to the
                // request body as a form-encoded string after connect().
                urlconn.setRequestMethod(LexConstants.METHOD_GET);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                urlconn.connect();
                // The stored user id goes in "useridto", and the field mentorUserId goes in
                // "useridfrom".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("useridto", Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("useridfrom", mentorUserId)
                        .appendQueryParameter("limitfrom",String.valueOf(limitfrom))
                        .appendQueryParameter("limitto",String.valueOf(limitto));

                // getEncodedQuery gives the percent-encoded pairs without a leading question mark,
                // such as useridto=...&useridfrom=...&limitfrom=0&limitto=10.
                String query = builder.build().getEncodedQuery();
                Log.d("URL",""+url);
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int respCode = urlconn.getResponseCode();
                // Any other status leaves response as the empty string. The JSON parse in
                // onPostExecute rejects it, so the list stays as it was.
                if (respCode == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                    Log.d("Server Response", "" + response);
                }

            } catch (IOException e) {
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user left this screen before the answer came: only the busy dialog is closed.
            if (getActivity() == null) {
                pDialog.dismiss();
                return;
            }
            Log.d("Message content",""+result);
            JSONArray successArray = null;
            try {
              // Each element needs text, time, senderId and recieverId. A missing key throws
              // JSONException, which ends the loop, keeps the items already added, and skips both
              // the window move and the sort.
              successArray = new JSONArray(result);

                for (int i = 0; i < successArray.length(); i++) {
                    JSONObject successObject = successArray.getJSONObject(i);

                    String messageContent = successObject.getString("text");
                    String messageTime = successObject.getString("time");
                    String senderId = successObject.getString("senderId");
                    String recieverId = successObject.getString("recieverId");
                    MessageItem item = new MessageItem();
                    item.setMessage(messageContent);
                    item.setTimeStamp(messageTime);
                    // A message is marked as mine when its sender equals the stored user id.
                    if(senderId.equals(Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID))){// check of logged in user is equal to sender id
                        item.setMine(true);
                    }else{
                        item.setMine(false);
                    }

                    listMessages.add(item);
                }
                // The window moves by 10 only after the whole page has parsed.
                limitfrom = limitfrom + 10;
                limitto = limitto + 10;

                // The merged list is re-sorted by time, so items from older and newer pages end up
                // in time order, not in load order.
                listMessages = sortArray(listMessages);
            } catch (JSONException e) {
            }


            // A new adapter is built over the whole list after every load, whether or not the
            // parse succeeded.
            adapter = new MessageAdapter(getActivity(), R.layout.list_message_left, listMessages);
            mList.setAdapter(adapter);
            pDialog.dismiss();
        }
    }

    /**
     * Posts one message from the stored user to mentorUserId in the background; onPostExecute then
     * either reloads the thread or puts the text back.
     */
    private class SendMessageToMentor extends AsyncTask<String, Void, String> {
        String response = "";
        private LexCustomProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                URL url = new URL(LexConstants.SEND_MESSAGE_API);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                urlconn.connect();

                // timecreated is the device-side string stamped by the send button.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("useridfrom", Utils.getValueFromSharedPreference(getActivity(),LexConstants.KEY_USERS_ID))
                        .appendQueryParameter("fullmessage", fullmessage)
                        .appendQueryParameter("useridto", mentorUserId)
                        .appendQueryParameter("timecreated", date);

                String query = builder.build().getEncodedQuery();
                Log.d("url",""+url+query+builder);
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int respCode = urlconn.getResponseCode();
                if (respCode == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                    Log.d("Server Response", "" + response);
                }

            } catch (IOException e) {
                // The empty response tells onPostExecute that the message was not sent.
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing, so it ends up closed on both the success and
            // the failure path.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Log.d("Server Response", "" + result);
            try {
                // Expects a JSON array whose first object has a "status" field. Anything but
                // status "1", an empty answer included, means the message was not sent.
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jObj = jsonArray.getJSONObject(0);
                String status = jObj.getString("status");

                if (status.equals("1")) {
                    // A sent message resets the window and empties the list, so the reload starts
                    // again from the first page instead of appending to old pages.
                    limitfrom = 0;
                    limitto = 10;
                    listMessages.clear();


                    if (!isConnected(getActivity())) {
                        showNetworkDialog();
                    } else {
                        new GetMessageFrom().execute();
                    }
                    return;
                }
            } catch (Exception e) {

            }
            // The text goes back into the field, so the user can send it again.
            if (getActivity() != null) {
                etMessage.setText(fullmessage);
                Toast.makeText(getActivity(), "Message not sent, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Method to sort the arraylist of converstion based on time
     **/
    private ArrayList<MessageItem> sortArray(ArrayList<MessageItem> messagelist) {
        // Sorts the given list in place and returns that same list object, with the earliest time
        // first.
        final String OLD_FORMAT = "dd-MM-yyyy,HH:mm:ss";

        final SimpleDateFormat dateFormat = new SimpleDateFormat(OLD_FORMAT);
        Collections.sort(messagelist, new Comparator<MessageItem>() {

            @Override
            public int compare(MessageItem lhs, MessageItem rhs) {
                int value = 0;
                try {

                    // A timestamp that does not match the pattern makes this comparison return 0,
                    // so such an item counts as equal to whatever it is compared with.
                    value = dateFormat.parse(lhs.getTimeStamp()).compareTo(dateFormat.parse(rhs.getTimeStamp()));
                } catch (Exception e) {

                }
                return value;

            }
        });

        // Logs each timestamp in the new order.
        for (int i = 0; i < messagelist.size(); i++) {
            Log.d("Time Stamp", " " + messagelist.get(i).getTimeStamp());
        }

        return messagelist;
    }
}
