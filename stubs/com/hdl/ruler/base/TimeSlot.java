/*
 * Stand-in for the HDL time ruler (not served by any registry): a day of 24 hours along the
 * view, the video time slots as bars, the current time as a line that moves each second while
 * playing and that a drag moves.
 */
package com.hdl.ruler.base;

public class TimeSlot {
    private final long dayStart;
    private final long startTime;
    private final long endTime;

    public TimeSlot(long dayStart, long startTime, long endTime) {
        this.dayStart = dayStart;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "TimeSlot{" + startTime + "-" + endTime + " of day " + dayStart + "}";
    }
}
