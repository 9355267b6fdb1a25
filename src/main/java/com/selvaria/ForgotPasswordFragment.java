/*
 * Lets a user ask for a password reset by email. The button handler trims the typed email, rejects
 * an empty one, checks connectivity and starts ResetPasswordAsync. That task shows a progress
 * dialog, posts the email as a form to RESET_PASSWORD_URL and turns the JSON status of the reply
 * into a toast. The email and the dialog live in fields so the click handler and the task's
 * background and UI steps share them.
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

import org.json.JSONObject;

import utils.LexConstants;

import views.LexCustomProgressDialog;

/**
 * Password reset: posts the typed email to RESET_PASSWORD_URL and shows the server's answer as a
 * toast (status 1: a new password was mailed; 0: no user has that email).
 */
public class ForgotPasswordFragment extends LexFragment {

    private static final String TAG = "ForgotPasswordFragment";

    EditText et_email;
    Button btn_reset;
    TextView tvHeader;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; each run of the task replaces it.
     */
    LexCustomProgressDialog pDialog;
    InputStream inputStream = null;
    private HttpsURLConnection urlconn;
    /**
     * Set by the click handler just before execute and read by doInBackground on the worker
     * thread.
     */
    private String email = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_forgot_password, null);
        navDisabler(mainView);

        tvHeader = (TextView) mainView.findViewById(R.id.topbar_title);
        et_email = (EditText) mainView.findViewById(R.id.et_forgot_email);
        btn_reset = (Button) mainView.findViewById(R.id.btn_reset_password);
        tvHeader.setText("FORGOT PASSWORD");

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an entry of only spaces counts as empty and no request is
                // sent.
                email = et_email.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter your email", Toast.LENGTH_SHORT).show();
                } else if (!isConnected(getActivity())) {
                    showNetworkDialog();
                } else {
                    new ResetPasswordAsync().execute();
                }
            }
        });
        return mainView;
    }

    private class ResetPasswordAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty unless the server answers HTTP 200; onPostExecute then fails to parse it
            // and shows the generic error toast.
            String response = "";
            try {
                URL url = new URL(LexConstants.RESET_PASSWORD_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);

                // A single form field, percent-encoded by getEncodedQuery and written as UTF-8.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("email", email);
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // Reading the response code sends the written body and waits for the server's
                // reply.
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (Exception ex) {
                Log.d(TAG, "EXCEPTION IN PASSWORD RESET");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(TAG, "Reset response " + result);
            // The dialog is dismissed only while it is still showing.
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // Any status other than 1 gives the second toast; a missing status or a reply that
                // is not JSON falls to the catch and its generic toast.
                if (new JSONObject(result).getInt("status") == 1) {
                    Toast.makeText(getActivity(), "A new password has been sent to your email", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "No account is registered with this email", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Unexpected error try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
