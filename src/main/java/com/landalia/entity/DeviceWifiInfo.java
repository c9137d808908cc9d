/*
 * Describes one Wi-Fi network seen by a device: its type, signal strength and name, plus an index.
 * The constructor leaves the index at 0, and only setIndex changes it. The fields are plain values
 * with no checks and no derived results.
 */
package com.landalia.entity;

public class DeviceWifiInfo {

    private int iType;
    private int iStrength;
    private String wifiName;
    private int index;

    public DeviceWifiInfo(int iType, int iStrength, String wifiName) {
        this.iType = iType;
        this.iStrength = iStrength;
        this.wifiName = wifiName;
    }

    public int getiType() {
        return iType;
    }

    public void setiType(int iType) {
        this.iType = iType;
    }

    public int getiStrength() {
        return iStrength;
    }

    public void setiStrength(int iStrength) {
        this.iStrength = iStrength;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
