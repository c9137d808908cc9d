/*
 * Starts a WeChat payment and turns its outcome, which comes back as a local broadcast, into calls
 * on the caller's callback. pay stores the activity and callback, signals onStart, creates the
 * WeChat API and subscribes a receiver, then sends a pay request built from the order info. The
 * receiver maps each of three result actions to onSuccess, onError or onCancle and then
 * unregisters itself, so one registration serves one result.
 */
package com.valtano.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.WXPayOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay handler. The pay result arrives as a local broadcast,
 * which is passed on to the callback.
 */
public class WxPayHandler implements PayHandler<WXPayOrderInfo> {

    private IWXAPI api;

    private Activity activity;

    private PayCallback callback;

    private LocalBroadcastManager broadcastManager;

    private PayResultReceiver resultReceiver;

    @Override
    public void pay(Activity ctx, WXPayOrderInfo orderInfo, PayCallback callback) {

        this.activity = ctx;
        this.callback = callback;
        this.callback.onStart();

        // register must run before sendReq for two reasons. It creates api, which sendReq needs.
        // It also subscribes the receiver before the request goes out, and LocalBroadcastManager
        // does not deliver broadcasts sent before a receiver is registered.
        register(activity);
        PayReq req = new PayReq();

        // Each PayReq field is copied unchanged from the order info, and no value is computed
        // here.
        req.appId = orderInfo.getAppid();
        req.partnerId = orderInfo.getPartnerid();
        req.prepayId = orderInfo.getPrepayid();
        req.packageValue = orderInfo.getPackageX();
        req.nonceStr = orderInfo.getNoncestr();
        req.timeStamp = orderInfo.getTimestamp();
        req.sign = orderInfo.getSign();

        api.sendReq(req);
    }


    private void register(Activity ctx) {

        api = WXAPIFactory.createWXAPI(ctx, null);
        api.registerApp("YOUR_WX_APP_ID");

        broadcastManager = LocalBroadcastManager.getInstance(ctx);
        // The filter lists exactly the three actions that the receiver's switch handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.liveeye.receiver_wxpay_SUCCESS");
        intentFilter.addAction("com.liveeye.receiver_wxpay_FAILED");
        intentFilter.addAction("com.liveeye.receiver_wxpay_CANCEL");
        resultReceiver = new PayResultReceiver();
        broadcastManager.registerReceiver(resultReceiver, intentFilter);
    }

    private void unregister() {

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(resultReceiver);
        }
    }

    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "com.liveeye.receiver_wxpay_SUCCESS":

                    callback.onSuccess("SUCC");
                    break;

                case "com.liveeye.receiver_wxpay_FAILED":

                    // A failure is reported with code "-1" and a Throwable whose message is FAIL.
                    // No detail from the broadcast intent is passed on.
                    callback.onError("-1", new Throwable("FAIL"));
                    break;

                case "com.liveeye.receiver_wxpay_CANCEL":

                    callback.onCancle();
                    break;

                default:
                    break;
            }

            // This runs after every delivered broadcast, so the receiver stops after the first
            // result. A later pay call registers a fresh receiver.
            unregister();
        }
    }
}
