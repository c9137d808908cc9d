/*
 * Carries a device-load result in which the whole device list arrives as one packed DeviceInfo
 * string and the upgrade checks arrive as one |-separated UpgCheckList string. getDevices passes
 * the packed string to DeviceInfoCastUtils to produce DeviceSync objects, and getRetUpgCheckList
 * splits the upgrade string into entries. The counts are kept exactly as received.
 */
package com.cydara.entity;

import android.text.TextUtils;

import com.cydara.utils.DeviceInfoCastUtils;

import java.util.List;

public class LoadDeviceResult extends HttpResult {
    /**
     * 最后一次服务升级时间 1
     */
    private String LastUpgradeFlag;
    /**
     * 账户设备总数 2
     */
    private String AllDeviceCount;
    /**
     * 本次返回同步设备列表 3
     */
    private String ResponeCount;
    /**
     * 剩余同步设备数 4
     */
    private int SurplusCount;
    /**
     * 设备信息 5
     */
    private String DeviceInfo;

    /**
     * 升级信息 大小版本号 & 版本号 | 大小版本号 & 版本号
     */
    private String UpgCheckList;

    public List<DeviceSync> getDevices(){
        // Reads DeviceInfo through its getter on every call, so a later setDeviceInfo changes what
        // this returns.
        return DeviceInfoCastUtils.getDevices(getDeviceInfo());
    }

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    public String getAllDeviceCount() {
        return AllDeviceCount;
    }

    public void setAllDeviceCount(String allDeviceCount) {
        AllDeviceCount = allDeviceCount;
    }

    public String getResponeCount() {
        return ResponeCount;
    }

    public void setResponeCount(String responeCount) {
        ResponeCount = responeCount;
    }

    public int getSurplusCount() {
        return SurplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        SurplusCount = surplusCount;
    }

    public String getDeviceInfo() {
        return DeviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        DeviceInfo = deviceInfo;
    }

    public String getUpgCheckList() {
        return UpgCheckList;
    }

    public void setUpgCheckList(String upgCheckList) {
        UpgCheckList = upgCheckList;
    }

    public String[] getRetUpgCheckList() {
        // The pipe is escaped because split takes a regex. For example, "A&1|B&2" gives ["A&1",
        // "B&2"], while null or empty gives an empty array, never null. Trailing empty entries are
        // dropped by split.
        return !TextUtils.isEmpty(UpgCheckList)?UpgCheckList.split("\\|"):new String[0];
    }

    @Override
    public String toString() {
        return "LoadDeviceResult{" +
                super.toString() +
                ", LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
                ", AllDeviceCount='" + AllDeviceCount + '\'' +
                ", ResponeCount='" + ResponeCount + '\'' +
                ", SurplusCount=" + SurplusCount +
                ", DeviceInfo='" + DeviceInfo + '\'' +
                ", UpgCheckList='" + UpgCheckList + '\'' +
                '}';
    }
}
