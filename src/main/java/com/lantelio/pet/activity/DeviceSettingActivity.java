/*
 * Adds to the shared settings screen only the dp writes each device family sends just before its
 * factory reset. The writes are chosen by the type derived from the product id.
 */
package com.lantelio.pet.activity;

import com.lantelio.pet.deletages.DeviceSettingDelegate;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;

/**
 * Settings of the fountains (types 1, 2, 3, 8, 15, 16, 22) and the air purifier (type 6).
 */
public class DeviceSettingActivity extends DeviceSettingBaseActivity<DeviceSettingDelegate> {

    @Override
    protected Class<DeviceSettingDelegate> getDelegateClass() {
        return DeviceSettingDelegate.class;
    }

    @Override
    protected void beforeReset() {
        // The same writes as the delete on the device list.
        int type = DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId());
        // Types 1 and 3 write 10 to dp 102 and true to dp 101. Type 2 differs only in writing 1 to
        // dp 102. Types 15 and 16 use dps 12 and 1. Any other type writes nothing.
        if (type == 1 || type == 3) {
            StaticUtils.controlDp(mTuyaDevice, "102", 10);
            StaticUtils.controlDp(mTuyaDevice, "101", true);
        } else if (type == 2) {
            StaticUtils.controlDp(mTuyaDevice, "102", 1);
            StaticUtils.controlDp(mTuyaDevice, "101", true);
        } else if (type == 8) {
            StaticUtils.resetHagenWaterDp(mTuyaDevice);
        } else if (type == 6) {
            StaticUtils.resetAirMasterDp(mTuyaDevice);
        } else if (type == 15 || type == 16) {
            StaticUtils.controlDp(mTuyaDevice, "12", 10);
            StaticUtils.controlDp(mTuyaDevice, "1", true);
        }
    }
}
