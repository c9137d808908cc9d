/*
 * Base of the cloud answers: every result type here that extends it gets the code and message, and
 * being Serializable, so are they.
 */
package com.cydara.entity;

import java.io.Serializable;

/**
 * Common part of every cloud answer: the error code ("0" = success) and its message.
 */
public class HttpResult implements Serializable {
    private String error_code;
    private String error;

    public String getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        // Both fields print quoted, and a null field prints as null, e.g. error_code='null',
        // error='null'.
        return "error_code='" + error_code + '\'' + ", error='" + error + '\'';
    }
}
