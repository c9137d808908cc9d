package com.p2p.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;

public class CommonUtils {

    /**
     * True when both hold the same ints; a null array equals only null.
     */
    public static boolean arraysEqual(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    public static int parseIntId(String id) {
        return Integer.parseInt(id.trim());
    }

    /**
     * One "|"-separated segment, URL-encoded so that it can't carry a separator itself.
     */
    public static String encodeSegment(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    /**
     * A device id as the unsigned 32-bit number the cloud keys it by.
     */
    public static long deviceIdToLong(int id) {
        return id & 0xffffffffL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The int's four bytes, low byte first.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The int made of four bytes from offset, low byte first.
     */
    public static int bytesToInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    /**
     * The wide-angle panoramic cameras, shown in mode 6.
     */
    public static boolean isWideAngleSubType(int subType) {
        return subType == 36;
    }

    /**
     * A system message index as the unsigned number it is.
     */
    public static long convertIndex(int messageIndex) {
        return messageIndex & 0xffffffffL;
    }

    /**
     * The build for mainland China, where only the domestic share targets are offered.
     */
    public static boolean isDomestic(Context context) {
        return Locale.CHINA.getCountry().equals(context.getResources().getConfiguration().locale.getCountry());
    }
}
