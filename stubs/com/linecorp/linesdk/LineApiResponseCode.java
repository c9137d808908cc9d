/*
 * Stand-in for the LINE SDK (a sign-in service, not rebuilt here). The login intent carries the
 * user chosen through LineLoginApi.signInAs, as LINE would sign in; the result read back from it
 * is that user, or a cancel when none was chosen.
 */
package com.linecorp.linesdk;

/**
 * Lacks the real NETWORK_ERROR and SERVER_ERROR codes.
 */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}
