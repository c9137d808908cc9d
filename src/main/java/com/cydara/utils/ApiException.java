/*
 * Unchecked; the int becomes its text, so code 10 gives the message "10".
 */
package com.cydara.utils;

/**
 * A server error code that makes the request fail; the message is the code itself.
 */
public class ApiException extends RuntimeException {

    public ApiException(int code) {
        super(String.valueOf(code));
    }
}
