/*
 * A single shared instance that writes the app id, token and version, then the user and session
 * ids, login flag and VAS token, into SharedPrefreUtils under fixed keys. init must run first: it
 * keeps the application context that every later save uses, and it hands that context to
 * HttpSender.
 */
package com.cydara.http;

import android.content.Context;

import com.cydara.utils.SharedPrefreUtils;

/**
 * Sets up the HTTP layer and keeps what the requests carry: app credentials and the signed-in
 * user's ids.
 */
public class HttpRegistrant {
    private static final HttpRegistrant INSTANCE = new HttpRegistrant();
    private Context context;

    public static HttpRegistrant getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appToken, String appVersion) {
        // The application context is kept rather than the one passed in, so the long-lived
        // singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        SharedPrefreUtils.getInstance().putStringData(this.context, "HTTP_APPID", appId);
        SharedPrefreUtils.getInstance().putStringData(this.context, "HTTP_APPTOKEN", appToken);
        SharedPrefreUtils.getInstance().putStringData(this.context, "APP_VERSION", appVersion);
        HttpSender.getInstance().initContext(this.context);
    }

    /**
     * Needs init to have run, since context is set only there; both ids are overwritten on each
     * call.
     */
    public void saveUserIdAndSessionId(String userID, String sessionID) {
        SharedPrefreUtils.getInstance().putStringData(context, "HTTP_USERID", userID);
        SharedPrefreUtils.getInstance().putStringData(context, "HTTP_SESSIONID", sessionID);
    }

    public void saveIsToLogin(boolean isLogin) {
        SharedPrefreUtils.getInstance().putBooleanData(context, "IS_TO_LOGIN", isLogin);
    }

    /**
     * Stored under the plain key TOKEN, next to the other HTTP settings.
     */
    public void saveVasToken(String token) {
        SharedPrefreUtils.getInstance().putStringData(context, "TOKEN", token);
    }
}
