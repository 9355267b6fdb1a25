// Stand-in for the Zopim chat SDK's ZopimChat (help-desk chat): the account key, the visitor's
// details and the current chat on this device.
package com.zopim.android.sdk.api;

import android.app.Activity;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {

    private static String accountKey;
    private static VisitorInfo visitorInfo = new VisitorInfo.Builder().build();
    private static Chat current;

    public static synchronized void init(String key) {
        accountKey = key;
    }

    public static synchronized void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info == null ? new VisitorInfo.Builder().build() : info;
    }

    public static synchronized VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    /** The current chat; one that has ended when no chat is going on. */
    public static synchronized Chat resume(Activity activity) {
        if (current == null) {
            return new Chat(true);
        }
        return current;
    }

    /** The chat going on, or a new one. Used by the chat screen. */
    public static synchronized Chat startOrResume() {
        if (current == null || current.hasEnded()) {
            current = new Chat(false);
        }
        return current;
    }
}
