/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: requests are not delivered (sendReq answers false) and no reply comes.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
