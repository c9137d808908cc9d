/*
 * String constants naming payment outcomes: success, failure, cancellation and unknown status.
 */
package com.landalia.entity.pay;

public class PayResult {

    public static final String KEY_SUCCESS = "SUCC";
    public static final String KEY_FAIL = "FAIL";
    public static final String KEY_CANCEL = "CANCEL";
    public static final String KEY_UNKNOW = "UNKNOW";
}
