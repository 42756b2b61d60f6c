/*
 * Detail screen for one mini fountain, driven by its Tuya data points. onCreate shows the cached
 * dps, wires the switches and registers a DeviceInfoListener whose reports go through the same
 * showDps, so cached and live values look the same. Power and light taps send one dp each through
 * StaticUtils.controlDp behind a loading dialog. The daily schedule is loaded and edited by a
 * PowerTimerTask that answers through onTimer. Service rows open cleaning guides whose result 100
 * resets a counter, and result 101 from the settings screen renames the title.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Mini fountain (type 2, extra "deviceInfo"): power (dp 101), indicator light (dp 102, 1 on /
 * 0 off), water level (dp 108), minutes since water, filter and pump service (dps 103 to 105, reset
 * through the Mini Fresco guides) and the daily working schedule (timer task "Mini_Work_Task").
 */
public class MiniDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener, PowerTimerTask.Callback {

    /**
     * Service intervals in minutes, at 1440 minutes a day: 7200 is 5 days, 43200 is 30 days and
     * 86400 is 60 days.
     */
    private static final int MAX_WATER_VALUE = 7200;
    private static final int MAX_FILTER_VALUE = 43200;
    private static final int MAX_MOTOR_VALUE = 86400;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    private PowerTimerTask mWorkTask;
    /**
     * Start hour, start minute, end hour and end minute of the schedule as last delivered to
     * onTimer, or null while no schedule exists.
     */
    private int[] mWorkTime;
    /**
     * Filled by showDps and passed to the guides as "tiqian"; each stays false until its counter
     * has been reported.
     */
    private boolean isWaterExpired, isFilterExpired, isMotorExpired;
    private TextView mTitleTv, mWaterLevelTv, mWaterTv, mFilterTv, mMotorTv, mWorkTimeTv;
    private SwitchCompat mPowerSwitch, mLightSwitch, mWorkSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_mini_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // The "deviceInfo" extra is required: without it, getDevId is called on null and onCreate
        // throws.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        mTitleTv = findViewById(R.id.title_center_tv);
        mWaterLevelTv = findViewById(R.id.water_level_tv);
        mWaterTv = findViewById(R.id.change_water_tv);
        mFilterTv = findViewById(R.id.change_filter_tv);
        mMotorTv = findViewById(R.id.change_motor_tv);
        mWorkTimeTv = findViewById(R.id.change_work_number_tv);
        mPowerSwitch = findViewById(R.id.power_switch);
        mLightSwitch = findViewById(R.id.light_switch);
        mWorkSwitch = findViewById(R.id.work_switch);
        for (int id : new int[]{R.id.title_left_iv, R.id.set_iv, R.id.change_water_tv, R.id.change_filter_tv,
                R.id.change_motor_tv, R.id.working_timing_rl}) {
            findViewById(id).setOnClickListener(this);
        }
        mTitleTv.setText(mInfo.getName());
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            // Cached values are applied before the switch listeners exist, so setting the switches
            // here sends no command.
            showDps(dps);
        }
        bindSwitches();
        devListener();
        mWorkTask = new PowerTimerTask(BaseConfig.MINi_WORK_TASK, mInfo.getDevId(), BaseConfig.MINI_SWITCH_KEY);
        // This activity is the task's callback, so schedule results are handled in onTimer.
        mWorkTask.load(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the device instance is destroyed, so no late report
        // reaches the views of a finished screen.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    private void bindSwitches() {
        mPowerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells user taps apart from setChecked calls made by showDps, onTimer
                // and this handler, none of which may send commands.
                if (!buttonView.isPressed()) {
                    return;
                }
                // As on the other fountains, switching off is confirmed first.
                if (isChecked) {
                    controlPower(true);
                    return;
                }
                // The switch is set back to on at once; it turns off only when a report with power
                // false reaches showDps.
                mPowerSwitch.setChecked(true);
                SimpleDialog dialog = new SimpleDialog(MiniDeviceInfoActivity.this, getString(R.string.make_sure_to_close));
                dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                    @Override
                    public void onCancel() {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm() {
                        dialog.cancel();
                        controlPower(false);
                    }
                });
                dialog.show();
            }
        });
        mLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(MiniDeviceInfoActivity.this);
                    // The light dp takes an integer, 1 for on and 0 for off, not a boolean.
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.MINI_LED_SWITCH_KEY, isChecked ? 1 : 0);
                }
            }
        });
        mWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                // Without a schedule the switch is turned back off and the time dialog opens
                // instead, since enabling needs start and end times.
                if (mWorkTime == null) {
                    mWorkSwitch.setChecked(false);
                    mWorkTask.showDialog(MiniDeviceInfoActivity.this, getString(R.string.set_time_working), mWorkTime, MiniDeviceInfoActivity.this);
                } else {
                    Tip.showLoadDialog(MiniDeviceInfoActivity.this);
                    mWorkTask.setEnabled(isChecked, MiniDeviceInfoActivity.this);
                }
            }
        });
    }

    private void controlPower(boolean open) {
        Tip.showLoadDialog(this);
        StaticUtils.controlDp(mTuyaDevice, BaseConfig.MINI_SWITCH_KEY, open);
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        // The Boolean cast below relies on dp2Boolean having accepted the value for this key.
        if (StaticUtils.dp2Boolean(dps, BaseConfig.MINI_SWITCH_KEY)) {
            mPowerSwitch.setChecked((Boolean) dps.get(BaseConfig.MINI_SWITCH_KEY));
        }
        // Any number other than 0 counts as light on.
        if (dps.get(BaseConfig.MINI_LED_SWITCH_KEY) instanceof Number) {
            mLightSwitch.setChecked(((Number) dps.get(BaseConfig.MINI_LED_SWITCH_KEY)).intValue() != 0);
        }
        if (dps.get(BaseConfig.MINI_WATER_LEVEL) instanceof Number) {
            mWaterLevelTv.setText(getString(R.string.actB_water_level, ((Number) dps.get(BaseConfig.MINI_WATER_LEVEL)).intValue()));
        }
        if (dps.get(BaseConfig.WATER_ALERT_KEY) instanceof Number) {
            isWaterExpired = showConsumable(mWaterTv, R.string.change_water_remind, R.string.change_water_all, R.string.water_has_expired,
                    ((Number) dps.get(BaseConfig.WATER_ALERT_KEY)).intValue(), MAX_WATER_VALUE);
        }
        if (dps.get(BaseConfig.MINI_FILTER_ALERT_KEY) instanceof Number) {
            isFilterExpired = showConsumable(mFilterTv, R.string.change_filter_remind, R.string.change_filter_all, R.string.mode_big2,
                    ((Number) dps.get(BaseConfig.MINI_FILTER_ALERT_KEY)).intValue(), MAX_FILTER_VALUE);
        }
        if (dps.get(BaseConfig.MINI_PUMP_ALERT_KEY) instanceof Number) {
            isMotorExpired = showConsumable(mMotorTv, R.string.change_motor_remind, R.string.change_motor_all, R.string.motor_has_expired,
                    ((Number) dps.get(BaseConfig.MINI_PUMP_ALERT_KEY)).intValue(), MAX_MOTOR_VALUE);
        }
    }

    /**
     * Shows the part left of a service interval, e.g. 3000 of 86400 minutes gives 97% and 58 days;
     * returns whether the interval is over.
     */
    private boolean showConsumable(TextView textView, int titleRes, int daysRes, int expiredRes, int minutes, int max) {
        // A counter at or past the interval counts as expired, e.g. 7200 of 7200 shows 0% and the
        // expired text; negative counters are treated as 0 and show as full.
        boolean expired = minutes >= max;
        String detail = expired ? getString(expiredRes)
                : getString(daysRes).replace("xx", String.valueOf((max - Math.max(minutes, 0)) / 1440));
        // Percent is rounded, not truncated: 100 of 43200 minutes leaves 43100, and 99.77 rounds
        // to 100%.
        int percent = expired ? 0 : Math.round((max - Math.max(minutes, 0)) * 100f / max);
        textView.setText(getString(titleRes) + "  " + percent + "%\n" + detail);
        textView.setTextColor(getResources().getColor(expired ? R.color.red : R.color.textColor));
        return expired;
    }

    @Override
    public void onTimer(int[] time, boolean enabled) {
        Tip.closeLoadDialog();
        mWorkTime = time;
        // The switch shows on only when a schedule exists and is enabled; the row prints the four
        // time values as start~end.
        mWorkSwitch.setChecked(time != null && enabled);
        mWorkTimeTv.setText(time == null ? "" : StaticUtils.stringFormat("%02d:%02d~%02d:%02d", time[0], time[1], time[2], time[3]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.set_iv:
                Intent intent = new Intent(this, DeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                // Request code 111 lets onActivityResult tell the settings screen's rename result
                // apart from the guides' results.
                startActivityForResult(intent, 111);
                break;
            case R.id.change_water_tv:
                toCleanRecording(CleanRecordingActivity.class, 1, isWaterExpired);
                break;
            case R.id.change_filter_tv:
                // Only the filter uses the Mini Fresco guide; water and pump share
                // CleanRecordingActivity and are told apart by "which".
                toCleanRecording(CleanMiniFrescoRecordingActivity.class, 2, isFilterExpired);
                break;
            case R.id.change_motor_tv:
                toCleanRecording(CleanRecordingActivity.class, 3, isMotorExpired);
                break;
            case R.id.working_timing_rl:
                mWorkTask.showDialog(MiniDeviceInfoActivity.this, getString(R.string.set_time_working), mWorkTime, MiniDeviceInfoActivity.this);
                break;
            default:
                break;
        }
    }

    private void toCleanRecording(Class<?> guide, int which, boolean expired) {
        Intent intent = new Intent(getApplicationContext(), guide);
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putBoolean("tiqian", expired);
        bundle.putBoolean("isMiniFresco", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guides return 100 with "which": 1 water, 2 filter, 3 pump; its counter goes to 0.
        if (resultCode == 100) {
            int which = data.getIntExtra("which", 0);
            // Any "which" other than 1 or 2, including the default 0, resets the pump counter.
            String dp = which == 1 ? BaseConfig.WATER_ALERT_KEY : which == 2 ? BaseConfig.MINI_FILTER_ALERT_KEY : BaseConfig.MINI_PUMP_ALERT_KEY;
            Tip.showLoadDialog(this);
            // Writing 0 restarts the minute counter, which showDps then shows as 100%.
            StaticUtils.controlDp(mTuyaDevice, dp, 0);
        } else if (requestCode == 111 && resultCode == 101) {
            DeviceInfoListener.rename(data, mTitleTv, mInfo);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, true) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // Live reports take the same rendering path as the cached dps from onCreate.
                showDps(dps);
            }
        });
    }
}
