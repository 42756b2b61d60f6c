/*
 * Shows and controls one heated sofa bed. onCreate reads the device bean, opens a device handle
 * for its id, paints the cached dps, then registers a listener whose reports go through the same
 * showDps. The power switch and the temperature taps each send one dp through
 * StaticUtils.controlDp while the load dialog is shown. The temperature text changes only when
 * showDps reads a new value. mTargetTemp holds the last target value read and is the base of each
 * tap. The settings screen can hand back a new name, and onDestroy unregisters and releases the
 * handle.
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
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Heated sofa bed (type 21, extra "deviceInfo"), on the SOFA_BED dps of BaseConfig: switch 1, work
 * mode 7, target temperature 8 (one degree per tap, MIN_TARGET_TEMP to MAX_TARGET_TEMP), current
 * temperature 16, fault bits 22 (bit n shown as fault code n + 1), work status 101 and room
 * temperature 102. Its heating plans open in SofaBenPlanActivity.
 */
public class SofaBenDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Inclusive bounds for a sent target: with mTargetTemp at 40, plus computes 41 and nothing is
     * sent.
     */
    public static final int MIN_TARGET_TEMP = 20;
    public static final int MAX_TARGET_TEMP = 40;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Stays 0 until dp 8 is read, so a tap before that computes 1 or -1, both below 20, and sends
     * nothing.
     */
    private int mTargetTemp;
    private TextView mTitleTv, mStatusTv, mModeTv, mCurrentTempTv, mEnvTempTv, mTargetTempTv, mFaultTv;
    private SwitchCompat mPowerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_sofa_ben_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The caller must pass the bean under "deviceInfo"; the id and name of every later step
        // come from it.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // This handle both sends dps and carries reports to the listener; it lives until
        // onDestroy.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        mTitleTv = findViewById(R.id.title_center_tv);
        mStatusTv = findViewById(R.id.work_status_tv);
        mModeTv = findViewById(R.id.mode_tv);
        mCurrentTempTv = findViewById(R.id.current_temp_tv);
        mEnvTempTv = findViewById(R.id.env_temp_tv);
        mTargetTempTv = findViewById(R.id.target_temp_tv);
        mFaultTv = findViewById(R.id.fault_tv);
        mPowerSwitch = findViewById(R.id.power_switch);
        // Back, settings, minus, plus and plan all go to onClick, which tells them apart by view
        // id.
        for (int id : new int[]{R.id.title_left_iv, R.id.set_iv, R.id.temp_minus_tv, R.id.temp_plus_tv, R.id.plan_tv}) {
            findViewById(id).setOnClickListener(this);
        }
        mPowerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked in showDps also fires this listener while the button is not pressed,
                // so this check keeps each report from being sent back to the device.
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(SofaBenDeviceInfoActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOFA_BED_SWITCH_KEY, isChecked);
                }
            }
        });
        mTitleTv.setText(mInfo.getName());
        // May be null, and the screen then waits for the first report.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        devListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is dropped before the handle is destroyed.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    /**
     * Numbers become integer text, so a reported 2.0 shows "2" like a cached 2; any other value
     * goes through String.valueOf unchanged.
     */
    private static String dpText(Object value) {
        return String.valueOf(value instanceof Number ? ((Number) value).intValue() : value);
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        if (StaticUtils.dp2Boolean(dps, BaseConfig.SOFA_BED_SWITCH_KEY)) {
            mPowerSwitch.setChecked((Boolean) dps.get(BaseConfig.SOFA_BED_SWITCH_KEY));
        }
        // Status and mode are shown as their raw dp values, not mapped to names.
        if (dps.containsKey(BaseConfig.SOFA_BED_WORK_STATUS_KEY)) {
            mStatusTv.setText(getString(R.string.actB_work_status, dpText(dps.get(BaseConfig.SOFA_BED_WORK_STATUS_KEY))));
        }
        if (dps.containsKey(BaseConfig.SOFA_BED_WORK_MODE_KEY)) {
            mModeTv.setText(getString(R.string.actB_mode, dpText(dps.get(BaseConfig.SOFA_BED_WORK_MODE_KEY))));
        }
        // instanceof also fails for a missing key, so an absent value leaves the old text in
        // place.
        if (dps.get(BaseConfig.SOFA_BED_CURRENT_TEMP_KEY) instanceof Number) {
            mCurrentTempTv.setText(getString(R.string.actB_current_temp, ((Number) dps.get(BaseConfig.SOFA_BED_CURRENT_TEMP_KEY)).intValue()));
        }
        if (dps.get(BaseConfig.SOFA_BED_ENVIRONMENT_TEMP_KEY) instanceof Number) {
            mEnvTempTv.setText(getString(R.string.actB_room_temp, ((Number) dps.get(BaseConfig.SOFA_BED_ENVIRONMENT_TEMP_KEY)).intValue()));
        }
        if (dps.get(BaseConfig.SOFA_BED_TARGET_TEMP_KEY) instanceof Number) {
            // The next tap steps from this device value, not from the last value tapped.
            mTargetTemp = ((Number) dps.get(BaseConfig.SOFA_BED_TARGET_TEMP_KEY)).intValue();
            mTargetTempTv.setText(getString(R.string.actB_target_temp, mTargetTemp));
        }
        if (dps.get(BaseConfig.SOFA_BED_FAULT_ALARM_KEY) instanceof Number) {
            int fault = ((Number) dps.get(BaseConfig.SOFA_BED_FAULT_ALARM_KEY)).intValue();
            StringBuilder faults = new StringBuilder();
            // Bits 0 to 30 are read; for example fault 5 (bits 0 and 2) lists codes 1 and 3 on two
            // lines.
            for (int bit = 0; bit < 31; bit++) {
                if ((fault >> bit & 1) == 1) {
                    faults.append(faults.length() == 0 ? "" : "\n").append(getString(R.string.actB_fault, bit + 1));
                }
            }
            // A zero fault hides the view; any other value shows it.
            mFaultTv.setVisibility(fault == 0 ? View.GONE : View.VISIBLE);
            mFaultTv.setText(faults);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.set_iv:
                intent = new Intent(this, SofaBenDeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                // 111 is matched in onActivityResult to pick up a rename.
                startActivityForResult(intent, 111);
                break;
            case R.id.temp_minus_tv:
            case R.id.temp_plus_tv:
                // From 25, plus gives 26. The sent value is not stored, so a second tap before the
                // report arrives computes 26 again.
                int target = mTargetTemp + (v.getId() == R.id.temp_plus_tv ? 1 : -1);
                // Out of range: no dialog is shown and nothing is sent.
                if (target < MIN_TARGET_TEMP || target > MAX_TARGET_TEMP) {
                    break;
                }
                Tip.showLoadDialog(this);
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOFA_BED_TARGET_TEMP_KEY, target);
                break;
            case R.id.plan_tv:
                intent = new Intent(this, SofaBenPlanActivity.class);
                // The plan screen gets only the device id, not the bean.
                intent.putExtra("devId", mInfo.getDevId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 101) {
            // The returned data, the title view and the bean go to DeviceInfoListener.rename.
            DeviceInfoListener.rename(data, mTitleTv, mInfo);
        }
    }

    private void devListener() {
        // The listener gets this activity, the bean and true; its onDps hook passes every report
        // to showDps.
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, true) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }
}
