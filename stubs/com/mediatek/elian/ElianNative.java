/*
 * Stand-in for MediaTek's Elian smart connection (a native library that sends the Wi-Fi settings
 * to a camera, a device that is not here): the settings are handed to the simulated cameras of
 * P2PEngine.
 */
package com.mediatek.elian;

import com.p2p.core.P2PEngine;

public class ElianNative {

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String pwd, String custom, byte authMode) {
        P2PEngine.hearWifi(ssid, pwd);
        return 0;
    }

    public int StopSmartConnection() {
        return 0;
    }
}
