/*
 * Maps a platform choice to one share handler when constructed, then forwards each share call to
 * that handler. WeChat friends and Moments use shared singleton handlers, while LINE and WhatsApp
 * get a new handler for each dispatcher.
 */
package com.valtano.share;

import android.content.Context;

import com.hdl.log.AppLogger;
import com.valtano.ThirdLoginCallback;
import com.valtano.ThirdPartyPlatform;

public class ShareDispatcher<T> {

    private ShareHandler handler;

    public ShareDispatcher(Context ctx, ThirdPartyPlatform platform) {

        // A platform without a case here, FACEBOOK included, leaves handler null. The share
        // methods below then do nothing for it, and shareText only logs.
        switch (platform) {

            case WEXIN:
                // getInstance also replaces the singleton's WeChat API object on each call, so it
                // must run before that handler shares anything.
                handler = WechatFriendsHandler.getInstance();
                break;

            case WEXIN_CIRCLE:

                handler = WechatMomentsHandler.getInstance();
                break;

            case LINE:
                AppLogger.log("");
                handler = new LineShareHandler();
                break;

            case WHATSAPP:

                handler = new WhatsappShareHandler();
                break;

            default:
                break;
        }
    }

    public void shareImage(String imagePath, ThirdLoginCallback callback) {

        if (handler != null) handler.shareImage(imagePath, callback);
    }

    public void shareLink(String url, String title, String description,
                          ThirdLoginCallback callback) {

        if (handler != null) handler.shareLink(url, title, description, callback);
    }

    public void shareText(String text, ThirdLoginCallback callback) {

        AppLogger.log("分享文本了");

        if (handler != null) handler.shareText(text, callback);
        else AppLogger.log("空，不能分享");
    }
}
