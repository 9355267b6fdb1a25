/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken saves the token in two preference stores
 * and announces it locally. onMessageReceived merges data-payload and notification-payload fields
 * and fills in defaults. It then sends one local broadcast and one broadcast limited to this
 * package, and posts a system notification through showNotification, whose ids come from a static
 * counter shared by all instances.
 */
package com.selvaria;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import utils.LexConstants;
import utils.Utils;

/**
 * The app's push service. A new token is stored and announced with "registrationComplete"; a
 * message is announced with "pushNotification" (NotificationFragment) and
 * "com.selvaria.yougotnew" (HomeActivity), and shown as a notification that opens
 * NotificationFragment through HomeActivity's "notifier" extra.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String CHANNEL_ID = "selvaria_notifications";
    /**
     * Shared by every instance of the service and starting at 0; incremented under the class lock
     * before each notify, so the first notification uses id 1.
     */
    private static int notificationId = 0;

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "New token: " + token);

        // The token is stored twice: through the app's preference helper under USER_TOKEN, and in
        // the "ah_firebase" file under "regId".
        Utils.setValueInSharedPreference(getApplicationContext(), LexConstants.USER_TOKEN, token);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        // apply writes to disk asynchronously, but the new value is readable from the preferences
        // at once.
        pref.edit().putString("regId", token).apply();

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-payload values are read first, and a notification payload's title and body replace
        // them when present; example: data title "A" with notification title "B" shows "B", and
        // with neither the app name is used.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (remoteMessage.getNotification().getBody() != null) {
                message = remoteMessage.getNotification().getBody();
            }
        }
        // isEmpty also catches an empty string, unlike the null-only check on message, so a blank
        // title falls back to app_name while a blank message stays blank.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (message == null) {
            message = "";
        }
        Log.d(TAG, "Push message: " + title + " / " + message);

        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(pushNotification);

        Intent yougotnew = new Intent("com.selvaria.yougotnew");
        // setPackage limits this global broadcast to receivers inside this app.
        yougotnew.setPackage(getPackageName());
        sendBroadcast(yougotnew);

        showNotification(title, message);
    }

    private void showNotification(String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists does not reset its
        // settings, so doing it on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("notifier", true);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
        // existing HomeActivity forward with the extra instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from Android M and keeps the intent from being altered by
            // whoever fires it.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated to the latest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.nav_notifications)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        synchronized (MyFirebaseMessagingService.class) {
            notificationId++;
        }
        manager.notify(notificationId, builder.build());
    }
}
