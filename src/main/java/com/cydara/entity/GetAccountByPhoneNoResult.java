/*
 * Read-only: both fields have getters only, and sit beside the inherited error code and message.
 */
package com.cydara.entity;

/**
 * The account of a phone number, with the key that the password reset goes on with.
 */
public class GetAccountByPhoneNoResult extends HttpResult {
    private String ID;
    private String VKey;

    public String getID() {
        return ID;
    }

    public String getVKey() {
        return VKey;
    }
}
