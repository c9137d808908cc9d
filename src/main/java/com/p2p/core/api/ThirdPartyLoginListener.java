/*
 * Receives the cloud's third-party login answer and turns it into a P2P connection. On success it
 * parses the session and verify values, connects through the P2PCore singleton, saves the phone
 * code when the connection succeeds, and reports the outcome to the stored callback. The package
 * code must set all four fields before the subscriber can fire.
 */
package com.p2p.core.api;

import android.util.Log;

import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.utils.CommonUtils;
import com.p2p.core.utils.PrefsHelper;

// 第三方登录结果回调，登录成功后建立P2P连接
class ThirdPartyLoginListener implements SubscriberListener {
    /**
     * The caller fills these fields before the listener is used. instanceId must parse via
     * CommonUtils.parseIntId, and config.context is used to store the phone ID.
     */
    String instanceId;
    String phoneCode;
    P2PConfig.LoginCallback callback;
    P2PConfig config;

    @Override
    public void onNext(Object o) {
        // The subscriber is untyped, so any other result type throws ClassCastException here.
        handleLoginResult((ThirdPartyLoginResult) o);
    }

    @Override
    public void onStart() {
        // Start of the request is only logged; the callback is not told.
        Log.e("P2PSpecial", "Connect onStart");
    }

    public void handleLoginResult(ThirdPartyLoginResult model){
        // Only error code "0" leads to a connection attempt. Any other code reports failure but
        // still passes the model to the callback.
        if(model.getError_code().equals("0")){
            // The long values are cast to int, which keeps their low 32 bits. These parses run
            // outside the try, so a non-numeric value throws out of onNext instead of reaching the
            // callback.
            int p2pV1 = (int) Long.parseLong(model.getP2PVerifyCode1());
            int p2pV2 = (int) Long.parseLong(model.getP2PVerifyCode2());
            int session1 = (int) Long.parseLong(model.getSessionID());
            int session2 = (int) Long.parseLong(model.getSessionID2());
            boolean flag;
            try {
                // An exception from ID parsing or from connect is treated the same as a refused
                // connection: flag becomes false.
                int phoneId = CommonUtils.parseIntId(instanceId);
                // Both session ids and both verify codes go to connect, along with the user id and
                // the parsed phone id.
                flag = P2PCore.getInstance().connect(model.getUserID(), session1, session2, p2pV1, p2pV2, phoneId);
            } catch (Exception e){
                e.printStackTrace();
                flag = false;
            }
            if(flag){
                // The phone code is stored only after a successful connect.
                PrefsHelper.getInstance().putString(config.context, "P2P_PHONEID", phoneCode);
            }
            // Success and failure of the connection both end here, so the callback runs exactly
            // once per success-code answer.
            callback.onResult(flag, model);
        }
        else{
            callback.onResult(false, model);
        }
    }

    @Override
    public void onError(String msg, Throwable e) {
        // The callback receives a null result on error, so the callback must handle null.
        callback.onResult(false, null);
    }
}
