// Stand-in for the Tuya Home SDK: receives BLE scan results.
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
