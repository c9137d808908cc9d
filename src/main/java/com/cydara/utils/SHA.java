/*
 * A static helper that hashes a string with SHA-256. Unlike MD5 here, it lets the checked
 * exceptions reach the caller and prints lower-case hex.
 */
package com.cydara.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {

    /**
     * The SHA-256 of the string's UTF-8 bytes, as 64 lower-case hex digits.
     */
    public static String SHA256(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Each of the 32 bytes becomes two digits, so 0x0a prints as 0a, keeping the length at
            // 64.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
