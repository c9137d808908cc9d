/*
 * Unpacks a version number that holds one part per byte, highest byte first, into dotted text.
 */
package com.p2p.core.utils;

/**
 * App versions as the cloud sends them: four parts packed a byte each in one number.
 */
public class VersionUtils {
    /**
     * "50462754" as "3.2.0.34"; text that is not such a number stays as it is.
     */
    public static String formatVersion(String versionNo) {
        try {
            long v = Long.parseLong(versionNo.trim());
            return (v >> 24 & 0xff) + "." + (v >> 16 & 0xff) + "." + (v >> 8 & 0xff) + "." + (v & 0xff);
        } catch (NumberFormatException | NullPointerException e) {
            // A null input is returned as null.
            return versionNo;
        }
    }
}
