/*
 * Stand-in for the LINE SDK (a sign-in service, not rebuilt here). The login intent carries the
 * user chosen through LineLoginApi.signInAs, as LINE would sign in; the result read back from it
 * is that user, or a cancel when none was chosen.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.UUID;

public class LineLoginApi {
    private static LineProfile user;

    /**
     * The LINE user the next sign-in is answered as; null: the user cancels.
     */
    public static void signInAs(LineProfile profile) {
        user = profile;
    }

    /**
     * Context and channel id go unused here, whereas the real SDK builds LINE's login for that
     * channel; the tokens handed back are random UUIDs.
     */
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("profile", user);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineProfile profile = intent == null ? null : (LineProfile) intent.getParcelableExtra("profile");
        if (profile == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile,
                new LineCredential(new LineAccessToken(UUID.randomUUID().toString())), null);
    }
}
