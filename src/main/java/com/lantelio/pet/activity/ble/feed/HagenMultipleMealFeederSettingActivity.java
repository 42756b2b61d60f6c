/*
 * Uses the shared BLE feeder settings delegate but hides its beep, feed and language rows, leaving
 * only the base screen's common rows. The firmware version goes into firmware_ver_tv.
 */
package com.lantelio.pet.activity.ble.feed;

import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceSettingBaseActivity;
import com.lantelio.pet.deletages.BleFeedDeviceSettingDelegate;

/**
 * Settings of the Hagen 6-meal feeder (type 19); like the multi-meal feeder's, with sharing.
 */
public class HagenMultipleMealFeederSettingActivity extends DeviceSettingBaseActivity<BleFeedDeviceSettingDelegate> {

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
}
