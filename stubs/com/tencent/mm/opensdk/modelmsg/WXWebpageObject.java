/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: only a sign-in is answered, with the code that the run or test chose
 * through WXAPIFactory.signInCode, at the app's wxapi.WXEntryActivity; other requests are not
 * delivered (sendReq answers false).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
