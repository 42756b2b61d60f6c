// Stand-in for the Tuya Home SDK: the device plugin the SDK's own modules use.
package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.cloud.DeviceData;

public interface ITuyaDevicePlugin {
    DeviceData getTuyaDeviceDataInstance();

    void onDestroy();
}
