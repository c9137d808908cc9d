/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: requests are not delivered (sendReq answers false) and no reply comes.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
