/*
 * Issues the two outdoor device API requests asynchronously, each named by an API string at
 * version 1.0, and hands the parsed result to the caller's listener.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.DeviceHardwareInfo;
import com.tuya.smart.outdoor.bean.ProductMap;

public class OutdoorDeviceBusiness extends Business {
    public void getDeviceIcon(String deviceIds, ResultListener<ProductMap> listener){
        ApiParams apiParams = new ApiParams("tuya.m.trip.outdoors.device.icon.get", "1.0");
        apiParams.putPostData("deviceIds", deviceIds);
        this.asyncRequest(apiParams, ProductMap.class, listener);
    }

    public void getDeviceBindInfo(String devId, String codes, ResultListener<DeviceHardwareInfo> listener){
        ApiParams apiParams = new ApiParams("tuya.m.trip.outdoors.device.bind.info.get", "1.0");
        // Unlike the icon request, this one requires a logged-in session; codes is a
        // comma-separated list of field names.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("deviceId", devId);
        apiParams.putPostData("codes", codes);
        this.asyncRequest(apiParams, DeviceHardwareInfo.class, listener);
    }
}
