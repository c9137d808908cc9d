/*
 * Stand-in for the QR scanner module (it reads the phone camera, which is not here): a scan
 * reads the code that the run or test put in front of the camera through QRCodeManager.scanResult,
 * and is cancelled when there is none.
 */
package com.jwsd.libzxing;

public abstract class OnQRCodeListener {
    public abstract void onCompleted(String result);

    public abstract void onCancel();

    public abstract void onError(Throwable errorMsg);
}
