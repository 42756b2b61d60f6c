// Stand-in for the Tuya Home SDK: the BLE operator (TuyaHomeSdk.getBleOperator()): scans answer the BLE devices listed in the seed.
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.sdk.bean.DeviceBean;

public class BleOperator {
    public boolean isBluetoothOpened() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    // A found device counts as bound when a cloud device has its uuid.
    public void startLeScan(int timeoutMs, ScanType type, TyBleScanResponse cb) {
        Cloud c = Cloud.get();
        int round = ++c.bleScanRound;
        for (JSONObject o : c.bleScan.toJavaList(JSONObject.class)) {
            Cloud.post(() -> {
                if (round != c.bleScanRound) return;
                boolean bound = false;
                for (DeviceBean d : c.devices.values()) bound |= o.getString("uuid").equals(d.uuid);
                cb.onResult(new ScanDeviceBean(o.getString("uuid"), o.getString("address"), o.getString("productId"),
                        o.getString("configType"), o.getIntValue("deviceType"), bound));
            });
        }
    }

    public void stopLeScan() {
        Cloud.get().bleScanRound++;
    }
}
