/*
 * Receives callbacks from the P2P core library through the P2PCallback interface and turns them
 * into app actions. Call, reject, connect, alarm, resolution and monitor-number events are
 * forwarded to static methods of P2PConnect. Device status, playback and display events are
 * rebroadcast as Intents through MyApp.app, and receivers read the extras by their keys. vReject
 * first maps a numeric reason code to a message string. The class holds no fields, and a few
 * callbacks have empty bodies or only log.
 */
package com.landalia;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.MusicManger;
import com.liveeye.R;
import com.p2p.core.listener.P2PCallback;
import com.p2p.core.utils.CommonUtils;

/**
 * 监听到的事情
 */
public class P2PListener implements P2PCallback {

    /**
     * 正在呼叫状态。
     */
    @Override
    public void vCalling(boolean isCalled, String contract, int nType) {
        // When isCalled is true, the event goes straight to P2PConnect. Otherwise stored
        // preferences decide ringing and vibration, and the contact id is recorded before
        // P2PConnect is notified.
        if (isCalled) {
            P2PConnect.vCalling(true, nType);

        } else {
            // Each preference read returns an int state; only the value 1 triggers the sound or
            // vibration, and any other value skips it.
            if (SharedPreferencesManager.getInstance().getCMuteState(MyApp.app) == 1)// 免打扰N
                MusicManger.getInstance().playCommingMusic();// 响铃
            if (SharedPreferencesManager.getInstance().getCVibrateState(MyApp.app) == 1)// 免打扰N
                MusicManger.getInstance().Vibrate();// 震动
            // The call id is stored before P2PConnect.vCalling(false, ...) runs, so it is already
            // set when that call happens.
            P2PConnect.setCurrent_call_id(contract);
            P2PConnect.vCalling(false, nType);
        }
    }

    @Override
    public void vGXNotifyFlag(int flag) {

    }

    @Override
    public void vAccept(int nUser, int nType) {
        P2PConnect.vAccept(nUser, nType);
    }

    @Override
    public void vReject(String contract, int nUser, int nType, int data) {

        String msg = "";
        // Maps the nUser reason code to a string resource. Codes 6 and 10 share one message, and 8
        // and 13 both give conn_fail. Unknown codes get conn_fail plus the code, so nUser 20
        // yields the conn_fail text followed by "(20)".
        switch (nUser) {
            case 0:
                msg = MyApp.app.getResources().getString(R.string.password_error);
                break;

            case 1:
                msg = MyApp.app.getResources().getString(R.string.busy);
                break;

            case 2:
                msg = MyApp.app.getResources().getString(R.string.none);
                break;

            case 3:
                msg = MyApp.app.getResources().getString(R.string.id_disabled);
                break;

            case 4:
                msg = MyApp.app.getResources().getString(R.string.id_overdate);
                break;

            case 5:
                msg = MyApp.app.getResources().getString(R.string.id_inactived);

                break;

            case 6:
            case 10:
                msg = MyApp.app.getResources().getString(R.string.other_was_checking);
                break;

            case 7:
                msg = MyApp.app.getResources().getString(R.string.powerdown);
                break;

            case 8:
                msg = MyApp.app.getResources().getString(R.string.conn_fail);
                break;

            // Code 9 leaves msg empty, so only the nType suffix below can add text to it.
            case 9:
                break;

            case 11:
                msg = MyApp.app.getResources().getString(R.string.no_body);
                break;

            case 12:
                msg = MyApp.app.getResources().getString(R.string.internal_error);
                break;

            case 13:
                msg = MyApp.app.getResources().getString(R.string.conn_fail);
                break;

            case 14:
                msg = MyApp.app.getResources().getString(R.string.device_not_support);
                break;
            case 15:
                // A literal string rather than a resource, so this message is the same in every
                // locale.
                msg = "30402001";
                break;
            case 16:
                msg = MyApp.app.getResources().getString(R.string.insufficient_permissions);
                break;
            default:
                msg = MyApp.app.getResources().getString(R.string.conn_fail) + "(" + nUser + ")";

        }
        // A non-zero nType is appended in hex: nType 255 adds "(ff)". A default-case message can
        // therefore carry two parenthesised numbers.
        if (nType != 0) {
            msg += "(" + Integer.toHexString(nType) + ")";
        }
        P2PConnect.vReject(nUser, msg);
    }

    @Override
    public void vConnectReady() {
        P2PConnect.vConnectReady();
    }

    @Override
    public void vRecvAudioVideoData(byte[] audioBuffer, int audioLength, int audioFrames, long audioPts,
                                    byte[] videoBuffer, int videoLength, long videoPts) {

    }

    @Override
    public void vRetUserData(byte type, byte option, int[] states) {

        // Only type 0x0A is handled and other types are ignored. states is read at indexes 0 to 3,
        // so it needs at least four entries.
        if (type == (byte) 0x0A) {
            Intent money = new Intent();
            money.setAction("com.liveeye.RET_TF_VIDEO_STATE");
            money.putExtra("isRecording", states[0]);
            money.putExtra("isHaveTF", states[1]);
            money.putExtra("videoType", states[2]);
            money.putExtra("isVideoSuccess", states[3]);
            MyApp.app.sendBroadcast(money);
        }
    }

    /**
     * deviceId goes through Integer.parseInt, so a non-numeric id throws NumberFormatException
     * before P2PConnect is reached.
     */
    public void vAllarming(String deviceId, int alarmType, boolean firstFlag, int group, int item,
                           boolean secondFlag) {

        P2PConnect.vAllarming(Integer.parseInt(deviceId), alarmType, firstFlag, group, item, secondFlag);

    }

    @Override
    public void vAllarmingWitghTime(String deviceId, int alarmType, int option, int group, int item,
                                    int imageCount, String imagePath, String capDir, String videoPath, String sensorName, int deviceType) {

        // Passes every argument through unchanged; the device id stays a String on this path.
        P2PConnect.vAllarmingWithPath(deviceId, alarmType, option, group, item, imageCount, imagePath, capDir, videoPath, sensorName,
                deviceType);


    }

    @Override
    public void vRetNewSystemMessage(int messageType, int messageIndex) {
        // Only messageType 1 is broadcast. The type is put as a long, so receivers must read it as
        // a long. The index goes through CommonUtils.convertIndex first.
        if (messageType == 1) {
            Intent money = new Intent();
            money.setAction("com.liveeye.RET_NEW_SYSTEM_MESSAGE");
            money.putExtra("iSystemMessageType", (long) messageType);
            money.putExtra("iSystemMessageIndex", CommonUtils.convertIndex(messageIndex));
            MyApp.app.sendBroadcast(money);
        }
    }


    @Override
    public void vChangeVideoMask(int state) {
        // Rebroadcasts the mask state with no other processing.
        Intent intent = new Intent("com.liveeye.P2P_CHANGE_IMAGE_TRANSFER");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetPlayBackPos(int max, int current) {
        // Reports playback progress as a max/current pair for a seek control.
        Intent intent = new Intent();
        intent.setAction("com.liveeye.PLAYBACK_CHANGE_SEEK");
        intent.putExtra("max", max);
        intent.putExtra("current", current);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetPlayBackStatus(int state) {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.PLAYBACK_CHANGE_STATE");
        intent.putExtra("state", state);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetPlaySize(int width, int height) {
        Log.e("get_x_y_scale", "vRetPlaySize:" + width + "-" + height);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.P2P_RESOLUTION_CHANGE");
        // Width picks the mode: 1280 or 1920 give 7, 640 gives 5, 320 gives 6. Any other width
        // leaves the P2PConnect mode unchanged, and the broadcast is still sent, but without a
        // "mode" extra.
        if (width == 1280 || width == 1920) {
            P2PConnect.setMode(7);
            intent.putExtra("mode", 7);
        } else if (width == 640) {
            P2PConnect.setMode(5);
            intent.putExtra("mode", 5);
        } else if (width == 320) {
            P2PConnect.setMode(6);
            intent.putExtra("mode", 6);
        }

        MyApp.app.sendBroadcast(intent);

    }

    @Override
    public void vRetPlayNumber(int number, int[] states) {
        Log.e("my", "vRetPlayNumber:" + number);
        // The viewer count is stored in P2PConnect before the broadcast. states uses the same
        // four-entry layout as vRetUserData.
        P2PConnect.setNumber(number);
        Intent intent = new Intent();
        intent.setAction("com.liveeye.P2P_MONITOR_NUMBER_CHANGE");
        intent.putExtra("number", number);
        intent.putExtra("isRecording", states[0]);
        intent.putExtra("isHaveTF", states[1]);
        intent.putExtra("videoType", states[2]);
        intent.putExtra("isVideoSuccess", states[3]);
        MyApp.app.sendBroadcast(intent);
    }

    @Override
    public void vRetRTSPNotify(int state, String msg) {
        // Only logs; no state changes and no broadcast.
        Log.e("vRetRTSPNotify", "arg2=" + state + "--msg=" + msg);
    }


    @Override
    public void vRetPostFromeNative(int what, int firstArg, int secondArg, int thirdArg,
                                    String msgStr) {
        Log.e("FromeNative", "what-->" + what + "msgStr-->" + msgStr);
        // what 10 sends a broadcast with no extras. what 11 needs a non-empty pipe-separated
        // msgStr; any other value only logs.
        if (what == 10) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.RET_P2PDISPLAY");
            MyApp.app.sendBroadcast(intent);
        } else if (what == 11 && !TextUtils.isEmpty(msgStr)) {
            // The pipe is escaped because String.split takes a regular expression.
            String[] msgarr = msgStr.split("\\|");
            if (msgarr.length >= 4) {//长度为4  避免出现脏数据发生数组下标访问越界问题。
                // The third field packs three values: bits 0-7 are the ratio, bits 8-17 go out as
                // cutY and bits 18-27 as cutX. For example, 787762 = (3<<18)|(5<<8)|50 gives ratio
                // 50, cutY 5, cutX 3. A non-numeric field throws NumberFormatException.
                int white = Integer.valueOf(msgarr[2]) & 0xFF;

                int xscale = (Integer.valueOf(msgarr[2]) >> 8) & 0x3FF;
                int yscale = (Integer.valueOf(msgarr[2]) >> 18) & 0x3FF;
                Log.e("get_x_y_scale", "cutRatio= " + white + " ;yValue= " + xscale + " ;xValue= " + yscale);

                Intent intent = new Intent();
                intent.setAction("com.liveeye.RET_P2PPARAM");
                intent.putExtra("cutRatio", white);
                // The log labels differ from the extra keys here: yscale is sent as cutX and
                // xscale as cutY.
                intent.putExtra("cutX", yscale);
                intent.putExtra("cutY", xscale);
                MyApp.app.sendBroadcast(intent);
            }

        }

    }

}
