/*
 * Shows the voice language from the cached or reported dp and lets the user pick another from the
 * same name array. A choice is only written to the device; mLanguage and the label follow the
 * device's report. Clicks other than the language row go to the base screen.
 */
package com.lantelio.pet.activity.ble.feed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceSettingBaseActivity;
import com.lantelio.pet.deletages.BleFeedDeviceSettingDelegate;
import com.lantelio.pet.utils.StaticUtils;

import java.util.Map;

/**
 * Settings of the BLE multi-meal feeder (type 12). The voice language is dp 101, one of the app's
 * language codes; the tree names no dp for its beep or feed switch, so those rows stay hidden.
 */
public class MultipleMealFeederSettingActivity extends DeviceSettingBaseActivity<BleFeedDeviceSettingDelegate> {

    /**
     * Index of the current language, -1 until the device reports one. -1 also opens the choice
     * dialog with no item checked.
     */
    private int mLanguage = -1;

    @Override
    protected Class<BleFeedDeviceSettingDelegate> getDelegateClass() {
        return BleFeedDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.mBeepRl.setVisibility(View.GONE);
        viewDelegate.mFeedRl.setVisibility(View.GONE);
        viewDelegate.mLanguageRl.setOnClickListener(this);
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null) {
            onDpUpdate(dps);
        }
    }

    @Override
    protected void onDpUpdate(Map<String, Object> dps) {
        if (dps.get(BaseConfig.BLE_FEED_LANGUAGE_KEY) instanceof Number) {
            mLanguage = ((Number) dps.get(BaseConfig.BLE_FEED_LANGUAGE_KEY)).intValue();
            String[] names = getResources().getStringArray(R.array.language_names);
            // The dp value doubles as the array position. A value outside the array still sets
            // mLanguage but leaves the label unchanged.
            if (mLanguage >= 0 && mLanguage < names.length) {
                viewDelegate.mLanguageTv.setText(names[mLanguage]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The language row got this listener in onCreate; every other id falls back to the base
        // handler.
        if (v.getId() != R.id.language_rl) {
            super.onClick(v);
            return;
        }
        new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setSingleChoiceItems(R.array.language_names, mLanguage, (dialog, which) -> {
                    dialog.dismiss();
                    // The text changes when the feeder reports dp 101 back.
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.BLE_FEED_LANGUAGE_KEY, which);
                })
                .show();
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
