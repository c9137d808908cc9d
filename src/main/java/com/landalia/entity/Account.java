/*
 * Serializable record of the signed-in account's identity, contact, session and sign-in fields.
 * All fields are public and set directly, and setReserve is the only setter.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * The signed-in account as AccountPersist keeps it.
 */
public class Account implements Serializable {
    public String three_number;
    public String phone;
    public String email;
    public String countryCode;
    public String nickName;
    public String sessionId;
    public String SessionId2;
    public String rCode1;
    public String rCode2;
    public String logintype;
    public String wxheadimgurl;
    public String wxnickname;
    public String autoid;
    public int reserve;

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }
}
