// Stand-in for the Tuya Home SDK: lookup of SDK plugins (only the device plugin exists).
package com.tuya.sdk.core;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.DeviceData;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;

public class PluginManager {
    public static <T> T service(Class<T> clz) {
        if (clz != ITuyaDevicePlugin.class) return null;
        return clz.cast(new ITuyaDevicePlugin() {
            @Override
            public DeviceData getTuyaDeviceDataInstance() {
                return TuyaHomeSdk.getDataInstance();
            }

            @Override
            public void onDestroy() {
            }
        });
    }
}
