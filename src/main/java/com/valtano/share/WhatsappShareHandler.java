/*
 * Shares images and text by sending ACTION_SEND intents to the WhatsApp package, started from the
 * application context. The user picks the chat inside WhatsApp, and nothing reports the result
 * back.
 */
package com.valtano.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.landalia.global.MyApp;
import com.valtano.ThirdLoginCallback;

import java.io.File;

/**
 * Shares by handing an ACTION_SEND intent to the WhatsApp app, as LineShareHandler does for LINE.
 */
public class WhatsappShareHandler implements ShareHandler {
    private static final String PACKAGE = "com.whatsapp";

    @Override
    public void shareImage(String imagePath, ThirdLoginCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the package makes only WhatsApp able to receive the intent, so no chooser
        // appears.
        intent.setPackage(PACKAGE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        send(intent);
    }

    @Override
    public void shareLink(String url, String title, String description, ThirdLoginCallback callback) {
        // Sends the title, a newline, then the URL. The description is not included.
        shareText(title + "\n" + url, callback);
    }

    @Override
    public void shareText(String text, ThirdLoginCallback callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(intent);
    }

    private void send(Intent intent) {
        // Required because the activity starts from the application context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MyApp.app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // WhatsApp is not installed; nothing can handle the share.
        }
    }
}
