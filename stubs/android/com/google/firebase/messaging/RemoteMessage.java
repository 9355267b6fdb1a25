// Stand-in for Firebase's RemoteMessage (Firebase messaging): a push message with an optional
// notification part (title, body) and a data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;
    private final Map<String, String> data;

    /** title and body both null: a data-only message. data may be null. */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** Null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** Never null. */
    public Map<String, String> getData() {
        return data;
    }
}
