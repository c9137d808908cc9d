/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A sign-in is answered on the
 * main thread as the user chosen through LoginManager.signInAs, and the Graph "me" request with
 * that user's profile; with no user chosen the sign-in is cancelled.
 */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes an application id, permissions, a source and dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
