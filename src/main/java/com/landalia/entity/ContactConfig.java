/*
 * Turns a device's list of setting IDs and values into support codes, one per feature.
 * setNPCSetting stores the three inputs and then runs setSupportItemState, which walks the first
 * iCount pairs and writes one field for each recognised ID. Every support field starts at -1,
 * meaning not reported. A reported value that is not accepted becomes -2, and an accepted value is
 * stored as is or mapped to 1. Unrecognised IDs change nothing.
 */
package com.landalia.entity;

import java.io.Serializable;

public class ContactConfig implements Serializable{
    /**
     * Number of pairs to read; both arrays must hold at least this many entries.
     */
    private int iCount;
    /**
     * Parallel with iValue: iSettingID[i] names a setting and iValue[i] holds its value.
     */
    private int[] iSettingID;
    private int[] iValue;

    private int supportWhiteLight = -1;
    private int supportRtspPwd = -1;
    private int supportApMode = -1;
    private int support433Doorbell = -1;
    private int supportSecupgdev = -1;
    private int supportIRAlarm = -1;
    private int supportExtlineAlarmIN = -1;
    private int supportExtlineAlarmOUT = -1;
    /**
     * No ID in setSupportItemState writes this field; only its setter changes it.
     */
    private int supportDefenceControl = -1;
    private int supportTimeZone = -1;

    /**
     * Leaves iCount at 0, so setSupportItemState changes nothing until setNPCSetting has been
     * called.
     */
    public ContactConfig() {
    }

    public ContactConfig(int iCount, int[] iSettingID, int[] iValue) {
        setNPCSetting(iCount,iSettingID,iValue);
    }

    /**
     * Stores the array references, so later changes made by the caller are picked up if
     * setSupportItemState runs again.
     */
    public void setNPCSetting(int iCount, int[] iSettingID, int[] iValue) {
        this.iCount = iCount;
        this.iSettingID = iSettingID;
        this.iValue = iValue;

        // 解析获取命令的值 进行设置
        // 获取到iCount iSettingID iValue

        setSupportItemState();
    }


    /**
     * When the same ID appears twice, the later pair wins. For example, IDs {16, 16} with values
     * {1, 5} first store 1 and then leave supportSecupgdev at -2.
     */
    public void setSupportItemState() {

        for (int i = 0; i < iCount; i++) {

            // 不支持或无效的值记为 -2
            if (iSettingID[i] == 16) {
                supportSecupgdev = (iValue[i] == 1 || iValue[i] == 0) ? iValue[i] : -2;
            } else if (iSettingID[i] == 17) {
                supportIRAlarm = (iValue[i] == 1 || iValue[i] == 0) ? iValue[i] : -2;
            } else if (iSettingID[i] == 18) {
                supportExtlineAlarmIN = (iValue[i] == 1 || iValue[i] == 0) ? iValue[i] : -2;
            } else if (iSettingID[i] == 19) {
                supportExtlineAlarmOUT = (iValue[i] == 1 || iValue[i] == 0) ? iValue[i] : -2;
            } else if (iSettingID[i] == 20) {
                // Accepts any value except -1, so 8 is stored as 8 while -1 becomes -2.
                supportTimeZone = (iValue[i] != -1) ? iValue[i] : -2;
            }

            else
            {
                // AP mode (40) accepts only 1 or 2, so 0 becomes -2. RTSP password (54) accepts 0
                // through 4 unchanged. White light (61) needs exactly 3 and the doorbell (63)
                // needs exactly 1, and both then store 1 rather than the raw value.
                if (iSettingID[i] == 40) {
                    supportApMode = (iValue[i] == 1 || iValue[i] == 2) ? iValue[i] : -2;
                } else if (iSettingID[i] == 54) {
                    supportRtspPwd = (iValue[i] == 3 || iValue[i] == 4 || iValue[i] == 0 || iValue[i] == 1 || iValue[i] == 2) ? iValue[i] : -2;
                } else if (iSettingID[i] == 61) {
                    // 设置是否支持 白光灯
                    supportWhiteLight = (iValue[i] == 3) ? 1 : -2;
                } else if (iSettingID[i] == 63) {
                    // 设置是否支持 433无线门铃
                    support433Doorbell = (iValue[i] == 1) ? 1 : -2;
                }

            }


        }

    }


    /**
     * Leaves out support433Doorbell and the raw arrays.
     */
    @Override
    public String toString() {
        return "ContactConfig{" +
                "supportWhiteLight=" + supportWhiteLight +
                ", supportRtspPwd=" + supportRtspPwd +
                ", supportApMode=" + supportApMode +
                ", supportSecupgdev=" + supportSecupgdev +
                ", supportIRAlarm=" + supportIRAlarm +
                ", supportExtlineAlarmIN=" + supportExtlineAlarmIN +
                ", supportExtlineAlarmOUT=" + supportExtlineAlarmOUT +
                ", supportDefenceControl=" + supportDefenceControl +
                ", supportTimeZone=" + supportTimeZone +
                '}';
    }

    public int getSupportSecupgdev() {

        return supportSecupgdev;
    }

    public void setSupportSecupgdev(int supportSecupgdev) {
        this.supportSecupgdev = supportSecupgdev;
    }

    public int getSupportIRAlarm() {
        return supportIRAlarm;
    }

    public void setSupportIRAlarm(int supportIRAlarm) {
        this.supportIRAlarm = supportIRAlarm;
    }

    public int getSupportExtlineAlarmIN() {
        return supportExtlineAlarmIN;
    }

    public void setSupportExtlineAlarmIN(int supportExtlineAlarmIN) {
        this.supportExtlineAlarmIN = supportExtlineAlarmIN;
    }

    public int getSupportExtlineAlarmOUT() {
        return supportExtlineAlarmOUT;
    }

    public void setSupportExtlineAlarmOUT(int supportExtlineAlarmOUT) {
        this.supportExtlineAlarmOUT = supportExtlineAlarmOUT;
    }

    public int getSupportDefenceControl() {
        return supportDefenceControl;
    }

    public void setSupportDefenceControl(int supportDefenceControl) {
        this.supportDefenceControl = supportDefenceControl;
    }

    public int getSupportTimeZone() {
        return supportTimeZone;
    }

    public void setSupportTimeZone(int supportTimeZone) {
        this.supportTimeZone = supportTimeZone;
    }

    public int getSupportApMode() {
        return supportApMode;
    }

    public void setSupportApMode(int supportApMode) {
        this.supportApMode = supportApMode;
    }

    public int getSupportRtspPwd() {
        return supportRtspPwd;
    }

    public void setSupportRtspPwd(int supportRtspPwd) {
        this.supportRtspPwd = supportRtspPwd;
    }

    public int getSupportWhiteLight() {
        return supportWhiteLight;
    }

    public void setSupportWhiteLight(int supportWhiteLight) {
        this.supportWhiteLight = supportWhiteLight;
    }

    public int getSupport433Doorbell() {
        return support433Doorbell;
    }

    public void setSupport433Doorbell(int support433Doorbell) {
        this.support433Doorbell = support433Doorbell;
    }
}
