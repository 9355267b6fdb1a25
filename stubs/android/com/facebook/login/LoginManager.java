// Stand-in for the Facebook SDK's LoginManager (Facebook login). A login answers with the
// Facebook account set for the stand-in on this machine (com.facebook.FacebookAccount), or is
// cancelled when none is set.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAccount;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * logInWithReadPermissions answers as the login screen would, through onActivityResult: to the
 * fragment that started it (which forwards to its CallbackManager), or else straight to the
 * CallbackManager given to registerCallback.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 0xface;

    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                answer(resultCode, data, callback);
            }
        });
    }

    /** fragment may be null (a login started from an activity). */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent data = login(permissions);
        final int resultCode = data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    if (fragment.isAdded()) {
                        fragment.onActivityResult(REQUEST_CODE, resultCode, data);
                    }
                } else if (callbackManager != null) {
                    callbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The login screen's answer: a new token for the account set on this machine, or null. */
    private static Intent login(Collection<String> permissions) {
        FacebookAccount account = FacebookAccount.current();
        if (account == null) {
            return null;
        }
        ArrayList<String> granted = new ArrayList<>();
        granted.add("public_profile");
        if (permissions != null) {
            for (String permission : permissions) {
                if (!granted.contains(permission)) {
                    granted.add(permission);
                }
            }
        }
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return new Intent()
                .putExtra(EXTRA_TOKEN, token.toString())
                .putExtra(EXTRA_USER_ID, account.getId())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, granted);
    }

    private static void answer(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            callback.onError(new FacebookException("Login failed"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                    data.getStringExtra(EXTRA_USER_ID),
                    new HashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
