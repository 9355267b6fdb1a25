package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.InstanceIdProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import utils.LexConstants;

/**
 * Drives HomeActivity as a user does in the job tests: taps, typing, and waiting for the
 * backend replacement's answers.
 */
class App {
    final HomeActivity activity;

    App() {
        LexConstants.IS_LOGGEDIN = false;
        // The platform starts the manifest's providers with the app: Firebase's makes the token.
        Robolectric.setupContentProvider(InstanceIdProvider.class, "com.selvaria.firebaseinstanceidprovider");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static final AtomicInteger USERS = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    /** A user of the backend replacement, as one who signed up before; the password is "secret1". */
    static class User {
        final String mobile = String.format("98%08d", USERS.incrementAndGet());
        final String email = "user" + mobile + "@example.com";
        final String password = "secret1";
        String id;
    }

    /** Signs a new user up on the backend replacement, with its OTP confirmed unless told not to. */
    static User newUser(boolean confirmed) {
        User user = new User();
        String created = post(LexConstants.REGISTER_URL, new Uri.Builder()
                .appendQueryParameter("wsfunction", "core_user_create_users")
                .appendQueryParameter("users[0][username]", user.mobile)
                .appendQueryParameter("users[0][password]", user.password)
                .appendQueryParameter("users[0][firstname]", "Test")
                .appendQueryParameter("users[0][lastname]", "User")
                .appendQueryParameter("users[0][email]", user.email)
                .appendQueryParameter("users[0][customfields][1][type]", "CountryCode")
                .appendQueryParameter("users[0][customfields][1][value]", "91")
                .appendQueryParameter("users[0][customfields][3][type]", "MobileNo")
                .appendQueryParameter("users[0][customfields][3][value]", user.mobile));
        try {
            user.id = new org.json.JSONArray(created).getJSONObject(0).getString("id");
        } catch (org.json.JSONException e) {
            throw new AssertionError(created, e);
        }
        if (confirmed) {
            post(LexConstants.VALIDATE_OTP_URL, new Uri.Builder()
                    .appendQueryParameter("mobile", "91" + user.mobile).appendQueryParameter("otp", "1234"));
        }
        return user;
    }

    /** A call to the backend replacement, as the app makes it: the form, the answer's text. */
    static String post(String address, Uri.Builder form) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            return body.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(address, e);
        }
    }

    /** Logs in through the login tab, as a user does, and waits for home. */
    App logIn(User user) {
        tap(R.id.ll_login);
        waitFor(LoginFragment.class);
        type(R.id.input_email, user.mobile);
        type(R.id.input_password, user.password);
        tap(R.id.btn_login_normal);
        waitForToast("Login Success");
        waitFor(HomeFragment.class);
        return this;
    }

    /** Runs the main looper until the condition holds; the app's tasks answer on other threads. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests held back by slowNetwork(true), not yet sent. */
    static final List<Runnable> HELD = new ArrayList<>();

    /** While on, the app's requests wait, as on a slow network, until send(). */
    static void slowNetwork(boolean on) {
        ShadowPausedAsyncTask.overrideExecutor(on ? (Executor) HELD::add : null);
    }

    /** Sends the held requests one after another and waits for their answers, which the app has not yet handled. */
    static void send() throws InterruptedException {
        while (!HELD.isEmpty()) {
            Thread request = new Thread(HELD.remove(0));
            request.start();
            request.join();
        }
    }

    /**
     * The held answers come just as the user leaves the screen that waits for them: back closes its
     * busy dialog, back again the screen. The app then handles the answers.
     */
    void leave() throws InterruptedException {
        send();
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.onBackPressed();
        screen();
    }

    /** The user taps the view and goes back while the request it starts is on its way; then its answer comes. */
    void tapAndGoBack(int id) throws InterruptedException {
        slowNetwork(true);
        tap(id);
        Dialog sending = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        slowNetwork(false);
        send();
        waitUntil("the answer's reply", () -> !sending.isShowing());
    }

    /** Lets the requests still on their way answer in this test, so that none answers into the next one. */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long answered;
        do { // an answer may start another request
            answered = pool.getCompletedTaskCount();
            waitUntil("the requests on their way", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } while (pool.getCompletedTaskCount() != answered || pool.getActiveCount() != 0);
    }

    Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    <T extends Fragment> T waitFor(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen()));
        return type.cast(screen());
    }

    void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void tap(int id) {
        View view = find(id);
        if (!view.performClick()) {
            fail("nothing handles a tap on " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    View find(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen().getView().findViewById(id);
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            fail("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    static void assertText(String expected, TextView view) {
        assertEquals(expected, view.getText().toString());
    }

    /** HomeActivity started with the given intent (a notification's, say), in the running app. */
    App(android.content.Intent intent) {
        activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Runs the payment checkout the app started last and hands its answer back; returns its request. */
    android.content.Intent answerCheckout() {
        android.content.Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.app.Activity checkout = Robolectric.buildActivity(payment.gateway.CheckoutActivity.class, request).create().get();
        shadowOf(activity).receiveResult(request, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }
}
