/*
 * Thin model that owns one OutdoorDeviceBusiness and forwards device icon and hardware-info
 * requests to it; onDestroy releases that business object.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.DeviceHardwareInfo;
import com.tuya.smart.outdoor.bean.ProductMap;
import com.tuya.smart.sdk.TuyaBaseSdk;

public class OutdoorDeviceModel extends BaseModel {

    public OutdoorDeviceBusiness deviceBusiness;

    public OutdoorDeviceModel() {
        super(TuyaBaseSdk.getApplication());
        deviceBusiness = new OutdoorDeviceBusiness();
    }

    public void getDeviceIcon(String devId, Business.ResultListener<ProductMap> listener){
        deviceBusiness.getDeviceIcon(devId, listener);
    }

    @Override
    public void onDestroy() {
        deviceBusiness.onDestroy();
    }

    /**
     * Hardware info is fetched through the bind-info request, with codes naming the fields to
     * return.
     */
    public void getDeviceHardwareInfo(String devId, String codes, Business.ResultListener<DeviceHardwareInfo> listener){
        deviceBusiness.getDeviceBindInfo(devId, codes, listener);
    }
}
