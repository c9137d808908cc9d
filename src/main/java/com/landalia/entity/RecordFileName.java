/*
 * Parses a recording file name once, in the constructor, into its type letter, date, time, start
 * time, duration and end time, and keeps the results in fields. Sorting compares startTime so that
 * later recordings come first, while equality compares only the file name.
 */
package com.landalia.entity;

import android.text.TextUtils;

import com.landalia.utils.Utils;

import java.io.Serializable;

public class RecordFileName implements Serializable, Comparable<RecordFileName> {
    String fileName;
    String recordType;
    String date;
    String time;
    String eTime;
    long startTime;
    long duration;

    /**
     * init takes the type letter from the character just before the first "." in the name.
     */
    public static final String VOICE_RECORD = "V";//语音
    public static final String ALARM_RECODE = "A";//报警
    public static final String MANUAL_RECODE = "M";//手动录像
    public static final String TIMING_RECODE = "S";//定时录像

    public RecordFileName(String fileName) {
        this.fileName = fileName;
        init();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private void init() {
        // The first six characters are skipped, and a name shorter than six characters makes
        // substring throw from the constructor. Example with the rest "D_T_(30s)M.x": type "M",
        // date "D", time "T", duration 30.
        String temp = fileName.substring(6, fileName.length());
        if (!TextUtils.isEmpty(temp)) {
            int recordType_end = temp.indexOf(".");
            if (recordType_end > 0)
                recordType = temp.substring(recordType_end - 1, recordType_end);
            int date_end = temp.indexOf("_");
            if (date_end > 0)
                date = temp.substring(0, date_end);
            int time_end = temp.indexOf("_", date_end + 1);
            if (time_end > 0)
                time = temp.substring(date_end + 1, time_end);
            String tempDateTime = date + " " + time;
            startTime = Utils.ConvertLongbyTime((date + " " + time));
            int duration_start = temp.indexOf("(");
            int duration_end = temp.indexOf(")");
            if (duration_start > 0 && duration_end > duration_start) {
                // If the text between the brackets is not a number, the exception is ignored, so
                // duration stays 0 and eTime stays null.
                try {
                    // the character right before ')' is a unit suffix, not part of the number
                    duration = Long.parseLong(temp.substring(duration_start + 1, duration_end - 1));
                    // Duration is scaled by 1000 before it is added to startTime; eTime keeps only
                    // the text after the first space of the formatted result, or all of it if
                    // there is no space.
                    String tempeTime = Utils.ConvertTimeByLong(startTime + duration * 1000);
                    eTime = tempeTime.substring(tempeTime.indexOf(" ") + 1, tempeTime.length());
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        RecordFileName temp = (RecordFileName) o;
        return this.getFileName().equals(temp.getFileName());
    }

    @Override
    public int compareTo(RecordFileName another) {
        // Sorts by startTime in descending order: with this at 100 and another at 200 it returns
        // 1, which places this after another.
        return another.startTime > this.startTime ? 1 : another.startTime < this.startTime ? -1 : 0;
    }
}
