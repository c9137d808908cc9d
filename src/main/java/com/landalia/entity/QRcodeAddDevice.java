/*
 * Parses a scanned text into a camera id and a password. Both stay empty unless the text starts
 * with the expected address.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The QR code of a camera to add by id and password: the address of ValueAddBusinessUrl with
 * D=&lt;serial number&gt;-&lt;id&gt; and P=&lt;password&gt;.
 */
public class QRcodeAddDevice implements Serializable {
    private String deviceId = "";
    private String password = "";

    public QRcodeAddDevice(String qrText) {
        if (qrText != null && qrText.startsWith(ValueAddBusinessUrl.URL)) {
            Uri uri = Uri.parse(qrText);
            String d = uri.getQueryParameter(ValueAddBusinessUrl.KEY_D);
            if (d != null && d.contains("-")) {
                // Only the part after the last dash is the id; for example, D=SN-01-345 gives
                // "345". A D without a dash leaves the id empty.
                deviceId = d.substring(d.lastIndexOf('-') + 1);
            }
            // A missing P becomes "", so isQRcodeAddDevice is false unless both D and P carry
            // values.
            password = uri.getQueryParameter("P") == null ? "" : uri.getQueryParameter("P");
        }
    }

    public boolean isQRcodeAddDevice() {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(password);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPassword() {
        return password;
    }
}
