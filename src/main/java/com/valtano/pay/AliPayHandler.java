/*
 * Pays an order string with the Alipay SDK. PayTask.payV2 blocks, so it runs on a new thread. The
 * outcome is then sent back to the callback on the UI thread, which makes ctx the thread switch.
 * onStart runs on the caller's thread before anything else.
 */
package com.valtano.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.PayResultForALiPay;

/**
 * Pays the cloud's signed order with Alipay: 9000 is paid, 6001 cancelled, anything else failed.
 */
public class AliPayHandler implements PayHandler<String> {

    @Override
    public void pay(final Activity ctx, final String orderInfo, final PayCallback callback) {
        callback.onStart();
        new Thread() {
            @Override
            public void run() {
                // Blocks until the payment screen returns its result map.
                final PayResultForALiPay result = new PayResultForALiPay(new PayTask(ctx).payV2(orderInfo, true));
                // Every callback except onStart runs on the UI thread.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status is compared as text. Any status besides these two, including
                        // an empty one, reaches onError.
                        switch (String.valueOf(result.getResultStatus())) {
                            case "9000":
                                callback.onSuccess("SUCC");
                                break;
                            case "6001":
                                callback.onCancle();
                                break;
                            default:
                                // The SDK's memo becomes the error message.
                                callback.onError(result.getResultStatus(), new Throwable(result.getMemo()));
                                break;
                        }
                    }
                });
            }
        }.start();
    }
}
