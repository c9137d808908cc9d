/*
 * Login answer for a third-party sign-in: everything LoginResult holds, plus a second session id,
 * a phone number, an email, a country code, a nickname, AutoAllotID and an int Reserve. All of
 * these are read-only, and all are strings except Reserve.
 */
package com.cydara.entity;

public class ThirdPartyLoginResult extends LoginResult {

    private String SessionID2;
    private String PhoneNO;
    private String Email;
    private String CountryCode;
    private String NickName;
    private String AutoAllotID;
    private int Reserve;

    public String getSessionID2() {
        return SessionID2;
    }

    public String getPhoneNO() {
        return PhoneNO;
    }

    public String getEmail() {
        return Email;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAutoAllotID() {
        return AutoAllotID;
    }

    public int getReserve() {
        return Reserve;
    }
}
