// Stand-in for the Tuya Home SDK: a device as the cloud reports it; dps hold Boolean, Integer or String values.
package com.tuya.smart.sdk.bean;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.interior.device.bean.CommunicationEnum;

import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public String iconUrl;
    public Boolean isOnline;
    public Boolean isShare;
    public String localKey;
    public String mac;
    public String uuid;
    public String ip;
    public long time;
    public boolean singleBle;
    public boolean bleOnline;
    public Map<String, Object> dps;
    public Map<String, SchemaBean> schemaMap;

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public Boolean getIsShare() {
        return isShare;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getMac() {
        return mac;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIp() {
        return ip;
    }

    public long getTime() {
        return time;
    }

    public boolean isSingleBle() {
        return singleBle;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    // BLE is the only channel the code asks about: online once the phone has linked the device.
    public boolean getCommunicationOnline(CommunicationEnum type) {
        return type == CommunicationEnum.BLE && bleOnline;
    }
}
