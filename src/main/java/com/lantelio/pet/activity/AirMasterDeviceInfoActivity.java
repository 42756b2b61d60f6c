/*
 * Shows and controls one air purifier through the Tuya device made from the bean's id. onCreate
 * paints the cached dps, then registers a listener so each later report repaints the same views
 * through showDps. Taps and switches send one dp each behind a loading dialog, while mode and
 * speed keep the values the device last reported, so the screen follows the device rather than the
 * tap. Two Schedule rows each wrap a PowerTimerTask, load their timer when built and show it
 * through onTimer. onDestroy drops the listener and the device.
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
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Air purifier (type 6, extra "deviceInfo"), on the AIR_MASTER dps of BaseConfig: power 1, mode 3
 * (CommonUtils.getModeStr of 0 to 2, tapped round), fan speed 4 ("1" to "3", tapped round), child
 * lock 7, screen off 8, VOC 14, filter days 16 and remaining time 105; daily timers switch the power
 * (AIR_MASTER_WORK_TASK) and the screen (AIR_MASTER_TURN_OFF_WORK_TASK) on at the start, off at the end.
 */
public class AirMasterDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mode and speed taps step round these counts. For example, mode 2 steps to 0 and speed 3
     * steps back to 1.
     */
    private static final int MODE_COUNT = 3;
    private static final int SPEED_COUNT = 3;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * These hold the last reported state and are the base for the next tap. Before any report they
     * are mode 0 and speed 1, so a first tap asks for mode 1 or speed 2.
     */
    private int mMode;
    private int mSpeed = 1;
    private TextView mTitleTv, mModeTv, mSpeedTv, mVocTv, mFilterDaysTv, mRemainingTimeTv;
    private SwitchCompat mPowerSwitch, mLockSwitch, mScreenSwitch;
    private Schedule mWorkSchedule, mScreenSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_air_master_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The extra must be present, because mInfo is used on the next line for the device id.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        mTitleTv = findViewById(R.id.title_center_tv);
        mModeTv = findViewById(R.id.mode_tv);
        mSpeedTv = findViewById(R.id.speed_tv);
        mVocTv = findViewById(R.id.voc_tv);
        mFilterDaysTv = findViewById(R.id.filter_days_tv);
        mRemainingTimeTv = findViewById(R.id.remaining_time_tv);
        mPowerSwitch = findViewById(R.id.power_switch);
        mLockSwitch = findViewById(R.id.lock_switch);
        mScreenSwitch = findViewById(R.id.screen_switch);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.set_iv).setOnClickListener(this);
        mModeTv.setOnClickListener(this);
        mSpeedTv.setOnClickListener(this);
        bindSwitch(mPowerSwitch, BaseConfig.AIR_MASTER_SWITCH_KEY);
        bindSwitch(mLockSwitch, BaseConfig.AIR_MASTER_LOCK_KEY);
        bindSwitch(mScreenSwitch, BaseConfig.AIR_MASTER_TURN_OFF_SCREEN_KEY);
        mTitleTv.setText(mInfo.getName());
        // Cached dps paint the screen before the device reports anything. When the result is null,
        // the views keep their layout defaults until a report arrives.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        // The listener registered here is removed again in onDestroy.
        devListener();
        // Each Schedule loads its timer as it is built, and its row fills in when onTimer is
        // called.
        mWorkSchedule = new Schedule(BaseConfig.AIR_MASTER_WORK_TASK, BaseConfig.AIR_MASTER_SWITCH_KEY,
                R.id.work_timing_rl, R.id.work_time_tv, R.id.work_switch, getString(R.string.set_time_working));
        mScreenSchedule = new Schedule(BaseConfig.AIR_MASTER_TURN_OFF_WORK_TASK, BaseConfig.AIR_MASTER_TURN_OFF_SCREEN_KEY,
                R.id.screen_timing_rl, R.id.screen_time_tv, R.id.screen_timer_switch, getString(R.string.actB_screen_off_time));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops reports from reaching this activity's views once it is gone.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    private void bindSwitch(SwitchCompat switchCompat, String dp) {
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses send a dp. The setChecked calls in showDps and onTimer also
                // fire this listener, but the view is not pressed then, so a reported state is
                // never sent back to the device.
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(AirMasterDeviceInfoActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, dp, isChecked);
                }
            }
        });
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        // Each cast follows a guard on the same key.
        if (StaticUtils.dp2Boolean(dps, BaseConfig.AIR_MASTER_SWITCH_KEY)) {
            mPowerSwitch.setChecked((Boolean) dps.get(BaseConfig.AIR_MASTER_SWITCH_KEY));
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.AIR_MASTER_LOCK_KEY)) {
            mLockSwitch.setChecked((Boolean) dps.get(BaseConfig.AIR_MASTER_LOCK_KEY));
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.AIR_MASTER_TURN_OFF_SCREEN_KEY)) {
            mScreenSwitch.setChecked((Boolean) dps.get(BaseConfig.AIR_MASTER_TURN_OFF_SCREEN_KEY));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.AIR_MASTER_MODE_KEY)) {
            String mode = (String) dps.get(BaseConfig.AIR_MASTER_MODE_KEY);
            // This finds the index whose text matches the reported mode. If none matches, mMode
            // keeps its old value, though the text still shows the reported string.
            for (int i = 0; i < MODE_COUNT; i++) {
                if (CommonUtils.getModeStr(i).equals(mode)) {
                    mMode = i;
                }
            }
            mModeTv.setText(getString(R.string.actB_mode, mode));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.AIR_MASTER_SPEED_KEY)) {
            // Speed arrives as text and is parsed, so the next tap steps from the reported value.
            mSpeed = StaticUtils.parseInt((String) dps.get(BaseConfig.AIR_MASTER_SPEED_KEY));
            mSpeedTv.setText(getString(R.string.actB_fan_speed, mSpeed));
        }
        if (dps.get(BaseConfig.AIR_MASTER_VOC) instanceof Number) {
            // intValue drops any fraction from a Double report, so 12.0 shows as VOC 12.
            mVocTv.setText("VOC " + ((Number) dps.get(BaseConfig.AIR_MASTER_VOC)).intValue());
        }
        if (dps.get(BaseConfig.AIR_MASTER_FILTER_DAYS) instanceof Number) {
            // The "xx" placeholder in the string is replaced with the day count, for example 30.
            mFilterDaysTv.setText(getString(R.string.change_filter_all).replace("xx",
                    String.valueOf(((Number) dps.get(BaseConfig.AIR_MASTER_FILTER_DAYS)).intValue())));
        }
        if (dps.get(BaseConfig.AIR_MASTER_REMAINING_TIME) instanceof Number) {
            mRemainingTimeTv.setText(getString(R.string.actB_remaining_time, ((Number) dps.get(BaseConfig.AIR_MASTER_REMAINING_TIME)).intValue()));
        }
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
                // Request code 111 is matched in onActivityResult.
                startActivityForResult(intent, 111);
                break;
            case R.id.mode_tv:
                Tip.showLoadDialog(this);
                // This sends the next mode only. mMode itself changes when the device reports the
                // new mode back through showDps.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.AIR_MASTER_MODE_KEY, CommonUtils.getModeStr((mMode + 1) % MODE_COUNT));
                break;
            case R.id.speed_tv:
                Tip.showLoadDialog(this);
                // Speed steps 1, 2, 3 and back to 1, since 3 % 3 + 1 = 1. mSpeed changes only when
                // the device reports the new speed.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.AIR_MASTER_SPEED_KEY, String.valueOf(mSpeed % SPEED_COUNT + 1));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 from the settings screen passes the returned data to
        // DeviceInfoListener.rename, together with the title view and the bean.
        if (requestCode == 111 && resultCode == 101) {
            DeviceInfoListener.rename(data, mTitleTv, mInfo);
        }
    }

    /**
     * A timer row: a time text that opens the timing dialog and a switch that turns the pair on or off.
     */
    private class Schedule implements PowerTimerTask.Callback {
        private final PowerTimerTask mTask;
        private final TextView mTimeTv;
        private final SwitchCompat mSwitch;
        private final String mTitle;
        /**
         * This stays null until onTimer supplies a timer. While it is null, the switch opens the
         * dialog instead of toggling.
         */
        private int[] mTime;

        Schedule(String task, String dp, int rowId, int timeTvId, int switchId, String title) {
            mTask = new PowerTimerTask(task, mInfo.getDevId(), dp);
            mTimeTv = findViewById(timeTvId);
            mSwitch = findViewById(switchId);
            mTitle = title;
            findViewById(rowId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mTime may still be null here, for a row that has no timer yet.
                    mTask.showDialog(AirMasterDeviceInfoActivity.this, mTitle, mTime, Schedule.this);
                }
            });
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!buttonView.isPressed()) {
                        return;
                    }
                    // Without a time there is nothing to enable, so the switch is pushed back off
                    // and the dialog opens to pick one.
                    if (mTime == null) {
                        mSwitch.setChecked(false);
                        mTask.showDialog(AirMasterDeviceInfoActivity.this, mTitle, mTime, Schedule.this);
                    } else {
                        Tip.showLoadDialog(AirMasterDeviceInfoActivity.this);
                        // Schedule.this is handed on as the callback, and onTimer is where the
                        // loading dialog is closed.
                        mTask.setEnabled(isChecked, Schedule.this);
                    }
                }
            });
            // This runs last in the constructor, once the views and listeners that onTimer updates
            // are in place.
            mTask.load(this);
        }

        @Override
        public void onTimer(int[] time, boolean enabled) {
            Tip.closeLoadDialog();
            mTime = time;
            // This setChecked sends nothing, because the switch listener ignores changes that were
            // not pressed.
            mSwitch.setChecked(time != null && enabled);
            mTimeTv.setText(time == null ? "" : StaticUtils.stringFormat("%02d:%02d~%02d:%02d", time[0], time[1], time[2], time[3]));
        }

    }

    private void devListener() {
        // Each dps map the listener passes to onDps is shown by the same showDps used for the
        // cached dps.
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, true) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }
}
