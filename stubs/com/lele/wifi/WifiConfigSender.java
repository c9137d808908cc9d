/*
 * Stand-in for the in-house smart-link sender (it sends the Wi-Fi settings to a camera over the
 * air, a device that is not here): the settings are handed to the simulated cameras of P2PEngine.
 */
package com.lele.wifi;

import android.content.Context;

import com.p2p.core.P2PEngine;

public class WifiConfigSender {
    private static final WifiConfigSender INSTANCE = new WifiConfigSender();

    public static WifiConfigSender getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }

    public void send(String ssid, String pwd, String mac) {
        P2PEngine.hearWifi(ssid, pwd);
    }

    public void stop() {
    }

    public void release() {
    }
}
