/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A sign-in is answered on the
 * main thread as the user chosen through LoginManager.signInAs, and the Graph "me" request with
 * that user's profile; with no user chosen the sign-in is cancelled.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
