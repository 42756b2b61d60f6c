/*
 * Builds on the shared device settings screen. It hides the feed and language rows and seeds the
 * buzzer switch from cached dps. A user flip writes the buzzer dp, and onDpUpdate shows what the
 * device reports back.
 */
package com.lantelio.pet.activity.ble.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceSettingBaseActivity;
import com.lantelio.pet.deletages.BleFeedDeviceSettingDelegate;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;

import java.util.Map;

/**
 * Settings of the BLE double-meal feeder (type 17): the common rows plus the buzzer (dp 104).
 */
public class DoubleMealFeederSettingActivity extends DeviceSettingBaseActivity<BleFeedDeviceSettingDelegate> {

    @Override
    protected Class<BleFeedDeviceSettingDelegate> getDelegateClass() {
        return BleFeedDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.mFeedRl.setVisibility(View.GONE);
        viewDelegate.mLanguageRl.setVisibility(View.GONE);
        // Cached dps fill the switch at once; when none are cached (null), the switch waits for
        // the first onDpUpdate.
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null) {
            onDpUpdate(dps);
        }
        viewDelegate.mBeepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a user flip apart from setChecked in onDpUpdate, which also
                // fires this listener. Without this check every report would be written back to
                // the device.
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(DoubleMealFeederSettingActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.DOUBLE_MEAL_PET_BUZZER_SWITCH_KEY, isChecked);
                }
            }
        });
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        // The Boolean cast runs only after dp2Boolean accepts the key; otherwise the switch is
        // left as it is.
        if (StaticUtils.dp2Boolean(dps, BaseConfig.DOUBLE_MEAL_PET_BUZZER_SWITCH_KEY)) {
            viewDelegate.mBeepSwitch.setChecked((Boolean) dps.get(BaseConfig.DOUBLE_MEAL_PET_BUZZER_SWITCH_KEY));
        }
    }

    @Override
    protected int getVerTextId() {
        return R.id.firmware_ver_tv;
    }

    @Override
    protected void beforeReset() {
        // Hook that the base class calls before its reset; here it sends the factory restore
        // through mTuyaDevice.
        StaticUtils.restoreFactory(mTuyaDevice);
    }
}
