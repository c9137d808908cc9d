/*
 * Parses a share link into sharer id, sharer name, device id and invite code, once, in the
 * constructor. Every field starts as "" and stays so when the link lacks it. isShareUrl then
 * decides whether the link was a share link at all.
 */
package com.landalia.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * A camera share link, as the cloud makes it, e.g.
 * http://host/share?ShareID=1234&SharerName=Tom&DeviceID=5678&InviteCode=AB12.
 * Without a sharer id, device id and invite code it is not a share link.
 */
public class ShareUrlEntity implements Serializable {

    public static final String KEY_SHARE_ID = "ShareID";
    public static final String KEY_SHARER_NAME = "SharerName";
    public static final String KEY_DEVICE_ID = "DeviceID";
    public static final String KEY_INVITE_CODE = "InviteCode";

    private String url = "";
    private String shareId = "";
    private String sharerName = "";
    private String deviceId = "";
    private String inviteCode = "";

    public ShareUrlEntity(String url) {
        // A null link is kept as "" and a padded one is trimmed, so the parsing below never sees
        // null.
        if (url != null) {
            this.url = url.trim();
        }
        analyzeUrl();
    }

    private void analyzeUrl() {
        // Only the text after the first "?" is read; a link without one keeps all fields empty.
        int pos = url.indexOf("?");
        if (pos < 0) {
            return;
        }
        for (String pair : url.substring(pos + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=", or with an empty key, are skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value;
            try {
                // Values are decoded as UTF-8, so "Tom%20Lee" becomes "Tom Lee" and "+" becomes a
                // space. If decoding fails, as with a stray "%", the raw text is kept.
                value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            } catch (Exception e) {
                value = pair.substring(eq + 1);
            }
            // Keys match case-sensitively and unknown keys are ignored. A repeated key keeps its
            // last value.
            if (KEY_SHARE_ID.equals(key)) {
                shareId = value;
            } else if (KEY_SHARER_NAME.equals(key)) {
                sharerName = value;
            } else if (KEY_DEVICE_ID.equals(key)) {
                deviceId = value;
            } else if (KEY_INVITE_CODE.equals(key)) {
                inviteCode = value;
            }
        }
    }

    public boolean isShareUrl() {
        // The sharer name is not required.
        return !TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(inviteCode);
    }

    public String getShareId() {
        return shareId;
    }

    public String getSharerName() {
        return sharerName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getUrl() {
        return url;
    }
}
