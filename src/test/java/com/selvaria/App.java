package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import utils.LexConstants;

/**
 * Drives HomeActivity as a user does in the job tests: taps, typing, and waiting for the
 * backend replacement's answers.
 */
class App {
    final HomeActivity activity;

    App() {
        LexConstants.IS_LOGGEDIN = false;
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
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
}
