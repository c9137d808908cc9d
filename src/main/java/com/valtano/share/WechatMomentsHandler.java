/*
 * Posts an image or a web link to WeChat Moments by sending SendMessageToWX requests in the
 * timeline scene. It works the same way as WechatFriendsHandler: getInstance lazily creates the
 * single instance and replaces the static api on every call, so getInstance must come before any
 * share. Each share attaches a thumbnail to a WXMediaMessage before sending it. Text sharing does
 * nothing.
 */
package com.valtano.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hdl.log.AppLogger;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.liveeye.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdLoginCallback;

/**
 * Share handler for WeChat Moments (singleton).
 */
class WechatMomentsHandler implements ShareHandler {

    private static WechatMomentsHandler instance;
    /**
     * This api is separate from the one in the friends handler, and only getInstance sets it.
     */
    private static IWXAPI api;

    private WechatMomentsHandler() {
    }

    /**
     * 这里其实用了单例模式
     */
    public static WechatMomentsHandler getInstance() {

        // Only creating the instance is synchronized. The api below is rebuilt outside the lock
        // each time getInstance runs.
        synchronized (WechatMomentsHandler.class) {
            if (instance == null) instance = new WechatMomentsHandler();
        }

        api = WXAPIFactory.createWXAPI(MyApp.app, "YOUR_WX_APP_ID");
        return instance;
    }

    @Override
    public void shareImage(String imagePath, ThirdLoginCallback callback) {

        // 初始化一个WXImageObject对象，填充目标图片的路径
        WXImageObject imgObj = new WXImageObject();
        // WeChat gets the image by path, so the message itself carries only the path and a small
        // thumbnail.
        imgObj.setImagePath(imagePath);

        // 初始化一个WXMediaMessage对象，将前文创建的imgObj填充进去
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // decodeFile returns null for an unreadable path; nothing is shared then.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) return;
        // The source is squeezed to exactly 100x100, ignoring aspect ratio. For example, a 300x600
        // image is scaled by 1/3 in width and 1/6 in height.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        // 分享到朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // The request is sent without waiting for a result, and the callback is not invoked here.
        // The decoded bitmap is freed right after, since the thumbnail bytes are already in the
        // message.
        api.sendReq(req);

        // 释放准备分享的资源(当调用后就可以释放掉图片资源)
        bmp.recycle();
    }

    @Override
    public void shareLink(String linkUrl, String linkTitle, String linkDescription, ThirdLoginCallback callback) {

        /*
         * Keep record
         */
        AppLogger.logToFile("share.txt", "分享链接了：" + linkUrl);

        // 将网页地址封装加入到WXWebpageObject对象中
        WXWebpageObject webPage = new WXWebpageObject();
        // The log line above writes the shared URL to share.txt, whereas the friends handler logs
        // only a fixed message.
        webPage.webpageUrl = linkUrl;

        // 初始化一个WXMediaMessage对象，填充标题、描述，然后将前文创建的WXWebpageObject传进去
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = linkTitle;
        msg.description = linkDescription;

        Resources res = MyApp.app.getResources();
        // A link share always uses the launcher icon as its preview, whatever the page is.
        Bitmap thumb = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        // 分享webpage
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is <mThreeNum>_<current millis>_webpage, so two shares in different
        // milliseconds get different ids.
        req.transaction = NpcCommon.mThreeNum + "_" + System.currentTimeMillis() + "_webpage";
        // WXSceneTimeline posts to Moments rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;

        // 发送数据到微信
        api.sendReq(req);
    }

    @Override
    public void shareText(String text, ThirdLoginCallback callback) {

    }
}
