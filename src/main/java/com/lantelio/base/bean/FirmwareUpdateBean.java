package com.lantelio.base.bean;

/**
 * A firmware update found for a BLE device: its MAC, the download URL and the device name.
 */
public class FirmwareUpdateBean {

    private String mac;
    private String url;
    private String name;

    public FirmwareUpdateBean(String mac, String url, String name) {
        this.mac = mac;
        this.url = url;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
