/*
 * Holds one entry of a white light daily schedule: hour, minute, an on/off action, an enable flag
 * and an index, all as bytes, and Serializable so it can be passed between components. compareTo
 * orders entries by time of day only, hour first and then minute, so sorting gives chronological
 * order. The action, the enable flag and the index play no part, so two entries at the same time
 * compare as equal.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * 白光灯照明一天多次排程数据
 */
public class WhiteLightScheduleInfo implements Serializable, Comparable {

    /**
     * SCHEDULE_OFF and SCHEDULE_ON are values for scheduleON; the _EN constants are the matching
     * values for scheduleON_EN.
     */
    public static final byte SCHEDULE_OFF = 0;// 关闭
    public static final byte SCHEDULE_ON = 1;// 打开
    public static final byte SCHEDULE_EN_OFF = 0;// 不执行
    public static final byte SCHEDULE_EN_ON = 1;// 执行

    private byte hour;// 排程的小时
    private byte min;// 排程的分钟
    private byte scheduleON;// 排程 ,ON:1 ,OFF:0
    private byte scheduleON_EN;// ON:1 ,OFF:0

    private byte index;


    public WhiteLightScheduleInfo() {
    }

    public WhiteLightScheduleInfo(byte hour, byte min, byte scheduleON, byte scheduleON_EN, byte index) {

        this.hour = hour;
        this.min = min;
        this.scheduleON = scheduleON;
        this.scheduleON_EN = scheduleON_EN;
        this.index = index;
    }


    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMin() {
        return min;
    }

    public void setMin(byte min) {
        this.min = min;
    }

    public byte getScheduleON() {
        return scheduleON;
    }

    public void setScheduleON(byte scheduleON) {
        this.scheduleON = scheduleON;
    }

    public byte getScheduleON_EN() {
        return scheduleON_EN;
    }

    public void setScheduleON_EN(byte scheduleON_EN) {
        this.scheduleON_EN = scheduleON_EN;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "WhiteLightScheduleInfo{" +
                "hour='" + hour + '\'' +
                ", min='" + min + '\'' +
                ", scheduleON=" + scheduleON +
                ", scheduleON_EN=" + scheduleON_EN +
                ", index=" + index +
                '}';
    }

    @Override
    public int compareTo(Object obj) {
        // The raw Comparable accepts any Object, but a non-WhiteLightScheduleInfo argument throws
        // ClassCastException here.
        WhiteLightScheduleInfo another = (WhiteLightScheduleInfo) obj;
        // Bytes widen to int, so the subtraction cannot overflow. Example: 7:30 against 7:45 gives
        // s = 0 and returns 30 - 45 = -15, so it sorts first; 8:00 against 7:59 returns 1.
        int s = this.hour - another.hour;
        return (s == 0 ? this.min - another.min : s);
    }
}
