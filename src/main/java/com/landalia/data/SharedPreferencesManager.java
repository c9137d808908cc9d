/*
 * Reads and writes the app's small settings through Android SharedPreferences, using one shared
 * instance that holds no state of its own: every call looks the file up again from the Context it
 * is given. Most values sit in the SP_FILE file under fixed or composed keys. Wi-Fi passwords and
 * hotspot start times get files of their own, keyed by network or hotspot name. Writes use apply,
 * so a later read sees the new value at once while the disk write finishes in the background. Each
 * getter supplies its own default for a key never written.
 */
package com.landalia.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own settings, in the "raltara" file unless a file is named.
 */
public class SharedPreferencesManager {
    public static final String SP_FILE = "raltara";
    private static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();

    public static SharedPreferencesManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app, and within the process the same
        // name yields the same preferences object.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getData(Context context, String spName, String key) {
        // A missing key reads as "", so callers cannot tell an unset value from an empty one.
        return sp(context, spName).getString(key, "");
    }

    public void putData(Context context, String spName, String key, String value) {
        sp(context, spName).edit().putString(key, value).apply();
    }

    /**
     * Whether the first-start guide is still to be shown.
     */
    public boolean getIsShowGuide(Context context) {
        return sp(context, SP_FILE).getBoolean("is_show_guide", true);
    }

    public long getSystemCenterTime(Context context) {
        return sp(context, SP_FILE).getLong("system_center_time", 0);
    }

    public void putSystemCenterTime(Context context, long time) {
        sp(context, SP_FILE).edit().putLong("system_center_time", time).apply();
    }

    public int getIntCount(Context context, String key) {
        // A missing counter reads as 0, as do the times of getTime and getSystemCenterTime.
        return sp(context, SP_FILE).getInt(key, 0);
    }

    public void putIntCount(Context context, String key, int count) {
        sp(context, SP_FILE).edit().putInt(key, count).apply();
    }

    public long getTime(Context context, String key) {
        return sp(context, SP_FILE).getLong(key, 0);
    }

    public void putTime(Context context, String key, long time) {
        sp(context, SP_FILE).edit().putLong(key, time).apply();
    }

    /**
     * The password last given for a Wi-Fi network.
     */
    public String getWifiPwd(Context context, String ssid) {
        return sp(context, "wifi_pwd").getString(ssid, "");
    }

    public void putWifiPwd(Context context, String ssid, String pwd) {
        sp(context, "wifi_pwd").edit().putString(ssid, pwd).apply();
    }

    /**
     * When a camera's hotspot was last set up, by its name.
     */
    public void putApNameAndStartTime(Context context, String apName, Long startTime) {
        // putLong unboxes startTime, so a null Long throws here instead of being stored.
        sp(context, "ap_start_time").edit().putLong(apName, startTime).apply();
    }

    /**
     * When the user last put off formatting the camera's SD card, in ms as text; "" when never.
     */
    public String getCancleFormatTFTime(Context context, String deviceId) {
        // -1 marks a missing entry. A stored 42000 returns "42000", while any stored negative time
        // also reads as "".
        long time = sp(context, SP_FILE).getLong("cancel_format_tf_" + deviceId, -1);
        return time < 0 ? "" : String.valueOf(time);
    }

    public void putCancleFormatTFTime(Context context, String deviceId, long time) {
        sp(context, SP_FILE).edit().putLong("cancel_format_tf_" + deviceId, time).apply();
    }

    public boolean getBooleanData(Context context, String key) {
        return sp(context, SP_FILE).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        sp(context, SP_FILE).edit().putBoolean(key, value).apply();
    }

    /**
     * A switch of the app's settings ("alarm_monitor_auto_record", "monitor_voice",
     * "playback_voice"); the sound switches are on unless turned off.
     */
    public boolean getSystemSet(Context context, String key) {
        // The default is false only for alarm_monitor_auto_record and true for every other key;
        // for example, an unwritten "monitor_voice" reads as on.
        return sp(context, SP_FILE).getBoolean(key, !key.equals("alarm_monitor_auto_record"));
    }

    /**
     * 1 when a ring is played for a call from a camera.
     */
    public int getCMuteState(Context context) {
        return sp(context, SP_FILE).getInt("c_mute_state", 1);
    }

    /**
     * 1 when the phone vibrates for a call from a camera.
     */
    public int getCVibrateState(Context context) {
        return sp(context, SP_FILE).getInt("c_vibrate_state", 0);
    }

    /**
     * From when alarms are ignored, and for how many seconds.
     */
    public long getIgnoreAlarmTime(Context context) {
        return sp(context, SP_FILE).getLong("ignore_alarm_time", 0);
    }

    public int getAlarmTimeInterval(Context context) {
        return sp(context, SP_FILE).getInt("alarm_time_interval", 0);
    }

    /**
     * Alarms are ignored for seconds from time on.
     */
    public void putIgnoreAlarm(Context context, long time, int seconds) {
        // Both values go in one edit, so a reader never sees the new start time paired with the
        // old interval.
        sp(context, SP_FILE).edit().putLong("ignore_alarm_time", time).putInt("alarm_time_interval", seconds).apply();
    }

    /**
     * The video quality a camera of this type is first asked for (5, 6 or 7).
     */
    public int getDefaultClarity(Context context, int contactType) {
        // Each camera type has its own key; for example, contactType 7 reads "default_clarity_7"
        // and falls back to 5.
        return sp(context, SP_FILE).getInt("default_clarity_" + contactType, 5);
    }

    public long getFocusZoomTime(Context context) {
        return sp(context, SP_FILE).getLong("focus_zoom_time", 0);
    }

    public void putFocusZoomTime(Context context, long time) {
        sp(context, SP_FILE).edit().putLong("focus_zoom_time", time).apply();
    }

    public boolean getIsFirstUseGestureMoniter(Context context) {
        return sp(context, SP_FILE).getBoolean("is_first_use_gesture_monitor", true);
    }

    public void putIsFirstUseGestureMoniter(Context context, boolean first) {
        sp(context, SP_FILE).edit().putBoolean("is_first_use_gesture_monitor", first).apply();
    }

    /**
     * The last system message of the user's message centre.
     */
    public void putMessageCenterMsgID(Context context, String msgId, String activeUser) {
        sp(context, SP_FILE).edit().putString("message_center_msg_id_" + activeUser, msgId).apply();
    }

    public void putMsgID(Context context, long msgId, String activeUser, String type) {
        // The key joins type and user; for example, type "sys" and user "u1" give "sys_msg_id_u1",
        // so each user keeps a separate id per type.
        sp(context, SP_FILE).edit().putLong(type + "_msg_id_" + activeUser, msgId).apply();
    }

    /**
     * The camera ids whose positions were sent last, or null.
     */
    public List<String> getDeviceList(Context context) {
        String ids = sp(context, SP_FILE).getString("location_device_list", null);
        // An empty stored string splits into an empty list. So null means the list was never
        // written, while an empty list means an empty list was saved. The result is a fresh
        // ArrayList that the caller may change.
        return ids == null ? null : new ArrayList<String>(Arrays.asList(TextUtils.split(ids, ",")));
    }

    public void putDeviceList(Context context, List<String> ids) {
        // The ids are joined by commas, so an id that contains a comma comes back as two ids.
        sp(context, SP_FILE).edit().putString("location_device_list", TextUtils.join(",", ids)).apply();
    }

    /**
     * Where the phone was when the positions were sent last, or null.
     */
    public DeviceLocation getLocation(Context context) {
        String location = sp(context, SP_FILE).getString("location", null);
        if (location == null) {
            return null;
        }
        // The stored form is "latitude|longitude" as putLocation writes it, for example
        // "31.2|121.5". The pipe is escaped because split takes a regular expression. No device id
        // is kept.
        String[] parts = location.split("\\|");
        return new DeviceLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    public void putLocation(Context context, DeviceLocation location) {
        sp(context, SP_FILE).edit().putString("location", location.getLatitude() + "|" + location.getLongitude()).apply();
    }
}
