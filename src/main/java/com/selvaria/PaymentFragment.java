/*
 * Runs one gateway checkout for a course or career test and acts on its answer. onCreate reads the
 * arguments and, on a first creation only, launches CheckoutActivity with a fresh transaction id
 * stored in CourseConstants; PAY NOW can launch it again with a new id. onActivityResult accepts
 * only a success whose id matches the latest one. It then either marks the test paid and opens
 * ResultFragment, or enrolls the course through the CourseEnrol task. The status text is kept in a
 * field, so a view created after the answer still shows it.
 */
package com.selvaria;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import learning.CourseConstants;
import org.json.JSONException;
import org.json.JSONObject;
import payment.gateway.CheckoutActivity;
import utils.LexConstants;
import utils.Utils;
import views.LexCustomProgressDialog;

/**
 * Pays for a course or a career test through the payment gateway's checkout, configured by
 * CourseConstants.PU*. Arguments: "courseAmount", "productId", "courseId", "courseType". The
 * checkout starts when the fragment is created; its answer comes through onActivityResult, which
 * HomeActivity forwards here. Paid: a course is enrolled on the server, a test ("cmt",
 * "personality", "interest") is marked paid and its result opens. Not paid: a toast, and nothing
 * changes.
 */
public class PaymentFragment extends LexFragment {

    /**
     * Request code the activity passes back; onActivityResult ignores any other code, since it can
     * receive results of other requests too.
     */
    public static final int PAYMENT_REQUEST = 7001;
    private static final String TAG = "PaymentFragment";

    /**
     * courseId is read only by the enrol request; PayForCmtFragment never sets it, so it stays
     * null for tests.
     */
    String courseAmount, productId, courseId, courseType;
    String status = "";
    TextView tvStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseAmount = bundle.getString("courseAmount");
            productId = bundle.getString("productId");
            courseId = bundle.getString("courseId");
            courseType = bundle.getString("courseType");
        }
        // A saved state means the fragment is being recreated after its checkout was already
        // launched, so launching here again would open a second checkout.
        if (savedInstanceState == null) {
            startCheckout();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xffffffff);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText("PAYMENT");
        tvTitle.setTextSize(20);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);

        TextView tvAmount = new TextView(getActivity());
        tvAmount.setText("Amount: " + courseAmount);
        tvAmount.setGravity(Gravity.CENTER);
        layout.addView(tvAmount);

        tvStatus = new TextView(getActivity());
        // Restores a status that setStatus stored before this view existed, for example when the
        // result arrived while the fragment had no view.
        tvStatus.setText(status);
        tvStatus.setGravity(Gravity.CENTER);
        layout.addView(tvStatus);

        Button payButton = new Button(getActivity());
        payButton.setText("PAY NOW");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a new checkout with a new transaction id, so an answer to an
                // earlier checkout no longer matches.
                startCheckout();
            }
        });
        layout.addView(payButton);

        return layout;
    }

    /**
     * Only these three types take the test branch; null or any other value counts as a course.
     */
    private boolean isTest() {
        return "cmt".equals(courseType) || "personality".equals(courseType) || "interest".equals(courseType);
    }

    private void startCheckout() {
        // Stored statically because onActivityResult compares the returned id against it. Each
        // call replaces it with "TXN" plus the current milliseconds, so only the latest checkout
        // can be accepted.
        CourseConstants.TRANSACTIONID = "TXN" + System.currentTimeMillis();
        CourseConstants.PRODUCTINFO = productId;

        Intent intent = new Intent(getActivity(), CheckoutActivity.class);
        intent.putExtra(CheckoutActivity.EXTRA_MERCHANT_ID, CourseConstants.PUMERCHANTID);
        intent.putExtra(CheckoutActivity.EXTRA_MERCHANT_KEY, CourseConstants.PUMERCHANTKEY);
        intent.putExtra(CheckoutActivity.EXTRA_TXNID, CourseConstants.TRANSACTIONID);
        intent.putExtra(CheckoutActivity.EXTRA_AMOUNT, courseAmount);
        intent.putExtra(CheckoutActivity.EXTRA_PRODUCT_INFO, productId);
        // The user's name, email and phone come from LexConstants values; when one is null or
        // empty the CourseConstants default is sent instead.
        intent.putExtra(CheckoutActivity.EXTRA_FIRST_NAME, orDefault(LexConstants.KEY_USERNAME, CourseConstants.PUFIRSTNAME));
        intent.putExtra(CheckoutActivity.EXTRA_EMAIL, orDefault(LexConstants.KEY_USERS_EMAIL, CourseConstants.PUEMAIL));
        intent.putExtra(CheckoutActivity.EXTRA_PHONE, orDefault(LexConstants.KEY_USERS_MOBILE, CourseConstants.PUPHONENUMBER));
        intent.putExtra(CheckoutActivity.EXTRA_SUCCESS_URL, CourseConstants.PUSUCCESSURL);
        intent.putExtra(CheckoutActivity.EXTRA_FAILURE_URL, CourseConstants.PUFAILUREURL);
        intent.putExtra(CheckoutActivity.EXTRA_DEBUG, CourseConstants.PUISDEBUG);
        Log.d(TAG, "Checkout " + CourseConstants.TRANSACTIONID + " amount " + courseAmount + " product " + productId);
        // Started from the activity, so the answer reaches HomeActivity.onActivityResult, which
        // forwards it here.
        getActivity().startActivityForResult(intent, PAYMENT_REQUEST);
    }

    /**
     * Returns the fallback for null or empty text, e.g. orDefault("", "y") is "y" and
     * orDefault("x", "y") is "x".
     */
    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PAYMENT_REQUEST) {
            return;
        }
        // Paid needs all four conditions: RESULT_OK, a result intent, status "success", and a
        // returned txnid equal to the one this fragment last sent. A cancel, a failure or an
        // answer to an older checkout all count as not paid.
        boolean paid = resultCode == Activity.RESULT_OK && data != null
                && "success".equals(data.getStringExtra(CheckoutActivity.EXTRA_STATUS))
                && CourseConstants.TRANSACTIONID.equals(data.getStringExtra(CheckoutActivity.EXTRA_TXNID));
        Log.d(TAG, "Payment " + (paid ? "completed" : "not completed"));

        if (!paid) {
            setStatus("Payment not completed");
            Toast.makeText(getActivity(), "Payment not completed", Toast.LENGTH_LONG).show();
            return;
        }
        // Saved globally as a query-style summary, e.g. txnid=TXN123&amount=499&productinfo=C.A.T.
        CourseConstants.TRANSACT_DETAILS = "txnid=" + CourseConstants.TRANSACTIONID + "&amount=" + courseAmount
                + "&productinfo=" + productId;
        setStatus("Payment completed");
        Toast.makeText(getActivity(), "Payment completed", Toast.LENGTH_SHORT).show();

        if (isTest()) {
            String magtestid;
            // Each test type sets its own paid flag and ResultFragment id: personality gives "3",
            // interest "4", and "cmt" "2".
            if ("personality".equals(courseType)) {
                LexConstants.IS_CMT_PAID_PERSONALITY = true;
                magtestid = "3";
            } else if ("interest".equals(courseType)) {
                LexConstants.IS_CMT_PAID_INTEREST = true;
                magtestid = "4";
            } else {
                LexConstants.IS_CMT_PAID = true;
                magtestid = "2";
            }
            ResultFragment resultFragment = new ResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("magtestid", magtestid);
            resultFragment.setArguments(bundle);
            ((HomeActivity) getActivity()).loadFragment(resultFragment);
        } else if (!isConnected(getActivity())) {
            showNetworkDialog();
        } else {
            new CourseEnrol().execute();
        }
    }

    /**
     * Keeps the text in status as well as on screen, since tvStatus is null until onCreateView
     * runs.
     */
    private void setStatus(String text) {
        status = text;
        if (tvStatus != null) {
            tvStatus.setText(text);
        }
    }

    /**
     * POSTs courseid and userid to the enroll endpoint. It expects a JSON object with a boolean
     * "status".
     */
    private class CourseEnrol extends AsyncTask<String, Void, String> {

        private LexCustomProgressDialog dialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the request and dismissed in onPostExecute, whatever
            // the outcome.
            dialog1 = new LexCustomProgressDialog(getActivity());
            dialog1.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            try {
                URL url = new URL(LexConstants.COURSE_ENROL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                // Connecting may take up to 15 seconds and each read up to 10; a timeout surfaces
                // as an IOException and leaves the response empty.
                urlConnection.setReadTimeout(10000 /*millisecond*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The body is form-encoded, e.g. courseid=12&userid=34, with the user id read from
                // shared preferences under KEY_USERS_ID.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("courseid", courseId)
                        .appendQueryParameter("userid", Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                Log.d(TAG, "QUERY = " + builder.toString());
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(builder.build().getEncodedQuery());
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

                // Anything but 200 leaves the response empty.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    response = convertInputStreamToString(is);
                }

            } catch (IOException e) {
                // Any I/O failure returns the empty string, which onPostExecute turns into "Error
                // enrolling".
                Log.d(TAG, "CourseEnrol Exception");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog1.dismiss();
            Log.d(TAG, "Course enrol Response =" + s);
            JSONObject jsonObject;
            try {
                // An empty or non-object response throws here and shows "Error enrolling".
                jsonObject = new JSONObject(s);
                // getBoolean also throws when "status" is missing or not a boolean, which lands in
                // the same catch.
                if (jsonObject.getBoolean("status")) {
                    // A true status marks the course enrolled for the session and goes back to the
                    // previous screen.
                    CourseConstants.ISENROLLED = true;
                    Toast.makeText(getActivity(), "Enrollment success", Toast.LENGTH_LONG).show();
                    ((HomeActivity) getActivity()).onBackPressed();
                } else {
                    Toast.makeText(getActivity(), "Enrollment failed", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                Log.d(TAG, "JSONEXCEPTION");
                Toast.makeText(getActivity(), "Error enrolling", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
