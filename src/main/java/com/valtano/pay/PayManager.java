/*
 * Chooses one payment backend from the pay type given to the constructor, then forwards every pay
 * call to it together with the stored activity.
 */
package com.valtano.pay;

import android.app.Activity;

import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.PayType;

/**
 * Strategy pattern: picks the pay handler by pay type.
 */
public class PayManager<T> {

    private Activity activity;
    private PayHandler handler;

    /**
     * Only WXPAY and ALIPAY assign a handler, and any other type leaves handler null. Construct
     * with one of those two before calling pay.
     */
    public PayManager(Activity activity, PayType type) {
        this.activity = activity;
        switch (type) {
            case WXPAY:
                handler = new WxPayHandler();
                break;
            case ALIPAY:
                handler = new AliPayHandler();
                break;
            default:
                break;
        }
    }

    public void pay(T param, PayCallback callback) {
        // handler is a raw type, so param is passed unchecked. It must match the order type the
        // chosen handler expects, for example WXPayOrderInfo for WXPAY.
        handler.pay(activity, param, callback);
    }
}
