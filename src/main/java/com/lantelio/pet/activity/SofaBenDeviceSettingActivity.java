package com.lantelio.pet.activity;

import android.os.Bundle;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.SofaBenDeviceSettingDelegate;

import java.util.Map;

/**
 * Settings of the heated sofa bed (type 21): the common rows plus its working time (dp 103),
 * packed as the fountains' schedules.
 */
public class SofaBenDeviceSettingActivity extends DeviceSettingBaseActivity<SofaBenDeviceSettingDelegate> {

    private PackedSchedule mWorkSchedule;

    @Override
    protected Class<SofaBenDeviceSettingDelegate> getDelegateClass() {
        return SofaBenDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkSchedule = new PackedSchedule(BaseConfig.SOFA_BED_LED_WORK_TIME_KEY, viewDelegate.mWorkingTimeSwitch,
                viewDelegate.mWorkingTimeTv, getString(R.string.set_time_working));
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        mWorkSchedule.show(dps);
    }
}
