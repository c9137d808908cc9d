/*
 * Stand-in for the EMTMF sound-wave SDK (it plays the Wi-Fi settings as sound to a camera, a
 * device that is not here): the settings are handed to the simulated cameras of P2PEngine, and
 * each play ends after five seconds.
 */
package com.lsemtmf.genersdk.tools.emtmf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.p2p.core.P2PEngine;

public class EMTMFSDK {
    private static final EMTMFSDK INSTANCE = new EMTMFSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMTMFSDKListener listener;
    private final Runnable endOfPlay = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.didEndOfPlay();
            }
        }
    };

    public static EMTMFSDK getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * 0 when set up; -3 for missing arguments.
     */
    public int initSDK(Context context, String user, String password, String chip, String key) {
        return user == null || chip == null || key == null ? -3 : 0;
    }

    public void setListener(EMTMFSDKListener listener) {
        this.listener = listener;
    }

    public void sendWifiSet(Context context, String ssid, String pwd) {
        P2PEngine.hearWifi(ssid, pwd);
        handler.postDelayed(endOfPlay, 5000);
    }

    public void stopSend() {
        handler.removeCallbacks(endOfPlay);
    }

    public void exitEMTFSDK(Context context) {
        stopSend();
        listener = null;
    }
}
