// Stand-in for the Tuya outdoor SDK: a trip segment page query.
package com.tuya.smart.outdoor.bean.req;

public class TrackSegmentReq {
    private String deviceId;
    private String lastId;
    private int lessMileage;
    private int pageSize;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLastId() {
        return lastId;
    }

    public int getLessMileage() {
        return lessMileage;
    }

    public int getPageSize() {
        return pageSize;
    }
}
