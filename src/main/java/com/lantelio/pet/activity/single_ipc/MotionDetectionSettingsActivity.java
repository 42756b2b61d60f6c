/*
 * Edits a camera's motion detection through a Tuya SDK device instance made from "devId". The
 * screen first draws from the cached dps of StaticUtils.getDps, then showDps redraws it each time
 * the registered listener reports dps. User changes go out through StaticUtils.controlDp; the
 * sensitivity text changes only when the device reports back. The zone row opens
 * AreaLiveVideoActivity with the same device id. onDestroy releases the listener and the device
 * instance.
 */
package com.lantelio.pet.activity.single_ipc;

import android.app.AlertDialog;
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
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.feed.mini_ipc.AreaLiveVideoActivity;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Motion detection of a camera (extra "devId"): on or off (dp 134), sensitivity (dp 106, "0" low,
 * "1" medium, "2" high) and the detection zones drawn in AreaLiveVideoActivity.
 */
public class MotionDetectionSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private String mDevId;
    private ITuyaDevice mTuyaDevice;
    private SwitchCompat mMotionSwitch;
    private TextView mSensitivityTv;
    /**
     * The last reported sensitivity, also used as the dialog's preselected index; it stays "0"
     * until a report arrives.
     */
    private String mSensitivity = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_motion_detection_settings);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mDevId = getIntent().getStringExtra("devId");
        // This activity owns the instance and releases it in onDestroy.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mMotionSwitch = findViewById(R.id.motion_switch);
        mSensitivityTv = findViewById(R.id.sensitivity_tv);
        for (int id : new int[]{R.id.title_left_iv, R.id.sensitivity_rl, R.id.area_rl}) {
            findViewById(id).setOnClickListener(this);
        }
        mMotionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are sent, not updates from the device.
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_MOTION_SWITCH_KEY, isChecked);
                }
            }
        });
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        // With no cached dps, the views keep their layout defaults until the first report.
        if (dps != null) {
            showDps(dps);
        }
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }

    private void showDps(Map<String, Object> dps) {
        // Each cast below runs only after the matching StaticUtils check for that key passes.
        if (StaticUtils.dp2Boolean(dps, BaseConfig.IPC_MOTION_SWITCH_KEY)) {
            mMotionSwitch.setChecked((Boolean) dps.get(BaseConfig.IPC_MOTION_SWITCH_KEY));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.IPC_MOTION_SENSITIVITY_KEY)) {
            mSensitivity = (String) dps.get(BaseConfig.IPC_MOTION_SENSITIVITY_KEY);
            int index = StaticUtils.parseInt(mSensitivity);
            // Only "0" to "2" pick an entry of actC2_sensitivity; for example "1" shows the second
            // entry, and "3" shows empty text.
            mSensitivityTv.setText(index >= 0 && index < 3 ? getResources().getStringArray(R.array.actC2_sensitivity)[index] : "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.sensitivity_rl:
                new AlertDialog.Builder(this, R.style.MyDialogStyle)
                        .setSingleChoiceItems(R.array.actC2_sensitivity, StaticUtils.parseInt(mSensitivity), (dialog, which) -> {
                            dialog.dismiss();
                            // The text changes when the device reports dp 106 back.
                            StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_MOTION_SENSITIVITY_KEY, String.valueOf(which));
                        })
                        .show();
                break;
            case R.id.area_rl:
                Intent intent = new Intent(this, AreaLiveVideoActivity.class);
                // The camera's id is passed under the name "ipcDevId", together with its name.
                intent.putExtra("ipcDevId", mDevId);
                intent.putExtra("devName", StaticUtils.getTuyaName(mDevId));
                startActivity(intent);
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
