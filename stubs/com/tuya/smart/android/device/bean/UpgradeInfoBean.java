// Stand-in for the Tuya Home SDK: firmware state of one device module.
package com.tuya.smart.android.device.bean;

public class UpgradeInfoBean {
    private final int upgradeStatus;
    private final int upgradeType;
    private final String currentVersion;
    private final String version;

    public UpgradeInfoBean(int upgradeStatus, int upgradeType, String currentVersion) {
        this(upgradeStatus, upgradeType, currentVersion, null);
    }

    public UpgradeInfoBean(int upgradeStatus, int upgradeType, String currentVersion, String version) {
        this.upgradeStatus = upgradeStatus;
        this.upgradeType = upgradeType;
        this.currentVersion = currentVersion;
        this.version = version;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    // The version an available upgrade brings.
    public String getVersion() {
        return version;
    }
}
