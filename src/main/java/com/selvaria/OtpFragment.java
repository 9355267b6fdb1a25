/*
 * Confirms a mobile number with a one-time password. The mobile comes from the arguments and the
 * OTP from the text field at click time. After the empty and connectivity checks, ConfirmOtpAsync
 * posts both as a form to VALIDATE_OTP_URL. On status "1" the user id is saved to preferences, and
 * the username, payment flags, prices and test-taken flags are copied into static LexConstants
 * fields before HomeFragment is loaded. Other statuses only show a toast.
 */
package com.selvaria;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

/**
 * OTP confirmation for the mobile number given under "mobileotpnum". The typed OTP is posted with
 * the mobile to VALIDATE_OTP_URL, and the reply is handled as RegisterFragment's CheckerAsync
 * handles it.
 */
public class OtpFragment extends LexFragment {

    private static final String TAG = "OtpFragment";

    EditText et_otp;
    Button btn_confirm;
    TextView tvHeader;
    LexCustomProgressDialog pDialog;
    InputStream inputStream = null;
    private HttpsURLConnection urlconn;
    /**
     * mobile is fixed once in onCreateView from the arguments; otp is read again on each click
     * before the task starts.
     */
    private String mobile = "", otp = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_otp, null);
        navDisabler(mainView);

        tvHeader = (TextView) mainView.findViewById(R.id.topbar_title);
        et_otp = (EditText) mainView.findViewById(R.id.et_otp);
        btn_confirm = (Button) mainView.findViewById(R.id.btn_confirm_otp);
        tvHeader.setText("CONFIRM OTP");

        if (getArguments() != null) {
            // Without arguments mobile stays empty, and the request still goes out with an empty
            // mobile.
            mobile = getArguments().getString("mobileotpnum", "");
        }

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input is treated as no OTP.
                otp = et_otp.getText().toString().trim();
                if (otp.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter the OTP", Toast.LENGTH_SHORT).show();
                } else if (!isConnected(getActivity())) {
                    showNetworkDialog();
                } else {
                    new ConfirmOtpAsync().execute();
                }
            }
        });
        return mainView;
    }

    private class ConfirmOtpAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Empty unless the server answers HTTP 200; new JSONObject then fails in onPostExecute
            // and only a log line results, with no toast.
            String response = "";
            try {
                URL url = new URL(LexConstants.VALIDATE_OTP_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("mobile", mobile.replace("+", ""))
                        .appendQueryParameter("otp", otp);
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (Exception ex) {
                Log.d(TAG, "EXCEPTION IN OTP CONFIRMATION");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "OTP response " + s);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                JSONObject jo = new JSONObject(s);
                // status is read as a string; getString's coercion lets a numeric 1 in the reply
                // match "1" too.
                String status = jo.getString("status");
                if (status.equals("1")) {
                    int id = jo.getInt("id");
                    // The id must be numeric or getInt throws; it is stored in preferences as its
                    // decimal string.
                    Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_USERS_ID, String.valueOf(id));
                    LexConstants.KEY_USERS_MOBILE = jo.getString("username");
                    // Each paid flag is true for any non-zero value, while the test-taken flags
                    // below need exactly 1; example: ispaid_cat 2 gives true, but testtaken_cat 2
                    // gives false.
                    LexConstants.IS_CMT_PAID = jo.getInt("ispaid_cat") != 0;
                    LexConstants.IS_CMT_PAID_PERSONALITY = jo.getInt("ispaid_pat") != 0;
                    LexConstants.IS_CMT_PAID_INTEREST = jo.getInt("ispaid_ciat") != 0;
                    LexConstants.CMT_PRICE = jo.getString("amount_cat");
                    LexConstants.CMT_PRICE_INTEREST = jo.getString("amount_ciat");
                    LexConstants.CMT_PRICE_PERSONALITY = jo.getString("amount_pat");
                    LexConstants.IS_TEST_COMPLETED = jo.getInt("testtaken_cat") == 1;
                    LexConstants.IS_TEST_COMPLETED_PERSONALITY = jo.getInt("testtaken_pat") == 1;
                    LexConstants.IS_TEST_COMPLETED_INTEREST = jo.getInt("testtaken_ciat") == 1;
                    // Set only after every read above succeeded; a missing key throws
                    // JSONException before this line and the navigation, though fields assigned
                    // before the failure keep their new values.
                    LexConstants.IS_LOGGEDIN = true;
                    Toast.makeText(getActivity(), "OTP verified", Toast.LENGTH_LONG).show();
                    ((HomeActivity) getActivity()).loadFragment(new HomeFragment());
                } else if (status.equals("2")) {
                    Toast.makeText(getActivity(), "Otp already Confirmed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Wrong OTP", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSON EXCEPTION IN OTP CONFIRMATION");
            }
        }
    }
}
