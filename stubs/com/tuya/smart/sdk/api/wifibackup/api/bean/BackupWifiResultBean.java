// Stand-in for the Tuya Home SDK: answer of saving a backup Wi-Fi list.
package com.tuya.smart.sdk.api.wifibackup.api.bean;

public class BackupWifiResultBean {
}
