// Stand-in for the Tuya Home SDK: a device's backup Wi-Fi list.
package com.tuya.smart.sdk.api.wifibackup.api;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiListInfo;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiResultBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;

import java.util.List;

/**
 * The three Wi-Fi calls answer through ITuyaDataCallback, each typed with its own bean.
 */
public interface ITuyaWifiBackup {
    void getBackupWifiList(ITuyaDataCallback<BackupWifiListInfo> callback);

    void setBackupWifiList(List<BackupWifiBean> list, ITuyaDataCallback<BackupWifiResultBean> callback);

    void getCurrentWifiInfo(ITuyaDataCallback<CurrentWifiInfoBean> callback);

    void onDestroy();
}
