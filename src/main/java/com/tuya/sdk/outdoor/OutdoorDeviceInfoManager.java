/*
 * Implements IODDeviceInfo by turning network Business.ResultListener results into
 * ITuyaResultCallback calls. Each request goes through one OutdoorDeviceModel created at
 * construction, which onDestroy releases. Failures pass on the server's error code and message.
 * When no response object exists, a fixed unknown-request error is sent instead.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.api.IODDeviceInfo;
import com.tuya.smart.outdoor.bean.DeviceHardwareInfo;
import com.tuya.smart.outdoor.bean.ProductMap;

public class OutdoorDeviceInfoManager implements IODDeviceInfo {

    /**
     * Field codes joined with commas into the codes parameter of the hardware-info request, giving
     * productModel,chassisNo,activeTime.
     */
    public static final String PRODUCT_MODEL = "productModel";
    public static final String CHASSIS_NO = "chassisNo";
    public static final String ACTIVE_TIME = "activeTime";
    public OutdoorDeviceModel deviceModel;

    public OutdoorDeviceInfoManager() {
        deviceModel = new OutdoorDeviceModel();
    }

    @Override
    public void onDestroy() {
        deviceModel.onDestroy();
    }

    @Override
    public void getDeviceHardwareInfo(String devId, ITuyaResultCallback<DeviceHardwareInfo> callback) {
        Business.ResultListener<DeviceHardwareInfo> l = new Business.ResultListener<DeviceHardwareInfo>(){
            @Override
            public void onFailure(BusinessResponse response, DeviceHardwareInfo info, String message) {
                // A null response means there is no server reply to read, so the fixed code 109000
                // and its message are sent instead.
                if (response != null){
                    callback.onError(response.errorCode, response.errorMsg);
                }else {
                    callback.onError(OutdoorErrorCode.ERROR_UNKNOWN_REQUEST, OutdoorErrorCode.MSG_UNKNOWN_REQUEST_ERROR);
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, DeviceHardwareInfo info, String message) {
                callback.onSuccess(info);
            }
        };
        deviceModel.getDeviceHardwareInfo(devId, PRODUCT_MODEL + "," + CHASSIS_NO + "," + ACTIVE_TIME, l);
    }

    @Override
    public void getDeviceIcon(String devId, ITuyaResultCallback<ProductMap> resultCallback) {
        Business.ResultListener<ProductMap> l = new Business.ResultListener<ProductMap>(){
            @Override
            public void onFailure(BusinessResponse response, ProductMap map, String message) {
                // On failure, nothing is reported when resultCallback is null.
                if (resultCallback != null){
                    if (response != null){
                        resultCallback.onError(response.errorCode, response.errorMsg);
                    }else {
                        resultCallback.onError(OutdoorErrorCode.ERROR_UNKNOWN_REQUEST, OutdoorErrorCode.MSG_UNKNOWN_REQUEST_ERROR);
                    }
                }
            }

            @Override
            public void onSuccess(BusinessResponse response, ProductMap map, String message) {
                resultCallback.onSuccess(map);
            }
        };

        // The single devId is sent as the deviceIds parameter of the icon request.
        deviceModel.getDeviceIcon(devId,l);
    }
}
