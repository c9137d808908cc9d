/*
 * Stand-in for the WeChat Open SDK (a sign-in, share and pay service, not rebuilt here). WeChat
 * is not on this machine: requests are not delivered (sendReq answers false) and no reply comes.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
