/*
 * Bundles the result of a network configuration step, namely session id, device id, initial
 * password, bind flag, device type and subtype, into one Serializable value set through the
 * constructor, with accessors and a toString that prints every field.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * 网络配置成功消息bean
 */

public class NetworkSuccessMsg  implements Serializable{

    String sessionId;
    String deviceId;
    String initPwd;
    /**
     * Kept as an int flag; isBind() treats only 1 as bound, so 0, 2 or any other value reads as
     * unbound.
     */
    int isBind;
    int deviceType;
    int subType;

    /**
     * Arguments follow field order: session id, device id, initial password, bind flag, device
     * type, subtype.
     */
    public NetworkSuccessMsg(String sessionId, String deviceId, String initPwd, int isBind, int deviceType, int subType) {
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.initPwd = initPwd;
        this.isBind = isBind;
        this.deviceType = deviceType;
        this.subType = subType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInitPwd() {
        return initPwd;
    }

    public void setInitPwd(String initPwd) {
        this.initPwd = initPwd;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public boolean isBind(){
        return isBind == 1;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "NetworkSuccessMsg{" +
                "sessionId='" + sessionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", initPwd='" + initPwd + '\'' +
                ", isBind=" + isBind +
                ", deviceType=" + deviceType +
                ", subType=" + subType +
                '}';
    }
}
