/*
 * Static helpers shared by the P2P layer. They convert ints to and from little-endian bytes and
 * treat ids and indexes as unsigned. They also build the LAN frames sent to cameras, identify
 * panoramic sub types, read app and locale facts from a Context, and make random passwords. The
 * frame builder and the byte converters share one layout, so ApConfigManager and ByteConverter
 * decode what frame encodes. Password-related helpers pass through P2PCore.encryptPassword.
 */
package com.p2p.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.p2p.core.P2PCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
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
        // A null id throws NullPointerException and non-numeric text throws NumberFormatException.
        // Neither is caught here.
        return Integer.parseInt(id.trim());
    }

    /**
     * One "|"-separated segment, URL-encoded so that it can't carry a separator itself.
     */
    public static String encodeSegment(String segment) {
        try {
            // "|" becomes %7C and a space becomes "+". UTF-8 is always available in Java, so the
            // fallback below does not run in practice.
            return URLEncoder.encode(segment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return segment;
        }
    }

    /**
     * A device id as the unsigned 32-bit number the cloud keys it by.
     */
    public static long deviceIdToLong(int id) {
        // For example, -1 gives 4294967295.
        return id & 0xffffffffL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds instead of truncating. For example, 10 dp at density 2.0 gives 20, and
        // 10.3 dp gives 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The int's four bytes, low byte first.
     */
    public static byte[] intToBytes(int value) {
        // For example, 0x12345678 gives 78 56 34 12.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The int made of four bytes from offset, low byte first.
     */
    public static int bytesToInt(byte[] data, int offset) {
        // Each byte is masked because Java bytes are signed. Without the mask, 0xff would spread
        // -1 over the higher bits.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    /**
     * The wide-angle panoramic cameras, shown in mode 6.
     */
    public static boolean isWideAngleSubType(int subType) {
        // Only sub type 36 qualifies.
        return subType == 36;
    }

    /**
     * The panoramic cameras: sub types 33 to 36.
     */
    public static boolean isPanorama(int subType) {
        // Both ends are included.
        return subType >= 33 && subType <= 36;
    }

    /**
     * The two-lens panoramas, which show in mode 6 like the wide-angle ones.
     */
    public static boolean isDualPanoDevice(int subType) {
        // Gives the same answer as isWideAngleSubType, that is, sub type 36 only.
        return isWideAngleSubType(subType);
    }

    /**
     * The app carries the panorama player (GWPano).
     */
    public static boolean supportsPanorama() {
        return true;
    }

    /**
     * A system message index as the unsigned number it is.
     */
    public static long convertIndex(int messageIndex) {
        // For example, -2 gives 4294967294.
        return messageIndex & 0xffffffffL;
    }

    /**
     * The build for mainland China, where only the domestic share targets are offered.
     */
    public static boolean isDomestic(Context context) {
        // The answer follows the device's configured locale country ("CN"), not anything fixed
        // when the app was built.
        return Locale.CHINA.getCountry().equals(context.getResources().getConfiguration().locale.getCountry());
    }

    /**
     * The LAN frames between the app and a camera: the first byte is the command, then ints of four
     * bytes, low byte first, from offset 4, then fixed-size texts in UTF-8 padded with zeros.
     * A camera announces itself on UDP 9988 (FRAME_ONLINE: id, password set, type, sub type,
     * custom id, initial password, then its six MAC bytes); the app sends a camera on its hotspot
     * the Wi-Fi to join on UDP 8899 (FRAME_AP_WIFI: id, encryption, SSID 32, Wi-Fi password 64,
     * the camera's password 32), which it answers with FRAME_AP_RESULT (id, result: 100 joining,
     * 255 not supported); FRAME_INIT_PASSWORD gives a new camera its password (user id,
     * password).
     */
    public static final byte FRAME_ONLINE = 1;
    public static final byte FRAME_AP_WIFI = 2;
    public static final byte FRAME_INIT_PASSWORD = 3;
    public static final byte FRAME_AP_RESULT = 4;

    /**
     * A frame of the command with these ints and then these texts, each in its size.
     */
    public static byte[] frame(byte command, int[] ints, String[] texts, int[] sizes) {
        // Four header bytes (the command at byte 0, bytes 1 to 3 left zero), four per int, then
        // each text field's size. An AP Wi-Fi frame comes to 4 + 8 + 32 + 64 + 32 = 140 bytes.
        int length = 4 + 4 * ints.length;
        for (int size : sizes) {
            length += size;
        }
        // A new array is all zeros, which gives the header gap and the padding after each text.
        byte[] frame = new byte[length];
        frame[0] = command;
        int at = 4;
        for (int value : ints) {
            System.arraycopy(intToBytes(value), 0, frame, at, 4);
            at += 4;
        }
        // sizes needs at least as many entries as texts. A size without a text leaves a field of
        // zeros.
        for (int i = 0; i < texts.length; i++) {
            // A null text leaves its whole field zero.
            byte[] text = texts[i] == null ? new byte[0] : texts[i].getBytes(StandardCharsets.UTF_8);
            // A longer text is cut to its field's size in bytes.
            System.arraycopy(text, 0, frame, at, Math.min(text.length, sizes[i]));
            at += sizes[i];
        }
        return frame;
    }

    /**
     * The Wi-Fi for a camera on its hotspot, with the password it is to take (sent encoded).
     */
    public static byte[] getApWifiMessage(String deviceId, String ssid, String wifiPwd, int encryptType, String devicePwd) {
        // A device id that is not a decimal int throws NumberFormatException.
        return frame(FRAME_AP_WIFI, new int[]{Integer.parseInt(deviceId), encryptType},
                new String[]{ssid, wifiPwd, P2PCore.getInstance().encryptPassword(devicePwd)}, new int[]{32, 64, 32});
    }

    /**
     * One shared generator for every password made.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * A random password of twelve letters and digits and its encoded form, as [plain, encoded].
     * Kind 0 is for the camera itself, 1 for its visitors; both are made alike.
     */
    public static String[] createRandomPasswords(int kind) {
        // 56 symbols: letters and digits, without I, O, l, o, 0 and 1.
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            plain.append(chars.charAt(random.nextInt(chars.length())));
        }
        return new String[]{plain.toString(), P2PCore.getInstance().encryptPassword(plain.toString())};
    }
}
