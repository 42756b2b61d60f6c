// Stand-in for the Tuya timeline clip (seconds).
package com.tuya.smart.android.camera.timeline;

public class TimeBean {
    private int startTime, endTime;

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
