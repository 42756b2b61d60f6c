// Stand-in for the Tuya Home SDK: moving a device to another Wi-Fi network.
package com.tuya.smart.sdk.api.wifibackup.api;

import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;

public interface ITuyaWifiSwitch {
    void switchToNewWifi(String ssid, String passwd, ITuyaDataCallback<SwitchWifiResultBean> callback);

    void switchToBackupWifi(String hash, ITuyaDataCallback<SwitchWifiResultBean> callback);

    void onDestroy();
}
