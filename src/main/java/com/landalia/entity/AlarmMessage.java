/*
 * Serializable value for one alarm, built once through the constructor. There are no setters, so
 * every field keeps what the creator passed in. The getters expose the id, the alarm type, the
 * main and sub type, and whether the alarm may be deleted.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * An alarm that came from a camera while another one is being watched.
 */
public class AlarmMessage implements Serializable {
    private String alarmId;
    private int alarmType;
    private boolean isSupport;
    private int group;
    private int item;
    private boolean isSupportDelete;
    private String sensorName;
    private int mainType;
    private int subType;

    public AlarmMessage(String alarmId, int alarmType, boolean isSupport, int group, int item,
                        boolean isSupportDelete, String sensorName, int mainType, int subType) {
        // Arguments are stored unchanged and unchecked, so a null alarmId or sensorName stays
        // null.
        this.alarmId = alarmId;
        this.alarmType = alarmType;
        this.isSupport = isSupport;
        this.group = group;
        this.item = item;
        this.isSupportDelete = isSupportDelete;
        this.sensorName = sensorName;
        this.mainType = mainType;
        this.subType = subType;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public boolean isSupportDelete() {
        return isSupportDelete;
    }

    public int getMainType() {
        return mainType;
    }

    public int getSubType() {
        return subType;
    }
}
