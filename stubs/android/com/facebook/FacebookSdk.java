// Stand-in for the Facebook SDK's FacebookSdk (Facebook login), which no registry serves here.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the application context, set by sdkInitialize or found on first use.
 */
public final class FacebookSdk {

    private static final String TAG = "FacebookSdk";
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getApplicationContext() {
        if (applicationContext == null) {
            applicationContext = currentApplication();
        }
        return applicationContext;
    }

    /** The running process's Application, for a call made before any initialisation. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "No application context", e);
            return null;
        }
    }
}
