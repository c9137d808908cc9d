/*
 * Holds one alarm entry as public fields that callers read and write directly; it is Serializable
 * so the whole record can be passed on, and toString prints every field.
 */
package com.landalia.data;

import java.io.Serializable;

public class AlarmRecord implements Serializable {
    public int id;
    public String deviceId;
    public int alarmType;
    public String alarmTime;
    public String activeUser;
    /**
     * These text fields start as empty strings, so they stay non-null unless a caller assigns
     * null.
     */
    public String alarmPictruePath = "";
    public int group;
    public int item;
    public String sensorName = "";
    public String name = "";
    public boolean isLoad = false;
    /**
     * Starts at 1 and is kept as an int, not a boolean.
     */
    public int isCheck = 1;

    @Override
    public String toString() {
        return "AlarmRecord{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", alarmType=" + alarmType +
                ", alarmTime='" + alarmTime + '\'' +
                ", activeUser='" + activeUser + '\'' +
                ", group=" + group +
                ", item=" + item +
                ", alarmPictruePath='" + alarmPictruePath + '\'' +
                ", sensorName='" + sensorName + '\'' +
                ", name='" + name + '\'' +
                ", isLoad=" + isLoad +
                ", isCheck=" + isCheck +
                '}';
    }
}
