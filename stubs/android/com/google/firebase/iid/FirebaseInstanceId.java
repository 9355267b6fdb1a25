// Stand-in for Firebase's FirebaseInstanceId (Firebase instance id), which no registry serves
// here. The token is made on the device: random, kept in this stand-in's own preferences until
// deleteInstanceId, and each new one is handed to the app's messaging service (onNewToken).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String TAG = "FirebaseInstanceId";
    private static final String PREFERENCES = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Called at process start by InstanceIdProvider: binds to that start's application (a
     *  host that starts the app again in one JVM keeps no earlier one) and makes the first token
     *  if there is none. */
    public static void init(Context context) {
        synchronized (FirebaseInstanceId.class) {
            instance = new FirebaseInstanceId(context.getApplicationContext());
        }
        instance.getToken();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /** The token; a new one is made (and given to the app's service) when there is none. */
    public synchronized String getToken() {
        String token = preferences().getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            preferences().edit().putString(KEY_TOKEN, token).commit();
            final String newToken = token;
            // The platform tells the service later, not inside this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FirebaseMessagingService.deliverNewToken(context, newToken);
                }
            });
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        preferences().edit().remove(KEY_TOKEN).commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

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
