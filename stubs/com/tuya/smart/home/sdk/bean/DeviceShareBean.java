// Stand-in for the Tuya Home SDK: one device of a share and whether it is shared.
package com.tuya.smart.home.sdk.bean;

public class DeviceShareBean {
    private final String devId;
    private final String deviceName;
    private final String homeName;
    private final boolean share;

    public DeviceShareBean(String devId, String deviceName, String homeName, boolean share) {
        this.devId = devId;
        this.deviceName = deviceName;
        this.homeName = homeName;
        this.share = share;
    }

    public String getDevId() {
        return devId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHomeName() {
        return homeName;
    }

    public boolean isShare() {
        return share;
    }
}
