/*
 * Stand-in for the LINE SDK (a sign-in service, not rebuilt here). The login intent carries the
 * user chosen through LineLoginApi.signInAs, as LINE would sign in; the result read back from it
 * is that user, or a cancel when none was chosen.
 */
package com.linecorp.linesdk;

/**
 * Unlike LINE's credential, it holds no granted scopes.
 */
public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
