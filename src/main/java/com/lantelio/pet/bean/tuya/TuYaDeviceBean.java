package com.lantelio.pet.bean.tuya;

import java.io.Serializable;
import java.util.Map;

/**
 * The app's copy of a Tuya DeviceBean for the home list, plus the app's own device type (server
 * category). Locally stored CC2541 BLE toys use it too, with a mac and no devId.
 */
public class TuYaDeviceBean implements Serializable {
    private String devId;
    private String name;
    private String productId;
    private String iconUrl;
    private String localKey;
    private boolean online;
    private boolean share;
    private long homeID;
    private int deviceType;
    private String mac;
    private boolean CC2541Ble;
    /**
     * Camera linked to a feeder; no source in the app fills it yet.
     */
    private String linkIPCdevId;
    private Map<String, Object> dps;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLocalKey() {
        return localKey;
    }

    public void setLocalKey(String localKey) {
        this.localKey = localKey;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online != null && online;
    }

    /**
     * True for a device someone else shared with this account.
     */
    public boolean isShare() {
        return share;
    }

    public void setShare(Boolean share) {
        this.share = share != null && share;
    }

    public long getHomeID() {
        return homeID;
    }

    public void setHomeID(long homeID) {
        this.homeID = homeID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean isCC2541Ble() {
        return CC2541Ble;
    }

    public void setCC2541Ble(boolean CC2541Ble) {
        this.CC2541Ble = CC2541Ble;
    }

    public String getLinkIPCdevId() {
        return linkIPCdevId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }
}
