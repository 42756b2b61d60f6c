// Stand-in for the Tuya outdoor SDK: device hardware info and icon.
package com.tuya.smart.outdoor.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.bean.DeviceHardwareInfo;
import com.tuya.smart.outdoor.bean.ProductMap;

public interface IODDeviceInfo {
    void getDeviceHardwareInfo(String devId, ITuyaResultCallback<DeviceHardwareInfo> callback);

    void getDeviceIcon(String devId, ITuyaResultCallback<ProductMap> callback);

    void onDestroy();
}
