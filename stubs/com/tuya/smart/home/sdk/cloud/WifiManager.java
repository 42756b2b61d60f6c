// Stand-in for the Tuya Home SDK: a device's current and backup Wi-Fi networks (TuyaHomeSdk.getWifiBackupManager / getWifiSwitchManager).
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiBackup;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiSwitch;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiListInfo;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiResultBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class WifiManager implements ITuyaWifiBackup, ITuyaWifiSwitch {
    private final Cloud c = Cloud.get();
    private final String devId;

    public WifiManager(String devId) {
        this.devId = devId;
    }

    @Override
    public void getBackupWifiList(ITuyaDataCallback<BackupWifiListInfo> cb) {
        Cloud.call(cb::onError, () -> {
            DeviceBean d = c.device(devId);
            // The list is read from the device itself, so an offline device cannot answer.
            if (!d.isOnline) throw new Cloud.Fail("DEVICE_OFFLINE", "The device is offline");
            BackupWifiListInfo info = new BackupWifiListInfo();
            info.backupList = new ArrayList<>();
            for (BackupWifiBean b : c.backupWifi.get(devId)) {
                // A saved network is told by its hash; the device does not give its password back.
                BackupWifiBean entry = c.wifiEntry(d, b.ssid, b.passwd);
                entry.passwd = null;
                info.backupList.add(entry);
            }
            cb.onSuccess(info);
        });
    }

    // Each entry is keyed by the hash of local key + ssid + password. A saved network is sent
    // back by its hash and keeps its password; any other entry is stored with the password it brings.
    @Override
    public void setBackupWifiList(List<BackupWifiBean> list, ITuyaDataCallback<BackupWifiResultBean> cb) {
        Cloud.call(cb::onError, () -> {
            DeviceBean d = c.device(devId);
            List<BackupWifiBean> kept = new ArrayList<>();
            for (BackupWifiBean b : list) {
                BackupWifiBean saved = null;
                for (BackupWifiBean s : c.backupWifi.get(devId)) if (s.hash.equals(b.hash)) saved = s;
                kept.add(saved != null ? saved : c.wifiEntry(d, b.ssid, b.passwd));
            }
            c.backupWifi.put(devId, kept);
            cb.onSuccess(new BackupWifiResultBean());
        });
    }

    @Override
    public void getCurrentWifiInfo(ITuyaDataCallback<CurrentWifiInfoBean> cb) {
        Cloud.call(cb::onError, () -> {
            c.device(devId);
            CurrentWifiInfoBean info = new CurrentWifiInfoBean();
            info.ssid = c.wifi.get(devId);
            // No signal from a network that is not around, or from none.
            JSONObject network = c.networks.getJSONObject(info.ssid);
            info.signal = network == null ? 0 : network.getIntValue("signal");
            cb.onSuccess(info);
        });
    }

    @Override
    public void switchToNewWifi(String ssid, String passwd, ITuyaDataCallback<SwitchWifiResultBean> cb) {
        Cloud.call(cb::onError, () -> {
            c.device(devId);
            c.joinWifi(ssid, passwd);
            c.wifi.put(devId, ssid);
            cb.onSuccess(new SwitchWifiResultBean());
        });
    }

    @Override
    public void switchToBackupWifi(String hash, ITuyaDataCallback<SwitchWifiResultBean> cb) {
        Cloud.call(cb::onError, () -> {
            c.device(devId);
            for (BackupWifiBean b : c.backupWifi.get(devId)) {
                if (b.hash.equals(hash)) {
                    c.joinWifi(b.ssid, b.passwd);
                    c.wifi.put(devId, b.ssid);
                    cb.onSuccess(new SwitchWifiResultBean());
                    return;
                }
            }
            throw new Cloud.Fail("WIFI_NOT_FOUND", "No backup network with this hash");
        });
    }

    @Override
    public void onDestroy() {
    }
}
