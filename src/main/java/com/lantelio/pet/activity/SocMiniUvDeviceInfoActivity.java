/*
 * Shows and controls one SOC mini UV fountain from a device passed as "deviceInfo". Cached dps are
 * shown first and then every device report goes through the same showDps. That method updates
 * switches, texts, consumable counters and the UV countdown from whichever dps are present. Switch
 * changes are sent only for user presses; the switch state then follows the device's report. Power
 * off needs confirmation. The filter and pump rows open SocMiniUvCleanRecordingActivity, and a
 * result of 100 writes 0 to the chosen counter. The settings screen can return a new name.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import cn.iwgang.countdownview.CountdownView;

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
 * SOC mini UV fountain (type 18, extra "deviceInfo"): power (dp 1), indicator light (dp 12), water
 * level (dp 9), TDS (dp 13), UV sterilisation (dp 14, running for 3600 s counted by dp 15) and the
 * filter and pump counters (dps 102, 103, reset through SocMiniUvCleanRecordingActivity). Its
 * schedule lives in SocMiniUvDeviceSettingActivity.
 */
public class SocMiniUvDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Service intervals in minutes, as showConsumable divides by 1440 per day: 43200 gives 30 days
     * for the filter, 86400 gives 60 for the pump.
     */
    private static final int MAX_FILTER_VALUE = 43200;
    private static final int MAX_MOTOR_VALUE = 86400;
    private static final int UV_SECONDS = 3600;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Last known power and UV states; showUv needs both, because a report may carry only one of
     * them.
     */
    private boolean isOpen, isUvOn;
    private int mUvRunTime;
    /**
     * Whether each counter has reached its interval; passed to the clean-recording screen as
     * "tiqian".
     */
    private boolean isFilterExpired, isMotorExpired;
    private TextView mTitleTv, mWaterLevelTv, mTdsTv, mFilterTv, mMotorTv;
    private SwitchCompat mPowerSwitch, mLightSwitch;
    private View mUvCountdownLl;
    private CountdownView mUvCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_soc_mini_uv_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        mTitleTv = findViewById(R.id.title_center_tv);
        mWaterLevelTv = findViewById(R.id.water_level_tv);
        mTdsTv = findViewById(R.id.tds_tv);
        mFilterTv = findViewById(R.id.change_filter_tv);
        mMotorTv = findViewById(R.id.change_motor_tv);
        mPowerSwitch = findViewById(R.id.power_switch);
        mLightSwitch = findViewById(R.id.light_switch);
        mUvCountdownLl = findViewById(R.id.uv_countdown_ll);
        mUvCountdown = findViewById(R.id.uv_countdown);
        for (int id : new int[]{R.id.title_left_iv, R.id.set_iv, R.id.immediately_sterilization_tv,
                R.id.change_filter_tv, R.id.change_motor_tv}) {
            findViewById(id).setOnClickListener(this);
        }
        mTitleTv.setText(mInfo.getName());
        // Cached dps may be absent for a device not yet reported; the views then keep their layout
        // defaults until the first report.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        // Listeners are attached after the cached values are shown, and isPressed filters out
        // programmatic setChecked calls anyway.
        bindSwitches();
        devListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    private void bindSwitches() {
        mPowerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses go on; setChecked from showDps also fires this listener and
                // must not publish.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    Tip.showLoadDialog(SocMiniUvDeviceInfoActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOC_POWER_KEY, true);
                    return;
                }
                // The switch goes back on until the user confirms. After confirmation, the
                // device's report turns it off through showDps.
                mPowerSwitch.setChecked(true);
                SimpleDialog dialog = new SimpleDialog(SocMiniUvDeviceInfoActivity.this, getString(R.string.make_sure_to_close));
                dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                    @Override
                    public void onCancel() {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm() {
                        dialog.cancel();
                        Tip.showLoadDialog(SocMiniUvDeviceInfoActivity.this);
                        StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOC_POWER_KEY, false);
                    }
                });
                dialog.show();
            }
        });
        mLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(SocMiniUvDeviceInfoActivity.this);
                    // The light dp takes a number, 10 for on and 0 for off; showDps treats any
                    // non-zero value as on.
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOC_LED_SWITCH_KEY, isChecked ? 10 : 0);
                }
            }
        });
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        if (StaticUtils.dp2Boolean(dps, BaseConfig.SOC_POWER_KEY)) {
            // A dp is read only when present with the expected type, so a report carrying a single
            // dp leaves every other view and field as it was.
            isOpen = (Boolean) dps.get(BaseConfig.SOC_POWER_KEY);
            mPowerSwitch.setChecked(isOpen);
        }
        if (dps.get(BaseConfig.SOC_LED_SWITCH_KEY) instanceof Number) {
            mLightSwitch.setChecked(((Number) dps.get(BaseConfig.SOC_LED_SWITCH_KEY)).intValue() != 0);
        }
        if (StaticUtils.dp2String(dps, BaseConfig.SOC_WATER_LEVEL)) {
            // Water level arrives as a string and is turned to an int for the text.
            mWaterLevelTv.setText(getString(R.string.actB_water_level, StaticUtils.str2Int((String) dps.get(BaseConfig.SOC_WATER_LEVEL))));
        }
        if (dps.get(BaseConfig.SOC_TDS_KEY) instanceof Number) {
            mTdsTv.setText("TDS " + ((Number) dps.get(BaseConfig.SOC_TDS_KEY)).intValue());
        }
        if (dps.get(BaseConfig.SOC_FILTER_ALERT_KEY) instanceof Number) {
            isFilterExpired = showConsumable(mFilterTv, R.string.change_filter_remind, R.string.change_filter_all, R.string.mode_big2,
                    ((Number) dps.get(BaseConfig.SOC_FILTER_ALERT_KEY)).intValue(), MAX_FILTER_VALUE);
        }
        if (dps.get(BaseConfig.SOC_PUMP_ALERT_KEY) instanceof Number) {
            isMotorExpired = showConsumable(mMotorTv, R.string.change_motor_remind, R.string.change_motor_all, R.string.motor_has_expired,
                    ((Number) dps.get(BaseConfig.SOC_PUMP_ALERT_KEY)).intValue(), MAX_MOTOR_VALUE);
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.SOC_UV_KEY)) {
            isUvOn = (Boolean) dps.get(BaseConfig.SOC_UV_KEY);
        }
        if (dps.get(BaseConfig.SOC_UV_RUN_TIME) instanceof Number) {
            mUvRunTime = ((Number) dps.get(BaseConfig.SOC_UV_RUN_TIME)).intValue();
        }
        // Runs on every update, so a report that changes only power or run time still restarts or
        // hides the countdown.
        showUv();
    }

    /**
     * A running sterilisation counts down the rest of its 3600 s, as on the device list.
     */
    private void showUv() {
        // The countdown is restarted from the remaining seconds on each update; a run time of 600
        // gives 3000 s, started as 3,000,000 ms. Power off, UV off, or a run time of 3600 or more
        // hides it.
        if (isUvOn && isOpen && mUvRunTime < UV_SECONDS) {
            mUvCountdownLl.setVisibility(View.VISIBLE);
            mUvCountdown.start((UV_SECONDS - mUvRunTime) * 1000L);
        } else {
            mUvCountdownLl.setVisibility(View.GONE);
            mUvCountdown.stop();
        }
    }

    /**
     * Shows the part left of a service interval, e.g. 3000 of 86400 minutes gives 97% and 58 days;
     * returns whether the interval is over.
     */
    private boolean showConsumable(TextView textView, int titleRes, int daysRes, int expiredRes, int minutes, int max) {
        // Negative counts are treated as 0. For the filter, 1440 used minutes give 41760 left: 29
        // whole days, and 96.67 rounded to 97%. Reaching max shows the expired text at 0% in red.
        boolean expired = minutes >= max;
        String detail = expired ? getString(expiredRes)
                : getString(daysRes).replace("xx", String.valueOf((max - Math.max(minutes, 0)) / 1440));
        int percent = expired ? 0 : Math.round((max - Math.max(minutes, 0)) * 100f / max);
        textView.setText(getString(titleRes) + "  " + percent + "%\n" + detail);
        textView.setTextColor(getResources().getColor(expired ? R.color.red : R.color.textColor));
        return expired;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.set_iv:
                // Request 111 is matched with result 101, which carries a new device name.
                Intent intent = new Intent(this, SocMiniUvDeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                startActivityForResult(intent, 111);
                break;
            case R.id.immediately_sterilization_tv:
                Tip.showLoadDialog(this);
                // Only asks the device to start UV; the countdown appears when reports show UV on
                // with a run time under 3600.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.SOC_UV_KEY, true);
                break;
            case R.id.change_filter_tv:
                // 2 selects the filter and 3 the pump; onActivityResult maps the same numbers back
                // to their dps.
                toCleanRecording(2, isFilterExpired);
                break;
            case R.id.change_motor_tv:
                toCleanRecording(3, isMotorExpired);
                break;
            default:
                break;
        }
    }

    private void toCleanRecording(int which, boolean expired) {
        Intent intent = new Intent(getApplicationContext(), SocMiniUvCleanRecordingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putBoolean("tiqian", expired);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide returns 100 with "which": 2 filter (dp 102), 3 pump (dp 103).
        if (resultCode == 100) {
            Tip.showLoadDialog(this);
            // Writing 0 restarts the counter; the next report redraws the row as full.
            StaticUtils.controlDp(mTuyaDevice, data.getIntExtra("which", 0) == 2 ? BaseConfig.SOC_FILTER_ALERT_KEY : BaseConfig.SOC_PUMP_ALERT_KEY, 0);
        } else if (requestCode == 111 && resultCode == 101) {
            DeviceInfoListener.rename(data, mTitleTv, mInfo);
        }
    }

    private void devListener() {
        // Reports reach the same showDps used for the cached values, so both paths show the same
        // way.
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, true) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }
}
