/*
 * Reads data-point schemas and values for a device and sends data-point commands, choosing a
 * transport route from the schema's extended content. Device data comes from the ITuyaDevicePlugin
 * service looked up at construction, and the DeviceDpUtils helpers do the lookups and JSON
 * building. publishDp checks its inputs, builds the payload, then either publishes directly or
 * passes an explicit route list. It reports each of its own failures through the given callback.
 */
package com.tuya.sdk.outdoor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.tuya.sdk.blelib.utils.BluetoothUtils;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.outdoor.bean.OutdoorBizDpExtContent;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

public class DpPublishModel extends BaseModel {
    /**
     * Route identifiers serialized into the route list passed to publishDps; only mixedTransport
     * and localTransport appear in the lists built here.
     */
    public int localTransport = 1;
    public int mixedTransport = 3;
    public int cloudTransport = 1;
    public int bleTransport = 2;

    public ITuyaDevicePlugin tuyaDevicePlugin;

    public DpPublishModel() {
        super(TuyaBaseSdk.getApplication());
        tuyaDevicePlugin = PluginManager.service(ITuyaDevicePlugin.class);
    }

    private SchemaBean findSchema(String devId, String code){
        DeviceBean deviceBean = tuyaDevicePlugin.getTuyaDeviceDataInstance().getDeviceBean(devId);
        return DeviceDpUtils.findSchema(deviceBean, code);
    }

    public SchemaBean getSchema(String devId, String code){
        DeviceBean deviceBean = tuyaDevicePlugin.getTuyaDeviceDataInstance().getDeviceBean(devId);
        return DeviceDpUtils.findSchema(deviceBean, code);
    }

    public boolean isDpSupported(String devId, String code){
        DeviceBean deviceBean = tuyaDevicePlugin.getTuyaDeviceDataInstance().getDeviceBean(devId);
        // An empty code yields false without the schema check.
        return !TextUtils.isEmpty(code) && DeviceDpUtils.isSupportedSchema(deviceBean, code);
    }

    public <T> T getDpValue(String devId, String code, Class<T> c){
        DeviceBean deviceBean = tuyaDevicePlugin.getTuyaDeviceDataInstance().getDeviceBean(devId);
        return DeviceDpUtils.getDpValue(deviceBean, code, c);
    }

    public void publishDp(String devId, String code, Object value, ITuyaDevice device, IResultCallback resultCallback){
        DeviceBean deviceBean = tuyaDevicePlugin.getTuyaDeviceDataInstance().getDeviceBean(devId);
        SchemaBean sc = findSchema(devId, code);
        // Every check must pass before any JSON is built, and resultCallback itself must be
        // non-null; the code 110001 matches OutdoorErrorCode.ERROR_PARAM.
        if (device == null || TextUtils.isEmpty(code) || value == null || deviceBean == null || sc == null){
            resultCallback.onError("110001", "param error");
            return;
        }
        try {
            String data = DeviceDpUtils.buildDpJson(deviceBean, code, value);

            // Route 0, used when extContent is empty, reaches the default branch, which publishes
            // without a route list.
            int transport = 0;
            if(!TextUtils.isEmpty(sc.extContent)){
                OutdoorBizDpExtContent outdoorBizDpExtContent = JSON.parseObject(sc.extContent, OutdoorBizDpExtContent.class);
                transport = outdoorBizDpExtContent.getRoute();
            }
            switch(transport){
                case 1:
                    // The route list serializes as [3,1].
                    device.publishDps(data, JSON.toJSONString(new int[]{mixedTransport, localTransport}), resultCallback);
                    break;
                case 2:
                    // The BLE route needs the phone's Bluetooth on and the device online over BLE;
                    // otherwise it fails before anything is sent.
                    if (!BluetoothUtils.isBluetoothEnabled()){
                        resultCallback.onError(OutdoorErrorCode.ERROR_BLE_DISABLED, "ble disabled");
                        return;
                    }
                    if (!deviceBean.getCommunicationOnline(CommunicationEnum.BLE)){
                        resultCallback.onError(OutdoorErrorCode.ERROR_BLE_NOT_CONNECTED, "device ble not connect");
                        return;
                    }
                    device.publishDps(data, JSON.toJSONString(new int[]{mixedTransport}), resultCallback);
                    break;
                default:
                    device.publishDps(data, resultCallback);
            }


        }catch (JSONException jSONException){
            resultCallback.onError("305951", "content error");
        }
    }

    @Override
    public void onDestroy() {
        if (tuyaDevicePlugin != null){
            tuyaDevicePlugin.onDestroy();
        }
    }
}
