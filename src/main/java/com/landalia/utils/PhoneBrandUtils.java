/*
 * Reports the device maker from Build.MANUFACTURER and holds two brand strings to compare it
 * against.
 */
package com.landalia.utils;

import android.os.Build;

public class PhoneBrandUtils {
    public static final String huawei = "HUAWEI";
    public static final String xiaomi = "xiaomi";
    public static String getPhoneBrand(){
        return Build.MANUFACTURER;
    }
}
