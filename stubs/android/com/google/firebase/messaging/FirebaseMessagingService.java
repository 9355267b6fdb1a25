// Stand-in for Firebase's FirebaseMessagingService (Firebase messaging): the base class of the
// app's push service, and the delivery the platform would do. The app's service is the one the
// manifest declares for the action com.google.firebase.MESSAGING_EVENT; each delivery creates it,
// attaches it to the application context, calls it and destroys it, as the platform does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String TAG = "FirebaseMessaging";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Delivers a push message to the app's service, on the calling thread. */
    public static void deliverMessage(Context context, RemoteMessage message) {
        FirebaseMessagingService service = create(context);
        if (service != null) {
            try {
                service.onMessageReceived(message);
            } finally {
                service.onDestroy();
            }
        }
    }

    /** Hands a new token to the app's service, on the calling thread. */
    public static void deliverNewToken(Context context, String token) {
        FirebaseMessagingService service = create(context);
        if (service != null) {
            try {
                service.onNewToken(token);
            } finally {
                service.onDestroy();
            }
        }
    }

    private static FirebaseMessagingService create(Context context) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "No service declared for " + ACTION_MESSAGING_EVENT);
            return null;
        }
        String name = services.get(0).serviceInfo.name;
        try {
            FirebaseMessagingService service = (FirebaseMessagingService)
                    Class.forName(name, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            return service;
        } catch (Exception e) {
            Log.e(TAG, "Cannot create " + name, e);
            return null;
        }
    }
}
