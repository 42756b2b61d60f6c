package com.lantelio.pet.activity.ble.feed;

import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceSettingBaseActivity;
import com.lantelio.pet.deletages.BleFeedDeviceSettingDelegate;
import com.lantelio.pet.utils.StaticUtils;

/**
 * Settings of the BLE multi-meal feeder (type 12). The tree names no dp for its beep, feed switch
 * or voice language, so those rows stay hidden.
 */
public class MultipleMealFeederSettingActivity extends DeviceSettingBaseActivity<BleFeedDeviceSettingDelegate> {

    @Override
    protected Class<BleFeedDeviceSettingDelegate> getDelegateClass() {
        return BleFeedDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.mBeepRl.setVisibility(View.GONE);
        viewDelegate.mFeedRl.setVisibility(View.GONE);
        viewDelegate.mLanguageRl.setVisibility(View.GONE);
    }

    @Override
    protected int getVerTextId() {
        return R.id.firmware_ver_tv;
    }

    @Override
    protected void beforeReset() {
        StaticUtils.restoreFactory(mTuyaDevice);
    }
}
