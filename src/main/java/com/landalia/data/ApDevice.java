/*
 * Describes one device with its owner, name, type pair and encryption type, and uses apMark to
 * record whether it is in AP mode or network mode. Values come in through either constructor or
 * the setters. isAp compares apMark with AP_MODE_MARK, and equals treats two devices as equal when
 * their names match.
 */
package com.landalia.data;

import java.io.Serializable;

public class ApDevice implements Serializable {
    /**
     * Values for apMark; isAp tests only for AP_MODE_MARK, so any other value counts as not AP.
     */
    public static final int AP_MODE_MARK = 0;
    public static final int NETWORK_MODE_MARK = 1;
    private int id;
    private String deviceId;
    private String name;
    private int apMark;
    private int mainType, subType;
    private String activeUser;
    private int deviceEncryptType;

    public ApDevice() {
    }

    public ApDevice(int id, String activeUser, String deviceId, String name, int apMark, int mainType, int subType, int deviceEncryptType) {
        this.id = id;
        this.activeUser = activeUser;
        this.deviceId = deviceId;
        this.name = name;
        this.apMark = apMark;
        this.mainType = mainType;
        this.subType = subType;
        this.deviceEncryptType = deviceEncryptType;
    }

    /**
     * Leaves id, mainType, subType and deviceEncryptType at 0.
     */
    public ApDevice(String activeUser, String deviceId, String name, int apMark) {
        this.activeUser = activeUser;
        this.deviceId = deviceId;
        this.name = name;
        this.apMark = apMark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getApMark() {
        return apMark;
    }

    public void setApMark(int apMark) {
        this.apMark = apMark;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    /**
     * Example: apMark 0 gives true, apMark 1 gives false.
     */
    public boolean isAp() {
        return apMark == AP_MODE_MARK;
    }

    public int getDeviceEncryptType() {
        return deviceEncryptType;
    }

    public void setDeviceEncryptType(int deviceEncryptType) {
        this.deviceEncryptType = deviceEncryptType;
    }

    @Override
    public String toString() {
        return "ApDevice{" +
                "id=" + id +
                ", activeUser='" + activeUser + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", apMark=" + apMark +
                ", deviceEncryptType=" + deviceEncryptType +
                ", mainType=" + mainType +
                ", subType=" + subType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Compares only names, so two devices with different deviceId but the same name are equal.
        // The argument must be an ApDevice whose name is non-null.
        ApDevice device = (ApDevice) o;
        return device.getName().equals(getName());
    }
}
