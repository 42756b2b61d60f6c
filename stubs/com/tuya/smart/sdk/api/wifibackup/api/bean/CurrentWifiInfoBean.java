// Stand-in for the Tuya Home SDK: the Wi-Fi network a device is on and its signal.
package com.tuya.smart.sdk.api.wifibackup.api.bean;

public class CurrentWifiInfoBean {
    public String ssid;
    public int signal;
}
