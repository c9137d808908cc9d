/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: a sign-in is answered with the code that the run or test chose through
 * WXAPIFactory.signInCode, at the app's wxapi.WXEntryActivity; a share is kept in
 * WXAPIFactory.sent, as WeChat would take it; a payment is answered unpaid (cancelled) at the
 * app's wxapi.WXPayEntryActivity unless a test set WXAPIFactory.payAnswer.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /**
     * The code WeChat answers a sign-in with, as the user would approve it there; null: WeChat is
     * not here.
     */
    public static String signInCode;
    /**
     * The shares WeChat took, oldest first.
     */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();
    /**
     * How WeChat answers a payment: the user cancels it, unless a test chose another answer.
     */
    public static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // The id is ignored, and registering succeeds only when a sign-in code is set,
                // whereas the SDK registers the id with WeChat.
                return signInCode != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra("wx_command", 0) == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    PayResp resp = new PayResp();
                    resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_COMM);
                    handler.onResp(resp);
                    return true;
                }
                if (intent.getIntExtra("wx_command", 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                // A sign-in answer is always ERR_OK here, whereas the SDK passes on WeChat's
                // denial or cancel codes.
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    sent.add(req);
                    return true;
                }
                if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    // A payment is always accepted, even with no sign-in code, and is answered
                    // with payAnswer rather than through a WeChat payment screen.
                    context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra("wx_command", ConstantsAPI.COMMAND_PAY_BY_WX)
                            .putExtra("wx_errcode", payAnswer)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                if (signInCode == null || req.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("wx_command", ConstantsAPI.COMMAND_SENDAUTH)
                        .putExtra("wx_code", signInCode)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }
        };
    }
}
