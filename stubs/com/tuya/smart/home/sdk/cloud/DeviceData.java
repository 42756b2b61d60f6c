// Stand-in for the Tuya Home SDK: the device cache (TuyaHomeSdk.getDataInstance()) of the logged-in user.
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Map;

public class DeviceData {
    public DeviceBean getDeviceBean(String devId) {
        return Cloud.get().view(devId);
    }

    public Map<String, Object> getDps(String devId) {
        DeviceBean d = Cloud.get().view(devId);
        return d == null ? null : d.dps;
    }
}
