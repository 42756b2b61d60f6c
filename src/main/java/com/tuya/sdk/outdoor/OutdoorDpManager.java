/*
 * Implements IODDeviceDPManager by passing each call to one DpPublishModel created in the
 * constructor. Support checks, schema and value lookups and publishing all go through that model,
 * and onDestroy releases it.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.outdoor.api.IODDeviceDPManager;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

public class OutdoorDpManager implements IODDeviceDPManager {

    public String name = "ODDeviceManager";
    public DpPublishModel dpModel;

    public OutdoorDpManager() {
        dpModel = new DpPublishModel();
    }


    @Override
    public boolean isDPCodeSupport(String devId, String code) {
        return dpModel.isDpSupported(devId, code);
    }

    @Override
    public SchemaBean getSchemaByDPCode(String devId, String code) {
        return dpModel.getSchema(devId, code);
    }

    @Override
    public <T> T getValueByDPCode(String devId, String code, Class<T> c) {
        return dpModel.getDpValue(devId, code, c);
    }

    /**
     * Validation, route choice and all error reporting happen in DpPublishModel.publishDp.
     */
    @Override
    public void publishDP(String devId, String code, Object value, ITuyaDevice mITuyaDevice, IResultCallback ICallback) {
        dpModel.publishDp(devId, code, value, mITuyaDevice, ICallback);
    }

    @Override
    public void onDestroy() {
        dpModel.onDestroy();
    }
}
