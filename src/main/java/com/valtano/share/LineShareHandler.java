/*
 * Shares text or an image to the LINE app by sending an ACTION_SEND intent pinned to LINE's
 * package from the application context. An image is first written to the device media store, and
 * LINE receives it as a content Uri. Link sharing does nothing, and no method here invokes the
 * callback.
 */
package com.valtano.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.hdl.log.AppLogger;
import com.landalia.global.MyApp;
import com.valtano.ThirdLoginCallback;

public class LineShareHandler implements ShareHandler {

    @Override
    public void shareImage(String imagePath, ThirdLoginCallback callback) {
        // decodeFile returns null for a missing or unreadable file, and sendImage then shares
        // nothing.
        sendImage(BitmapFactory.decodeFile(imagePath));
    }

    @Override
    public void shareLink(String url, String title, String description, ThirdLoginCallback callback) {
        // 不实现
    }

    @Override
    public void shareText(String text, ThirdLoginCallback callback) {

        /*
         * 分享到LINE的文本
         */
        AppLogger.log("分享文本了");
        // The callback is ignored; the text goes straight into the intent.
        sendText(text);
    }


    /**
     * The intent is started from the application object rather than an activity, which is why
     * every intent built below sets FLAG_ACTIVITY_NEW_TASK.
     */
    private void start(Intent intent) {
        try {
            MyApp.app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // LINE is not installed; nothing can handle the share.
        }
    }

    /*
     * 以下为LINE分享
     */
    public void sendText(String text) {
        AppLogger.log("分享到LINE了" + text);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Line的完整包名
        intent.setPackage("jp.naver.line.android");
        // 待分享的文本内容
        intent.setType("text/plain");
        // The text is passed as-is in EXTRA_TEXT, and LINE decides what to do with it.
        intent.putExtra(Intent.EXTRA_TEXT,
                text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
    }

    public void sendImage(Bitmap mBitmap) {
        if (mBitmap == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setPackage("jp.naver.line.android");

        // 将图片存入相册并取得其Uri
        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                MyApp.app.getContentResolver(), mBitmap,
                null, null));
        // insertImage above adds a new gallery entry on every image share and returns its content
        // Uri as a string, which is parsed into the stream extra.
        intent.putExtra(Intent.EXTRA_STREAM,
                uri);
        intent.setType("image/jpeg");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        // Recycling right after start works because LINE reads the copy saved in the media store,
        // not this Bitmap.
        mBitmap.recycle();

    }
}
