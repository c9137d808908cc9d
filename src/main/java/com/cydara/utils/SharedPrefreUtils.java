/*
 * A singleton over one private preferences file that every call reopens through the passed
 * Context, so the class keeps no Context or cache of its own. A missing string key reads as empty
 * and a missing boolean as false. Writes use apply: they go to disk in the background, while later
 * reads in the same process see them at once. The HttpMode pair are plain string reads and writes
 * under the caller's key.
 */
package com.cydara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The HTTP layer's own settings: app credentials, the signed-in user, the VAS token and the
 * debug server.
 */
public class SharedPrefreUtils {
    private static final String SP_NAME = "cydara_http";
    private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();

    public static SharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getStringData(Context context, String key) {
        // "" is returned both for a missing key and for a stored empty string; callers cannot tell
        // them apart.
        return sp(context).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public boolean getBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public String getHttpMode(Context context, String key) {
        return getStringData(context, key);
    }

    public void putHttpMode(Context context, String key, String value) {
        putStringData(context, key, value);
    }
}
