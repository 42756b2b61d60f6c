package com.lantelio.pet.activity;

import android.os.Bundle;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.SocMiniUvDeviceSettingDelegate;
import com.lantelio.pet.utils.StaticUtils;

import java.util.Map;

/**
 * Settings of the SOC mini UV fountain (type 18): the common rows plus the indicator light (dp 12,
 * 10 on / 0 off) and the working schedule (dp 104, packed as on the SOC fountains).
 */
public class SocMiniUvDeviceSettingActivity extends DeviceSettingBaseActivity<SocMiniUvDeviceSettingDelegate> {

    private PackedSchedule mWorkSchedule;

    @Override
    protected Class<SocMiniUvDeviceSettingDelegate> getDelegateClass() {
        return SocMiniUvDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkSchedule = new PackedSchedule(BaseConfig.SOC_WORK_TIME_KEY, viewDelegate.mWorkingTimeSwitch,
                viewDelegate.mWorkingTimeTv, getString(R.string.set_time_working));
        bindLight(viewDelegate.mIndicatorLightSwitch, BaseConfig.SOC_LED_SWITCH_KEY);
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        showLight(viewDelegate.mIndicatorLightSwitch, BaseConfig.SOC_LED_SWITCH_KEY, dps);
        mWorkSchedule.show(dps);
    }

    @Override
    protected void beforeReset() {
        StaticUtils.controlDp(mTuyaDevice, "12", 10);
        StaticUtils.controlDp(mTuyaDevice, "1", true);
    }
}
