// Stand-in for the Tuya Home SDK: answer of a Wi-Fi switch.
package com.tuya.smart.sdk.api.wifibackup.api.bean;

public class SwitchWifiResultBean {
}
