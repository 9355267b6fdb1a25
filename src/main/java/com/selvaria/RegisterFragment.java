/*
 * Runs a sign-up screen that collects name, email, phone and password, checks them when the button
 * is pressed, then chains HTTPS requests in the background. The click handler copies the field
 * text into the g* fields, and every task reads those fields rather than the views.
 * AsyncTaskRegister posts a user-creation call and, on an array reply, keeps the returned id in
 * userid. It then starts AssignRoleAsync, which posts a role assignment for that id, saves the id
 * to shared preferences, opens OtpFragment and starts TokenSender, which reads the saved id back.
 * The tasks share urlconn, inputStream and pDialog, so they rely on running one after another.
 */
package com.selvaria;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.LexConstants;
import utils.Utils;

public class RegisterFragment extends LexFragment {
    /**
     * The four fields that get a typeface in onCreateView (name, email, code, area code, mobile
     * and the two password fields) are the only ones found in the layout here; the rest stay null.
     */
    private EditText et_fname, et1_lname, et_code, et_area_code, et_email, et_mobile, et4_password, et5_confpwd, et6_address, et7_college, et8_academic, et9_passing, et_guard_name, et_guard_email, et_guard_code, et_guard_area_code, et_guard_mobile;
    private TextView tvHeader;
    private Button btn_sign;
    private ImageView menu_image;
    private ProgressDialog pDialog;
    /**
     * Shared by every task: each one that gets HTTP 200 replaces this stream with its own response
     * body before converting it to a string.
     */
    private InputStream inputStream = null;
    private Integer result = 0;

    /**
     * userid starts at 0 and is set only by AsyncTaskRegister.onPostExecute from the server's
     * "id", before AssignRoleAsync reads it.
     */
    int id = 0, userid = 0;
    /**
     * from_facebook starts true and becomes false only when the arguments carry "from_facebook" =
     * false. It selects the endpoint, the request parameters and whether the password checks run.
     */
    boolean student = true, from_facebook = true;
    /**
     * Snapshot of the form taken at each click; the background tasks read these strings, so later
     * edits to the views do not reach a request already started.
     */
    private String gname = "", glname = "", gemail = "", gcountrycode = "", gphone = "", gpassword = "", gconfpwd = "", gaddress = "", gcollege = "", gacademic = "",
            gpassing = "", gGen = "", areacode = "", guardName = "", guardEmail = "", guardCountrycode = "", guardPhone = "", guardAreaCode = "";
    private static final String USER_AGENT = "Mozilla/5.0";
    /**
     * Reassigned by each task before use; a task's later steps always act on the most recent
     * connection opened by any task.
     */
    private HttpsURLConnection urlconn;
    private TextView tvIsValidPhone;
    private String TAG = "RegisterFragment";
    /**
     * Starts true. AsyncTaskRegister sets it from the shape of the reply, and its finally block
     * reads it to decide whether AssignRoleAsync runs.
     */
    private boolean isEmailRegistered = true;
    Dialog alerDialog;
    boolean firstTime = true;
    int currentYear = 0;
    /**
     * Filled from the "mobileotpnum" argument when present; otherwise it stays "".
     */
    String mobilenoapi = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the container's layout parameters are not
        // applied to the root view.
        View mainView = inflater.inflate(R.layout.fragment_register_new, null);


        et_fname = (EditText) mainView.findViewById(R.id.et_fname);
        et1_lname = (EditText) mainView.findViewById(R.id.et_lname);
        et_code = (EditText) mainView.findViewById(R.id.et_countrycode);
        et_area_code = (EditText) mainView.findViewById(R.id.et_areacode);
        et_email = (EditText) mainView.findViewById(R.id.et_email);
        et_mobile = (EditText) mainView.findViewById(R.id.et_mobile);
        tvIsValidPhone = (TextView) mainView.findViewById(R.id.tvIsValidPhone);
        et4_password = (EditText) mainView.findViewById(R.id.et_password);
        et5_confpwd = (EditText) mainView.findViewById(R.id.et_confpwd);

        tvHeader = (TextView) mainView.findViewById(R.id.topbar_title);
        menu_image = (ImageView) mainView.findViewById(R.id.topbar_image);
        tvHeader.setText("SIGN UP");
        // The top-bar image shows only when LexConstants.IS_LOGGEDIN is already true before this
        // screen opens.
        if (!LexConstants.IS_LOGGEDIN) {
            menu_image.setVisibility(View.GONE);
        } else {
            menu_image.setVisibility(View.VISIBLE);
        }
        btn_sign = (Button) mainView.findViewById(R.id.btn_sign);

        // Pre-fills the country code. Because the field starts non-empty, the "Country Code is
        // required" check fails only if the user clears it.
        et_code.setText("91");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        et_fname.setTypeface(font);
        et1_lname.setTypeface(font);

        et_code.setTypeface(font);
        et_area_code.setTypeface(font);
        et_email.setTypeface(font);
        tvHeader.setTypeface(font);
        et_mobile.setTypeface(font);
        et4_password.setTypeface(font);
        et5_confpwd.setTypeface(font);

        // With no arguments, from_facebook keeps its default of true. The password fields then
        // keep their layout visibility, and the password checks are skipped.
        if (getArguments() != null) {

            if (getArguments().containsKey("from_facebook")) {

                from_facebook = getArguments().getBoolean("from_facebook");

            }
            if (getArguments().containsKey("mobileotpnum")) {

                mobilenoapi = getArguments().getString("mobileotpnum");
            }

            Log.d("mobile", " + " + mobilenoapi);
            // In this branch the name fields are disabled and the password fields hidden, so the
            // values come only from the arguments. The email field stays editable.
            if (from_facebook) {

                et_fname.setText(getArguments().getString("first_name"));
                et1_lname.setText(getArguments().getString("last_name"));
                et_email.setText(getArguments().getString("email"));
                et_fname.setEnabled(false);
                et1_lname.setEnabled(false);
                et4_password.setVisibility(View.GONE);
                et5_confpwd.setVisibility(View.GONE);

            } else {
                et4_password.setVisibility(View.VISIBLE);
                et5_confpwd.setVisibility(View.VISIBLE);
                et_fname.setEnabled(true);
                et1_lname.setEnabled(true);
                et_email.setEnabled(true);
            }
        }


        // On every change to the mobile field a LengthFilter of 10 is installed. The area-code
        // test chooses between two branches that set the same limit, so input is capped at 10
        // characters either way.
        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_area_code.length() > 0) {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    et_mobile.setFilters(FilterArray);
                } else {
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    et_mobile.setFilters(FilterArray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Only the first failing check shows a toast, and the request starts only when every check
        // passes.
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation buttonClick = new AlphaAnimation(0.5F, 1.0F);
                btn_sign.startAnimation(buttonClick);

                // Field text is read on the main thread here, before the background task starts,
                // so doInBackground never touches the views.
                gname = et_fname.getText().toString();
                glname = et1_lname.getText().toString();
                gemail = et_email.getText().toString();
                gcountrycode = et_code.getText().toString();
                areacode = et_area_code.getText().toString();
                gphone = et_mobile.getText().toString();
                gpassword = et4_password.getText().toString();
                gconfpwd = et5_confpwd.getText().toString();

                if (gpassword.equals(gpassword.toLowerCase())) {

                } else if (gpassword.equals(gpassword.toUpperCase())) {

                } else if (gpassword.matches("[A-Za-z0-9 ]*")) {

                }
                Calendar c = Calendar.getInstance();

                currentYear = c.get(Calendar.YEAR);

                // Phone length depends on the area code. With an area code, "1234567" (7 digits)
                // passes. Without one, at least 10 digits are needed, so "98765" is rejected while
                // "9876543210" passes.
                if (gname.isEmpty()) {
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.firstname_empty), Toast.LENGTH_SHORT).show();
                } else if (glname.isEmpty()) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter your last name", Toast.LENGTH_SHORT).show();
                } else if (gcountrycode.length() <= 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Country Code is required", Toast.LENGTH_SHORT).show();
                } else if (gphone.length() <= 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Phone Number is required", Toast.LENGTH_SHORT).show();
                } else if (gphone.length() < 7 && areacode.length() > 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid phone number", Toast.LENGTH_SHORT).show();

                } else if (gphone.length() < 10 && areacode.length() == 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
                } else if (!gemail.isEmpty() && !isValidMail(gemail)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
                } else if (gpassword.length() < 6 && !from_facebook) {
                    Toast.makeText(getActivity().getApplicationContext(), "Password should contain atleast 8 characters", Toast.LENGTH_LONG).show();
                } else if (gconfpwd.length() < 1 && !from_facebook) {
                    Toast.makeText(getActivity().getApplicationContext(), "Please confirm the password", Toast.LENGTH_LONG).show();
                } else if (!gpassword.equals(gconfpwd) && !from_facebook) {
                    Toast.makeText(getActivity().getApplicationContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
                } else if (!isConnected(getActivity())) {
                    showNetworkDialog();
                } else {
                    // A new task object is created on each valid click, because an AsyncTask
                    // instance can be executed only once.
                    new AsyncTaskRegister().execute();

                }
            }
        });
        return mainView;
    }

    private boolean isValidMail(String email) {
        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_STRING);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Empty or null input returns false without reaching the matcher; otherwise the platform
     * Patterns.PHONE regex must match the whole sequence.
     */
    private boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            return Patterns.PHONE.matcher(phoneNumber).matches();
        }
        return false;

    }

    /**
     * First link of the chain. It posts the user-creation request, reads the reply's shape, and on
     * success hands off to AssignRoleAsync.
     */
    private class AsyncTaskRegister extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared pDialog field; onPostExecute dismisses whichever dialog the
            // field holds at that time.
            pDialog = new ProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Stays "" on any exception or non-200 status, and onPostExecute treats that as an
            // error.
            String response = "";
            Uri.Builder builder = null;
            try {
                URL url = null;
                // from_facebook picks both the URL and the parameter set. Only the non-flagged
                // branch sends a username (the phone number) and the password.
                if (!from_facebook)
                    url = new URL(LexConstants.REGISTER_URL);
                else
                    url = new URL(LexConstants.FB_REGISTER_URL);

                // If anything in this first block throws, it is swallowed and builder may stay
                // null. The next block then throws on builder.build(), which is also caught, so
                // the empty response is returned.
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                if (from_facebook)
                    builder = new Uri.Builder()
                            .appendQueryParameter("moodlewsrestformat", "json")
                            .appendQueryParameter("wstoken", "YOUR_FB_WSTOKEN")
                            .appendQueryParameter("wsfunction", "local_wstemplate_create_users_fb")
                            .appendQueryParameter("moodlewsrestformat", "json")
                            .appendQueryParameter("users[0][firstname]", gname)
                            .appendQueryParameter("users[0][lastname]", glname)
                            .appendQueryParameter("users[0][email]", gemail)
                            .appendQueryParameter("users[0][auth]", "googleoauth2")
                            .appendQueryParameter("users[0][customfields][1][type]", "CountryCode")
                            .appendQueryParameter("users[0][customfields][1][value]", gcountrycode)
                            .appendQueryParameter("users[0][customfields][2][type]", "AreaCode")
                            .appendQueryParameter("users[0][customfields][2][value]", areacode)
                            .appendQueryParameter("users[0][customfields][3][type]", "MobileNo")
                            .appendQueryParameter("users[0][customfields][3][value]", gphone);

                else
                    builder = new Uri.Builder()

                            .appendQueryParameter("wstoken", "YOUR_WSTOKEN")
                            .appendQueryParameter("wsfunction", "core_user_create_users")
                            .appendQueryParameter("moodlewsrestformat", "json")
                            .appendQueryParameter("users[0][username]", gphone)
                            .appendQueryParameter("users[0][password]", gpassword)
                            .appendQueryParameter("users[0][firstname]", gname)
                            .appendQueryParameter("users[0][lastname]", glname)
                            .appendQueryParameter("users[0][email]", gemail)
                            .appendQueryParameter("users[0][auth]", "email")
                            .appendQueryParameter("users[0][customfields][1][type]", "CountryCode")
                            .appendQueryParameter("users[0][customfields][1][value]", gcountrycode)
                            .appendQueryParameter("users[0][customfields][2][type]", "AreaCode")
                            .appendQueryParameter("users[0][customfields][2][value]", areacode)
                            .appendQueryParameter("users[0][customfields][3][type]", "MobileNo")
                            .appendQueryParameter("users[0][customfields][3][value]", gphone);

            } catch (Exception ex) {
            }
            // The encoded query goes in the POST body as UTF-8 form data. The writer and stream
            // are closed before the response code is read.
            try {
                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream has already opened the connection, so this connect() call is
                // ignored per HttpURLConnection's contract.
                urlconn.connect();
                // Only a 200 reply is read. For any other status the body is dropped and "" is
                // returned.
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (Exception ex) {
            }
            Log.d(TAG, "AsyncTaskRegister Response = " + response);
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is parsed, so it closes on both success and
            // error paths.
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                Log.d(TAG, "AsyncTaskRegister Response from Server" + result);
                // An object response means the account already exists, an array carries the new user
                Object json = new JSONTokener(result).nextValue();
                // Decides the flag that the finally block reads. A reply that is neither an object
                // nor an array leaves isEmailRegistered at its previous value.
                if (json instanceof JSONObject) {
                    isEmailRegistered = false;
                    Toast.makeText(getActivity(), "Email is already Registered", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Email is already registered false");
                } else if (json instanceof JSONArray) {
                    isEmailRegistered = true;
                    Log.d("Registration done", "true");

                    // The reply is parsed a second time as an array, and element 0 must hold an
                    // integer "id"; a missing key throws into the catch below.
                    JSONArray res = new JSONArray(result);
                    JSONObject successObject = res.getJSONObject(0);
                    userid = successObject.getInt("id");

                    // First and last names go to shared preferences only after an id has been read
                    // successfully.
                    Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_FNAME, gname);
                    Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_LNAME, glname);

                    Log.d(TAG, "AsyncTaskRegister Reg success" + userid);

                }
            } catch (Exception ex) {
                // An empty reply (from a network failure) also lands here, because tokenizing ""
                // throws a JSONException. The flag is then false, so the finally block does not
                // start the role request.
                isEmailRegistered = false;
                Toast.makeText(getActivity(), "Unexpected error try again", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();

            } finally {
                // Running in finally, this starts AssignRoleAsync after either branch whenever the
                // flag is still true, provided the device is connected.
                if (isEmailRegistered) {
                    if (!isConnected(getActivity()))
                        showNetworkDialog();
                    else
                        new AssignRoleAsync().execute();
                }
            }
        }
    }

    /**
     * Second link of the chain. It assigns a role to the user id read by AsyncTaskRegister, then
     * moves to OTP entry.
     */
    private class AssignRoleAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                // Always posts to REGISTER_URL, whatever from_facebook holds.
                URL url = new URL(LexConstants.REGISTER_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                Log.d(TAG, "success-role-userid = " + id + "" + userid);

                // userid is sent as a decimal string. The role and context values are fixed
                // constants in the request.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("wstoken", "YOUR_WSTOKEN")
                        .appendQueryParameter("wsfunction", "core_role_assign_roles")
                        .appendQueryParameter("moodlewsrestformat", "json")
                        .appendQueryParameter("assignments[0][roleid]", "5")
                        .appendQueryParameter("assignments[0][userid]", String.valueOf(userid))
                        .appendQueryParameter("assignments[0][contextid]", "1");


                // Same body-writing sequence as AsyncTaskRegister: the query is written as UTF-8
                // and the stream closed before the status is read.
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = null;
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlconn.connect();


                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }
            } catch (Exception ex) {
            }
            Log.d(TAG, "AssignRoleAsync response =" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // The role reply in s is not parsed. The id is saved before TokenSender starts, which
            // matters because TokenSender reads it back from shared preferences.
            Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_USERS_ID, String.valueOf(userid));
            Bundle otpsendbun = new Bundle();


            // Both branches store the country code followed by the phone, e.g. "91" + "9876543210"
            // gives "919876543210"; only the log line differs.
            if (from_facebook) {
                otpsendbun.putString("mobileotpnum", gcountrycode + gphone);
                Log.d(TAG, "from face book" + gcountrycode + gphone);
            } else {
                otpsendbun.putString("mobileotpnum", gcountrycode + gphone);
                Log.d(TAG, "not from face book = " + mobilenoapi);
            }


            // Navigation and the token request happen only when connected; otherwise the user
            // stays on this screen with the network dialog.
            if (!isConnected(getActivity())) {
                showNetworkDialog();
            } else {
                OtpFragment otpFragment = new OtpFragment();
                otpFragment.setArguments(otpsendbun);
                ((HomeActivity) getActivity()).loadFragment(otpFragment);
                // Started after loadFragment is called, so it runs while the OTP screen is being
                // shown.
                new TokenSender().execute();
            }
        }
    }

    /**
     * Posts a mobile number and OTP value to VALIDATE_OTP_URL. When the reply's status is "1", it
     * fills the global login, payment, price and test flags from that reply.
     */
    private class CheckerAsync extends AsyncTask<String, Void, String> {
        Uri.Builder builder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                URL url = new URL(LexConstants.VALIDATE_OTP_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(10000);
                urlconn.setConnectTimeout(15000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                // Strips every "+" from the stored phone field itself, so the change persists for
                // later reads of gphone.
                gphone = gphone.replace("+", "");
                Log.d(TAG, "CheckerAsync phone =" + gcountrycode + gphone);
                // The number sent is the country code followed by the phone digits, with no
                // separator.
                builder = new Uri.Builder()
                        .appendQueryParameter("mobile", gcountrycode + gphone)
                        .appendQueryParameter("otp", "1234");
            } catch (MalformedURLException me) {
            } catch (IOException e) {
            }
            // If the first block threw, builder or urlconn may be unset here. Only IOException is
            // caught, so any other exception from this block is not handled here.
            try {
                String query = builder.build().getEncodedQuery();
                Log.d(TAG, "CheckerAsync QUERY =" + query);
                OutputStream os = null;
                os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlconn.connect();
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                } else {
                    Log.d(TAG, "no response");
                }
            } catch (IOException e) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d(TAG, "CheckerAsync OTPresponse " + s);

            if (pDialog.isShowing())
                pDialog.dismiss();
            super.onPostExecute(s);
            try {
                // An empty response makes this constructor throw. The catch only logs it, and no
                // toast is shown.
                JSONObject jo = new JSONObject(s);
                String status = jo.getString("status");
                // Status is compared as a string: "1" means verified, "2" means already confirmed,
                // and any other value shows "Wrong OTP".
                if (status.equals("1")) {
                    int id = jo.getInt("id");
                    LexConstants.IS_LOGGEDIN = true;
                    HomeFragment hf = new HomeFragment();
                    Toast.makeText(getActivity(), "OTP verified", Toast.LENGTH_LONG).show();
                    // The id from this reply overwrites the saved KEY_USERS_ID. Every
                    // getInt/getString below throws if its key is missing, and globals set before
                    // that key keep their new values.
                    Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_USERS_ID, String.valueOf(id));
                    int pa = jo.getInt("ispaid_cat");
                    int pa1 = jo.getInt("ispaid_pat");
                    int pa2 = jo.getInt("ispaid_ciat");
                    Log.d(TAG, "IS PAIDS CONFIRMED");
                    LexConstants.KEY_USERS_MOBILE = jo.getString("username");
                    // Any nonzero paid value counts as paid. The test-taken values below count as
                    // done only when they equal exactly 1.
                    LexConstants.IS_CMT_PAID = pa != 0;
                    LexConstants.IS_CMT_PAID_PERSONALITY = pa1 != 0;
                    LexConstants.IS_CMT_PAID_INTEREST = pa2 != 0;
                    Log.d(TAG, "USERNAME CONFIRMED");
                    LexConstants.CMT_PRICE = jo.getString("amount_cat");
                    LexConstants.CMT_PRICE_INTEREST = jo.getString("amount_ciat");
                    LexConstants.CMT_PRICE_PERSONALITY = jo.getString("amount_pat");
                    Log.d(TAG, "PRICES CONFIRMED");
                    int testtaken = jo.getInt("testtaken_cat");
                    int testtaken_pat = jo.getInt("testtaken_pat");
                    int testtaken_ciat = jo.getInt("testtaken_ciat");
                    Log.d(TAG, "TEST TAKEN STATUSES CONFIRMED");
                    LexConstants.IS_TEST_COMPLETED_INTEREST = testtaken_ciat == 1 ? true : false;
                    LexConstants.IS_TEST_COMPLETED_PERSONALITY = testtaken_pat == 1 ? true : false;
                    if (testtaken == 1) {
                        LexConstants.IS_TEST_COMPLETED = true;
                    } else {
                        LexConstants.IS_TEST_COMPLETED = false;
                    }
                    ((HomeActivity) getActivity()).loadFragment(hf);


                } else if (status.equals("2")) {
                    // No navigation or state change happens for status "2".
                    Toast.makeText(getActivity(), "Otp already Confirmed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Wrong OTP", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.d(TAG, "JSON EXCEPTION IN OTP CONFIRMATION");
            }
        }
    }

    /**
     * Last link of the chain. It sends the saved device token and user id in a GET request and
     * only logs the reply.
     */
    private class TokenSender extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Both values are read from shared preferences and concatenated without URL
                // encoding; a token "t" and id "42" give a URL ending "t&type=android&userid=42".
                URL url = new URL(LexConstants.TOKEN_SENDER + Utils.getValueFromSharedPreference(getActivity(), LexConstants.USER_TOKEN) + "&type=android&userid=" + Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                Log.d(TAG, "TokenSender URL" + url.toString());
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_GET);
                urlconn.setDoInput(true);
                // No output stream is requested, so the GET method set above stays in effect.
                urlconn.setDoOutput(true);
                urlconn.connect();
                if (urlconn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    String response = convertInputStreamToString(inputStream);
                    Log.d(TAG, "Token Sender Response" + response);
                }
            } catch (Exception je) {
                Log.d(TAG, "JSON EXCEPTION IN TOKEN SENDER ASYNC");
            }
            // The task has no onPostExecute, so its result is never used on the main thread.
            return null;
        }
    }
}
