/*
 * Returns the password's MD5 digest as text, which is the form in which the cloud receives
 * passwords.
 */
package com.p2p.core.encrypt;

import com.cydara.utils.MD5;

/**
 * Passwords go to the cloud as their MD5 digest.
 */
public class PasswordEncoder {

    public String encode(String password) {
        return new MD5().getMD5ofStr(password);
    }
}
