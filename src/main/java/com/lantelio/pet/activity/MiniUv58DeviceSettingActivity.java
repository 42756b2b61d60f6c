package com.lantelio.pet.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.MiniUv58DeviceSettingDelegate;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;

import java.util.Map;

/**
 * Settings of the 58 L mini UV fountain (type 25): the common rows plus the indicator light (dp 12,
 * 10 on / 0 off), the working schedule (dp 104) and the night-mode schedule (dp 101), both packed
 * as on the SOC fountains.
 */
public class MiniUv58DeviceSettingActivity extends DeviceSettingBaseActivity<MiniUv58DeviceSettingDelegate> {

    private PackedSchedule mWorkSchedule;
    private PackedSchedule mNightSchedule;

    @Override
    protected Class<MiniUv58DeviceSettingDelegate> getDelegateClass() {
        return MiniUv58DeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkSchedule = new PackedSchedule(BaseConfig.UV_58_WORK_TIME_KEY, viewDelegate.mWorkingTimeSwitch,
                viewDelegate.mWorkingTimeTv, getString(R.string.set_time_working));
        mNightSchedule = new PackedSchedule(BaseConfig.UV_58_BRIGHT_TIME_KEY, viewDelegate.mNightModeWorkingTimeSwitch,
                viewDelegate.mNightModeWorkingTimeTv, getString(R.string.actB_night_mode_time));
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null) {
            showLight(dps);
        }
        viewDelegate.mIndicatorLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(MiniUv58DeviceSettingActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.UV_58_LED_SWITCH_KEY, isChecked ? 10 : 0);
                }
            }
        });
    }

    private void showLight(Map<String, Object> dps) {
        if (dps.get(BaseConfig.UV_58_LED_SWITCH_KEY) instanceof Number) {
            viewDelegate.mIndicatorLightSwitch.setChecked(((Number) dps.get(BaseConfig.UV_58_LED_SWITCH_KEY)).intValue() != 0);
        }
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        showLight(dps);
        mWorkSchedule.show(dps);
        mNightSchedule.show(dps);
    }
}
