// Stand-in for the Tuya Home SDK: the devices one user shared with me.
package com.tuya.smart.home.sdk.bean;

import java.util.List;

public class ShareReceivedUserDetailBean {
    private final List<DeviceShareBean> devices;

    public ShareReceivedUserDetailBean(List<DeviceShareBean> devices) {
        this.devices = devices;
    }

    public List<DeviceShareBean> getDevices() {
        return devices;
    }
}
