package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.DeviceSettingDelegate;
import com.lantelio.pet.utils.DatabaseUtil;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;

/**
 * Settings of the Tuya BLE laser toy (type 7) and deodoriser (type 13); callers pass
 * "is_can_not_share", which hides the share row.
 */
public class BleTuyaDeviceSettingActivity extends DeviceSettingBaseActivity<DeviceSettingDelegate> {

    @Override
    protected Class<DeviceSettingDelegate> getDelegateClass() {
        return DeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Bluetooth device has no Wi-Fi networks.
        for (int id : new int[]{R.id.device_network_rl, R.id.backup_network_rl}) {
            viewDelegate.get(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforeReset() {
        int type = DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId());
        if (type == 7) {
            StaticUtils.controlDp(mTuyaDevice, "106", true);
        } else if (type == 13) {
            StaticUtils.controlDp(mTuyaDevice, "104", true);
            // The deodoriser's history kept on the phone goes with the device.
            DatabaseUtil databaseUtil = new DatabaseUtil(this, mDeviceInfo.getDevId());
            databaseUtil.open();
            databaseUtil.deleteAll();
            databaseUtil.close();
            StaticUtils.restoreFactory(mTuyaDevice);
        }
    }
}
