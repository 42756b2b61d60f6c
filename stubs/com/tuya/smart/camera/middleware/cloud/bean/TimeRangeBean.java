// Stand-in for the Tuya IPC SDK's cloud event (seconds) with its thumbnail; v 2 = thumbnail encrypted with the cloud secret.
package com.tuya.smart.camera.middleware.cloud.bean;

public class TimeRangeBean {
    private final int startTime, endTime, v;
    private final String snapshotUrl;

    public TimeRangeBean(int startTime, int endTime, String snapshotUrl, int v) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.snapshotUrl = snapshotUrl;
        this.v = v;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public int getV() {
        return v;
    }
}
