/*
 * Stand-in for the QR scanner module (it reads the phone camera, which is not here): a scan
 * reads the code that the run or test put in front of the camera through QRCodeManager.scanResult,
 * and is cancelled when there is none.
 */
package com.jwsd.libzxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class QRCodeManager {
    private static final QRCodeManager INSTANCE = new QRCodeManager();
    /**
     * The text of the code the phone camera sees; null: nothing to read.
     */
    public static String scanResult;

    public static QRCodeManager getInstance() {
        return INSTANCE;
    }

    public QRCodeManager with(Activity activity) {
        return this;
    }

    public QRCodeManager setReqeustType(int type) {
        return this;
    }

    public void scanningQRCode(final OnQRCodeListener listener) {
        final String result = scanResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onCancel();
                } else {
                    listener.onCompleted(result);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
