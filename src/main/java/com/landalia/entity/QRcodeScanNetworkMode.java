/*
 * Parses a scanned text into a camera's serial number, id and network mode, plus whether the
 * camera is already on a network. Any text that fails a check keeps the defaults, so
 * isNetworkModeQRcode reports false for it.
 */
package com.landalia.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The QR code on a camera that tells how it joins a network: the address of ValueAddBusinessUrl
 * with D=&lt;serial number&gt;-&lt;id&gt;, M=&lt;network mode&gt; (0 and 1 smart link, 2 its hotspot, 3 sound
 * wave) and S=1 when the camera is on a network already.
 */
public class QRcodeScanNetworkMode implements Serializable {
    private String deviceID = "";
    private String serialNumber = "";
    private int networkMode = -1;
    private boolean alreadyNetworkMode;

    public QRcodeScanNetworkMode(String qrText) {
        if (qrText == null || !qrText.startsWith(ValueAddBusinessUrl.URL)) {
            return;
        }
        Uri uri = Uri.parse(qrText);
        String d = uri.getQueryParameter(ValueAddBusinessUrl.KEY_D);
        String mode = uri.getQueryParameter("M");
        // M must be digits only, so a negative value or a mixed one such as "2a" leaves
        // networkMode at -1.
        if (d == null || !d.contains("-") || mode == null || !mode.matches("\\d+")) {
            return;
        }
        // Splitting at the last dash keeps any dashes inside the serial; for example, D=SN-01-777
        // gives serial "SN-01" and id "777".
        serialNumber = d.substring(0, d.lastIndexOf('-'));
        deviceID = d.substring(d.lastIndexOf('-') + 1);
        networkMode = Integer.parseInt(mode);
        // Only S=1 sets the flag; a missing S or any other value leaves it false.
        alreadyNetworkMode = "1".equals(uri.getQueryParameter("S"));
    }

    public boolean isNetworkModeQRcode() {
        return !TextUtils.isEmpty(deviceID) && networkMode >= 0;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isAlreadyNetworkMode() {
        return alreadyNetworkMode;
    }
}
