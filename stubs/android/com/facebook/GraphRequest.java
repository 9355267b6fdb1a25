// Stand-in for the Facebook SDK's GraphRequest (Facebook login): only the "me" request, answered
// from the Facebook account set for the stand-in on this machine (FacebookAccount).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the real GraphRequest, which queries the Graph API over the network, this answers "me"
 * from FacebookAccount. Its default fields "id,name" give only the id, because toJson knows no
 * "name" field, while the real endpoint also returns the name.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /** Answers the callback on the main thread. */
    public void executeAsync() {
        final GraphResponse response = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse me() {
        if (accessToken == null) {
            return new GraphResponse(null, "An active access token must be used");
        }
        FacebookAccount account = FacebookAccount.current();
        if (account == null || !account.getId().equals(accessToken.getUserId())) {
            return new GraphResponse(null, "The access token is not valid for this account");
        }
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            fields = "id,name";
        }
        try {
            boolean emailGranted = accessToken.getPermissions().contains("email");
            return new GraphResponse(account.toJson(fields, emailGranted), null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
