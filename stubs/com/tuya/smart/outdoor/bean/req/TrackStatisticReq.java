// Stand-in for the Tuya outdoor SDK: a trip statistics query.
package com.tuya.smart.outdoor.bean.req;

public class TrackStatisticReq {
    private String deviceId;
    private int type;
    private long startTime;
    private long endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
