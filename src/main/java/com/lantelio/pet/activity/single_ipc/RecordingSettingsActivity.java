/*
 * Edits a camera's memory-card recording through a Tuya SDK device instance made from "devId": a
 * switch for recording, a single-choice dialog for the mode, and a text for the card status. The
 * screen first draws from the cached dps of StaticUtils.getDps, then redraws from each report of
 * the registered listener. The card status comes as an Integer from the cache but as a Double in
 * reports, so each path checks and converts its own type before showSdStatus. Mode writes go out
 * through StaticUtils.controlDp, and the text follows only when the device reports dp 151.
 * onDestroy releases the listener and the device instance.
 */
package com.lantelio.pet.activity.single_ipc;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Recording to the memory card of a camera (extra "devId"): on or off (dp 150), event or
 * continuous recording (dp 151, "1" or "2"), and the card status (dp 110).
 */
public class RecordingSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private String mDevId;
    private ITuyaDevice mTuyaDevice;
    private SwitchCompat mRecordSwitch;
    private TextView mRecordModeTv;
    private TextView mSdStatusTv;
    /**
     * The last reported mode; the dialog preselects this value minus one, so the default "1"
     * preselects the first entry.
     */
    private String mRecordMode = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_recording_settings);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mDevId = getIntent().getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mRecordSwitch = findViewById(R.id.record_switch);
        mRecordModeTv = findViewById(R.id.record_mode_tv);
        mSdStatusTv = findViewById(R.id.sd_status_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.record_mode_rl).setOnClickListener(this);
        mRecordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are sent, not updates from the device.
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_RECORD_SWITCH_KEY, isChecked);
                }
            }
        });
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        if (dps != null) {
            showDps(dps);
            // Cached dps hold the card status as an Integer, unlike live reports, so it is checked
            // and cast as one here.
            if (StaticUtils.dp2Integer(dps, BaseConfig.IPC_SD_STATUS_KEY)) {
                showSdStatus((Integer) dps.get(BaseConfig.IPC_SD_STATUS_KEY));
            }
        }
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> map) {
                showDps(map);
                if (StaticUtils.dp2Double(map, BaseConfig.IPC_SD_STATUS_KEY)) {
                    // Live reports carry the status as a Double; for example 3.0 becomes 3 and
                    // shows the not-enough-space text.
                    showSdStatus(((Double) map.get(BaseConfig.IPC_SD_STATUS_KEY)).intValue());
                }
            }
        });
    }

    private void showDps(Map<String, Object> dps) {
        if (StaticUtils.dp2Boolean(dps, BaseConfig.IPC_RECORD_SWITCH_KEY)) {
            mRecordSwitch.setChecked((Boolean) dps.get(BaseConfig.IPC_RECORD_SWITCH_KEY));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.IPC_RECORD_MODE_KEY)) {
            mRecordMode = (String) dps.get(BaseConfig.IPC_RECORD_MODE_KEY);
            // Modes are 1-based and the array is 0-based: "2" shows the second entry of
            // actC2_record_mode, and any value other than "1" or "2" shows empty text.
            int index = StaticUtils.parseInt(mRecordMode) - 1;
            mRecordModeTv.setText(index == 0 || index == 1 ? getResources().getStringArray(R.array.actC2_record_mode)[index] : "");
        }
    }

    /**
     * 1 normal, 2 and 4 abnormal, 3 full, 5 no card.
     */
    private void showSdStatus(int status) {
        // Any other value leaves the text as it was.
        switch (status) {
            case 1:
                mSdStatusTv.setText(R.string.deleg_normal);
                break;
            case 2:
            case 4:
                mSdStatusTv.setText(R.string.abnormal_status);
                break;
            case 3:
                mSdStatusTv.setText(R.string.not_enough_space_status);
                break;
            case 5:
                mSdStatusTv.setText(R.string.no_sd_card_status);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.record_mode_rl:
                new AlertDialog.Builder(this, R.style.MyDialogStyle)
                        .setSingleChoiceItems(R.array.actC2_record_mode, StaticUtils.parseInt(mRecordMode) - 1, (dialog, which) -> {
                            dialog.dismiss();
                            // The text changes when the device reports dp 151 back.
                            StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_RECORD_MODE_KEY, String.valueOf(which + 1));
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the listener and the device instance created in onCreate.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }
}
