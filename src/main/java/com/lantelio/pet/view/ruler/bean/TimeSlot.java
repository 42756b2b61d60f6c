package com.lantelio.pet.view.ruler.bean;

/**
 * One recorded stretch on the RulerView. The callers pass start and end either in seconds or in
 * milliseconds; the ruler itself expects milliseconds.
 */
public class TimeSlot {

    private final long startTime;
    private final long endTime;

    /**
     * createTime (when the slot was built) and playTime (the clip's play length) are not needed
     * by the ruler and are not kept.
     */
    public TimeSlot(long createTime, long startTime, long endTime, int playTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
