// Stand-in for the Tuya IPC SDK's cloud-storage day: the day's first and last second.
package com.tuya.smart.camera.middleware.cloud.bean;

public class CloudDayBean {
    private final long start, end;

    public CloudDayBean(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getCurrentStartDayTime() {
        return start;
    }

    public long getCurrentDayEndTime() {
        return end;
    }
}
