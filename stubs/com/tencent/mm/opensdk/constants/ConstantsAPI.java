/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: only a sign-in is answered, with the code that the run or test chose
 * through WXAPIFactory.signInCode, at the app's wxapi.WXEntryActivity; other requests are not
 * delivered (sendReq answers false).
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
