/*
 * Edits a feeder that is itself the camera, so every dp write goes to the one mTuyaDevice
 * instance. Beep, watermark and night vision are shown from the cache and again from each report
 * through showDps, while the volume is read from the cache only. Portions use
 * FeedDeviceSettingActivity's preference key and getQty, so both screens share one stored count
 * per device. Night vision is chosen in a dialog, and its text changes only when the device
 * reports the dp back. A voice recording still running when the screen closes is stopped before
 * the instance is released.
 */
package com.lantelio.pet.activity.feed.ordinary;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.DeviceSettingRows;
import com.lantelio.pet.activity.DisturbScheduleActivity;
import com.lantelio.pet.activity.HagenSetColorActivity;
import com.lantelio.pet.activity.HelpActivity;
import com.lantelio.pet.activity.SetColorActivity;
import com.lantelio.pet.activity.single_ipc.CameraAudioSettingsActivity;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.HagenIPCNewFeedDeviceSettingDelegate;
import com.lantelio.pet.dialog.fdw.SimpleFoodDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Settings of the Hagen vision feeder (type 20, extras "deviceInfo", "isIpc"): the rows of
 * FeedDeviceSettingActivity (portions, feed beep dp 231, volume dp 160, storage, firmware,
 * sharing, delete) plus night vision dp 108 and time watermark dp 104 as CameraAudioSettingsActivity
 * sends them, the light colour, picture and sound, and a voice recording.
 */
public class HagenIPCNewFeedDeviceSettingActivity extends ActivityPresenter<HagenIPCNewFeedDeviceSettingDelegate> implements View.OnClickListener {

    private TuYaDeviceBean mDeviceInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Dp 108: "0" automatic, "1" off, "2" on, also the item of the night vision dialog.
     */
    private String mNightVision = "0";
    private DeviceSettingRows mRows;
    private SimpleFoodDialog mFoodDialog;
    /**
     * True while dp 241 was last sent as on. Only toggleRecording flips it.
     */
    private boolean isVoiceRecording;

    @Override
    protected Class<HagenIPCNewFeedDeviceSettingDelegate> getDelegateClass() {
        return HagenIPCNewFeedDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());
        viewDelegate.mNameTv.setText(mDeviceInfo.getName());
        mRows = new DeviceSettingRows(this, mDeviceInfo, mTuyaDevice);
        mRows.showShared(R.id.delete_tv);
        showQty();
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null) {
            // Cached values pass through showDps, the same path as reports.
            showDps(dps);
            if (StaticUtils.dp2Integer(dps, BaseConfig.IPC_SET_VOLUME_KEY)) {
                viewDelegate.mVolumeSeekBar.setProgress((Integer) dps.get(BaseConfig.IPC_SET_VOLUME_KEY));
            }
        }
        devListener();
    }

    /**
     * Shows the switches and texts that cached values and reports have in common.
     */
    private void showDps(Map<String, Object> dps) {
        if (StaticUtils.dp2Boolean(dps, BaseConfig.IPC_FEED_BEEP_KEY)) {
            viewDelegate.mFeedBeepSwitch.setChecked((Boolean) dps.get(BaseConfig.IPC_FEED_BEEP_KEY));
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.IPC_TIME_WATERMARK_KEY)) {
            viewDelegate.mTimeWatermarkSwitch.setChecked((Boolean) dps.get(BaseConfig.IPC_TIME_WATERMARK_KEY));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.IPC_INFRARED_NIGHT_VISION_KEY)) {
            // The raw string is kept. It sets the label here and the dialog's starting item when
            // the dialog opens.
            mNightVision = (String) dps.get(BaseConfig.IPC_INFRARED_NIGHT_VISION_KEY);
            viewDelegate.mInfraredNightVisionTv.setText(getNightVisionText());
        }
    }

    private String getNightVisionText() {
        // Any value outside "0" to "2" shows as empty text.
        switch (mNightVision) {
            case "0":
                return getString(R.string.automatic);
            case "1":
                return getString(R.string.turn_off);
            case "2":
                return getString(R.string.open);
            default:
                return "";
        }
    }

    private void showQty() {
        // The key and default come from FeedDeviceSettingActivity, so a count set on either screen
        // shows on both.
        viewDelegate.mQtyTv.setText(FeedDeviceSettingActivity.getQty(mDeviceInfo.getDevId()) + " " + getString(R.string._portion));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.qty_rl, R.id.nas_storage_rl, R.id.firmware_ver_rl,
                R.id.share_dev_rl, R.id.fqa_rl, R.id.notification_rl, R.id.delete_tv, R.id.infrared_night_vision_tv,
                R.id.set_light_color_iv, R.id.recording_iv, R.id.camera_settings_rl);
        viewDelegate.mFeedBeepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are sent, not updates from the device.
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_FEED_BEEP_KEY, isChecked);
                }
            }
        });
        viewDelegate.mTimeWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As with the beep, only user presses are written.
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_TIME_WATERMARK_KEY, isChecked);
                }
            }
        });
        viewDelegate.mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume goes to the feeder instance itself, because this feeder is the
                // camera.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_SET_VOLUME_KEY, seekBar.getProgress());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRows.showVer(R.id.firmware_ver_tv);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.qty_rl:
                mFoodDialog = new SimpleFoodDialog(this, FeedDeviceSettingActivity.getQty(mDeviceInfo.getDevId()));
                mFoodDialog.show();
                mFoodDialog.setOnclickListener(new SimpleFoodDialog.onDialogOnClick() {
                    @Override
                    public void onQuantityBtn(int num) {
                        Preferences.setParam(MyApplication.getInstance(), FeedDeviceSettingActivity.QTY_KEY + mDeviceInfo.getDevId(), num);
                        showQty();
                        mFoodDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mFoodDialog.dismiss();
                    }
                });
                break;
            case R.id.infrared_night_vision_tv:
                // A one-element array lets the lambdas change the chosen item. It starts at the
                // current dp, so "2" selects index 2, "open".
                final int[] which = {StaticUtils.parseInt(mNightVision)};
                // Item positions match the dp strings, so picking the second item, "turn off" at
                // index 1, sends "1". Cancel sends nothing.
                new AlertDialog.Builder(this, R.style.MyDialogStyle)
                        .setSingleChoiceItems(new String[]{getString(R.string.automatic), getString(R.string.turn_off), getString(R.string.open)},
                                which[0], (dialog, item) -> which[0] = item)
                        .setPositiveButton(getString(R.string.ok), (dialog, item) ->
                                // The text changes when the device reports dp 108 back.
                                StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_INFRARED_NIGHT_VISION_KEY, String.valueOf(which[0])))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .create().show();
                break;
            case R.id.set_light_color_iv:
                // The flavor picks which colour screen opens.
                intent = new Intent(this, FlavorUtils.isHagen() ? HagenSetColorActivity.class : SetColorActivity.class);
                intent.putExtra("deviceInfo", mDeviceInfo);
                startActivity(intent);
                break;
            case R.id.camera_settings_rl:
                intent = new Intent(this, CameraAudioSettingsActivity.class);
                intent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(intent);
                break;
            case R.id.recording_iv:
                toggleRecording();
                break;
            case R.id.nas_storage_rl:
                intent = new Intent(this, RecordingSettingsActivity.class);
                intent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(intent);
                break;
            case R.id.firmware_ver_rl:
                mRows.toUpdate(false);
                break;
            case R.id.share_dev_rl:
                mRows.toShare();
                break;
            case R.id.fqa_rl:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.notification_rl:
                startActivity(new Intent(this, DisturbScheduleActivity.class));
                break;
            case R.id.delete_tv:
                // A null callback means no dp is written before the reset, unlike the beforeReset
                // step in FeedDeviceSettingActivity.
                mRows.delete(null);
                break;
        }
    }

    /**
     * Records a voice message on the feeder: dp 241 is on from the first tap to the second, while
     * the countdown view counts the time.
     */
    private void toggleRecording() {
        // The flag flips before the write, so the first tap sends true and the second sends false.
        // Starting a recording zeroes the countdown view before it runs.
        isVoiceRecording = !isVoiceRecording;
        StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_110046_RECORDING_KEY, isVoiceRecording);
        viewDelegate.mRecordingDownTime.setVisibility(isVoiceRecording ? View.VISIBLE : View.INVISIBLE);
        if (isVoiceRecording) {
            viewDelegate.mRecordingDownTime.allShowZero();
            viewDelegate.mRecordingDownTime.recordingStart();
        } else {
            viewDelegate.mRecordingDownTime.recordingStop();
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                viewDelegate.mNameTv.setText(StaticUtils.getTuyaName(devId));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The stop is sent before mTuyaDevice is destroyed below, while the instance can still
        // carry the write.
        if (isVoiceRecording) {
            toggleRecording();
        }
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }
}
