// Stand-in for the Tuya Home SDK: a Tuya BLE device found by a scan.
package com.tuya.smart.android.ble.api;

public class ScanDeviceBean {
    private final String uuid;
    private final String address;
    private final String productId;
    private final String configType;
    private final int deviceType;
    private final boolean isbind;

    public ScanDeviceBean(String uuid, String address, String productId, String configType, int deviceType, boolean isbind) {
        this.uuid = uuid;
        this.address = address;
        this.productId = productId;
        this.configType = configType;
        this.deviceType = deviceType;
        this.isbind = isbind;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAddress() {
        return address;
    }

    public String getProductId() {
        return productId;
    }

    public String getConfigType() {
        return configType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean getIsbind() {
        return isbind;
    }
}
