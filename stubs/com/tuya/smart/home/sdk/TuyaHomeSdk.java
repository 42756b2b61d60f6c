// Stand-in for the Tuya Home SDK: the entry point; every manager works on the one in-memory cloud (see cloud.Cloud).
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.cloud.Activator;
import com.tuya.smart.home.sdk.cloud.BleManager;
import com.tuya.smart.home.sdk.cloud.BleOperator;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.home.sdk.cloud.Device;
import com.tuya.smart.home.sdk.cloud.DeviceData;
import com.tuya.smart.home.sdk.cloud.Home;
import com.tuya.smart.home.sdk.cloud.HomeManager;
import com.tuya.smart.home.sdk.cloud.MessageManager;
import com.tuya.smart.home.sdk.cloud.Ota;
import com.tuya.smart.home.sdk.cloud.PushManager;
import com.tuya.smart.home.sdk.cloud.RequestManager;
import com.tuya.smart.home.sdk.cloud.ShareManager;
import com.tuya.smart.home.sdk.cloud.TimerManager;
import com.tuya.smart.home.sdk.cloud.UserManager;
import com.tuya.smart.home.sdk.cloud.WifiManager;
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiBackup;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiSwitch;

/**
 * Talks to no server: each getter builds a new object over the one Cloud.get() state, and init
 * needs no app key or secret, which the SDK reads from the manifest.
 */
public class TuyaHomeSdk {
    public static void init(Application application) {
        // Only records the Application; a different one clears the device listeners.
        Cloud.get().init(application);
    }

    public static void onDestroy() {
        Cloud.get().destroy();
    }

    public static void setOnNeedLoginListener(INeedLoginListener listener) {
        Cloud.get().setNeedLogin(listener);
    }

    public static UserManager getUserInstance() {
        return new UserManager();
    }

    public static DeviceData getDataInstance() {
        return new DeviceData();
    }

    public static HomeManager getHomeManagerInstance() {
        return new HomeManager();
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static TimerManager getTimerManagerInstance() {
        return new TimerManager();
    }

    public static MessageManager getMessageInstance() {
        return new MessageManager();
    }

    public static ShareManager getDeviceShareInstance() {
        return new ShareManager();
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new Ota(devId);
    }

    public static BleManager getBleManager() {
        return new BleManager();
    }

    public static BleOperator getBleOperator() {
        return new BleOperator();
    }

    public static PushManager getPushInstance() {
        return new PushManager();
    }

    public static RequestManager getRequestInstance() {
        return new RequestManager();
    }

    public static ITuyaWifiBackup getWifiBackupManager(String devId) {
        return new WifiManager(devId);
    }

    public static ITuyaWifiSwitch getWifiSwitchManager(String devId) {
        return new WifiManager(devId);
    }

    public static Activator getActivator() {
        return new Activator();
    }

    public static Activator getActivatorInstance() {
        return new Activator();
    }
}
