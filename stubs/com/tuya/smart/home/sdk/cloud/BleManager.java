// Stand-in for the Tuya Home SDK: the BLE manager (TuyaHomeSdk.getBleManager()): which BLE devices the phone has linked.
package com.tuya.smart.home.sdk.cloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.bean.DeviceBean;

public class BleManager {
    private final Cloud c = Cloud.get();

    public boolean isBleLocalOnline(String devId) {
        DeviceBean d = c.devices.get(devId);
        return d != null && d.bleOnline;
    }

    // devIds: JSON array; the listed online BLE devices are found and linked.
    public void addScanLinkTaskIds(String devIds) {
        Cloud.post(() -> {
            for (String id : JSON.parseArray(devIds, String.class)) {
                DeviceBean d = c.devices.get(id);
                if (d != null && d.isOnline && !TextUtils.isEmpty(d.mac)) d.bleOnline = true;
            }
        });
    }
}
