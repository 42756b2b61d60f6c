package com.tuya.sdk.outdoor;

import com.tuya.smart.outdoor.api.IODDeviceDPManager;

/**
 * Entry point of the outdoor module; hands out one shared dp manager.
 */
public class TuyaODSDK {
    private static IODDeviceDPManager dpManager;

    public static synchronized IODDeviceDPManager getIODDeviceManagerInstance() {
        if (dpManager == null) {
            dpManager = new OutdoorDpManager();
        }
        return dpManager;
    }
}
