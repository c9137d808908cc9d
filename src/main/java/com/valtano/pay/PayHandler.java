/*
 * Contract for a payment backend that starts paying for one order and reports progress through the
 * given callback.
 */
package com.valtano.pay;

import android.app.Activity;

import com.landalia.entity.pay.PayCallback;

interface PayHandler<T> {

    void pay(Activity ctx, T orderParam, PayCallback callback);
}
