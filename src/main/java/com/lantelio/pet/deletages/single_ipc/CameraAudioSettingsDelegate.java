/*
 * Gathers the camera settings rows into public fields in initWidget; they are null before that
 * call. Four settings pair a row with a switch, while night vision, anti-flicker frequency,
 * intercom and restart are plain text rows.
 */
package com.lantelio.pet.deletages.single_ipc;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Camera picture and sound settings: status light, flip, time watermark, flow protection, night
 * vision, anti-flicker, intercom and restart rows.
 */
public class CameraAudioSettingsDelegate extends AppDelegate {
    public RelativeLayout mStatusLightRl;
    public SwitchCompat mStatusLightSwitch;
    /**
     * The flip row is a LinearLayout, unlike the three RelativeLayout rows, so code that treats
     * the rows alike must use a common View type.
     */
    public LinearLayout mScreenFlipLl;
    public SwitchCompat mScreenFlipSwitch;
    public RelativeLayout mTimeWatermarkRl;
    public SwitchCompat mTimeWatermarkSwitch;
    public RelativeLayout mFlowProtectionRl;
    public SwitchCompat mFlowProtectionSwitch;
    public TextView mNightVisionTv;
    /**
     * The anti-flicker row is read from hz_frequency_tv.
     */
    public TextView mHzFrequencyTv;
    public TextView mIntercomSettingTv;
    public TextView mRestartDevice;

    @Override
    public void initWidget() {
        super.initWidget();
        mStatusLightRl = get(R.id.status_light_rl);
        mStatusLightSwitch = get(R.id.status_light_switch);
        mScreenFlipLl = get(R.id.screen_flip_ll);
        mScreenFlipSwitch = get(R.id.screen_flip_switch);
        mTimeWatermarkRl = get(R.id.time_watermark_rl);
        mTimeWatermarkSwitch = get(R.id.time_watermark_switch);
        mFlowProtectionRl = get(R.id.flow_protection_rl);
        mFlowProtectionSwitch = get(R.id.flow_protection_switch);
        mNightVisionTv = get(R.id.night_vision_tv);
        mHzFrequencyTv = get(R.id.hz_frequency_tv);
        mIntercomSettingTv = get(R.id.intercom_setting_tv);
        mRestartDevice = get(R.id.restart_device);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_camera_audio_settings;
    }
}
