/*
 * Two read-only values for each day: whether it can be played, and its dateTime as a long.
 */
package com.cydara.entity;

/**
 * One day of the cloud recording calendar.
 */
public class VasPlaybackableResult {

    private boolean playable;
    private long dateTime;

    public boolean isPlayable() {
        return playable;
    }

    public long getDateTime() {
        return dateTime;
    }
}
