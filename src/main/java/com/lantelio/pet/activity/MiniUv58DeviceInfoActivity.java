/*
 * Detail screen for the 58 L UV fountain, built on ActivityPresenter, where viewDelegate owns the
 * views and this class keeps the device state. Cached dps are rendered in onCreate and live ones
 * arrive through a DeviceInfoListener; both go through showDps, which stores power, UV, heater and
 * UV run time in fields that showUv combines into the countdown. Taps send single dp commands
 * behind a loading dialog. The consumable rows open MiniUv58CleanRecordingActivity, whose result
 * 100 sends a reset dp, and result 101 from the settings screen renames the title.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.MiniUv58DeviceInfoDelegate;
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
 * 58 L mini UV fountain (type 25, extra "deviceInfo"), on the UV_58 dps of BaseConfig: power 1
 * (the water outlet), mode 2, filter 3 and pump 4 (remaining percent, or true once due; reset
 * through 5 and 6 after MiniUv58CleanRecordingActivity), water level 9, UV 14 running for 3600 s
 * counted by 15, heater 105. Schedules and the light are in MiniUv58DeviceSettingActivity.
 */
public class MiniUv58DeviceInfoActivity extends ActivityPresenter<MiniUv58DeviceInfoDelegate> implements View.OnClickListener {

    /**
     * Length of one UV run; the countdown shows what is left of it.
     */
    private static final int UV_SECONDS = 3600;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Last reported states: showUv needs power and UV together, and the heater button sends the
     * opposite of isGeyserOn.
     */
    private boolean isOpen, isUvOn, isGeyserOn;
    private boolean isFilterExpired, isMotorExpired;
    /**
     * Seconds the current UV run has lasted; it keeps its last value when a report leaves it out.
     */
    private int mUvRunTime;

    @Override
    protected Class<MiniUv58DeviceInfoDelegate> getDelegateClass() {
        return MiniUv58DeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        viewDelegate.mTitleCenter.setText(mInfo.getName());
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        viewDelegate.mDeviceWifiLedStatusIv.setVisibility(mInfo.isOnline() ? View.VISIBLE : View.INVISIBLE);
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        devListener();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.set_iv, R.id.immediately_sterilization_tv, R.id.effluent_iv,
                R.id.geyser_iv, R.id.consumables_percentage_tv, R.id.water_pump_time_tv, R.id.floating_frame_iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the upgrade hint on the settings icon reflects any change
        // made while another screen was open.
        DeviceInfoListener.showFirmwareUpgrade(mInfo.getDevId(), viewDelegate.mSetIv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FloatingFrame is reached through a shared instance shown from this screen, so it is torn
        // down here as well.
        FloatingFrame.getInstance().destroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    /**
     * Cached dps hold Integer values, reports Double ones; both are read as numbers.
     */
    private void showDps(Map<String, Object> dps) {
        if (StaticUtils.dp2Boolean(dps, BaseConfig.UV_58_POWER_KEY)) {
            isOpen = (Boolean) dps.get(BaseConfig.UV_58_POWER_KEY);
            viewDelegate.mWorkTv.setText(isOpen ? R.string.is_working : R.string.is_stoping);
            viewDelegate.mEffluentIv.setSelected(isOpen);
        }
        if (dps.containsKey(BaseConfig.UV_58_MODE_KEY)) {
            Object mode = dps.get(BaseConfig.UV_58_MODE_KEY);
            // The mode is shown as its raw value, with a number first cut to int, so a reported
            // 2.0 shows as 2.
            viewDelegate.mModeTv.setText(String.valueOf(mode instanceof Number ? ((Number) mode).intValue() : mode));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.UV_58_WATER_LEVEL)) {
            // The water level arrives as a string and is parsed with str2Int before formatting.
            viewDelegate.mWorkStatusTv.setText(getString(R.string.actB_water_level, StaticUtils.str2Int((String) dps.get(BaseConfig.UV_58_WATER_LEVEL))));
        }
        if (dps.containsKey(BaseConfig.UV_58_FILTER_ALERT_KEY)) {
            isFilterExpired = showConsumable(viewDelegate.mConsumablesPercentageTv, viewDelegate.mConsumablesRemainingTv,
                    dps.get(BaseConfig.UV_58_FILTER_ALERT_KEY), R.string.change_filter_all, R.string.mode_big2, 30);
        }
        if (dps.containsKey(BaseConfig.UV_58_PUMP_ALERT_KEY)) {
            isMotorExpired = showConsumable(viewDelegate.mWaterPumpTimeTv, viewDelegate.mWaterPumpCleaningTv,
                    dps.get(BaseConfig.UV_58_PUMP_ALERT_KEY), R.string.change_motor_all, R.string.motor_has_expired, 60);
        }
        // The red icon shows while either consumable is due; a report that lacks one of them keeps
        // that one's earlier flag.
        viewDelegate.mDeviceRedLedStatusIv.setVisibility(isFilterExpired || isMotorExpired ? View.VISIBLE : View.INVISIBLE);
        if (StaticUtils.dp2Boolean(dps, BaseConfig.UV_58_MINI_GEYSER_STATE_KEY)) {
            isGeyserOn = (Boolean) dps.get(BaseConfig.UV_58_MINI_GEYSER_STATE_KEY);
            viewDelegate.mGeyserIv.setSelected(isGeyserOn);
        }
        if (StaticUtils.dp2Boolean(dps, BaseConfig.UV_58_UV_KEY)) {
            isUvOn = (Boolean) dps.get(BaseConfig.UV_58_UV_KEY);
        }
        if (dps.get(BaseConfig.UV_58_UV_RUN_TIME) instanceof Number) {
            mUvRunTime = ((Number) dps.get(BaseConfig.UV_58_UV_RUN_TIME)).intValue();
        }
        // showUv runs after every report, because a power change alone can start or end the
        // countdown.
        showUv();
    }

    private void showUv() {
        // UV counts as running only with power on, UV on and fewer than 3600 s used; a run time of
        // 3000 leaves 600 s, so the countdown starts at 600000 ms.
        boolean running = isUvOn && isOpen && mUvRunTime < UV_SECONDS;
        viewDelegate.mDeviceUvStatusIv.setVisibility(running ? View.VISIBLE : View.INVISIBLE);
        viewDelegate.mImmediatelySterilizationTv.setVisibility(running ? View.GONE : View.VISIBLE);
        if (running) {
            viewDelegate.mUvCountdownLl.setVisibility(View.VISIBLE);
            viewDelegate.mCvCountdownView.start((UV_SECONDS - mUvRunTime) * 1000L);
        } else {
            viewDelegate.mUvCountdownLl.setVisibility(View.GONE);
            viewDelegate.mCvCountdownView.stop();
        }
    }

    /**
     * A number is the part left in percent, e.g. 50 of a 30-day filter shows "50%" and 15 days; true
     * means the part is due. Returns whether it is due.
     */
    private boolean showConsumable(TextView percentTv, TextView remainingTv, Object value, int daysRes, int expiredRes, int days) {
        int percent;
        if (value instanceof Number) {
            // Numbers are used as given, without clamping, so 0 or below counts as due.
            percent = ((Number) value).intValue();
        } else if (Boolean.TRUE.equals(value)) {
            percent = 0;
        } else {
            // Any other value, such as false or a string, changes no view and reports the part as
            // not due.
            return false;
        }
        percentTv.setText(percent + "%");
        // Days left are days * percent / 100 in integer math: 25% of the 60-day pump gives 15
        // days, and 1% of the 30-day filter gives 0.
        remainingTv.setText(percent <= 0 ? getString(expiredRes) : getString(daysRes).replace("xx", String.valueOf(days * percent / 100)));
        int color = getResources().getColor(percent <= 0 ? R.color.red : R.color.textColor);
        percentTv.setTextColor(color);
        remainingTv.setTextColor(color);
        return percent <= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_iv:
                Intent intent = new Intent(this, MiniUv58DeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                startActivityForResult(intent, 111);
                break;
            case R.id.immediately_sterilization_tv:
                Tip.showLoadDialog(this);
                // Setting the UV dp to true starts a run; showUv hides this button while a run is
                // being counted down.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.UV_58_UV_KEY, true);
                break;
            case R.id.effluent_iv:
                togglePower();
                break;
            case R.id.geyser_iv:
                Tip.showLoadDialog(this);
                // Sends the opposite of the last reported heater state, so a tap before any report
                // turns the heater on.
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.UV_58_MINI_GEYSER_STATE_KEY, !isGeyserOn);
                break;
            case R.id.consumables_percentage_tv:
                toCleanRecording(2, isFilterExpired);
                break;
            case R.id.water_pump_time_tv:
                toCleanRecording(3, isMotorExpired);
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
            default:
                break;
        }
    }

    /**
     * Switching off is confirmed first, as on the other fountains.
     */
    private void togglePower() {
        // With power off or not yet reported, power is switched on without asking.
        if (!isOpen) {
            Tip.showLoadDialog(this);
            StaticUtils.controlDp(mTuyaDevice, BaseConfig.UV_58_POWER_KEY, true);
            return;
        }
        SimpleDialog dialog = new SimpleDialog(this, getString(R.string.make_sure_to_close));
        dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialog.cancel();
            }

            @Override
            public void onConfirm() {
                dialog.cancel();
                Tip.showLoadDialog(MiniUv58DeviceInfoActivity.this);
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.UV_58_POWER_KEY, false);
            }
        });
        dialog.show();
    }

    private void toCleanRecording(int which, boolean expired) {
        Intent intent = new Intent(getApplicationContext(), MiniUv58CleanRecordingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("which", which);
        bundle.putBoolean("tiqian", expired);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guide returns 100 with "which": 2 resets the filter (dp 5), 3 the pump (dp 6).
        if (resultCode == 100) {
            Tip.showLoadDialog(this);
            // Any "which" other than 2, including the default 0, resets the pump.
            StaticUtils.controlDp(mTuyaDevice, data.getIntExtra("which", 0) == 2
                    ? BaseConfig.UV_58_FILTER_ALERT_RESET_KEY : BaseConfig.UV_58_PUMP_ALERT_RESET_KEY, true);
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

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // The Wi-Fi icon is updated first, then the base listener handles the status
                // change.
                viewDelegate.mDeviceWifiLedStatusIv.setVisibility(online ? View.VISIBLE : View.INVISIBLE);
                super.onStatusChanged(devId, online);
            }
        });
    }
}
