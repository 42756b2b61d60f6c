// Stand-in for the Tuya Home SDK: a device's backup Wi-Fi list.
package com.tuya.smart.sdk.api.wifibackup.api.bean;

import java.util.List;

public class BackupWifiListInfo {
    public List<BackupWifiBean> backupList;
}
