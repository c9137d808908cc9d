/*
 * Holds one device's synchronisation record, with every value kept as a string and every field but
 * deviceID given a default. Several getters normalise on the way out rather than on the way in: an
 * empty key reads as "0", a literal null/NULL modify time reads as "0", and the remark name comes
 * back with every | and , removed.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceSync  {

    /**
     * 设备ID 1
     */
    private String deviceID;
    /**
     * 设备信息版本号 2
     */
    private String deviceInfoVersion = "0";
    /**
     * 群Id 3
     */
    private String groupID = "0";
    /**
     * 权限 4
     */
    private String permission = "0";
    /**
     * 设防密码 5
     */
    private String secretKey = "";
    /**
     * 修改时间 6
     */
    private String modifyTime = "";
    /**
     * 备注名 7
     */
    private String remarkName = "";
    /**
     * 注销标志 8
     */
    private String dropFlag = "1";

    /**
     * Leaves deviceID null and every other field at its declared default.
     */
    public DeviceSync(){}

    /**
     * Sets only four fields, so deviceInfoVersion, groupID and permission stay "0" and dropFlag
     * stays "1". Unlike setModifyTime, this stores modifyTime without converting it. remarkName
     * must not be null, because getRemarkName calls replace on it.
     */
    public DeviceSync(String deviceID,String secretKey,String modifyTime,String remarkName) {
        this.deviceID = deviceID;
        this.secretKey = secretKey;
        this.modifyTime = modifyTime;
        this.remarkName = remarkName;
    }

    public String getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(String dropFlag) {
        this.dropFlag = dropFlag;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceInfoVersion() {
        return deviceInfoVersion;
    }

    public void setDeviceInfoVersion(String deviceInfoVersion) {
        this.deviceInfoVersion = deviceInfoVersion;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSecretKey() {
        // Returns "0" for a null or empty key, so callers never get an empty value. toString still
        // shows the stored field as it is.
        return TextUtils.isEmpty(secretKey) ?"0":secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getModifyTime() {
        // Checked again on read because the constructor stores the value without the setter's
        // conversion. A stored "NULL" reads as "0", but other casings such as "Null" pass through
        // unchanged.
        return "null".equals(modifyTime)||"NULL".equals(modifyTime)?"0": modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = "null".equals(modifyTime)||"NULL".equals(modifyTime)?
                "0":modifyTime;
    }

    public String getRemarkName() {
        // For example, "Home|Door,1" comes back as "HomeDoor1". The stored field keeps both
        // characters, and a null name throws NullPointerException here.
        return remarkName.replace("|", "").replace(",", "");
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    public String toString() {
        return "SyncDeviceManger{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceInfoVersion='" + deviceInfoVersion + '\'' +
                ", groupID='" + groupID + '\'' +
                ", permission='" + permission + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", dropFlag='" + dropFlag + '\'' +
                '}';
    }
}
