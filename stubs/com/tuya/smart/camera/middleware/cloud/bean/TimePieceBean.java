// Stand-in for the Tuya IPC SDK's cloud timeline piece (seconds).
package com.tuya.smart.camera.middleware.cloud.bean;

public class TimePieceBean {
    private final int startTime, endTime;

    public TimePieceBean(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getPlayTime() {
        return startTime;
    }
}
