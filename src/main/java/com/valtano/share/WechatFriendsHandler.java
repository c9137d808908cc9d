/*
 * Shares an image or a web link to a WeChat chat through the WeChat open SDK. getInstance returns
 * one lazily created instance and, on every call, replaces the static api with a new IWXAPI, so it
 * must be called before any share method. Each share builds a WXMediaMessage with a thumbnail,
 * wraps it in a SendMessageToWX.Req for the session scene and sends it. Text sharing does nothing.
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
 * Share handler for WeChat friends (singleton).
 */
class WechatFriendsHandler implements ShareHandler {

    private static WechatFriendsHandler instance;
    /**
     * The api is static and shared by every caller of the singleton; it is set only in
     * getInstance.
     */
    private static IWXAPI api;

    private WechatFriendsHandler() {
    }

    /**
     * 这里其实用了单例模式
     */
    public static WechatFriendsHandler getInstance() {

        // Only creating the instance is locked. The api assignment below runs outside the lock on
        // every call.
        synchronized (WechatFriendsHandler.class) {
            if (instance == null) instance = new WechatFriendsHandler();
        }

        api = WXAPIFactory.createWXAPI(MyApp.app, "YOUR_WX_APP_ID");
        return instance;
    }

    @Override
    public void shareImage(String imagePath, ThirdLoginCallback callback) {

        // 初始化一个WXImageObject对象，填充目标图片的路径
        WXImageObject imgObj = new WXImageObject();
        // The full image goes to WeChat as a file path, and only the thumbnail below is sent as
        // bytes.
        imgObj.setImagePath(imagePath);

        // 初始化一个WXMediaMessage对象，将前文创建的imgObj填充进去
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // A null result from decodeFile, for example a bad path, leaves nothing to share.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) return;
        // The thumbnail is forced to 100x100 whatever the source's aspect ratio. For example, a
        // 400x200 image is scaled by 0.25 in width and 0.5 in height, so it looks stretched
        // vertically.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);

        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;

        // 分享到微信好友
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // sendReq only hands the request to WeChat, and the callback is not notified here. The
        // full-size bitmap can be recycled afterwards because the thumbnail bytes have already
        // been copied out.
        api.sendReq(req);

        // 释放准备分享的资源(当调用后就可以释放掉图片资源)
        bmp.recycle();
    }

    @Override
    public void shareLink(String linkUrl, String linkTitle, String linkDescription, ThirdLoginCallback callback) {

        /*
         * Keep record
         */
        AppLogger.logToFile("share.txt", "分享链接了");

        // 将网页地址封装加入到WXWebpageObject对象中
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = linkUrl;

        // 初始化一个WXMediaMessage对象，填充标题、描述，然后将前文创建的WXWebpageObject传进去
        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = linkTitle;
        msg.description = linkDescription;

        Resources res = MyApp.app.getResources();
        // A link share always uses the app's launcher icon as its thumbnail, never an image from
        // the page.
        Bitmap thumb = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        // 分享webpage
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction takes the form <mThreeNum>_<current millis>_webpage, so successive link
        // shares differ by their timestamp part.
        req.transaction = NpcCommon.mThreeNum + "_"+ System.currentTimeMillis() + "_webpage";
        // WXSceneSession sends to a chat, while WechatMomentsHandler uses WXSceneTimeline for the
        // same message.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;

        // 发送数据到微信
        api.sendReq(req);
    }

    @Override
    public void shareText(String text, ThirdLoginCallback callback) {

    }
}
