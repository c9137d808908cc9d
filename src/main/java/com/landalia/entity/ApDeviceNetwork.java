/*
 * Carries what is needed to join a device to a Wi-Fi network: the device id, the device's
 * access-point name, the target network's name, password and type, and two user passwords. It is a
 * plain Serializable holder, filled either through the full constructor or through the setters.
 * The only derived value is getVisitorPwd, which passes the stored visitor password through
 * P2PCore's convertPassword each time it is called.
 */
package com.landalia.entity;

import com.p2p.core.P2PCore;

import java.io.Serializable;

public class ApDeviceNetwork implements Serializable {

    private String deviceId;
    private String apWifiName;
    private String ssidName;
    private String ssidPwd;
    private int ssidType;
    private String deviceUserPwd;
    private String visitorUserPwd;

    /**
     * Leaves every string null and ssidType 0, so callers fill it through the setters.
     */
    public ApDeviceNetwork() {

    }

    public ApDeviceNetwork(String deviceId, String apWifiName, String ssidName, String ssidPwd, int ssidType, String deviceUserPwd, String visitorUserPwd) {
        this.deviceId = deviceId;
        this.apWifiName = apWifiName;
        this.ssidName = ssidName;
        this.ssidPwd = ssidPwd;
        this.ssidType = ssidType;
        this.deviceUserPwd = deviceUserPwd;
        this.visitorUserPwd = visitorUserPwd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApWifiName() {
        return apWifiName;
    }

    public void setApWifiName(String apWifiName) {
        this.apWifiName = apWifiName;
    }

    public String getSsidName() {
        return ssidName;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    public String getSsidPwd() {
        return ssidPwd;
    }

    public void setSsidPwd(String ssidPwd) {
        this.ssidPwd = ssidPwd;
    }

    public int getSsidType() {
        return ssidType;
    }

    public void setSsidType(int ssidType) {
        this.ssidType = ssidType;
    }

    public String getDeviceUserPwd() {
        return deviceUserPwd;
    }

    public void setDeviceUserPwd(String deviceUserPwd) {
        this.deviceUserPwd = deviceUserPwd;
    }

    public String getVisitorUserPwd() {
        return visitorUserPwd;
    }

    public void setVisitorUserPwd(String visitorUserPwd) {
        this.visitorUserPwd = visitorUserPwd;
    }

    /**
     * Converts on every call and caches nothing; visitorUserPwd keeps its stored form, which
     * getVisitorUserPwd returns unchanged.
     */
    public String getVisitorPwd() {
        return P2PCore.getInstance().convertPassword(visitorUserPwd);
    }

    /**
     * Prints all fields as stored, passwords included and without conversion.
     */
    @Override
    public String toString() {
        return "ApDeviceNetwork{" +
                "deviceId='" + deviceId + '\'' +
                ", apWifiName='" + apWifiName + '\'' +
                ", ssidName='" + ssidName + '\'' +
                ", ssidPwd='" + ssidPwd + '\'' +
                ", ssidType=" + ssidType +
                ", deviceUserPwd='" + deviceUserPwd + '\'' +
                ", visitorUserPwd='" + visitorUserPwd + '\'' +
                '}';
    }
}
