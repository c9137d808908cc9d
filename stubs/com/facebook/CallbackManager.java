/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here). A sign-in is answered on the
 * main thread as the user chosen through LoginManager.signInAs, and the Graph "me" request with
 * that user's profile; with no user chosen the sign-in is cancelled.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Handles nothing; the SDK's manager passes the login activity result to
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
