/*
 * Holds a clip's start and end seconds as ints; ThingTimelineView multiplies them by 1000L into
 * millisecond TimeSlots.
 */
package com.lantelio.pet.view.timeline;

/**
 * One recorded clip on the ThingTimelineView, in seconds.
 */
public class TimeBean {

    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
