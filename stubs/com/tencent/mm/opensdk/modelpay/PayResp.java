/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: a sign-in is answered with the code that the run or test chose through
 * WXAPIFactory.signInCode, at the app's wxapi.WXEntryActivity; a share is kept in
 * WXAPIFactory.sent, as WeChat would take it; a payment is answered unpaid (cancelled) at the
 * app's wxapi.WXPayEntryActivity unless a test set WXAPIFactory.payAnswer.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
