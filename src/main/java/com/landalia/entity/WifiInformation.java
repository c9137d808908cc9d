/*
 * Immutable, serializable description of the Wi-Fi network a new camera should join, fixed at
 * construction. The name, password, encryption type and MAC can be read back, while localIp is
 * kept as the int it was given.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * The phone's Wi-Fi network that a new camera is to join: name, password, encryption and the
 * phone's address on it.
 */
public class WifiInformation implements Serializable {
    private final String wifiName;
    private final String wifiPwd;
    private final int encryptType;
    private final int localIp;
    private final String mac;

    public WifiInformation(String wifiName, String wifiPwd, int encryptType, int localIp, String mac) {
        this.wifiName = wifiName;
        this.wifiPwd = wifiPwd;
        this.encryptType = encryptType;
        this.localIp = localIp;
        this.mac = mac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getMac() {
        return mac;
    }
}
