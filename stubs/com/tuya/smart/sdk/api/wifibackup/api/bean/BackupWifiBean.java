// Stand-in for the Tuya Home SDK: one backup Wi-Fi network of a device.
package com.tuya.smart.sdk.api.wifibackup.api.bean;

public class BackupWifiBean {
    public String ssid;
    public String passwd;
    public String hash;
}
