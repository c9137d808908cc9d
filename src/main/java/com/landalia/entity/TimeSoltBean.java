/*
 * Immutable label with start and end times for one slot of the day, set once in the constructor
 * and read through getters. The bounds are stored without checking their order.
 */
package com.landalia.entity;

/**
 * A slot of the day to pick: its label and its bounds in ms from midnight.
 */
public class TimeSoltBean {
    private final String timeSolt;
    private final long startTime;
    private final long endTime;

    public TimeSoltBean(String timeSolt, long startTime, long endTime) {
        this.timeSolt = timeSolt;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTimeSolt() {
        return timeSolt;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
