package com.lantelio.pet.activity;

import android.os.Bundle;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.MiniUv58DeviceSettingDelegate;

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
        bindLight(viewDelegate.mIndicatorLightSwitch, BaseConfig.UV_58_LED_SWITCH_KEY);
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        showLight(viewDelegate.mIndicatorLightSwitch, BaseConfig.UV_58_LED_SWITCH_KEY, dps);
        mWorkSchedule.show(dps);
        mNightSchedule.show(dps);
    }
}
