/*
 * Shows and controls a water fountain from its data points: power, water level, filter and pump
 * life, UV sterilisation with its countdown, and a daily working period. onCreate first draws the
 * screen from the cached dps, then registers a listener whose reports go through the same showDps,
 * and loads the working-period task, whose result arrives in onTimer. Each control shows a loading
 * dialog and writes a dp, and showDps redraws from what the device reports. The cleaning guides
 * return through onActivityResult to reset the filter or pump counter.
 */
package com.lantelio.pet.oem.hagen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.CleanRecordingActivity;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.PowerTimerTask;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.HagenDeviceInfoDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Hagen fountain (type 8, extra "deviceInfo"), on the HAGEN dps of BaseConfig: power 1, filter life
 * 4 and pump life 5 (remaining percent, reset through 7 and 8 after the cleaning guides), filter
 * tip 103, water shortage 12, UV mode 10 with its remaining seconds 11, and the daily working
 * schedule (timer task "Hagen_Mini_Work_Task" on dp 1).
 */
public class HagenDeviceInfoActivity extends ActivityPresenter<HagenDeviceInfoDelegate> implements View.OnClickListener, PowerTimerTask.Callback {

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    private PowerTimerTask mWorkTask;
    /**
     * Start hour, start minute, end hour and end minute of the working period, or null when none
     * is set; written only by onTimer.
     */
    private int[] mWorkTime;
    /**
     * Set from the last life report and passed to the cleaning guide as its "tiqian" flag.
     */
    private boolean isFilterExpired, isMotorExpired;

    @Override
    protected Class<HagenDeviceInfoDelegate> getDelegateClass() {
        return HagenDeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // This handle serves all dp writes and the listener; onDestroy unregisters and destroys
        // it.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        viewDelegate.mTitleCenter.setText(mInfo.getName());
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        // Without cached dps the screen keeps its layout defaults until the first report.
        if (dps != null) {
            showDps(dps);
        }
        devListener();
        mWorkTask = new PowerTimerTask(BaseConfig.HAGEN_MINI_WORK_TASK, mInfo.getDevId(), BaseConfig.HAGEN_MINI_SWITCH_KEY);
        // The loaded times and enabled state come back later through onTimer.
        mWorkTask.load(this);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.set_iv, R.id.working_timing_rl, R.id.filter_right_iv,
                R.id.motor_right_iv, R.id.floating_frame_iv);
        viewDelegate.mGeyserSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells user taps from the setChecked calls made while drawing dps, so
                // drawing a report never writes back to the device.
                if (buttonView.isPressed()) {
                    controlPower(isChecked);
                }
            }
        });
        viewDelegate.mWorkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                // With no period yet, turning on is undone and the time dialog opens instead; the
                // switch state is then left to onTimer.
                if (mWorkTime == null) {
                    viewDelegate.mWorkingSwitch.setChecked(false);
                    mWorkTask.showDialog(HagenDeviceInfoActivity.this, getString(R.string.set_time_working), mWorkTime, HagenDeviceInfoActivity.this);
                } else {
                    Tip.showLoadDialog(HagenDeviceInfoActivity.this);
                    mWorkTask.setEnabled(isChecked, HagenDeviceInfoActivity.this);
                }
            }
        });
        viewDelegate.mUvTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(HagenDeviceInfoActivity.this);
                    // Only the UV switch is written; the countdown is driven by the reported
                    // remaining seconds, not by this tap.
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.HAGEN_UV_KEY, isChecked);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfoListener.showFirmwareUpgrade(mInfo.getDevId(), viewDelegate.mSetIv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingFrame.getInstance().destroy();
        // Listener and device handle were registered in onCreate for the activity's lifetime, so
        // they are released here.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    /**
     * Switching off is confirmed first, as on the other fountains.
     */
    private void controlPower(boolean open) {
        if (open) {
            Tip.showLoadDialog(this);
            StaticUtils.controlDp(mTuyaDevice, BaseConfig.HAGEN_MINI_SWITCH_KEY, true);
            return;
        }
        // The switch is put back on until the user confirms; cancel leaves the fountain running
        // and the switch on.
        viewDelegate.mGeyserSwitch.setChecked(true);
        SimpleDialog dialog = new SimpleDialog(this, getString(R.string.make_sure_to_close));
        dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialog.cancel();
            }

            @Override
            public void onConfirm() {
                dialog.cancel();
                Tip.showLoadDialog(HagenDeviceInfoActivity.this);
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.HAGEN_MINI_SWITCH_KEY, false);
            }
        });
        dialog.show();
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        // Each part is redrawn only when its key passes its check, so a partial report leaves the
        // other parts as they were.
        if (StaticUtils.dp2Boolean(dps, BaseConfig.HAGEN_MINI_SWITCH_KEY)) {
            viewDelegate.mGeyserSwitch.setChecked((Boolean) dps.get(BaseConfig.HAGEN_MINI_SWITCH_KEY));
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.HAGEN_WATER_LEVEL)) {
            boolean lowWater = (Boolean) dps.get(BaseConfig.HAGEN_WATER_LEVEL);
            viewDelegate.mWaterStatusTv.setText(lowWater ? R.string.actB_water_low : R.string.actB_water_normal);
            // Low water draws the wave lower than normal water.
            viewDelegate.mWave.setProgress(lowWater ? 20 : 52);
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.HAGEN_WATER_STATE)) {
            viewDelegate.mTipTv.setVisibility((Boolean) dps.get(BaseConfig.HAGEN_WATER_STATE) ? View.VISIBLE : View.GONE);
            viewDelegate.mTipTv.setText(R.string.change_filter_remind);
        }
        // intValue truncates a Double, so a reported 49.9 shows as 49%.
        if (dps.get(BaseConfig.HAGEN_FILTER_LIFE_KEY) instanceof Number) {
            isFilterExpired = showConsumable(viewDelegate.mPercentFilterTv, viewDelegate.mChangeFilterSmallTv,
                    ((Number) dps.get(BaseConfig.HAGEN_FILTER_LIFE_KEY)).intValue(), R.string.change_filter_all, R.string.mode_big2, 30);
        }
        if (dps.get(BaseConfig.HAGEN_PUMP_TIME_KEY) instanceof Number) {
            isMotorExpired = showConsumable(viewDelegate.mPercentMotorTv, viewDelegate.mChangeMotorSmallTv,
                    ((Number) dps.get(BaseConfig.HAGEN_PUMP_TIME_KEY)).intValue(), R.string.change_motor_all, R.string.motor_has_expired, 60);
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.HAGEN_UV_KEY)) {
            viewDelegate.mUvTimeSwitch.setChecked((Boolean) dps.get(BaseConfig.HAGEN_UV_KEY));
        }
        if (dps.get(BaseConfig.HAGEN_UV_RUN_TIME) instanceof Number) {
            int seconds = ((Number) dps.get(BaseConfig.HAGEN_UV_RUN_TIME)).intValue();
            // The countdown and the sterilising label both show only while seconds remain; at 0
            // the countdown is stopped.
            viewDelegate.mUvCountDownLl.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
            viewDelegate.mUvInSterilization.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
            if (seconds > 0) {
                // The long multiply keeps the seconds-to-milliseconds step from overflowing int.
                viewDelegate.mUvCountDown.start(seconds * 1000L);
            } else {
                viewDelegate.mUvCountDown.stop();
            }
        }
    }

    /**
     * The value is the part left in percent, e.g. 50 of a 30-day filter shows "50%" and 15 days.
     * Returns whether the part is due.
     */
    private boolean showConsumable(TextView percentTv, TextView remainingTv, int percent, int daysRes, int expiredRes, int days) {
        percentTv.setText(percent + "%");
        // The days left replace "xx" and are truncated by integer division: the pump at 33% of 60
        // days gives 1980 / 100 = 19 days. At 0 or below the expired text shows instead.
        remainingTv.setText(percent <= 0 ? getString(expiredRes) : getString(daysRes).replace("xx", String.valueOf(days * percent / 100)));
        int color = getResources().getColor(percent <= 0 ? R.color.red : R.color.white);
        percentTv.setTextColor(color);
        remainingTv.setTextColor(color);
        // The result only feeds the expired flags passed on to the cleaning guides.
        return percent <= 0;
    }

    @Override
    public void onTimer(int[] time, boolean enabled) {
        Tip.closeLoadDialog();
        mWorkTime = time;
        // A null time means no period, so the switch shows off even when the task reports it
        // enabled.
        viewDelegate.mWorkingSwitch.setChecked(time != null && enabled);
        // E.g. {8, 0, 20, 30} shows "08:00~20:30".
        viewDelegate.mWorkingTimeTv.setText(time == null ? "" : StaticUtils.stringFormat("%02d:%02d~%02d:%02d", time[0], time[1], time[2], time[3]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_iv:
                Intent intent = new Intent(this, DeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                // Request 111 pairs with result 101 in onActivityResult, which applies a rename.
                startActivityForResult(intent, 111);
                break;
            case R.id.working_timing_rl:
                mWorkTask.showDialog(HagenDeviceInfoActivity.this, getString(R.string.set_time_working), mWorkTime, HagenDeviceInfoActivity.this);
                break;
            case R.id.filter_right_iv:
                toCleanRecording(2, isFilterExpired);
                break;
            case R.id.motor_right_iv:
                toCleanRecording(3, isMotorExpired);
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
            default:
                break;
        }
    }

    private void toCleanRecording(int which, boolean expired) {
        Intent intent = new Intent(getApplicationContext(), CleanRecordingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putBoolean("tiqian", expired);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide returns 100 with "which": 2 resets the filter (dp 7), 3 the pump (dp 8).
        if (resultCode == 100) {
            Tip.showLoadDialog(this);
            // Any "which" other than 2, including a missing extra read as 0, resets the pump;
            // result 100 is acted on for any request code.
            StaticUtils.controlDp(mTuyaDevice, data.getIntExtra("which", 0) == 2
                    ? BaseConfig.HAGEN_FILTER_RESET_KEY : BaseConfig.HAGEN_PUMP_RESET_KEY, true);
        } else if (requestCode == 111 && resultCode == 101) {
            DeviceInfoListener.rename(data, viewDelegate.mTitleCenter, mInfo);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, true) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }
}
