/*
 * Stores the P2P layer's settings in one private SharedPreferences file. Int arrays are kept as
 * comma-separated text, so that getIntArray can tell a key never written (null) from an empty
 * array ("").
 */
package com.p2p.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The P2P layer's settings: app credentials, host list, customer ids and phone id.
 */
public class PrefsHelper {
    private static final String SP_NAME = "p2p_core";
    private static final PrefsHelper INSTANCE = new PrefsHelper();

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // A missing key reads as "".
        return sp(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the new value is readable at once.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * The stored comma-separated ints, or null when nothing is stored.
     */
    public int[] getIntArray(Context context, String key) {
        // The null default is what lets an absent key be told apart from a stored empty list.
        String value = sp(context).getString(key, null);
        if (value == null) {
            return null;
        }
        // putIntArray stores an empty array as "", and this turns it back into an empty array.
        if (value.isEmpty()) {
            return new int[0];
        }
        String[] parts = value.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // For example, "3,5,7" gives {3, 5, 7}. Any part that is not an int throws
            // NumberFormatException.
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    /**
     * A null array throws NullPointerException. No value may contain a comma, which holds for
     * ints.
     */
    public void putIntArray(Context context, String key, int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "" : ",").append(values[i]);
        }
        sp(context).edit().putString(key, sb.toString()).apply();
    }
}
