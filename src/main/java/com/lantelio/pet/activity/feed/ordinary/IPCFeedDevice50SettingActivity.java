package com.lantelio.pet.activity.feed.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.FrequencyTypeActivity;
import com.lantelio.pet.utils.StaticUtils;

import java.util.Map;

/**
 * Settings of the 110050 camera feeder (type 23, extra "deviceInfo"). It has no feed beep dp; its
 * anti-flicker row opens FrequencyTypeActivity for dp 234 (true 50 Hz, false 60 Hz).
 */
public class IPCFeedDevice50SettingActivity extends FeedDeviceSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feeder is itself the camera, also when MainFragment opens this without "isIpc".
        getIntent().putExtra("isIpc", true);
        super.onCreate(savedInstanceState);
        viewDelegate.get(R.id.switch_hz_frequency_rl).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.switch_hz_frequency_rl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.switch_hz_frequency_rl) {
            super.onClick(v);
            return;
        }
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        Intent intent = new Intent(this, FrequencyTypeActivity.class);
        intent.putExtra("devId", mDeviceInfo.getDevId());
        intent.putExtra("is50Hz", dps != null && StaticUtils.dp2Boolean(dps, BaseConfig.IPC_HZ_SWITCH_KEY) && (Boolean) dps.get(BaseConfig.IPC_HZ_SWITCH_KEY));
        startActivity(intent);
    }
}
