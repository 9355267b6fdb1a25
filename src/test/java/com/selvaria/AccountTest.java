/*
 * Drives the account flows of HomeActivity through the App helper under Robolectric: logging in,
 * signing up with an OTP, resetting a password, logging in with Facebook, sending the device
 * token, logging out and editing the profile. Each test makes its own users on the backend with
 * App.newUser or App.User, so tests never share an account. It then taps and types on the screens
 * and waits for a fragment or a toast to appear. The private helpers at the end share the common
 * steps. tapForToast and checkToasts clear the shadow toast before each tap, so only a toast from
 * that tap can satisfy the check.
 */
package com.selvaria;

import static com.selvaria.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static utils.LexConstants.*;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after each test. settle lets requests still running answer here instead of in the next
     * test. The properties that facebookLogin set are then cleared, so a later test's Facebook
     * login does not reuse this profile.
     */
    @After
    public void forgetFacebookAccount() {
        App.settle();
        System.clearProperty("facebook.email");
        System.clearProperty("facebook.first_name");
        System.clearProperty("facebook.last_name");
    }

    @Test
    public void logInWithMobileAndPassword() {
        App.User user = App.newUser(true);
        App app = new App().logIn(user);
        // The drawer's login label turns into LOGOUT once the session exists.
        assertEquals("LOGOUT", app.text(tv_user));
        // The static KEY_USERNAME must now hold the mobile number the user logged in with.
        assertEquals(user.mobile, KEY_USERNAME);
        app.tap(topbar_image);
        // The drawer opens by sliding, so this gives it at most 50 frames of 20 ms each, one
        // second of looper time, and stops as soon as it reports open.
        for (int frame = 0; frame < 50 && !drawer(app).isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer(app).computeScroll(); // the slide goes on as frames are drawn
        }
        assertTrue(drawer(app).isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void logInRulesAndStatusBranches() {
        App.User user = App.newUser(true), unconfirmed = App.newUser(false);
        App app = loginScreen();
        // With both fields empty, the email/mobile check fails first.
        tapForToast(app, btn_login_normal, "Enter a valid email/mobile number");
        app.type(input_email, user.email);
        // The test expects a five-character password to get the same toast as a missing one,
        // before any request is sent.
        app.type(input_password, "12345");
        tapForToast(app, btn_login_normal, "Please enter the password");
        // A password of acceptable length that the server rejects gives the credentials toast.
        app.type(input_password, "wrong-password");
        tapForToast(app, btn_login_normal, "Invalid login credentials");
        // An existing but unconfirmed user with the right password is sent to the OTP screen, and
        // the session stays logged out.
        app.type(input_email, unconfirmed.mobile);
        app.type(input_password, unconfirmed.password);
        tapForToast(app, btn_login_normal, "OTP not Confirmed, Please Confirm OTP");
        app.waitFor(OtpFragment.class);
        assertFalse(IS_LOGGEDIN);
        // From the career-test tile, a login by email (any case) leads to the test picker.
        app.tap(ll_home);
        app.tap(ll_cmt);
        app.waitFor(LoginFragment.class);
        app.type(input_email, user.email.toUpperCase());
        app.type(input_password, user.password);
        tapForToast(app, btn_login_normal, "Login Success");
        // Because this login started from the career tile, it lands on the test picker instead of
        // home.
        app.waitFor(TestCategoriesFragment.class);
        assertEquals("LOGOUT", app.text(tv_user));
    }

    @Test
    public void signUpConfirmsOtpAndLogsIn() throws JSONException {
        App app = loginScreen();
        app.tap(link_signup);
        app.waitFor(RegisterFragment.class);
        App.User user = new App.User();
        // This User was never posted to the backend, so its mobile and email are new and the
        // sign-up goes through.
        fillSignUp(app, user.mobile, user.email);
        app.tap(btn_sign);
        app.waitFor(OtpFragment.class); // the OTP is the user's to type
        assertFalse(IS_LOGGEDIN);
        // 1234 is the code that App.newUser also posts to confirm users; otpScreenOf types 9999,
        // which the screen refuses.
        app.type(et_otp, "1234");
        tapForToast(app, btn_confirm_otp, "OTP verified");
        app.waitFor(HomeFragment.class);
        assertTrue(IS_LOGGEDIN);
        assertEquals("LOGOUT", app.text(tv_user));
        // Logs in straight at LOGIN_URL with the new mobile and password, and reads roleid from
        // the first object of the returned JSON array.
        assertEquals(5, new JSONArray(App.post(LOGIN_URL, new Uri.Builder().appendQueryParameter("username", user.mobile)
                .appendQueryParameter("password", user.password))).getJSONObject(0).getInt("roleid")); // a student now
    }

    @Test
    public void signUpValidationsAndDuplicates() {
        App.User existing = App.newUser(true);
        App app = loginScreen();
        app.tap(link_signup);
        app.waitFor(RegisterFragment.class);
        // Rows run in order, and fields keep the text that earlier rows typed, so each toast names
        // the first check still failing. For example, once the first name is "Asha", the empty
        // last name is next. The mobile rows show that nine digits with no area code are refused,
        // and that with area code 80 six digits are refused while seven pass.
        Object[][] steps = {{et_fname, "", "Please enter your first name"}, {et_fname, "Asha", "Please enter your last name"},
                {et_lname, "Iyer", null}, {et_countrycode, "", "Country Code is required"},
                {et_countrycode, "91", "Phone Number is required"},
                {et_mobile, "987654321", "Please enter a valid phone number"}, {et_areacode, "80", null},
                {et_mobile, "123456", "Please enter a valid phone number"}, {et_mobile, "1234567", null},
                {et_email, "asha@", "Please enter a valid email"}, {et_email, existing.email, null},
                {et_password, "12345", "Password should contain atleast 8 characters"},
                {et_password, "secret", "Please confirm the password"},
                {et_confpwd, "secreT", "Passwords do not match"}, {et_confpwd, "secret", null}};
        // The sign-up form is the fragment's own root view, so the fields are looked up there.
        checkToasts(app.screen().getView(), btn_sign, steps);
        // Seven digits with an area code and six password characters pass; the server refuses the email, then the mobile.
        tapForToast(app, btn_sign, "Email is already Registered");
        // The second try reuses the existing user's mobile with an empty email; fillSignUp also
        // clears the area code.
        fillSignUp(app, existing.mobile, "");
        tapForToast(app, btn_sign, "Email is already Registered");
        assertFalse(IS_LOGGEDIN);
        // Both refusals leave the user on the sign-up screen.
        app.waitFor(RegisterFragment.class);
    }

    @Test
    public void otpScreenConfirmsAndLogsIn() {
        App.User user = App.newUser(false);
        // otpScreenOf has already typed the wrong code 9999, so the first confirm is refused.
        App app = otpScreenOf(user);
        tapForToast(app, btn_confirm_otp, "Wrong OTP");
        app.type(et_otp, "1234");
        tapForToast(app, btn_confirm_otp, "OTP verified");
        app.waitFor(HomeFragment.class);
        assertEquals("LOGOUT", app.text(tv_user));
        // The stored user id must be the one the backend returned when newUser created the
        // account.
        assertEquals(user.id, pref(app, KEY_USERS_ID));
    }

    @Test
    public void otpScreenRefusesEmptyAndAlreadyConfirmed() {
        App.User user = App.newUser(false);
        App app = otpScreenOf(user);
        // A lone space is expected to count as an empty OTP.
        app.type(et_otp, " ");
        tapForToast(app, btn_confirm_otp, "Please enter the OTP");
        // Confirms the user directly on the server, with the same "91" country-code prefix that
        // App.newUser uses. The screen's own confirm of the right code is then turned away, and
        // the user is not logged in.
        App.post(VALIDATE_OTP_URL, new Uri.Builder()
                .appendQueryParameter("mobile", "91" + user.mobile).appendQueryParameter("otp", "1234"));
        app.type(et_otp, "1234");
        tapForToast(app, btn_confirm_otp, "Otp already Confirmed");
        assertTrue(app.screen() instanceof OtpFragment && !IS_LOGGEDIN);
    }

    @Test
    public void forgotPasswordAnswersFromServer() {
        App.User user = App.newUser(true);
        App app = loginScreen();
        app.tap(link_ftpassword);
        app.waitFor(ForgotPasswordFragment.class);
        tapForToast(app, btn_reset_password, "Please enter your email");
        // Prefixing "nobody" makes an address that no account has.
        app.type(et_forgot_email, "nobody" + user.email);
        tapForToast(app, btn_reset_password, "No account is registered with this email");
        app.type(et_forgot_email, user.email);
        tapForToast(app, btn_reset_password, "A new password has been sent to your email");
    }

    @Test
    public void facebookLoginOfNewUserSignsUp() throws JSONException {
        App.User user = new App.User();
        // The Facebook profile comes from the system properties that facebookLogin sets. An email
        // unknown to the backend leads to sign-up.
        App app = facebookLogin(user.email);
        app.waitFor(RegisterFragment.class);
        // The sign-up form comes prefilled with the Facebook first name, last name and email.
        assertEquals("Asha Iyer " + user.email, app.text(et_fname) + " " + app.text(et_lname) + " " + app.text(et_email));
        // No password is asked for when signing up through Facebook.
        assertEquals(View.GONE, app.find(et_password).getVisibility());
        // Only the area code and mobile are left for the user to type.
        app.type(et_areacode, "80");
        app.type(et_mobile, user.mobile);
        app.tap(btn_sign);
        app.waitFor(OtpFragment.class);
        app.type(et_otp, "1234");
        tapForToast(app, btn_confirm_otp, "OTP verified");
        app.waitFor(HomeFragment.class);
        assertTrue(IS_LOGGEDIN);
        String id = pref(app, KEY_USERS_ID);
        // Reads the profile by id and takes the customfields array of the first record.
        JSONArray fields = new JSONArray(App.post(GET_PROFILE_DATA, new Uri.Builder().appendQueryParameter("field", "id")
                .appendQueryParameter("values[]", id))).getJSONObject(0).getJSONArray("customfields");
        String areaCode = null;
        // Keeps the value of the last field whose shortname is AreaCode; with none, areaCode stays
        // null and the next assertion fails.
        for (int i = 0; i < fields.length(); i++)
            if (fields.getJSONObject(i).getString("shortname").equals("AreaCode")) areaCode = fields.getJSONObject(i).getString("value");
        assertEquals("80", areaCode); // the one typed
        // A second Facebook login with the same, now confirmed, email goes straight home with the
        // same user id.
        app = facebookLogin(user.email); // now a known user
        app.waitFor(HomeFragment.class);
        assertTrue(IS_LOGGEDIN);
        assertEquals("LOGOUT", app.text(tv_user));
        assertEquals(id, pref(app, KEY_USERS_ID));
        assertEquals(user.email, KEY_USERS_EMAIL);
    }

    @Test
    public void facebookLoginOfUnconfirmedUserOpensOtp() {
        // An email that exists but is unconfirmed goes to the OTP screen instead of sign-up or
        // home.
        App app = facebookLogin(App.newUser(false).email);
        app.waitFor(OtpFragment.class);
        assertFalse(IS_LOGGEDIN);
    }

    @Test
    public void deviceTokenReachesServerAfterLogin() {
        App.User user = App.newUser(true);
        App app = new App();
        // The token is stored at startup, before any login, and equals the Firebase instance
        // token.
        String token = pref(app, USER_TOKEN);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        app.logIn(user);
        // The token reaches the server after login without blocking, so the check is polled.
        App.waitUntil("the token on the server", () -> tokenOwnedBy(token, user));
    }

    @Test
    public void logOutAsksThenClearsTokenAndLocksDrawer() {
        App.User user = App.newUser(true);
        App app = new App().logIn(user);
        String token = pref(app, USER_TOKEN);
        App.waitUntil("the token on the server", () -> tokenOwnedBy(token, user));
        app.tap(ll_login);
        // Tapping the tab asks for confirmation before logging out.
        assertEquals("Are you sure you want to logout?", inDialog(alrtcom_message).getText().toString());
        // Cancel keeps the session, the home screen and the LOGOUT label.
        inDialog(alrtcom_cancel).performClick();
        app.waitFor(HomeFragment.class);
        assertTrue(IS_LOGGEDIN);
        assertEquals("LOGOUT", app.text(tv_user));

        app.tap(ll_login);
        // OK ends the session. The test expects the login screen, a LOGIN label, a drawer locked
        // closed and a different stored token. The server must also no longer link the old token
        // to this user.
        inDialog(alrtcom_ok).performClick();
        app.waitFor(LoginFragment.class);
        assertFalse(IS_LOGGEDIN);
        assertEquals("LOGIN", app.text(tv_user));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer(app).getDrawerLockMode(Gravity.LEFT));
        assertNotEquals(token, pref(app, USER_TOKEN));
        assertFalse(tokenOwnedBy(token, user));
    }

    @Test
    public void profileShowsAndSavesEachSection() {
        App.User user = App.newUser(true);
        // openProfile returns only after the profile data has loaded.
        App app = openProfile(user);
        assertEquals("Test User " + user.email, app.text(profile_personal_fullname) + " " + app.text(profile_personal_email));
        String email = "meera" + user.email;
        // The last name is not edited, so it keeps the "User" that App.newUser registered.
        saveAndReload(app, iv_edit_personal, dialog_btn_save, et_dialog_firstname, "Meera",
                et_dialog_email, email, et_dialog_address, "12 Lake Road");
        assertEquals("Meera User " + email + " 12 Lake Road", app.text(profile_personal_fullname) + " "
                + app.text(profile_personal_email) + " " + app.text(profile_personal_address));
        saveAndReload(app, iv_edit_guardian, btn_guardian_save, et_dialog_guardian_name, "Ravi",
                et_dialog_guardian_mobile, "9811111111");
        assertEquals("Ravi 9811111111", app.text(profile_guardian_fullname) + " " + app.text(profile_guardian_mobile));
        saveAndReload(app, iv_edit_education, btn_edu_save, et_dialog_edu_sch_clg_uni, "Pune University",
                et_dialog_edu_academic, "B.Sc", et_dialog_edu_passing_year, "2015");
        assertEquals("Pune University B.Sc 2015", app.text(profile_educationl_school) + " "
                + app.text(profile_educationl_qualification) + " " + app.text(profile_educational_year_of_passing));
    }

    @Test
    public void profileDialogsValidate() {
        App app = openProfile(App.newUser(true));
        app.tap(iv_edit_personal);
        // These rows follow checkToasts: each field keeps its text, and a save is tapped only on
        // rows with a toast.
        checkDialog(dialog_btn_save, new Object[][] {{et_dialog_firstname, "", "Please enter your first name"},
                {et_dialog_firstname, "Meera", null}, {et_dialog_lastname, "", "Please enter your Last Name"},
                {et_dialog_lastname, "Iyer", null}, {et_dialog_email, "", "Please enter a valid email"},
                {et_dialog_email, "meera@x", "Please enter a valid email"},
                {et_dialog_email, "meera@example.com", null}, {et_dialog_address, "", "Please enter your address"}});
        // In the guardian dialog, only a bad email is checked.
        app.tap(iv_edit_guardian);
        checkDialog(btn_guardian_save, new Object[][] {{et_dialog_guardian_email, "ravi@", "Please enter a valid email"}});
        // A passing year 20 years before the current year, or 11 years after it, is expected to be
        // refused.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        app.tap(iv_edit_education);
        checkDialog(btn_edu_save, new Object[][] {
                {et_dialog_edu_sch_clg_uni, "", "Please enter your school/college/university"},
                {et_dialog_edu_sch_clg_uni, "Pune University", null},
                {et_dialog_edu_academic, "", "Please enter your academic/professional qualification"},
                {et_dialog_edu_academic, "B.Sc", null},
                {et_dialog_edu_passing_year, "", "Please enter your year of passing"},
                {et_dialog_edu_passing_year, "" + (year - 20), "Please enter a valid year of passing"},
                {et_dialog_edu_passing_year, "" + (year + 11), "Please enter a valid year of passing"}});
    }

    @Test
    public void profileOpenedOfflineEditsOnceBackOnline() {
        App app = new App().logIn(App.newUser(true));
        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Keeps the live network info so it can be put back after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline to the app.
        network.setActiveNetworkInfo(null);
        ListView list = (ListView) app.activity.findViewById(left_drawer);
        // The first drawer item opens the profile, as in openProfile.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.waitFor(ProfileFragment.class);
        // The dialog shown while offline is the latest one, and its OK button retries.
        Dialog offline = ShadowDialog.getLatestDialog();
        // The network comes back before Retry, so the retry can load the profile.
        network.setActiveNetworkInfo(online);
        offline.findViewById(alrtcom_ok).performClick(); // Retry
        assertFalse(offline.isShowing());
        app.tap(iv_edit_personal);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The address is empty because App.newUser registered none.
        assertEquals("", inDialog(et_dialog_address).getText().toString());
    }

    private static String pref(App app, String key) {
        return Utils.getValueFromSharedPreference(app.activity, key);
    }

    private static App loginScreen() {
        App app = new App();
        app.tap(ll_login);
        app.waitFor(LoginFragment.class);
        return app;
    }

    /**
     * Clears the last toast first, so that only a toast shown after this tap can end the wait.
     */
    private static void tapForToast(App app, int id, String text) {
        ShadowToast.reset();
        app.tap(id);
        app.waitForToast(text);
    }

    /**
     * Leaves the area code empty. The password matches App.User's, so the new account can later
     * log in like any other user.
     */
    private static void fillSignUp(App app, String mobile, String email) {
        int[] ids = {et_fname, et_lname, et_areacode, et_mobile, et_email, et_password, et_confpwd};
        String[] values = {"Asha", "Iyer", "", mobile, email, "secret1", "secret1"};
        for (int i = 0; i < ids.length; i++) app.type(ids[i], values[i]);
    }

    /**
     * Logs an unconfirmed user in, which leads to the OTP screen, and types the wrong code 9999
     * for the caller to start from.
     */
    private static App otpScreenOf(App.User user) {
        App app = loginScreen();
        app.type(input_email, user.mobile);
        app.type(input_password, user.password);
        app.tap(btn_login_normal);
        app.waitFor(OtpFragment.class);
        app.type(et_otp, "9999");
        return app;
    }

    /**
     * Sets the name to "Asha Iyer" with the given email before tapping the Facebook button;
     * forgetFacebookAccount clears it after the test.
     */
    private static App facebookLogin(String email) {
        System.setProperty("facebook.email", email);
        System.setProperty("facebook.first_name", "Asha");
        System.setProperty("facebook.last_name", "Iyer");
        App app = loginScreen();
        app.tap(btn_login_fb);
        return app;
    }

    /** The server links the token to the user when a notification of course 102 (enrolled here) says so. */
    private static boolean tokenOwnedBy(String token, App.User user) {
        // Enrols the user in course 102 on every call. It then asks for notifications by device
        // token alone, with userid "null", and looks for "enrolled" in the raw reply.
        App.post(COURSE_ENROL, new Uri.Builder()
                .appendQueryParameter("courseid", "102").appendQueryParameter("userid", user.id));
        return App.post(GET_ALL_NOTIFICATIONS, new Uri.Builder()
                .appendQueryParameter("devicetoken", token).appendQueryParameter("userid", "null"))
                .contains("\"enrolled\"");
    }

    private static DrawerLayout drawer(App app) {
        return (DrawerLayout) app.activity.findViewById(drawer_layout);
    }

    /**
     * Opens the profile from the first drawer item and waits until the user's mobile is shown,
     * which means the data has loaded.
     */
    private static App openProfile(App.User user) {
        App app = new App().logIn(user);
        ListView list = (ListView) app.activity.findViewById(left_drawer);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.waitFor(ProfileFragment.class);
        App.waitUntil("the profile", () -> app.text(profile_personal_mobile).equals(user.mobile));
        return app;
    }

    /**
     * Looks up the view in the dialog shown most recently.
     */
    private static TextView inDialog(int id) {
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Opens an edit dialog, types (field, text) pairs, saves and waits for the reload. */
    private static void saveAndReload(App app, int edit, int save, Object... typed) {
        app.tap(edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < typed.length; i += 2) inDialog((Integer) typed[i]).setText((String) typed[i + 1]);
        ShadowToast.reset();
        dialog.findViewById(save).performClick();
        app.waitForToast("Data Saved Successfully");
        assertFalse(dialog.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        App.waitUntil("the reloaded profile", () -> !loading.isShowing());
    }

    /**
     * Checks the latest dialog's whole window. Every row's final tap is refused, so the dialog
     * stays open. It is then dismissed so the next edit tap opens a fresh one.
     */
    private static void checkDialog(int save, Object[][] rows) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        checkToasts(dialog.getWindow().getDecorView(), save, rows);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    /** Rows: a field, its text, and the toast a tap on save then shows, if any. */
    private static void checkToasts(View form, int save, Object[][] rows) {
        for (Object[] row : rows) {
            ((TextView) form.findViewById((Integer) row[0])).setText((String) row[1]);
            if (row[2] != null) {
                ShadowToast.reset();
                form.findViewById(save).performClick();
                assertEquals(row[2], ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
