/*
 * Only endtime can change after the object is filled; starttime and url stay read-only, so a
 * caller can move a span's end but not its start.
 */
package com.cydara.entity;

/**
 * One cloud recording: its time span (epoch ms) and address.
 */
public class VasPlayBackListResult {

    private long starttime;
    private long endtime;
    private String url;

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getUrl() {
        return url;
    }
}
