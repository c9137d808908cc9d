/*
 * Login answer: the user id, session id and two P2P verify codes, added to the error fields, all
 * read-only; ThirdPartyLoginResult extends it.
 */
package com.cydara.entity;

public class LoginResult extends HttpResult {

    private String UserID;
    private String SessionID;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;

    public String getUserID() {
        return UserID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
