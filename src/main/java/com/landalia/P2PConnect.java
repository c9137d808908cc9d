/*
 * Static state for the one current call, shared by everything that calls these setters: its state,
 * device id, playback and playing flags, mode and viewer count. The v-methods run as call events
 * arrive. Accept, reject and ready become broadcasts that screens such as ApMonitorActivity listen
 * for, and reject also clears the call state. Every alarm is saved and announced to the record
 * list. Then, outside the ignore window, it goes either to the live view of another device or to
 * AlarmWithPictrueActivity. mContext must be set before any broadcast or alarm runs.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;

/**
 * The state of the current call, and the broadcasts that tell the screens how it goes.
 */
public class P2PConnect {
    public static Context mContext;
    private static int current_state;
    /**
     * Starts empty, which the alarm path reads as no device being on a call.
     */
    private static String current_call_id = "";
    private static boolean isPlayBack;
    private static boolean isPlaying;
    private static int mode;
    private static int number;

    /**
     * 1 while a call is being made, 0 when none is.
     */
    public static void setCurrent_state(int state) {
        current_state = state;
    }

    public static void setCurrent_call_id(String id) {
        current_call_id = id;
    }

    public static void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public static void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public static void setMode(int videoMode) {
        mode = videoMode;
    }

    public static void setNumber(int viewers) {
        number = viewers;
    }

    public static void vCalling(boolean isOutCall, int type) {
        current_state = 1;
    }

    public static void vAccept(int type, int mode) {
        // type and mode travel together in one int array under the type extra: index 0 holds the
        // type, index 1 the mode.
        Intent intent = new Intent("com.liveeye.P2P_ACCEPT");
        intent.putExtra("type", new int[]{type, mode});
        mContext.sendBroadcast(intent);
    }

    public static void vReject(int code, String msg) {
        // The state and the playing flag are cleared before screens are told. An alarm that comes
        // after a reject therefore opens the full-screen alarm instead of going to the old live
        // view.
        current_state = 0;
        isPlaying = false;
        Intent intent = new Intent("com.liveeye.P2P_REJECT");
        intent.putExtra("error", msg);
        intent.putExtra("code", code);
        mContext.sendBroadcast(intent);
    }

    public static void vConnectReady() {
        Intent intent = new Intent("com.liveeye.P2P_READY");
        mContext.sendBroadcast(intent);
    }

    public static void vAllarming(int deviceId, int alarmType, boolean isSupport, int group, int item,
                                  boolean isSupportDelete) {
        // Maps the older signature onto the path version: isSupport becomes option bit 0, and
        // there are no pictures, paths, sensor name or device type; group and item pass through.
        vAllarmingWithPath(String.valueOf(deviceId), alarmType, isSupport ? 1 : 0, group, item, 0, "", "", "", "", 0);
    }

    /**
     * Keeps the alarm as a record; unless alarms are being ignored, it is shown full screen, or
     * handed to the live view when one is open.
     */
    public static void vAllarmingWithPath(String deviceId, int alarmType, int option, int group, int item,
                                          int imageCount, String imagePath, String capDir, String videoPath,
                                          String sensorName, int deviceType) {
        AlarmRecord record = new AlarmRecord();
        // Stamped with the phone's current time in ms as a string; the same string later goes out
        // as both time and alarmTime.
        record.alarmTime = String.valueOf(System.currentTimeMillis());
        record.deviceId = deviceId;
        record.alarmType = alarmType;
        record.activeUser = NpcCommon.mThreeNum;
        record.group = group;
        record.item = item;
        // A null path or sensor name becomes an empty string, so neither the record nor the extras
        // carry null.
        record.alarmPictruePath = imagePath == null ? "" : imagePath;
        record.sensorName = sensorName == null ? "" : sensorName;
        // The record is stored and the list refreshed before the ignore check, so ignored alarms
        // still show in the history.
        DataManager.insertAlarmRecord(mContext, record);
        mContext.sendBroadcast(new Intent("com.liveeye.REFRESH_ALARM_RECORD"));

        long ignoreAlarmTime = SharedPreferencesManager.getInstance().getIgnoreAlarmTime(mContext);
        int alarmTimeInterval = SharedPreferencesManager.getInstance().getAlarmTimeInterval(mContext);
        // The interval is in seconds, hence 1000L, which also keeps the product in long range. For
        // example, an ignore time of 1,000,000 ms and an interval of 600 drop the screen for
        // alarms until 1,600,000 ms.
        if (System.currentTimeMillis() - ignoreAlarmTime < alarmTimeInterval * 1000L) {
            return;
        }
        // Only bit 0 of option is read, so option 1 or 3 means supported and 2 means not.
        boolean isSupport = (option & 1) == 1;
        Contact contact = FList.getInstance().isContact(deviceId);
        // A known contact's own type wins; otherwise the caller's deviceType is used and subType
        // falls back to 0.
        int mainType = contact != null ? contact.contactType : deviceType;
        int subType = contact != null ? contact.subType : 0;
        // While a live view is playing, the full-screen alarm never opens. An alarm from another
        // device is broadcast to the live view; one from the device being watched stops here,
        // already recorded.
        if (isPlaying && !TextUtils.isEmpty(current_call_id)) {
            if (!current_call_id.equals(deviceId)) {
                Intent intent = new Intent("com.liveeye.MONITOR_NEWDEVICEALARMING");
                intent.putExtra("messagetype", 2);
                intent.putExtra("alarmMessage", new AlarmMessage(deviceId, alarmType, isSupport, group, item,
                        false, record.sensorName, mainType, subType));
                intent.putExtra("contactId", deviceId);
                intent.putExtra("alarm_type", alarmType);
                mContext.sendBroadcast(intent);
            }
            return;
        }
        Intent intent = new Intent(mContext, AlarmWithPictrueActivity.class);
        // NEW_TASK is required because mContext is started from as a plain Context, not as an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // alarm_id goes out as an int, so deviceId has to be numeric on this path;
        // AlarmWithPictrueActivity turns it back into a string.
        intent.putExtra("alarm_id", Integer.parseInt(deviceId));
        intent.putExtra("alarm_type", alarmType);
        intent.putExtra("isSupport", isSupport);
        intent.putExtra("group", group);
        intent.putExtra("item", item);
        // Always false here, whatever the caller passed.
        intent.putExtra("isSupportDelete", false);
        intent.putExtra("time", record.alarmTime);
        intent.putExtra("imageCounts", imageCount);
        intent.putExtra("picture", record.alarmPictruePath);
        // True only when imageCount is positive; the alarm screen decodes picture only then.
        intent.putExtra("hasPictrue", imageCount > 0);
        intent.putExtra("alarmTime", record.alarmTime);
        intent.putExtra("sensorName", record.sensorName);
        intent.putExtra("mainType", mainType);
        intent.putExtra("subType", subType);
        mContext.startActivity(intent);
    }
}
