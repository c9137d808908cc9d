/*
 * Turns a raw key-value payment result into a status, a memo and a Gson-decoded order result, read
 * back through getters.
 */
package com.landalia.entity.pay;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

public class PayResultForALiPay {

    private String resultStatus;
    private ALiPayOrderResult result;
    private String memo;


    /**
     * A null map leaves every field null; keys other than the three handled ones are skipped, and
     * a missing key leaves its field null.
     */
    public PayResultForALiPay(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                // The result value is JSON text, parsed by a new Gson instance into an
                // ALiPayOrderResult.
                result = new Gson().fromJson(rawResult.get(key), ALiPayOrderResult.class);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={ " + resultStatus + " };memo={ "+memo+" };result={ " + result + " }";
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }


    /**
     * @return the result
     */
    public ALiPayOrderResult getResult() {
        return result;
    }

}
