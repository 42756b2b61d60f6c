// Stand-in for the Tuya Home SDK: the devices shared with one user.
package com.tuya.smart.home.sdk.bean;

import java.util.List;

public class ShareSentUserDetailBean {
    private final List<DeviceShareBean> devices;

    public ShareSentUserDetailBean(List<DeviceShareBean> devices) {
        this.devices = devices;
    }

    public List<DeviceShareBean> getDevices() {
        return devices;
    }
}
