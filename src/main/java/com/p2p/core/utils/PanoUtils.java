/*
 * Sorts sub types into panoramic and 180-degree panoramic.
 */
package com.p2p.core.utils;

/**
 * Which sub types are panoramic cameras, and which of them see 180 degrees.
 */
public class PanoUtils {

    public static boolean isPanoSubtype(int subType) {
        return CommonUtils.isPanorama(subType);
    }

    public static boolean is180PanoSubtype(int subType) {
        // Sub types 34 and 36, both inside the panoramic range 33 to 36.
        return subType == 34 || subType == 36;
    }
}
