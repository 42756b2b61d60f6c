// Stand-in for the Tuya outdoor SDK: data points addressed by code.
package com.tuya.smart.outdoor.api;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

public interface IODDeviceDPManager {
    boolean isDPCodeSupport(String devId, String code);

    SchemaBean getSchemaByDPCode(String devId, String code);

    <T> T getValueByDPCode(String devId, String code, Class<T> clz);

    void publishDP(String devId, String code, Object value, ITuyaDevice device, IResultCallback callback);

    void onDestroy();
}
