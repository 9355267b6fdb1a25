/*
 * Signs a user in with typed credentials or through the Facebook SDK, then picks the next screen
 * from the server's status code. The credential path validates the form, runs LoginAsync to POST
 * username and password, and parses a JSON array reply. It copies payment, price and
 * test-completion flags into static LexConstants fields and the user id into shared preferences,
 * then starts TokenSender. The Facebook path registers a login callback on each button tap,
 * fetches the profile through a Graph me-request into the fb_email and name fields, and runs
 * FacebookLoginAsync, whose JSON object reply leads to home, registration or OTP confirmation. The
 * tasks share the fragment's progress dialog, connection and input-stream fields, and
 * onActivityResult must forward results to callbackManager for the Facebook callback to fire.
 */
package com.selvaria;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.LexConstants;
import utils.Utils;

import views.LexCustomProgressDialog;

public class LoginFragment extends LexFragment {

    private static final String TAG = "LoginFragment";

    TextView tvHeader;
    EditText emailInput, passwordInput;
    Button loginButton;
    ImageView logoImage, menu_image;
    TextView forgotPasswordLink, signUpLink, orLink;
    LoginButton facebookLoginButton;
    /**
     * Created in onCreateView and handed every activity result in onActivityResult; the
     * FacebookCallback registered in callFaceBookInstance receives its result through it.
     */
    private CallbackManager callbackManager;

    /**
     * Snapshot of the form taken on each login click; LoginAsync reads these fields, not the
     * EditTexts, from its background thread.
     */
    private String enteredUsername, enteredPassword;
    /**
     * Shared by both login tasks: each onPreExecute replaces it with a new dialog, and
     * onPostExecute dismisses whichever instance the field holds at that moment.
     */
    LexCustomProgressDialog pDialog;
    /**
     * Overwritten by each of the three tasks when it reads a 200 response.
     */
    InputStream inputStream = null;
    Dialog alerDialog;
    /**
     * Reassigned by every task as it opens its own connection.
     */
    private HttpsURLConnection urlconn;
    /**
     * Mobile number from the server, passed on to RegisterFragment or OtpFragment under the key
     * mobileotpnum.
     */
    private String mobile_no_api;

    /**
     * Taken from the fragment arguments; when true, a successful credential login opens
     * TestCategoriesFragment instead of HomeFragment.
     */
    private boolean backNavigation = false;
    /**
     * Filled from the Graph profile; they start empty, so a field that never arrives is sent to
     * the server or to registration as an empty string.
     */
    private String fb_email = "", name = "", first_name = "", last_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initializes the Facebook SDK with the host activity before the callback manager is
        // created and the login button is configured.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Inflated with a null parent, so layout params on the XML root are not applied.
        View mainView  = inflater.inflate(R.layout.fragment_login, null);

        loginButton = (Button) mainView.findViewById(R.id.btn_login_normal);
        facebookLoginButton = (LoginButton) mainView.findViewById(R.id.btn_login_fb);

        emailInput = (EditText) mainView.findViewById(R.id.input_email);
        passwordInput = (EditText) mainView.findViewById(R.id.input_password);
        orLink = (TextView) mainView.findViewById(R.id.link_Or);
        forgotPasswordLink = (TextView) mainView.findViewById(R.id.link_ftpassword);
        signUpLink = (TextView) mainView.findViewById(R.id.link_signup);
        logoImage = (ImageView)mainView.findViewById(R.id.imageView);
        menu_image = (ImageView)mainView.findViewById(R.id.topbar_image);
        tvHeader = (TextView)mainView.findViewById(R.id.topbar_title);

        tvHeader.setText("LOGIN");

        // The top-bar menu icon shows only when the static logged-in flag is already set.
        if(!LexConstants.IS_LOGGEDIN){
            menu_image.setVisibility(View.GONE);
        } else {

            menu_image.setVisibility(View.VISIBLE);

        }


        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "sourcesanspro_regular.ttf");
        emailInput.setTypeface(font);
        passwordInput.setTypeface(font);
        orLink.setTypeface(font);
        forgotPasswordLink.setTypeface(font);
        signUpLink.setTypeface(font);
        loginButton.setTypeface(font);

        // Binding the button to this fragment routes the login activity result to this fragment's
        // onActivityResult.
        facebookLoginButton.setFragment(this);
        // The email permission is what lets the Graph request below return an email field.
        facebookLoginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));

        // Arguments are optional; without them backNavigation keeps its default false.
        if(getArguments()!=null){

            backNavigation = getArguments().getBoolean("backNavigation");
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Short fade from full to 80% opacity as click feedback.
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                loginButton.startAnimation(buttonClick);
                // Captured here on the UI thread, before validation, so the background task sees
                // the exact text that passed validation.
                enteredUsername = emailInput.getText().toString();
                enteredPassword = passwordInput.getText().toString();

                // Check for empty data in the form
                if (login()) {

                    // Only a form that passes validate gets this far; offline, a dialog is shown
                    // and no request is made.
                    if(!isConnected(getActivity())){

                        showNetworkDialog();
                    }

                    else {
                        try {
                            // A new task is created on every click because an AsyncTask instance
                            // can be executed only once.
                            new LoginAsync().execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline, only a toast is shown and no Facebook callback is registered.
                if(isConnected(getActivity())) {
                    Log.d(" Network Avalable", "Continue");
                    try {
                        // The callback registered here fires only after onActivityResult passes
                        // the login result to callbackManager.
                        callFaceBookInstance();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {

                    Toast.makeText(getActivity(), "Please check your network connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                loginButton.startAnimation(buttonClick);
                RegisterFragment registerFragment = new RegisterFragment();
                // Registration starts blank with from_facebook false, unlike the Facebook path,
                // which fills names, email and mobile from the profile and server.
                Bundle b = new Bundle();
                b.putString("first_name","");
                b.putString("last_name","");
                b.putString("email","");
                b.putBoolean("from_facebook", false);
                registerFragment.setArguments(b);
                ((HomeActivity)getActivity()).loadFragment(registerFragment);

            }

        });

        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                loginButton.startAnimation(buttonClick);
                // The host activity must be a HomeActivity; any other activity makes the cast in
                // the next line throw ClassCastException.
                ForgotPasswordFragment forgotFragment = new ForgotPasswordFragment();
                ((HomeActivity)getActivity()).loadFragment(forgotFragment);


            }
        }) ;

        return mainView;
    }

    /**
     * Delegates to validate; true only when both checks pass.
     */
    public boolean login() {
        return validate();
    }

    /**
     * Reports only the first problem: an empty email toasts and returns false without checking the
     * password. A password shorter than 6 characters, e.g. "abc12" with length 5, fails with the
     * same message as an empty one. The email field gets no format check, so any non-empty text
     * passes as email or mobile.
     */
    public boolean validate() {
        boolean valid = true;

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (email.isEmpty()) {
            Toast.makeText(getActivity(), "Enter a valid email/mobile number", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (password.isEmpty() || password.length() < 6) {
            Toast.makeText(getActivity(), "Please enter the password", Toast.LENGTH_SHORT).show();
            valid = false;

        }

        return valid;
    }

    /**
     * Builds a one-button dialog from altd_common: message and title are filled in, cancel is
     * hidden, and OK cancels whatever dialog the alerDialog field holds. It is not cancelable, so
     * back and outside touches do not close it and OK is the only exit.
     */
    public void showAlertDialog(String message, String title){

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view  = inflater.inflate(R.layout.altd_common, null);

        getTextView(view,R.id.alrtcom_message).setText(message);
        getTextView(view,R.id.altcom_title).setText(title);
        getTextView(view,R.id.alrtcom_cancel).setVisibility(View.GONE);

        getTextView(view,R.id.alrtcom_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(alerDialog!=null && alerDialog.isShowing()){

                    alerDialog.cancel();

                }
            }
        });

        alerDialog = new Dialog(getActivity());
        alerDialog.setContentView(view);
        // Transparent window background so only the layout's own drawing is visible.
        alerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alerDialog.setCancelable(false);
        alerDialog.show();
    }

    /**
     * Returns null when no view has this id; a view of another type with this id throws
     * ClassCastException.
     */
    public TextView getTextView(View view, int id){

        return (TextView)(view.findViewById(id));
    }

    /**
     * Registers the login callback with LoginManager. On success it asks Graph for the user's
     * profile, stores the fields, and starts FacebookLoginAsync; cancel and error leave everything
     * unchanged.
     */
    private void callFaceBookInstance() {
        Log.d("LOGINFRAG", "Called F InstanceCalled");

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Log.d("LOGINFRAG", "Facebook Callback: yes/no");
                        GraphRequest graphRequest = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            final JSONObject object,
                                            GraphResponse response) {
                                        Log.d("JSON", "" + response
                                                .getJSONObject()
                                                .toString());
                                        try {
                                            Log.d("GraphResponse", response.toString());
                                            // Each field is copied only when present, so a missing
                                            // one keeps its value from an earlier login in this
                                            // fragment or the empty default.
                                            if (object.has("email"))
                                                fb_email = object.getString("email");
                                            if (object.has("name"))
                                                name = object.getString("name");
                                            if (object.has("first_name"))
                                                first_name = object.getString("first_name");
                                            if (object.has("last_name"))
                                                last_name = object.getString("last_name");
                                            Log.d("Redirecting to register", "yes/no");

                                            // Connectivity is checked again because this callback
                                            // runs later, after the asynchronous Graph call
                                            // returns.
                                            if(!isConnected(getActivity())) {

                                                showNetworkDialog();

                                            } else {

                                                new FacebookLoginAsync().execute();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.d(TAG, "JSON EXCEPTION FACEBOOK INSTANCE");
                                        }

                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Limits the me-request to these fields; name is not among them, so the
                        // name field changes only if the response includes it anyway.
                        parameters.putString("fields",
                                "id,email,first_name,last_name");
                        graphRequest.setParameters(parameters);
                        if (!isConnected(getActivity())) {

                            showNetworkDialog();

                        } else {

                            // executeAsync returns at once; onCompleted above runs when the
                            // response arrives.
                            graphRequest.executeAsync();
                        }

                        // Logs out of the SDK session right after the request is sent, so the app
                        // keeps no Facebook session between taps.
                        LoginManager.getInstance().logOut();
                    }


                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the registered FacebookCallback never receives the login
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GETs TOKEN_SENDER with the stored user token, type=android and the stored user id appended
     * as query text. The response is only logged, and any exception is reduced to a log line.
     * LoginAsync starts it after every credential attempt made while online, whatever the outcome.
     */
    private class TokenSender  extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try{

                // The token is appended without URL encoding directly after TOKEN_SENDER, so that
                // constant has to end where the token value begins, before
                // "&type=android&userid=".
                URL url = new URL(LexConstants.TOKEN_SENDER+Utils.getValueFromSharedPreference(getActivity(), LexConstants.USER_TOKEN)+"&type=android&userid="+
                        Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));

                Log.d("URL", " "+url.toString());

                urlconn = (HttpsURLConnection) url.openConnection();

                // Read timeout 20 s and connect timeout 25 s, the same values the two login tasks
                // use.
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_GET);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);

                urlconn.connect();

                // Non-200 replies are not read.
                if(urlconn.getResponseCode()==HttpsURLConnection.HTTP_OK) {

                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    String response = convertInputStreamToString(inputStream);
                    Log.d(TAG, "Token Sender Response"+response);
                }

            } catch (Exception ex){

                Log.d(TAG, "JSON EXCEPTION TOKEN SENDER ASYNC TASK ");
            }

            return null;
        }
    }

    /**
     * POSTs fb_email to FB_USER_CHK_URL and routes on the reply object's status: 1 logs the user
     * in and opens home, 0 opens registration prefilled from Facebook, 2 opens OTP confirmation.
     * Any other status only dismisses the progress dialog.
     */
    private class FacebookLoginAsync extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Stays empty when the request fails or the code isn't 200; JSONTokener then throws on
            // the empty text in onPostExecute and the catch there only logs it.
            String response = "";

            try {
                URL url = new URL(LexConstants.FB_USER_CHK_URL);

                urlconn = (HttpsURLConnection) url.openConnection();

                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);
                urlconn.connect();

                Log.d("FB EMAIL", "fb emaillll"+fb_email);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("email", fb_email);


                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();


                if(urlconn.getResponseCode()==HttpsURLConnection.HTTP_OK){

                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }

            } catch (Exception e){

                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            Log.d("Server Response////////", ""+result);

            try{

                // Peeks at the top-level JSON type; only an object is handled, and an array or
                // other value changes nothing.
                Object json = new JSONTokener(result).nextValue();

                if(json instanceof JSONObject){

                    JSONObject successObject = new JSONObject(result);
                    // Every getInt and getString throws when its key is absent, which skips all
                    // routing and ends in the catch below; mobile, paid flags and prices are read
                    // before status, so they must be present for statuses 0 and 2 too.
                    int status = successObject.getInt("status");
                    mobile_no_api = successObject.getString("mobile");
                    int pa = successObject.getInt("ispaid_cat");
                    int pa1 = successObject.getInt("ispaid_pat");
                    int pa2 = successObject.getInt("ispaid_ciat");

                    LexConstants.CMT_PRICE = successObject.getString("amount_cat");
                    LexConstants.CMT_PRICE_INTEREST = successObject.getString("amount_ciat");
                    LexConstants.CMT_PRICE_PERSONALITY = successObject.getString("amount_pat");

                    Log.d("LOGINFRAG", "Mobile Number"+mobile_no_api);


                    if (status == 1) {

                        Log.d("LOGINFRAG", "Already Registred:Yes");
                        LexConstants.IS_LOGGEDIN = true;
                        LexConstants.KEY_USERS_MOBILE = mobile_no_api;
                        LexConstants.KEY_USERS_EMAIL = fb_email;

                        // Paid flags count any non-zero value as paid, while the test-taken flags
                        // below require exactly 1; for example, 2 means paid but not taken.
                        LexConstants.IS_CMT_PAID = pa != 0;
                        LexConstants.IS_CMT_PAID_PERSONALITY = pa1 != 0;
                        LexConstants.IS_CMT_PAID_INTEREST = pa2 != 0;

                        int testtaken = successObject.getInt("testtaken_cat");
                        int testtaken_pat = successObject.getInt("testtaken_pat");
                        int testtaken_ciat = successObject.getInt("testtaken_ciat");

                        LexConstants.IS_TEST_COMPLETED_INTEREST = testtaken_ciat==1?true:false;
                        LexConstants.IS_TEST_COMPLETED_PERSONALITY = testtaken_pat==1?true:false;


                        if(testtaken==1){

                            LexConstants.IS_TEST_COMPLETED = true;
                        } else {

                            LexConstants.IS_TEST_COMPLETED = false;
                        }

                        // Only the id is persisted; the other session values sit in static
                        // LexConstants fields.
                        int id = successObject.getInt("id");
                        Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_USERS_ID,
                                String.valueOf(id));

                        HomeFragment home = new HomeFragment();
                        ((HomeActivity)getActivity()).loadFragment(home);

                    }

                    else if (status == 0) {

                        Log.d("FaceBook Reg Started", "Yes");


                        // Any exception while opening registration is caught and nothing is shown.
                        try {
                            RegisterFragment registerFragment = new RegisterFragment();
                            Bundle b = new Bundle();
                            b.putString("first_name", first_name);
                            b.putString("last_name", last_name);
                            b.putString("email", fb_email);
                            b.putBoolean("from_facebook", true);
                            b.putString("mobileotpnum",mobile_no_api);
                            registerFragment.setArguments(b);
                            ((HomeActivity) getActivity()).loadFragment(registerFragment);
                        } catch (Exception ex){

                        }


                    } else if(status == 2){

                        Log.d("Not Confirmed", "Yes");

                        Bundle otpconfirmbun = new Bundle();
                        OtpFragment otpFragment = new OtpFragment();
                        otpconfirmbun.putString("mobileotpnum",mobile_no_api);
                        otpFragment.setArguments(otpconfirmbun);
                        ((HomeActivity) getActivity()).loadFragment(otpFragment);
                    }


                }

            }catch (Exception ex){

                Log.d(TAG, "JSON EXCEPTION IN FACEBOOK LOGIN ASYNC");
            }


        }
    }

    /**
     * POSTs username and password, form-encoded, to LOGIN_URL and expects a JSON array whose first
     * element carries status and account fields. The reply sets static session flags, saves the
     * id, and opens the next screen; afterwards TokenSender runs if the device is online.
     */
    private class LoginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new LexCustomProgressDialog(getActivity());
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Left empty when the request throws or the code isn't 200; exceptions here are caught
            // with no logging.
            String response = "";
            try {

                Log.d("User --pass", enteredUsername);

                URL url = new URL(LexConstants.LOGIN_URL);
                urlconn = (HttpsURLConnection) url.openConnection();
                urlconn.setReadTimeout(20000);
                urlconn.setConnectTimeout(25000);
                urlconn.setRequestMethod(LexConstants.METHOD_POST);
                urlconn.setDoInput(true);
                urlconn.setDoOutput(true);

                urlconn.connect();

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", enteredUsername)
                        .appendQueryParameter("password", enteredPassword);

                String query = builder.build().getEncodedQuery();
                OutputStream os = urlconn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                if(urlconn.getResponseCode()==HttpsURLConnection.HTTP_OK){

                    inputStream = new BufferedInputStream(urlconn.getInputStream());
                    response = convertInputStreamToString(inputStream);
                }


            } catch (Exception ex){

            }


            Log.d("Service handler", response);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(pDialog.isShowing()){
                pDialog.dismiss();
            }


            Log.d(TAG, "Server Response " + "" + result);

            try{

                // A JSONObject reply is only logged and does not count as a login; only an array
                // is processed.
                Object json = new JSONTokener(result).nextValue();

                if(json instanceof JSONObject){

                    Log.d("Get Login Details", "false");
                } else if(json instanceof JSONArray){

                    Log.d("Get Login Info","true");

                    JSONArray successArray = new JSONArray(result);
                    // Only element 0 is read; an empty array throws here and ends in the failure
                    // toast.
                    JSONObject successObject = successArray.getJSONObject(0);
                    int status = successObject.getInt("status");

                    // Mobile, paid flags and prices are stored for every status, before the status
                    // is checked.
                    mobile_no_api = successObject.getString("mobile");

                    LexConstants.KEY_USERS_MOBILE = mobile_no_api;

                    int pa = successObject.getInt("ispaid_cat");
                    int pa1 = successObject.getInt("ispaid_pat");
                    int pa2 = successObject.getInt("ispaid_ciat");


                    LexConstants.IS_CMT_PAID = pa != 0;
                    LexConstants.IS_CMT_PAID_PERSONALITY = pa1 != 0;
                    LexConstants.IS_CMT_PAID_INTEREST = pa2 != 0;

                    LexConstants.CMT_PRICE = successObject.getString("amount_cat");
                    LexConstants.CMT_PRICE_INTEREST = successObject.getString("amount_ciat");
                    LexConstants.CMT_PRICE_PERSONALITY = successObject.getString("amount_pat");


                    // Status 1 is success, 0 is wrong credentials, and every other value, e.g. 2,
                    // is treated as an unconfirmed OTP.
                    if (status == 1) {

                        int id = successObject.getInt("id");
                        LexConstants.KEY_USERNAME = successObject.getString("username");
                        // optString yields an empty string when email is missing, unlike the other
                        // keys here, which throw.
                        LexConstants.KEY_USERS_EMAIL = successObject.optString("email");
                        int role_id = successObject.getInt("roleid");

                        Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_SHORT).show();

                        // Setting  userid in Shared Preference

                        Utils.setValueInSharedPreference(getActivity(), LexConstants.KEY_USERS_ID,
                                String.valueOf(id));

                        // Set after the id is stored, so PdfInitializer below reads the new id
                        // back from shared preferences.
                        LexConstants.IS_LOGGEDIN = true;

                        if (!isConnected(getActivity())) {

                            showNetworkDialog();

                        } else {
                            // Starts PdfInitializer with the user id just saved.
                            new PdfInitializer().execute(Utils.getValueFromSharedPreference(getActivity(), LexConstants.KEY_USERS_ID));
                        }

                        int testtaken = successObject.getInt("testtaken_cat");
                        int testtaken_pat = successObject.getInt("testtaken_pat");
                        int testtaken_ciat = successObject.getInt("testtaken_ciat");

                        LexConstants.IS_TEST_COMPLETED_INTEREST = testtaken_ciat==1?true:false;
                        LexConstants.IS_TEST_COMPLETED_PERSONALITY = testtaken_pat==1?true:false;

                        if(testtaken==1){

                            LexConstants.IS_TEST_COMPLETED = true;
                        } else {

                            LexConstants.IS_TEST_COMPLETED = false;
                        }

                        // True when the arguments asked to return to the test categories after
                        // login.
                        if(backNavigation){

                            TestCategoriesFragment testCategoriesFragment = new TestCategoriesFragment();

                            ((HomeActivity) getActivity()).loadFragment(testCategoriesFragment);
                        } else {

                            HomeFragment home = new HomeFragment();
                            ((HomeActivity)getActivity()).loadFragment(home);
                        }

                    } else if (status == 0) {

                        Toast.makeText(getActivity(), "Invalid login credentials", Toast.LENGTH_SHORT).show();

                    } else {

                        // Also reached for any status other than 0 or 1.
                        Toast.makeText(getActivity(), "OTP not Confirmed, Please Confirm OTP", Toast.LENGTH_SHORT).show();
                        Bundle otpconfirmbun = new Bundle();
                        OtpFragment otpFragment = new OtpFragment();
                        otpconfirmbun.putString("mobileotpnum",mobile_no_api);
                        otpFragment.setArguments(otpconfirmbun);
                        ((HomeActivity) getActivity()).loadFragment(otpFragment);


                    }
                }
            } catch(Exception ex){

                // Covers an empty reply, a missing key or any other parse error.
                Toast.makeText(getActivity(), "Login Failed..Please try again", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();

            }

            // Runs after every outcome, including failure, so TokenSender sends whatever token and
            // user id are in shared preferences at that moment.
            if (!isConnected(getActivity())) {

                showNetworkDialog();
            } else {

                new TokenSender().execute();
            }

        }
    }


}
