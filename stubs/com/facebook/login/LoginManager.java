/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A sign-in is answered on the
 * main thread as the user chosen through LoginManager.signInAs, and the Graph "me" request with
 * that user's profile; with no user chosen the sign-in is cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final Map<String, JSONObject> PROFILES = new HashMap<>();
    private static String userId;
    private static String firstName;
    private static String lastName;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The Facebook user the next sign-in is answered as; null id: the user cancels.
     */
    public static void signInAs(String id, String first, String last) {
        userId = id;
        firstName = first;
        lastName = last;
    }


    public static JSONObject profile(AccessToken token) {
        return PROFILES.get(token.getToken());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callback manager is ignored; answers go straight to this callback, not through
        // onActivityResult.
        this.callback = callback;
    }

    /**
     * Opens no login screen and ignores the activity and permissions, unlike the SDK, which starts
     * its login activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final AccessToken token = userId == null ? null : new AccessToken(UUID.randomUUID().toString(), userId);
        if (token != null) {
            try {
                PROFILES.put(token.getToken(), new JSONObject().put("id", userId).put("name", firstName + " " + lastName)
                        .put("first_name", firstName).put("last_name", lastName)
                        .put("picture", new JSONObject().put("data", new JSONObject().put("url", ""))));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    answer.onCancel();
                } else {
                    answer.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
