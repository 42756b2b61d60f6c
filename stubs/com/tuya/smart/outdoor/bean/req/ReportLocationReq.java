// Stand-in for the Tuya outdoor SDK: a location report.
package com.tuya.smart.outdoor.bean.req;

public class ReportLocationReq {
    private String deviceId;
    private String productId;
    private String payLoad;

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayLoad() {
        return payLoad;
    }
}
