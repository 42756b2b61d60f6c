// Stand-in for the Tuya Home SDK: a BLE + Wi-Fi device to pair (from a scan), the home it joins and the Wi-Fi network it is given.
package com.tuya.smart.sdk.bean;

public class MultiModeActivatorBean {
    public long homeId;
    public String uuid;
    public String ssid;
    public String pwd;
}
