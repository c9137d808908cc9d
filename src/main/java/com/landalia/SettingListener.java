/*
 * Turns the P2P core's setting and status callbacks into Android broadcasts, so screens can react
 * to device replies without holding a reference to this listener. Most methods copy their
 * arguments into a new Intent and send it through MyApp.app. Actions with an ACK_ prefix carry the
 * result of the request itself, and RET_ actions carry the device's reply data. Some callbacks
 * also change shared app state before they broadcast: contact defence, online, type and config
 * values held by FList, messages and alarm records written through DataManager, and system
 * messages kept by MessageManager and SharedPreferencesManager. Alarm commands from devices check
 * the static monitored-device id to decide between opening an alarm screen and sending an in-app
 * notice.
 */
package com.landalia;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.message.SystemMessage;
import com.google.gson.Gson;
import com.hdl.log.AppLogger;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.Message;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.ContactConfig;
import com.landalia.entity.NetworkSuccessMsg;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.MusicManger;
import com.landalia.utils.Utils;
import com.p2p.core.callback.SettingCallback;
import com.p2p.core.utils.ByteConverter;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * All instances share the two static fields below, so a value set through the static setters
 * affects whichever listener instance the core calls. Every broadcast goes through
 * MyApp.app.sendBroadcast, and a call throws NullPointerException if that application reference is
 * null. Broadcasts that set only an action are implicit. Only the methods that also call
 * setPackage keep delivery inside this app's own package.
 */
public class SettingListener implements SettingCallback {
    /**
     * Process-wide flag written only through setAlarm. Because it is static, every listener
     * instance sees the same value.
     */
    private static boolean isAlarming = false;
    /**
     * Id of the device currently being monitored. vRetCustomCmd and toAlarm compare it with
     * .equals, so it must never be null. The empty string sends an incoming alarm to the full
     * alarm activity. Any other value turns alarms into an in-app MONITOR_NEWDEVICEALARMING
     * broadcast, or into a log line only when the alarm comes from this same device.
     */
    private static String MonitorDeviceID = "";
    /**
     * Log tag for most callbacks in this class. A few methods log under their own tags, so
     * filtering on this tag alone misses those lines.
     */
    String TAG = "SDK";

    /**
     * Static setter, so the flag is shared across all listener instances and is not tied to the
     * one the core calls back.
     */
    public static void setAlarm(boolean isAlarming) {
        SettingListener.isAlarming = isAlarming;
    }

    /**
     * Set this to the device being viewed, and back to the empty string when viewing ends. A null
     * here makes toAlarm throw, because that method compares it outside any try block.
     */
    public static void setMonitorID(String monitorId) {
        MonitorDeviceID = monitorId;
    }

    /**
     * Forwards deviceId with the result so a receiver can tell which device's password check was
     * answered. Most other ACK broadcasts carry no device id.
     */
    @Override
    public void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId) {
        Log.e(TAG, "ACK_vRetCheckDevicePassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_CHECK_PASSWORD");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Only the result is forwarded. contactId is dropped, so receivers cannot tell which device's
     * settings request this ACK belongs to.
     */
    @Override
    public void ACK_vRetGetNpcSettings(String contactId, int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetNpcSettings:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_NPC_SETTINGS");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Three special result codes are mapped to defence states, stored in FList and announced as
     * RET_GET_REMOTE_DEFENCE. After that, the raw result is always broadcast as
     * ACK_GET_REMOTE_DEFENCE, whatever branch ran.
     */
    @Override
    public void ACK_vRetGetDefenceStates(String contactId, int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetDefenceStates:" + result);
        // For example, result 9998 stores state 4 for contactId and sends RET_GET_REMOTE_DEFENCE
        // with state 4, then the ACK below with result 9998. That makes two broadcasts for one
        // callback. Any other code skips all three branches and sends only the ACK.
        if (result == 9998) {
            FList.getInstance().setDefenceState(contactId, 4);
            Intent intent = new Intent();
            intent.putExtra("state", 4);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        } else if (result == 9999) {
            FList.getInstance().setDefenceState(contactId, 3);
            Intent intent = new Intent();
            intent.putExtra("state", 3);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        } else if (result == 9996) {
            FList.getInstance().setDefenceState(contactId, 5);
            Intent intent = new Intent();
            intent.putExtra("state", 5);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        }
        // Sent for every result, including the three codes above, so ACK receivers always hear
        // back even when a state broadcast has already gone out.
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_REMOTE_DEFENCE");
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The device time arrives as a String and is forwarded unchanged under "time". The record-time
     * callback further down uses the same key for an int, so receivers must use the getter that
     * matches the action.
     */
    @Override
    public void vRetGetDeviceTimeResult(String time) {
        Log.e(TAG, "vRetGetDeviceTimeResult:" + time);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_TIME");
        intent.putExtra("time", time);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDeviceTimeResult(int result) {
        Log.e(TAG, "vRetSetDeviceTimeResult:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_TIME");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Both this and vRetSetDeviceTimeResult carry only "result". Receivers tell the ACK from the
     * reply by action name alone.
     */
    @Override
    public void ACK_vRetSetDeviceTime(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetDeviceTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_TIME");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDeviceTime(int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetDeviceTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_TIME");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsVideoFormat:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_VIDEO_FORMAT");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVideoFormatResult(int result) {
        Log.e(TAG, "vRetSetVideoFormatResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_VIDEO_FORMAT");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * "type" is also used by the net-type, record-type, image-reverse and audio-device callbacks.
     * A receiver registered for several of these actions has to branch on the action before it
     * reads the value.
     */
    @Override
    public void vRetGetVideoFormatResult(int type) {
        Log.e(TAG, "vRetGetVideoFormatResult:" + type);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_VIDEO_FORMAT");
        intent.putExtra("type", type);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsVideoVolume:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVolumeResult(int result) {
        Log.e(TAG, "vRetSetVolumeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_VIDEO_VOLUME");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The volume arrives as "value", not "result", so it does not collide with the result code
     * that the set callbacks send.
     */
    @Override
    public void vRetGetVideoVolumeResult(int value) {
        Log.e(TAG, "vRetGetVideoVolumeResult:" + value);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_VIDEO_VOLUME");
        intent.putExtra("value", value);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Unlike most ACK callbacks, this one also forwards msgId, which lets a receiver match the ACK
     * to the set-password request it sent.
     */
    @Override
    public void ACK_vRetSetDevicePassword(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetDevicePassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_DEVICE_PASSWORD");
        intent.putExtra("msgId", msgId);
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDevicePasswordResult(int result) {
        Log.e(TAG, "vRetSetDevicePasswordResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsNetType(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsNetType:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_NET_TYPE");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetNetTypeResult(int result) {
        Log.e(TAG, "vRetSetNetTypeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_NET_TYPE");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The current network type is forwarded as an int under "type", unchanged.
     */
    @Override
    public void vRetGetNetTypeResult(int type) {
        Log.e(TAG, "vRetGetNetTypeResult:" + type);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_NET_TYPE");
        intent.putExtra("type", type);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetWifi(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetWifi:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_WIFI");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The ACK for a Wi-Fi list request is sent under ACK_GET_SET_WIFI. Receivers have to register
     * for that exact action name.
     */
    @Override
    public void ACK_vRetGetWifiList(int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetWifiList:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_GET_SET_WIFI");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * One callback serves both the list query and the set reply. The result code decides which
     * broadcast goes out.
     */
    @Override
    public void vRetWifiResult(int result, int currentId, int count, int[] types, int[] strengths, String[] names) {
        Log.e(TAG, "vRetWifiResult:" + result + ":" + currentId);
        // Result 1 is treated as a list reply. types, strengths and names are forwarded as arrays
        // next to count and currentId, and nothing here checks that the array lengths match count.
        if (result == 1) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_GET_WIFI");
            // Restricts delivery to receivers inside this app's package, so the Wi-Fi list is not
            // sent to other apps.
            intent.setPackage(MyApp.app.getPackageName());
            intent.putExtra("iCurrentId", currentId);
            intent.putExtra("iCount", count);
            intent.putExtra("iType", types);
            intent.putExtra("iStrength", strengths);
            intent.putExtra("names", names);
            MyApp.app.sendBroadcast(intent);
        } else {
            // Any result other than 1 is reported as the outcome of a Wi-Fi set request, with only
            // the result code.
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.liveeye.RET_SET_WIFI");
            MyApp.app.sendBroadcast(intent);
        }
    }

    @Override
    public void ACK_vRetSetAlarmBindId(int srcId, int result) {
        Log.e(TAG, "ACK_vRetSetAlarmBindId:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The numeric source id is turned into a String so receivers can compare it with the
        // String contact ids used elsewhere.
        intent.putExtra("srcID", String.valueOf(srcId));
        intent.setAction("com.liveeye.ACK_RET_SET_BIND_ALARM_ID");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetAlarmBindId(int srcId, int result) {
        Log.e(TAG, "ACK_vRetGetAlarmBindId:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_BIND_ALARM_ID");
        intent.putExtra("srcID", String.valueOf(srcId));
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Like vRetWifiResult, the result code decides whether this is a list reply or a set reply.
     * Both branches carry max_count and srcID.
     */
    @Override
    public void vRetBindAlarmIdResult(int srcId, int result, int maxCount, String[] data) {
        Log.e(TAG, "vRetBindAlarmIdResult:" + result);
        // For example, result 1 with data {"A","B"} and maxCount 5 sends RET_GET_BIND_ALARM_ID
        // with that array. Result 0 sends RET_SET_BIND_ALARM_ID with result 0 and no data.
        if (result == 1) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_GET_BIND_ALARM_ID");
            intent.setPackage(MyApp.app.getPackageName());
            intent.putExtra("data", data);
            intent.putExtra("max_count", maxCount);
            intent.putExtra("srcID", String.valueOf(srcId));
            MyApp.app.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.liveeye.RET_SET_BIND_ALARM_ID");
            intent.putExtra("max_count", maxCount);
            intent.putExtra("srcID", String.valueOf(srcId));
            MyApp.app.sendBroadcast(intent);
        }
    }

    /**
     * No logging here. Only the result is forwarded, with no device id.
     */
    @Override
    public void ACK_vRetSetAlarmEmail(int msgId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_ALARM_EMAIL");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetAlarmEmail(int msgId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_ALARM_EMAIL");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Only bit 0 of result is checked. When it is set, the email is forwarded as a get reply. When
     * it is clear, this method sends nothing.
     */
    public void vRetAlarmEmailResult(int result, String email) {
        Log.e("option", "vRetAlarmEmailResult:" + result + ":" + email);
        // For example, result 3 gives 3 & 1 = 1, so the email is broadcast. Result 2 gives 0, so
        // nothing is sent.
        byte option = (byte) (result & 1);
        Log.e("option", "option:" + (int) option + "ooo-->" + (int) (byte) (result << 1 & 1));
        if (option == 1) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_GET_ALARM_EMAIL");
            // Package-scoped like the other email broadcasts, so the address is not sent outside
            // this app.
            intent.setPackage(MyApp.app.getPackageName());
            intent.putExtra("email", email);
            intent.putExtra("result", result);
            MyApp.app.sendBroadcast(intent);
        }
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotion(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsMotion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_MOTION");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The motion state goes under "motionState". Receivers must use this key and not "state" or
     * "result".
     */
    @Override
    public void vRetGetMotionResult(int state) {
        Log.e(TAG, "vRetGetMotionResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_MOTION");
        intent.putExtra("motionState", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetMotionResult(int result) {
        Log.e(TAG, "vRetSetMotionResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_MOTION");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsBuzzer:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_BUZZER");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The buzzer state uses its own key, "buzzerState", in the same way motion uses "motionState".
     */
    @Override
    public void vRetGetBuzzerResult(int state) {
        Log.e(TAG, "vRetGetBuzzerResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_BUZZER");
        intent.putExtra("buzzerState", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetBuzzerResult(int result) {
        Log.e(TAG, "vRetSetBuzzerResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_BUZZER");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsRecordType:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_RECORD_TYPE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetRecordTypeResult(int type) {
        Log.e(TAG, "vRetGetRecordTypeResult:" + type);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_RECORD_TYPE");
        intent.putExtra("type", type);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordTypeResult(int result) {
        Log.e(TAG, "vRetSetRecordTypeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_RECORD_TYPE");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsRecordTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_RECORD_TIME");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Here "time" holds an int. The device-time and plan-time callbacks put a String under the
     * same key.
     */
    @Override
    public void vRetGetRecordTimeResult(int time) {
        Log.e(TAG, "vRetGetRecordTimeResult:" + time);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_RECORD_TIME");
        intent.putExtra("time", time);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordTimeResult(int result) {
        Log.e(TAG, "vRetSetRecordTimeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_RECORD_TIME");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsRecordPlanTime:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_RECORD_PLAN_TIME");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The plan time is forwarded as the raw String from the device. Nothing here parses it.
     */
    @Override
    public void vRetGetRecordPlanTimeResult(String time) {
        Log.e(TAG, "vRetGetRecordPlanTimeResult:" + time);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_RECORD_PLAN_TIME");
        intent.putExtra("time", time);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRecordPlanTimeResult(int result) {
        Log.e(TAG, "vRetSetRecordPlanTimeResult:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_RECORD_PLAN_TIME");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetDefenceArea(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetDefenceArea:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_DEFENCE_AREA");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetClearDefenceAreaState(int msgId, int result) {
        Log.e(TAG, "ACK_vRetClearDefenceAreaState:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_CLEAR_DEFENCE_AREA");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The clear-state reply carries only the result, with no group or item, so receivers can't
     * tell which area was cleared.
     */
    @Override
    public void vRetClearDefenceAreaState(int result) {
        Log.e(TAG, "vRetClearDefenceAreaState:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_CLEAR_DEFENCE_AREA");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDefenceArea(int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetDefenceArea:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_DEFENCE_AREA");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Result 1 means a query reply carrying the area list. Any other value is treated as a set
     * reply that says which group and item it concerns.
     */
    @Override
    public void vRetDefenceAreaResult(int result, ArrayList<int[]> data, int group, int item) {
        Log.e(TAG, "vRetDefenceAreaResult:" + result);
        if (result == 1) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.liveeye.RET_GET_DEFENCE_AREA");
            // The ArrayList of int arrays goes through the Serializable overload of putExtra, so
            // receivers read it back with getSerializableExtra.
            intent.putExtra("data", data);
            MyApp.app.sendBroadcast(intent);
        } else {
            // On the set path, data is ignored, and group and item are forwarded for the receiver
            // to match.
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.liveeye.RET_SET_DEFENCE_AREA");
            intent.putExtra("group", group);
            intent.putExtra("item", item);
            MyApp.app.sendBroadcast(intent);
        }
    }

    /**
     * Reply codes for a remote defence change. 9997 starts a fresh state query. 9998, 9999 and
     * 9996 set states 4, 3 and 5 in the same way as ACK_vRetGetDefenceStates. 9995 marks the
     * contact offline. Other codes do nothing, and unlike the get ACK, no ACK broadcast is sent at
     * all.
     */
    @Override
    public void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetRemoteDefence:" + result);
        Log.e("remote_defence", "ACK_vRetSetRemoteDefence--contactId=" + contactId + "---result=" + result);
        if (result == 9997) {
            // The re-query runs only for devices known to FList, because it needs the password
            // stored on that Contact.
            Contact contact = FList.getInstance().isContact(contactId);
            if (contact != null) {
                // Asks the core again for the defence state of this contact, using the stored
                // contactPassword.
                com.p2p.core.P2PCore.getInstance().getDefenceStates(contactId, contact.contactPassword);
            }
        } else if (result == 9998) {
            FList.getInstance().setDefenceState(contactId, 4);
            Intent intent = new Intent();
            intent.putExtra("state", 4);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        } else if (result == 9999) {
            FList.getInstance().setDefenceState(contactId, 3);
            Intent intent = new Intent();
            intent.putExtra("state", 3);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        } else if (result == 9996) {
            FList.getInstance().setDefenceState(contactId, 5);
            Intent intent = new Intent();
            intent.putExtra("state", 5);
            intent.putExtra("contactId", contactId);
            intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
            MyApp.app.sendBroadcast(intent);
        } else if (result == 9995) {
            // An unknown contactId is ignored here as well, so no offline broadcast goes out for
            // devices that are not in the list.
            Contact contact = FList.getInstance().isContact(contactId);
            if (contact != null) {
                // Changes the shared Contact object returned by FList in place, so every holder of
                // that object sees it as offline straight away.
                contact.onLineState = 0;
                Intent intent = new Intent();
                // This broadcast has no "state" extra, so receivers that read "state" get their
                // own default value.
                intent.putExtra("contactId", contactId);
                intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
                MyApp.app.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void ACK_vRetSetRemoteRecord(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetRemoteRecord:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_REMOTE_RECORD");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Only state 1 is stored as 1 in FList, and every other value is stored as 0. The broadcast
     * still carries the raw state. For example, state 2 stores 0 but sends 2.
     */
    @Override
    public void vRetGetRemoteDefenceResult(String contactId, int state) {
        Log.e(TAG, "vRetGetRemoteDefenceResult:" + state + "contactId:" + contactId);
        if (state == 1) {
            FList.getInstance().setDefenceState(contactId, 1);
        } else {
            FList.getInstance().setDefenceState(contactId, 0);
        }
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        intent.putExtra("contactId", contactId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetRemoteRecordResult(int state) {
        Log.e(TAG, "vRetGetRemoteRecordResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_REMOTE_RECORD");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Forwards the set result, but unlike the get callback it does not update FList. The cached
     * defence state changes only when a get reply or an ACK arrives.
     */
    @Override
    public void vRetSetRemoteDefenceResult(String contactId, int state) {
        Log.e(TAG, "vRetSetRemoteDefenceResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_REMOTE_DEFENCE");
        intent.putExtra("state", state);
        intent.putExtra("contactId", contactId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRemoteRecordResult(int state) {
        Log.e(TAG, "vRetSetRemoteRecordResult:" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_REMOTE_RECORD");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetInitPassword(int msgId, int result) {
        Log.e(TAG, "ACK_vRetSetInitPassword:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetInitPasswordResult(int result) {
        Log.e(TAG, "vRetSetInitPasswordResult******:" + result);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_INIT_PASSWORD");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDeviceVersion(int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetDeviceVersion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_DEVICE_INFO");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The version fields go under separate keys. srcId becomes the "contactId" String so receivers
     * can match it against their device.
     */
    @Override
    public void vRetGetDeviceVersion(int result, String curVersion, int ubootVersion, int kernelVersion,
            int rootfsVersion, int srcId) {
        Log.e(TAG, "vRetGetDeviceVersion:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", curVersion);
        intent.putExtra("iUbootVersion", ubootVersion);
        intent.putExtra("iKernelVersion", kernelVersion);
        intent.putExtra("iRootfsVersion", rootfsVersion);
        intent.putExtra("contactId", String.valueOf(srcId));
        intent.setAction("com.liveeye.RET_GET_DEVICE_INFO");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetCheckDeviceUpdate(int msgId, int result) {
        Log.e(TAG, "ACK_vRetCheckDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_CHECK_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Stores the update info in FList before broadcasting, so a receiver that reads FList on this
     * action already sees the new versions.
     */
    @Override
    public void vRetCheckDeviceUpdate(String contactId, int result, String curVersion, String upgVersion) {
        Log.e("vRetCheckDeviceUpdate",
                "vRetCheckDeviceUpdate:" + result + "cur_version-->" + curVersion + "upg_version-->" + upgVersion);
        FList.getInstance().setUpdate(contactId, result, curVersion, upgVersion);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("cur_version", curVersion);
        intent.putExtra("upg_version", upgVersion);
        intent.putExtra("contactId", contactId);
        intent.setAction("com.liveeye.RET_CHECK_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetDoDeviceUpdate(int msgId, int result) {
        Log.e(TAG, "ACK_vRetDoDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_DO_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Forwards result and value with contactId, so the receiver can tie the update reply to a
     * device.
     */
    @Override
    public void vRetDoDeviceUpdate(String contactId, int result, int value) {
        Log.e(TAG, "vRetDoDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.putExtra("contactId", contactId);
        intent.setAction("com.liveeye.RET_DO_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetCancelDeviceUpdate(int msgId, int result) {
        Log.e(TAG, "ACK_vRetCancelDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_CANCEL_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetCancelDeviceUpdate(int result) {
        Log.e(TAG, "vRetCancelDeviceUpdate:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_CHECK_DEVICE_UPDATE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetRecordFileList(int msgId, int result) {
        Log.e(TAG, "ACK_vRetGetRecordFileList:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_PLAYBACK_FILES");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * option0 and option1 are put as byte extras, so receivers must use getByteExtra to read them.
     */
    @Override
    public void vRetGetRecordFiles(String[] recordList, byte option0, byte option1) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_PLAYBACK_FILES");
        intent.putExtra("recordList", recordList);
        intent.putExtra("option0", option0);
        intent.putExtra("option1", option1);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Passes the status arrays straight to FList.frushContact. Nothing is broadcast here, and the
     * complete flag is not passed on.
     */
    @Override
    public void vRetGetFriendStatus(int count, String[] contactIds, int[] onlineStates, int[] contactTypes,
            boolean complete) {
        Log.e(TAG, "vRetGetFriendStatus:" + count);
        FList.getInstance().frushContact(count, contactIds, onlineStates, contactTypes);
    }

    @Override
    public void ACK_vRetMessage(int msgFlag, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RECEIVE_MSG");
        // The flag is turned into a String by concatenation, so receivers must read "msgFlag" with
        // getStringExtra.
        intent.putExtra("msgFlag", "" + msgFlag);
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Text messages are kept only when the sender is a known contact. Messages from ids missing
     * from FList are dropped without any record or sound.
     */
    @Override
    public void vRetMessage(String fromId, String msg) {
        Contact contact = FList.getInstance().isContact(fromId);
        if (contact != null) {
            Message message = new Message();
            // The active user and the recipient are both the current account number held in
            // NpcCommon.mThreeNum.
            message.activeUser = NpcCommon.mThreeNum;
            message.fromId = fromId;
            message.toId = NpcCommon.mThreeNum;
            message.msg = msg;
            // The receive time is the current epoch in milliseconds, stored as a String.
            message.msgTime = String.valueOf(System.currentTimeMillis());
            message.msgFlag = String.valueOf(-1);
            message.msgState = String.valueOf(4);
            // Increments the unread counter on the shared Contact object in memory. The database
            // insert that follows stores only the message itself.
            contact.messageCount++;
            // The message is inserted before the refresh broadcast, so receivers that reload from
            // DataManager see the new row. The alert sound plays last.
            DataManager.insertMessage(MyApp.app, message);
            Intent intent = new Intent();
            intent.setAction("com.liveeye.refresh.contants");
            MyApp.app.sendBroadcast(intent);
            MusicManger.getInstance().playMsgMusic();
        }
    }

    /**
     * The message text is not forwarded. The two broadcasts only say that something arrived, and
     * receivers have to fetch the details themselves.
     */
    @Override
    public void vRetSysMessage(String msg) {
        Intent intent = new Intent();
        intent.setAction("com.landalia.REFRESH");
        MyApp.app.sendBroadcast(intent);
        Intent intent2 = new Intent();
        intent2.setAction("com.liveeye.RECEIVE_SYS_MSG");
        MyApp.app.sendBroadcast(intent2);
    }

    /**
     * Handles custom text commands from devices. An exact disconnect command and the call prefix
     * get special handling. Every other path, including parse failures, ends with the generic
     * USER_DEFINDE_MESSAGE broadcast of the raw bytes.
     */
    @Override
    public void vRetCustomCmd(int srcId, int option, byte[] data) {
        // Decodes with the platform default charset, because no charset is passed to the String
        // constructor.
        String content = new String(data);
        try {
            String deviceId = String.valueOf(srcId);
            // The 11-character prefix is taken before any check. A payload shorter than 11
            // characters throws here, the catch below swallows it, and only the generic broadcast
            // is sent.
            String prefix = content.substring(0, 11);
            // The disconnect command returns straight after its own broadcast, so it never reaches
            // the generic USER_DEFINDE_MESSAGE broadcast below.
            if (content.equals("anerfa:disconnect")) {
                Intent intent = new Intent();
                intent.setAction("com.liveeye.RET_CUSTOM_CMD_DISCONNECT");
                intent.putExtra("contactId", deviceId);
                MyApp.app.sendBroadcast(intent);
                return;
            }
            // "anerfa:call" is exactly 11 characters, so it matches the prefix cut above. Any text
            // after it is ignored.
            if (prefix.equals("anerfa:call")) {
                // An alarm record is always written, even when the popup is suppressed later by
                // the time check. Type 13 and group and item of -1 mark it as coming from this
                // command path.
                AlarmRecord record = new AlarmRecord();
                record.alarmTime = String.valueOf(System.currentTimeMillis());
                record.deviceId = deviceId;
                record.alarmType = 13;
                record.activeUser = NpcCommon.mThreeNum;
                record.group = -1;
                record.item = -1;
                // The record insert and the refresh broadcast use P2PConnect.mContext, while the
                // final broadcast uses MyApp.app. Both must be set for this path to work.
                DataManager.insertAlarmRecord(P2PConnect.mContext, record);
                Intent intent = new Intent();
                intent.setAction("com.liveeye.REFRESH_ALARM_RECORD");
                P2PConnect.mContext.sendBroadcast(intent);
                // Suppresses repeated alarm popups. The interval is stored in seconds and compared
                // in milliseconds.
                long ignoreAlarmTime = SharedPreferencesManager.getInstance().getIgnoreAlarmTime(MyApp.app);
                int alarmTimeInterval = SharedPreferencesManager.getInstance().getAlarmTimeInterval(MyApp.app);
                // For example, an interval of 10 gives 10000 ms. If the ignore time was set 4000
                // ms ago, 4000 < 10000 and the method returns without a popup and without the
                // generic broadcast.
                if (System.currentTimeMillis() - ignoreAlarmTime < alarmTimeInterval * 1000) {
                    return;
                }
                // With no device being monitored, the full alarm activity is started. It has no
                // picture and uses mainType 5 with alarm_type 13.
                if (MonitorDeviceID.equals("")) {
                    Intent intent2 = new Intent();
                    intent2.setFlags(268435456);
                    intent2.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
                    intent2.putExtra("alarm_id", srcId);
                    intent2.putExtra("alarm_type", 13);
                    intent2.putExtra("isSupport", false);
                    intent2.putExtra("group", 0);
                    intent2.putExtra("item", 0);
                    intent2.putExtra("isSupportDelete", false);
                    intent2.putExtra("time", String.valueOf(System.currentTimeMillis()));
                    intent2.putExtra("imageCounts", 0);
                    intent2.putExtra("picture", "");
                    intent2.putExtra("hasPictrue", false);
                    intent2.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
                    intent2.putExtra("sensorName", "");
                    intent2.putExtra("mainType", 5);
                    intent2.putExtra("subType", 0);
                    P2PConnect.mContext.startActivity(intent2);
                } else if (MonitorDeviceID.equals(deviceId)) {
                    Log.i("dxsalarmmessage",
                            "\u6b63\u5728\u76d1\u63a7\u6b64\u8bbe\u5907" + deviceId + "MonitorDeviceID-->" + MonitorDeviceID);
                } else {
                    Log.i("dxsalarmmessage",
                            "\u6b63\u5728\u76d1\u63a7\u4f46\u4e0d\u662f\u6b64\u8bbe\u5907" + deviceId + "MonitorDeviceID-->"
                            + MonitorDeviceID);
                    // A different device is being monitored, so the alarm is sent as an in-app
                    // broadcast with an AlarmMessage. The monitoring screen stays in the
                    // foreground.
                    Intent intent2 = new Intent();
                    intent2.setAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
                    intent2.putExtra("messagetype", 2);
                    intent2.putExtra("alarmMessage", new AlarmMessage(deviceId, 13, false, 0, 0, false, "", 5, 0));
                    intent2.putExtra("contactId", deviceId);
                    intent2.putExtra("CustomCmdDoorAlarm", true);
                    intent2.putExtra("alarm_type", 13);
                    MyApp.app.sendBroadcast(intent2);
                }
            }
        } catch (Exception e) {}
        // Reached by every path that did not return above, including the exception path. The raw
        // bytes and the numeric source id are sent to any interested receiver.
        Intent intent = new Intent();
        intent.setAction("com.liveeye.USER_DEFINDE_MESSAGE");
        intent.putExtra("fromwhichdevice", srcId);
        intent.putExtra("Data", data);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Raises a custom-message alarm for alarmId, using alarm_type 999 and mainType 7. Unlike
     * vRetCustomCmd, it never compares alarmId with the monitored device, so any active monitoring
     * turns it into a broadcast.
     */
    public void toAlarm(int alarmId, String customMsg) {
        if (MonitorDeviceID.equals("")) {
            Intent intent = new Intent();
            intent.setFlags(268435456);
            intent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
            intent.putExtra("alarm_id", alarmId);
            intent.putExtra("alarm_type", 999);
            intent.putExtra("isSupport", false);
            intent.putExtra("group", 0);
            intent.putExtra("item", 0);
            intent.putExtra("isSupportDelete", false);
            intent.putExtra("time", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("imageCounts", 0);
            intent.putExtra("picture", "");
            intent.putExtra("hasPictrue", false);
            intent.putExtra("alarmTime", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("sensorName", "");
            intent.putExtra("mainType", 7);
            intent.putExtra("subType", 0);
            intent.putExtra("customMsg", customMsg);
            // Started from MyApp.app, while vRetCustomCmd starts its activity from
            // P2PConnect.mContext.
            MyApp.app.startActivity(intent);
        } else {
            // This branch carries customMsg but no AlarmMessage extra. Receivers of
            // MONITOR_NEWDEVICEALARMING must handle both shapes.
            Intent intent = new Intent();
            intent.setAction("com.liveeye.MONITOR_NEWDEVICEALARMING");
            intent.putExtra("messagetype", 2);
            intent.putExtra("contactId", String.valueOf(alarmId));
            intent.putExtra("CustomCmdDoorAlarm", true);
            intent.putExtra("customMsg", customMsg);
            intent.putExtra("alarm_type", 999);
            MyApp.app.sendBroadcast(intent);
        }
    }

    /**
     * The custom command ACK is only logged. Nothing is broadcast, so senders get no
     * acknowledgement through intents.
     */
    @Override
    public void ACK_vRetCustomCmd(int msgId, int result) {
        Log.e("my", "" + result);
    }

    /**
     * Forwards the id of the device that reported the request as unsupported.
     */
    @Override
    public void vRetDeviceNotSupport(String deviceId) {
        Log.e("my", "vRetDeviceNotSupport");
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_DEVICE_NOT_SUPPORT");
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetImageReverse(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_VRET_SET_IMAGEREVERSE");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Receives the set result but sends no broadcast. Callers only see the
     * ACK_VRET_SET_IMAGEREVERSE acknowledgement.
     */
    @Override
    public void vRetSetImageReverse(int result) {}

    @Override
    public void vRetGetImageReverseResult(int type) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_IMAGE_REVERSE");
        intent.putExtra("type", type);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_INFRARED_SWITCH");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetInfraredSwitch(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_INFRARED_SWITCH");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetInfraredSwitch(int result) {}

    /**
     * The device reply is forwarded under "state", not "result", as with the other wired-alarm and
     * upgrade acknowledgements here.
     */
    @Override
    public void ACK_vRetSetWiredAlarmInput(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetWiredAlarmOut(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetAutomaticUpgrade(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_AUTOMATIC_UPGRADE");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetWiredAlarmInput(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_WIRED_ALARM_INPUT");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetWiredAlarmOut(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_WIRED_ALARM_OUT");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetAutomaticUpgrade(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_AUTOMATIC_UPGRAD");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The set replies for wired alarm input, wired alarm output and automatic upgrade are all
     * dropped. Only their ACK broadcasts reach receivers.
     */
    @Override
    public void vRetSetWiredAlarmInput(int result) {}

    @Override
    public void vRetSetWiredAlarmOut(int result) {}

    @Override
    public void vRetSetAutomaticUpgrade(int result) {}

    @Override
    public void ACK_VRetSetVisitorDevicePassword(int msgId, int state) {
        Log.i("dxssetting", "state-->" + state);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("state", state);
        intent.putExtra("msgId", msgId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVisitorDevicePassword(int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_VISITOR_DEVICE_PASSWORD");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetTimeZone(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_TIME_ZONE");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetTimeZone(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_TIME_ZONE");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetTimeZone(int result) {}

    /**
     * The capacity values and the card state are forwarded unchanged. The card id also goes to the
     * log after the broadcast.
     */
    @Override
    public void vRetGetSdCard(int totalCapacity, int remainCapacity, int sdCardId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_SD_CARD_CAPACITY");
        intent.putExtra("total_capacity", totalCapacity);
        intent.putExtra("remain_capacity", remainCapacity);
        intent.putExtra("SDcardID", sdCardId);
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
        Log.e("sdid", "" + sdCardId);
    }

    @Override
    public void ACK_vRetGetSDCard(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_SD_CARD_CAPACITY");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSdFormat(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_SD_CARD_FORMAT");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSdFormat(int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_SD_CARD_FORMAT");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The USB id is sent under "SDcardID", the same key the SD card callback uses, so receivers
     * read both with the same key and tell them apart by action.
     */
    @Override
    public void VRetGetUsb(int totalCapacity, int remainCapacity, int usbId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_USB_CAPACITY");
        intent.putExtra("total_capacity", totalCapacity);
        intent.putExtra("remain_capacity", remainCapacity);
        intent.putExtra("SDcardID", usbId);
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetGPIO(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_GPIO");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    public void ACK_vRetSetGPIO1_0(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_GPIO1_0");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * An empty single-argument overload. The two-argument vRetSetGPIO further down is the one that
     * broadcasts RET_SET_GPIO.
     */
    public void vRetSetGPIO(int result) {}

    @Override
    public void vRetGetAudioDeviceType(int type) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_AUDIO_DEVICE_TYPE");
        intent.putExtra("type", type);
        MyApp.app.sendBroadcast(intent);
    }

    public void ACK_vRetSetPreRecord(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_PRE_RECORD");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetPreRecord(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_PRE_RECORD");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetPreRecord(int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_PRE_RECORD");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The sensor switch list is forwarded as a Serializable ArrayList of int arrays, with the
     * result code.
     */
    @Override
    public void vRetGetSensorSwitchs(int result, ArrayList<int[]> data) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        intent.putExtra("data", data);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetSensorSwitchs(int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_SENSOR_SWITCH");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRecvSetLAMPStatus(String deviceId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.SET_LAMP_STATUS");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Only result is forwarded. The state argument is dropped.
     */
    @Override
    public void vACK_RecvSetLAMPStatus(int result, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_SET_LAMP_STATUS");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRecvGetLAMPStatus(String deviceId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.GET_LAMP_STATUS");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Bit 0 of result separates a get reply, which carries the full SMTP details, from a set
     * reply, which carries only result and email. Both broadcasts are restricted to this app's
     * package.
     */
    @Override
    public void vRetAlarmEmailResultWithSMTP(int result, String email, int smtpPort, byte encrypt,
            String[] smtpMessage, byte isSupport) {
        // For example, result 5 gives 5 & 1 = 1, so it takes the get branch. Result 4 gives 0, so
        // it sends RET_SET_ALARM_EMAIL.
        if ((result & 1) == 1) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_GET_ALARM_EMAIL_WITHSMTP");
            intent.setPackage(MyApp.app.getPackageName());
            // Reads the device id from index 5 of smtpMessage. A get reply must therefore carry at
            // least six entries, or this line throws.
            intent.putExtra("contactId", smtpMessage[5]);
            intent.putExtra("result", result);
            intent.putExtra("email", email);
            intent.putExtra("smtpport", smtpPort);
            intent.putExtra("SmptMessage", smtpMessage);
            // The byte values are widened to int, so receivers read "encrypt" and "isSupport" with
            // getIntExtra.
            intent.putExtra("encrypt", (int) encrypt);
            intent.putExtra("isSupport", (int) isSupport);
            MyApp.app.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.putExtra("email", email);
            intent.setAction("com.liveeye.RET_SET_ALARM_EMAIL");
            intent.setPackage(MyApp.app.getPackageName());
            MyApp.app.sendBroadcast(intent);
        }
    }

    /**
     * Byte 2 of the reply picks the action, and the whole array is forwarded as "result". The
     * array must hold at least three bytes.
     */
    @Override
    public void vRetPresetMotorPos(byte[] result) {
        Log.e("dxsprepoint", Arrays.toString(result));
        Intent intent = new Intent();
        if (result[2] == 0) {
            intent.setAction("com.liveeye.RET_TOSEE_PRESETMOTOROS");
        } else if (result[2] == 1) {
            intent.setAction("com.liveeye.RET_SET_PRESETMOTOROS");
        } else if (result[2] == 2) {
            intent.setAction("com.liveeye.RET_GET_PRESETMOTOROS");
        } else if (result[2] == 3) {
            intent.setAction("com.liveeye.RET_DELETE_PRESETMOTOROS");
        } else if (result[2] == 4) {
            intent.setAction("com.liveeye.RET_GET_IS_PRESETMOTOROS");
        }
        // A byte-2 value outside 0 to 4 leaves the Intent without an action, and it is still
        // broadcast.
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Uses a different byte-2 mapping from vRetPresetMotorPos: 0 is set, 1 is delete, 3 is get and
     * 4 is the is-preset query. Value 2 and unknown values leave the action unset. Both callbacks
     * end up on the same action names.
     */
    @Override
    public void vRetHxstPresetMotorPos(byte[] result) {
        Log.e("dxsprepoint", "vRetHxstPresetMotorPos:" + Arrays.toString(result));
        Intent intent = new Intent();
        if (result[2] == 0) {
            intent.setAction("com.liveeye.RET_SET_PRESETMOTOROS");
        } else if (result[2] == 1) {
            intent.setAction("com.liveeye.RET_DELETE_PRESETMOTOROS");
        } else if (result[2] != 2) {
            if (result[2] == 3) {
                intent.setAction("com.liveeye.RET_GET_PRESETMOTOROS");
            } else if (result[2] == 4) {
                intent.setAction("com.liveeye.RET_GET_IS_PRESETMOTOROS");
            }
        }
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The two defence-switch status methods take their data and send no broadcast.
     */
    public void vRetDefenceSwitchStatus(int result) {}

    public void vRetDefenceSwitchStatusResult(byte[] data) {}

    /**
     * The raw preset-position bytes are forwarded with no parsing.
     */
    @Override
    public void vRetAlarmPresetMotorPos(byte[] result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.P2P_SET_ALARM_PRESET_MOTOR_POS");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetIpConfig(byte[] data) {}

    /**
     * The visitor password is forwarded as an int and kept inside this app's package.
     */
    @Override
    public void vRetNPCVistorPwd(int visitorPassword) {
        Intent intent = new Intent();
        intent.putExtra("visitorpwd", visitorPassword);
        intent.setAction("com.liveeye.RET_GET_VISTOR_PASSWORD");
        intent.setPackage(MyApp.app.getPackageName());
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The alarm-center get and set callbacks receive their data and forward nothing, so no
     * receiver is told about them.
     */
    @Override
    public void ACK_vRetGetAlarmCenter(int msgId, int result) {}

    @Override
    public void ACK_vRetSetAlarmCenter(int msgId, int result) {}

    @Override
    public void vRetGetAlarmCenter(int result, int state, String ipAddress, int port, String userId) {}

    @Override
    public void vRetSetAlarmCenter(int result) {}

    public void vRetDeviceNotSupportAlarmCenter() {}

    /**
     * Forwards the delete outcome and its type code with the device id, unchanged.
     */
    @Override
    public void vRetDeleteDeviceAlarmID(String deviceId, int deleteResult, int resultType) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deleteResult", deleteResult);
        intent.putExtra("resultType", resultType);
        intent.setAction("com.liveeye.DELETE_BINDALARM_ID");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Result 1 means a query reply carrying the count, the current language and the list. Any
     * other value is a set reply that carries only result.
     */
    @Override
    public void vRetDeviceLanguege(int result, int languageCount, int curLanguage, int[] languages) {
        if (result == 1) {
            Intent intent = new Intent();
            intent.putExtra("languegecount", languageCount);
            intent.putExtra("curlanguege", curLanguage);
            intent.putExtra("langueges", languages);
            intent.setAction("com.liveeye.RET_GET_LANGUEGE");
            MyApp.app.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            intent.setAction("com.liveeye.RET_SET_LANGUEGE");
            MyApp.app.sendBroadcast(intent);
        }
    }

    @Override
    public void vRetFocusZoom(String deviceId, int result) {
        // The same line is logged twice, once under TAG and once under its own tag.
        Log.e(TAG, "vRetFocusZoom:" + result);
        Log.e("vRetFocusZoom", "vRetFocusZoom:" + result);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        intent.setAction("com.liveeye.RET_GET_FOCUS_ZOOM");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The deviceId here is an int extra, not the String used by most other callbacks.
     */
    @Override
    public void vRetGetAllarmImage(int deviceId, String filename, int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("filename", filename);
        intent.putExtra("errorCode", errorCode);
        intent.setAction("com.liveeye.RET_GET_ALLARMIMAGE");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Byte 1 of the payload picks one of many actions. Byte 2 is forwarded as the byte extra
     * "boption", and the full array goes under "data". The array must hold at least three bytes.
     */
    @Override
    public void vRetFishEyeData(int srcId, byte[] data, int length) {
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("boption", data[2]);
        intent.putExtra("data", data);
        Log.e("vRetFishEyeData", "iSrcID-->" + srcId + "--data-->" + Arrays.toString(data));
        // The cases are reply command codes. Any code not listed leaves the Intent without an
        // action, yet it is still sent at the end.
        switch (data[1]) {
            case 2:
                {
                    intent.setAction("com.liveeye.RET_SET_IPC_WORKMODE");
                    break;
                }
            case 4:
                {
                    intent.setAction("com.liveeye.RET_SET_SENSER_WORKMODE");
                    break;
                }
            case 6:
                {
                    intent.setAction("com.liveeye.RET_SET_SCHEDULE_WORKMODE");
                    break;
                }
            case 8:
                {
                    intent.setAction("com.liveeye.RET_DELETE_SCHEDULE");
                    break;
                }
            case 10:
                {
                    intent.setAction("com.liveeye.RET_GET_CURRENT_WORKMODE");
                    break;
                }
            case 12:
                {
                    intent.setAction("com.liveeye.RET_GET_SENSOR_WORKMODE");
                    break;
                }
            case 14:
                {
                    intent.setAction("com.liveeye.RET_GET_SCHEDULE_WORKMODE");
                    break;
                }
            case 16:
                {
                    intent.setAction("com.liveeye.RET_SET_ALLSENSER_SWITCH");
                    break;
                }
            case 18:
                {
                    intent.setAction("com.liveeye.RET_GET_ALLSENSER_SWITCH");
                    break;
                }
            case 20:
                {
                    intent.setAction("com.liveeye.RET_SET_LOWVOL_TIMEINTERVAL");
                    break;
                }
            case 22:
                {
                    intent.setAction("com.liveeye.RET_GET_LOWVOL_TIMEINTERVAL");
                    break;
                }
            case 24:
                {
                    intent.setAction("com.liveeye.RET_DELETE_ONE_CONTROLER");
                    break;
                }
            case 26:
                {
                    intent.setAction("com.liveeye.RET_DELETE_ONE_SENSOR");
                    break;
                }
            case 28:
                {
                    intent.setAction("com.liveeye.RET_CHANGE_CONTROLER_NAME");
                    break;
                }
            case 30:
                {
                    intent.setAction("com.liveeye.RET_CHANGE_SENSOR_NAME");
                    break;
                }
            case 32:
                {
                    intent.setAction("com.liveeye.RET_INTO_LEARN_STATE");
                    break;
                }
            case 34:
                {
                    intent.setAction("com.liveeye.RET_TURN_SENSOR");
                    break;
                }
            case 36:
                {
                    intent.setAction("com.liveeye.RET_SHARE_TO_MEMBER");
                    break;
                }
            case 37:
                {
                    intent.setAction("com.liveeye.RET_GOT_SHARE");
                    break;
                }
            case 39:
                {
                    intent.setAction("com.liveeye.RET_DEV_RECV_MEMBER_FEEDBACK");
                    break;
                }
            case 41:
                {
                    intent.setAction("com.liveeye.RET_ADMIN_DELETE_ONE_MEMBER");
                    break;
                }
            case 43:
                {
                    intent.setAction("com.liveeye.RET_DELETE_DEV");
                    break;
                }
            case 45:
                {
                    intent.setAction("com.liveeye.RET_GET_MEMBER_LIST");
                    break;
                }
            case 47:
                {
                    intent.setAction("com.liveeye.RET_SET_ONE_SPECIAL_ALARM");
                    break;
                }
            case 49:
                {
                    intent.setAction("com.liveeye.RET_GET_ALL_SPECIAL_ALARM");
                    break;
                }
            case 51:
                {
                    intent.setAction("com.liveeye.RET_GET_LAMPSTATE");
                    break;
                }
            case 53:
                {
                    intent.setAction("com.liveeye.RET_KEEP_CLIENT");
                    break;
                }
            case 61:
                {
                    intent.setAction("com.liveeye.SET_LED_LIGHT");
                    break;
                }
            case 63:
                {
                    intent.setAction("com.liveeye.RET_LED_LIGHT");
                    break;
                }
            case 65:
                {
                    intent.setAction("com.liveeye.RET_SET_SENSOR_PREPOINT");
                    break;
                }
            default:
                break;
        }
        // Sent whether or not a case matched, so an unknown command still produces an Intent with
        // no action.
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetNvrIpcList(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_NVR_IPC_LIST");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
        Log.e("ACK_VRetGetNvrIpcList", "state=" + state);
    }

    /**
     * Forwards the NVR's IPC list and its count with the contact id.
     */
    @Override
    public void vRetGetNvrIpcList(String contactId, String[] data, int number) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GET_NVR_IPC_LIST");
        intent.putExtra("contactId", contactId);
        intent.putExtra("data", data);
        intent.putExtra("number", number);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetWifiMode(String id, int result) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_AP_MODE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetAPModeSurpport(String id, int result) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_AP_MODESURPPORT");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Stores the type in FList before the broadcast, so receivers that read FList on
     * RET_DEVICE_TYPE see the new values.
     */
    @Override
    public void vRetDeviceType(String id, int mainType, int subType) {
        FList.getInstance().setDeviceType(id, mainType, subType);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_DEVICE_TYPE");
        intent.putExtra("id", id);
        intent.putExtra("mainType", mainType);
        intent.putExtra("subType", subType);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetNvrInfo(String deviceId, int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_NVRINFO");
        intent.putExtra("state", state);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Here "boption" comes from byte 1, while vRetFishEyeData takes it from byte 2. Receivers of
     * each action must expect that offset.
     */
    @Override
    public void vRetNVRInfo(int srcId, byte[] data, int length) {
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("boption", data[1]);
        intent.putExtra("data", data);
        intent.setAction("com.liveeye.RET_GET_NVRINFO");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetFocusZoom(String deviceId, int result, int value) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.setAction("com.liveeye.RET_GET_FOCUS_ZOOM_POSITION");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetFocusZoom(String deviceId, int result, int value) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.putExtra("value", value);
        intent.setAction("com.liveeye.RET_SET_FOCUS_ZOOM_POSITION");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The deviceId is not forwarded, only the result.
     */
    @Override
    public void vRetSetGPIO(String deviceId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_SET_GPIO");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The GPIO get reply forwards nothing. GPIO levels reach receivers only through
     * vRetGPIOStatus.
     */
    @Override
    public void vRetGetGPIO(String deviceId, int result, int value) {}

    /**
     * As with NVR info, "boption" is byte 1 of the payload. The String srcId goes under "iSrcID".
     */
    @Override
    public void vRetGetDefenceWorkGroup(String srcId, byte[] data) {
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("data", data);
        intent.putExtra("boption", data[1]);
        intent.setAction("com.liveeye.RET_GET_DEFENCE_WORK_GROUP");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDefenceWorkGroup(String srcId, byte[] data) {
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("data", data);
        intent.putExtra("boption", data[1]);
        intent.setAction("com.liveeye.RET_SET_DEFENCE_WORK_GROUP");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Byte 1 of the payload decides the direction. The values 1 and 107 are treated as get replies
     * and everything else as a set reply. Both branches stay inside this app's package.
     */
    @Override
    public void vRetFTPConfigInfo(String srcId, byte[] data) {
        // For example, data[1] == 107 sends RET_GET_FTP_CONFIG_INFO, and data[1] == 2 sends
        // RET_SET_FTP_CONFIG_INFO.
        if (data[1] != 1 && data[1] != 107) {
            Intent intent = new Intent();
            intent.putExtra("iSrcID", srcId);
            intent.putExtra("data", data);
            intent.setAction("com.liveeye.RET_SET_FTP_CONFIG_INFO");
            intent.setPackage(MyApp.app.getPackageName());
            MyApp.app.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("iSrcID", srcId);
            intent.putExtra("data", data);
            intent.setAction("com.liveeye.RET_GET_FTP_CONFIG_INFO");
            intent.setPackage(MyApp.app.getPackageName());
            MyApp.app.sendBroadcast(intent);
        }
    }

    @Override
    public void vRetGetDefenceSwitch(int value) {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        intent.setAction("com.liveeye.RET_GET_DEFENCE_SWITCH");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetDefenceSwitch(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_DEFENCE_SWITCH");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Byte 1 picks the action. Codes not listed leave the Intent without an action, and it is
     * still sent.
     */
    @Override
    public void vRetDefenceAreaName(String srcId, byte[] data) {
        Intent intent = new Intent();
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("data", data);
        switch (data[1]) {
            case 3:
                {
                    intent.setAction("com.liveeye.RET_GET_DEFENCE_AREA_NAME");
                    break;
                }
            case 5:
                {
                    intent.setAction("com.liveeye.RET_SET_DEFENCE_AREA_NAME");
                    break;
                }
            case 7:
                {
                    intent.setAction("com.liveeye.RET_SETTING_LIGHT_CONTROL");
                    break;
                }
            case 9:
                {
                    intent.setAction("com.liveeye.RET_GET_LIGHT_CONTROL_SETTING");
                    break;
                }
            case 16:
                {
                    // Code 16 covers both directions of the video color switch, told apart by byte
                    // 2: 0 means a set reply, and any other value means a get reply.
                    if (data[2] == 0) {
                        intent.setAction("com.liveeye.RET_SET_VIDEO_COLOR_SWITCH");
                        break;
                    }
                    intent.setAction("com.liveeye.RET_GET_VIDEO_COLOR_SWITCH");
                    break;
                }
            case 17:
                {
                    // Code 17 reuses the preset-position query action. The extra isNew = 1 lets
                    // its receiver tell this reply from the ones vRetPresetMotorPos sends.
                    intent.putExtra("isNew", 1);
                    intent.setAction("com.liveeye.RET_GET_IS_PRESETMOTOROS");
                    break;
                }
            default:
                break;
        }
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_OpenDoor(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_OPEN_DOOR");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Builds an eight-entry level array from byte 8 of the payload and broadcasts it. The payload
     * must hold at least ten bytes, because bytes 8 and 9 are read.
     */
    @Override
    public void vRetGPIOStatus(String deviceId, byte[] data) {
        boolean[] levels = new boolean[8];
        byte option = data[1];
        ByteConverter.toShort(data, 2);
        ByteConverter.readInt(data, 4);
        byte levelByte = data[8];
        byte directionByte = data[9];
        // Utils.getByteBinnery splits the level byte into an int array. The loop below expects no
        // more than eight entries, to fit the levels array.
        int[] byteBinnery = Utils.getByteBinnery(levelByte, true);
        Log.i("dxsgpio", Arrays.toString(byteBinnery));
        // Each nonzero entry becomes true. For example, entries {1,0,0,0,0,0,0,1} give true at
        // indexes 0 and 7.
        for (int index = 0; index < byteBinnery.length; index++) {
            levels[index] = byteBinnery[index] != 0;
        }
        Intent intent = new Intent();
        intent.setAction("com.liveeye.GET_GPIO");
        // The boolean array goes under "Level", and receivers read it with getBooleanArrayExtra.
        intent.putExtra("Level", levels);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRecvSetGPIOStatus(String deviceId, byte[] data) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.SET_GPIO_STATUS");
        intent.putExtra("data", data);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetFTPInfo(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_FTP_INFO");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetPIRLightControl(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SETPIRLIGHT");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetPIRLight(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_PIRLight");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetPIRLight(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_SET_PIRLight");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The fish-eye info bytes are forwarded as they are, with the String source id.
     */
    @Override
    public void vRetFishInfo(String srcId, byte[] data) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GETFISHINFO");
        intent.putExtra("iSrcID", srcId);
        intent.putExtra("data", data);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetDefenceWorkGroup(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_GET_DEFENCE_WORK_GROUP");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetGetPresetPos(int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_PRESET_POS");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Forwards the keep-client acknowledgement with its device id, so receivers can match it.
     */
    @Override
    public void ACK_VRetSetKeepClient(String deviceId, int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_KEEP_CLIENT");
        intent.putExtra("state", state);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetAutoSnapshotSwitch(int value) {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        intent.setAction("com.liveeye.RET_GET_AUTO_SNAPSHOT_SWITCH");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_AUTO_SNAPSHOT_SWITCH");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The LED acknowledgements carry contactId, so receivers can tell which device replied.
     */
    @Override
    public void ACK_VRetGetLed(String contactId, int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_LIGHT");
        intent.putExtra("contactId", contactId);
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_VRetSetLed(String contactId, int msgId, int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_LIGHT");
        intent.putExtra("contactId", contactId);
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRecvGetPrepointSurpporte(String deviceId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.GET_PREPOINT_SURPPORTE");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_vRetSetNpcSettingsMotionSens");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetMotionSensResult(int value) {
        Intent intent = new Intent();
        intent.putExtra("value", value);
        intent.setAction("com.liveeye.RET_GET_MOTION_SENS");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetMotionSensResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_MOTION_SENS");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Byte 1 decides between a get reply and a set reply. It is also sent as the int "result" on
     * both actions.
     */
    @Override
    public void vRetVideoQuality(String contactId, byte[] data) {
        byte option = data[1];
        int quality = 0;
        // Reads an int quality at offset 2. If that read fails, the error is swallowed and quality
        // stays 0.
        try {
            quality = ByteConverter.toInt(data, 2);
        } catch (Exception e) {}
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", (int) option);
        // Only option 1 carries "quality". A set reply sends just contactId and result.
        if (option == 1) {
            intent.putExtra("quality", quality);
            intent.setAction("com.liveeye.RET_GET_VIDEO_QUALITY");
        } else {
            intent.setAction("com.liveeye.RET_SET_VIDEO_QUALITY");
        }
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetVideoQuality(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_GET_VIDEO_QUALITY");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetVideoQuality(int msgId, int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.ACK_RET_SET_VIDEO_QUALITY");
        intent.putExtra("result", result);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Passes every status array to FList.frushContact unchanged. No broadcast is sent, so the list
     * screens rely on FList.
     */
    @Override
    public void vRetGetIndexFriendStatus(int count, String[] contactIds, int[] onlineStates, int[] contactTypes,
            int[] subTypes, int[] defenceStates, int[] permissions, byte requestFlag, long[] modifyTimes,
            int[][] firstInfos, int[][] secondInfos, int[] customFlags) {
        FList.getInstance().frushContact(count, contactIds, onlineStates, contactTypes, subTypes, defenceStates,
                permissions, requestFlag, modifyTimes, firstInfos, secondInfos, customFlags);
    }

    /**
     * The IR LED get and set replies are dropped.
     */
    @Override
    public void vRetGetIRLEDResult(int result) {}

    @Override
    public void vRetSetIRLEDResult(String deviceId, int result) {}

    /**
     * Same layout as vRetVideoQuality: option from byte 1, and an int from offset 2 that falls
     * back to 0 on error. Both are always sent, whatever the option.
     */
    @Override
    public void vRetGetApIsWifiSetting(String contactId, byte[] data) {
        byte option = data[1];
        int isSetting = 0;
        try {
            isSetting = ByteConverter.toInt(data, 2);
        } catch (Exception e) {}
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("option", (int) option);
        intent.putExtra("isSetting", isSetting);
        intent.setAction("com.liveeye.RET_GET_AP_IS_WIFI_SETTING");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetGetApIsWifiSetting(String contactId, int msgId, int result) {
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_AP_IS_WIFI_SETTING");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Only the option byte is forwarded, widened to int. The rest of the payload is dropped.
     */
    @Override
    public void vRetSetApStaWifiInfo(String contactId, byte[] data) {
        byte option = data[1];
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("option", (int) option);
        intent.setAction("com.liveeye.RET_SET_AP_STA_WIFI_INFO");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetLEDResult(String deviceId, int result) {}

    @Override
    public void vRetSetLEDResult(String deviceId, int result) {}

    @Override
    public void vRetSetApStart(String contactId, int result) {
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_AP_START");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The lock info and group message callbacks, including the offline and over variants, all drop
     * their data.
     */
    @Override
    public void vRetLockInfo(String deviceId, byte[] data) {}

    @Override
    public void vRetGroupMessage(String groupId, int fromId, int msgId, byte[] data, int dataLength, int flag) {}

    @Override
    public void vRetGroupMessageAck(String groupId, int msgId, int result) {}

    @Override
    public void vRetOfflineGroupMessage(String groupId, int fromId, int msgId, byte[] data, int dataLength,
            int flag) {}

    public void vRetGroupMessageOver() {}

    /**
     * The result is not forwarded. Receivers only learn that another login happened.
     */
    @Override
    public void vRetLoginAnother(int result) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_LOGIN_ANOTHER");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetApStaWifiInfo(String contactId, int msgId, int result) {
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_AP_STA_WIFI_INFO");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetLockInfo(String deviceId, int msgId, int result) {}

    @Override
    public void ACK_vRetGetLockInfo(String deviceId, int msgId, int result) {}

    @Override
    public void ACK_vRetSetLEDStatus(String deviceId, int msgId, int result) {}

    @Override
    public void ACK_vRetSetApStart(String contactId, int msgId, int result) {
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_AP_START");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Updates the defence flag on the shared Contact, if the contact is known. Nothing is
     * broadcast.
     */
    @Override
    public void vRetDefenceFrag(String contactId, int flag) {
        Contact contact = FList.getInstance().isContact(contactId);
        if (contact != null) {
            contact.setDefenceFlag(flag);
        }
    }

    /**
     * Writes the new permission into FList. No receiver is told about it here.
     */
    @Override
    public void ACK_vResult(String contactId, int permission) {
        FList.getInstance().modifyDevicePermision(contactId, permission);
    }

    /**
     * The four RTSP callbacks forward only result and drop deviceId.
     */
    @Override
    public void vRetGetRTSPResult(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_GET_RTSP_TYPE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRTSPResult(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_RTSP_TYPE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetRTSPType_M3(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_RTSP_TYPE_M3");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetRTSPPWD(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_RTSP");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * 9997 is the only code that counts as success for updateLocalDeviceId. Every other result
     * passes false.
     */
    @Override
    public void ACK_vRetSetUpdateId(String contactId, int msgId, int result) {
        AppLogger.log("contactId = " + contactId + " \tmsgId = " + msgId + " \tresult = " + result);
        if (result == 9997) {
            FList.getInstance().updateLocalDeviceId(contactId, true);
        } else {
            FList.getInstance().updateLocalDeviceId(contactId, false);
        }
    }

    @Override
    public void vRetGetLockState(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_GET_LOCK_STATE");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The payload must hold 17 bytes: the address read from offset 7, then a six-byte MAC at
     * offsets 11 to 16. Shorter payloads are only logged.
     */
    @Override
    public void vRetGetDeviceIPInfo(String deviceId, byte[] data) {
        if (data.length < 17) {
            Log.e(TAG, "vRetGetDeviceIPInfo data error" + Arrays.toString(data));
        } else {
            String hostAddress = ByteConverter.toInetAddress(data, 7).getHostAddress();
            byte[] mac = new byte[6];
            // Copies data[11] through data[16] into the MAC buffer.
            System.arraycopy(data, 11, mac, 0, mac.length);
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_GET_DEVICE_IP_INFO");
            intent.setPackage(MyApp.app.getPackageName());
            intent.putExtra("ipaddress", hostAddress);
            // The MAC bytes are joined as hex with ':' between them before broadcast. The address
            // is sent as its host-address text.
            intent.putExtra("macaddress", ByteConverter.toHexString(mac, ":"));
            MyApp.app.sendBroadcast(intent);
        }
    }

    /**
     * The garage light status bytes are forwarded as they are, with the device id.
     */
    @Override
    public void vRetRetGarageLightStatus(String deviceId, byte[] data) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.RET_GARAGE_LIGHT_STATUE");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("data", data);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetWhiteLight(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_WHITELIGHT");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetWhiteLightSchedule(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_WHITELIGHT_SCHEDULE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetWhiteLightState(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("deviceId", deviceId);
        intent.setAction("com.liveeye.RET_GET_WHITELIGHT_STATE");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Broadcasts first, then marks the contact as supporting white light. This happens only for
     * contacts already in FList.
     */
    @Override
    public void vRetWhiteLightScheduleTimeSetting(String deviceId, byte[] data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("deviceId", deviceId);
        intent.setAction("com.liveeye.RET_WHITELIGHT_SCHEDULETIMESETTING");
        MyApp.app.sendBroadcast(intent);
        if (FList.getInstance().isContact(deviceId) != null) {
            // A contact with no config gets a new ContactConfig holding only the white-light flag.
            // An existing config is changed in place, so its other settings are kept.
            if (FList.getInstance().isContact(deviceId).getContactConfig() == null) {
                ContactConfig config = new ContactConfig();
                config.setSupportWhiteLight(1);
                FList.getInstance().isContact(deviceId).setContactConfig(config);
            } else {
                FList.getInstance().isContactWithConfig(deviceId).setSupportWhiteLight(1);
            }
        }
    }

    @Override
    public void vRetGetWhiteLightSupport(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_GET_WHITELIGHT_SUPPORT");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSupport443DoorBell(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_443_DOORBELL_SUPPORT");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Stores the device's setting ids and values on its Contact without broadcasting. Unknown
     * devices are ignored, and an existing config is updated, not replaced.
     */
    @Override
    public void vRetNPCSettings(int srcId, int count, int[] settingIds, int[] values) {
        if (FList.getInstance().isContact(String.valueOf(srcId)) != null) {
            if (FList.getInstance().isContact(String.valueOf(srcId)).getContactConfig() == null) {
                // The first settings reply creates the config from the parallel id and value
                // arrays, with count as their length.
                ContactConfig config = new ContactConfig(count, settingIds, values);
                FList.getInstance().isContact(String.valueOf(srcId)).setContactConfig(config);
            } else {
                FList.getInstance().isContact(String.valueOf(srcId)).getContactConfig().setNPCSetting(count,
                        settingIds, values);
            }
        }
    }

    /**
     * Only message type 4101 is handled. Its UTF-8 JSON body becomes a stored SystemMessage, and
     * every other type is ignored.
     */
    @Override
    public void vRetSystemMsgNotify(long msgId, int msgType, byte[] data, int length) {
        if (msgType == 4101) {
            try {
                String json = new String(data, "utf-8");
                new Gson();
                // Every key below is read with getString, which throws if the key is missing. The
                // catch then drops the whole message, and nothing is stored or broadcast.
                JSONObject object = new JSONObject(json);
                String topicVersion = object.getString("topicVersion");
                String showOption = object.getString("showOption");
                String optOption = object.getString("optOption");
                String pageIndex = object.getString("pageIndex");
                String url = object.getString("url");
                String topicType = object.getString("topicType");
                String title = object.getString("title");
                String summary = object.getString("summary");
                String content = object.getString("content");
                // The message is tied to the current account number, so messages from different
                // logins stay apart.
                SystemMessage systemMessage = new SystemMessage(topicVersion, showOption, optOption, pageIndex, url,
                        NpcCommon.mThreeNum);
                systemMessage.setTopicType(topicType);
                systemMessage.setTitle(title);
                systemMessage.setSummary(summary);
                systemMessage.setContent(content);
                // A new message starts as unread and shown, with its receive time set to now and
                // the numeric msgId stored as a String.
                systemMessage.setRead(0);
                systemMessage.setRecieveTime(System.currentTimeMillis());
                systemMessage.setMesgId(String.valueOf(msgId));
                systemMessage.setShow(1);
                systemMessage.setMsgType(1);
                // Stored in MessageManager before the broadcast, so a receiver that reloads the
                // message list finds it.
                com.message.MessageManager.getInstance().addMessage(systemMessage);
                Intent intent = new Intent();
                intent.setAction("com.liveeye.RET_REFRESH_SYSTEM_MESSAGE");
                intent.putExtra("SystemMesgCenter", systemMessage);
                MyApp.app.sendBroadcast(intent);
                // The id is saved last for the current account. If any earlier step throws, this
                // id is not recorded.
                SharedPreferencesManager.getInstance().putMessageCenterMsgID(MyApp.app, systemMessage.getMesgId(),
                        NpcCommon.mThreeNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles permission, share-invite and network-config notices sent as JSON. cmd is read first,
     * and a missing or non-numeric cmd sends control to the outer catch, where nothing is done.
     */
    @Override
    public void vRetAuthManageMsgNotify(long msgId, byte msgType, byte[] data, int length) {
        Intent intent = new Intent();
        try {
            String json = new String(data, "UTF-8");
            JSONObject object = new JSONObject(json);
            int cmd = object.getInt("cmd");
            // The msgId is recorded before the command is dispatched. Even cmd 1 and unknown
            // commands are marked as received, but only while an account number is set.
            if (!TextUtils.isEmpty(NpcCommon.mThreeNum)) {
                SharedPreferencesManager.getInstance().putMsgID(MyApp.app, msgId, NpcCommon.mThreeNum,
                        "permission_message");
            }
            // cmd 1 does nothing beyond recording the id. Unknown cmd values also fall through
            // with no action.
            if (cmd != 1) {
                // cmd 102 updates or removes a visitor on device desID. The key field picks which,
                // and modifyTime is passed along so FList can order the updates.
                if (cmd == 102) {
                    int desId = object.getInt("desID");
                    long modifyTime = object.getLong("modifyTime");
                    int rsFlag = object.getInt("RsFlag");
                    String key = object.getString("key");
                    if (key.equals("permission")) {
                        String value = object.getString("value");
                        // A non-numeric permission value is caught here, so the sync flag below is
                        // still saved.
                        try {
                            FList.getInstance().updatePermission(String.valueOf(desId), Integer.parseInt(value),
                                    modifyTime);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (key.equals("delete")) {
                        FList.getInstance().deleteVisitor(String.valueOf(desId), modifyTime);
                    }
                    // Saves RsFlag for both permission and delete notices, and also for any other
                    // key value.
                    DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag(String.valueOf(rsFlag));
                } else if (cmd == 201) {
                    String masterName = object.getString("masterName");
                    String inviteMsg = object.getString("msg");
                    String inviteCode = object.getString("InviteCode");
                    com.message.MessageManager.getInstance().addLocalShareMessage(msgId, masterName, inviteMsg, inviteCode);
                } else if (cmd == 103) {
                    String sessionId = object.getString("SessionID");
                    String deviceId = object.getString("DeviceID");
                    // InitPwd arrives as hex. It is decoded to bytes and run through cryptData
                    // with mode 1, and the int read at offset 0 of the output becomes the
                    // password.
                    byte[] encryptedPwd = Utils.hex2byte(object.getString("InitPwd"));
                    byte[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0};
                    int initPassword = ByteConverter.toInt(
                            com.p2p.core.P2PCore.getInstance().cryptData(encryptedPwd, cipherKey, 1), 0);
                    // The type, subtype and bind fields arrive as strings. If any of them fails to
                    // parse, no success broadcast is sent.
                    try {
                        int deviceType = Integer.parseInt(object.getString("DeviceType"));
                        int deviceSubType = Integer.parseInt(object.getString("DeviceSubType"));
                        int isBind = Integer.parseInt(object.getString("isBind"));
                        NetworkSuccessMsg successMsg = new NetworkSuccessMsg(sessionId, deviceId,
                                String.valueOf(initPassword), isBind, deviceType, deviceSubType);
                        // Kept inside this app's package, because the success message carries the
                        // device's initial password.
                        intent.setAction("com.liveeye.RET_CONFIG_NETWORK_SUCCESS");
                        intent.setPackage(MyApp.app.getPackageName());
                        intent.putExtra("NetworkSuccessMsg", successMsg);
                        MyApp.app.sendBroadcast(intent);
                    } catch (NumberFormatException e) {}
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visitor unlock and object tracking callbacks below all forward deviceId and result under
     * the same keys and differ only in action.
     */
    @Override
    public void vRetGetSupportSetVisitorUnlock(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_GET_SUPPORT_VISITOR_UNLOCK");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetGetObjectTracking(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_GET_OBJECT_TRACKING");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetVisitorUnlock(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_VISITOR_UNLOCK");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetSetObjectTracking(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.RET_SET_OBJECT_TRACKING");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetVisitorUnlock(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_VISITOR_UNLOCK");
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The garage light ACKs carry deviceId as well, so a receiver can match them to the status
     * broadcast from vRetRetGarageLightStatus.
     */
    @Override
    public void ACK_vRetGetGarageLight(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_GET_GARAGE_LIGHT_STATUE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetGarageLight(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_GARAGE_LIGHT_STATUE");
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void ACK_vRetSetObjectTracking(String deviceId, int result) {
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("result", result);
        intent.setAction("com.liveeye.ACK_RET_SET_OBJECT_TRACKING");
        MyApp.app.sendBroadcast(intent);
    }
}
