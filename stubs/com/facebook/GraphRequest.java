/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A sign-in is answered on the
 * main thread as the user chosen through LoginManager.signInAs, and the Graph "me" request with
 * that user's profile; with no user chosen the sign-in is cancelled.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Parameters such as fields are ignored; every answer has the same fixed profile keys.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Answers with the profile of the token's user: id, name, first_name, last_name and a
     * picture without an address.
     */
    public void executeAsync() {
        final JSONObject profile = LoginManager.profile(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A token not made by LoginManager gives a null object and an empty response,
                // where the SDK's response carries an error.
                callback.onCompleted(profile, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
