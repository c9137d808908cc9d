/*
 * Offers one shared instance whose only job is to check an address against a fixed list of SMTP
 * hosts.
 */
package com.landalia.entity;

/**
 * The alarm e-mail choices the app offers.
 */
public class Email {
    private static final Email INSTANCE = new Email();
    /**
     * The SMTP servers of the offered mail services (the e-mail type list).
     */
    private static final String[] SMTP = {"smtp.qq.com", "smtp.mail.yahoo.com", "smtp.gmail.com", "smtp.live.com",
            "smtp.163.com", "smtp.sina.com.cn"};

    public static Email getInstence() {
        return INSTANCE;
    }

    /**
     * Whether the address is the SMTP server of one of the offered services.
     */
    public boolean isSMTPadrress(String smtpAddress) {
        // The match is exact and case-sensitive. An upper-case or padded form of a listed host
        // gives false, and so does null.
        for (String smtp : SMTP) {
            if (smtp.equals(smtpAddress)) {
                return true;
            }
        }
        return false;
    }
}
