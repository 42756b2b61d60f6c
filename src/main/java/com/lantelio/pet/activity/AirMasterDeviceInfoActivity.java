package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Air purifier (type 6, extra "deviceInfo"), on the AIR_MASTER dps of BaseConfig: power 1, mode 3,
 * fan speed 4 ("1" to "3", tapped round), child lock 7, screen off 8, VOC 14, filter days 16 and
 * remaining time 105.
 */
public class AirMasterDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    private int mSpeed = 1;
    private TextView mTitleTv, mModeTv, mSpeedTv, mVocTv, mFilterDaysTv, mRemainingTimeTv;
    private SwitchCompat mPowerSwitch, mLockSwitch, mScreenSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_air_master_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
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
        mSpeedTv.setOnClickListener(this);
        bindSwitch(mPowerSwitch, BaseConfig.AIR_MASTER_SWITCH_KEY);
        bindSwitch(mLockSwitch, BaseConfig.AIR_MASTER_LOCK_KEY);
        bindSwitch(mScreenSwitch, BaseConfig.AIR_MASTER_TURN_OFF_SCREEN_KEY);
        mTitleTv.setText(mInfo.getName());
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        devListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    private void bindSwitch(SwitchCompat switchCompat, String dp) {
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
            mModeTv.setText(getString(R.string.actB_mode, (String) dps.get(BaseConfig.AIR_MASTER_MODE_KEY)));
        }
        if (StaticUtils.dp2String(dps, BaseConfig.AIR_MASTER_SPEED_KEY)) {
            mSpeed = StaticUtils.parseInt((String) dps.get(BaseConfig.AIR_MASTER_SPEED_KEY));
            mSpeedTv.setText(getString(R.string.actB_fan_speed, mSpeed));
        }
        if (dps.get(BaseConfig.AIR_MASTER_VOC) instanceof Number) {
            mVocTv.setText("VOC " + ((Number) dps.get(BaseConfig.AIR_MASTER_VOC)).intValue());
        }
        if (dps.get(BaseConfig.AIR_MASTER_FILTER_DAYS) instanceof Number) {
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
                startActivityForResult(intent, 111);
                break;
            case R.id.speed_tv:
                Tip.showLoadDialog(this);
                StaticUtils.controlDp(mTuyaDevice, BaseConfig.AIR_MASTER_SPEED_KEY, String.valueOf(mSpeed % 3 + 1));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 101) {
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                mTitleTv.setText(rename);
                mInfo.setName(rename);
            }
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                showDps(CommonUtils.json2map(dpStr));
            }

            @Override
            public void onRemoved(String devId) {
                CommonUtils.showTipDialog(AirMasterDeviceInfoActivity.this, getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (!online) {
                    CommonUtils.showTipDialog(AirMasterDeviceInfoActivity.this, getString(R.string._dev_deleted_online), true);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                mInfo.setName(StaticUtils.getTuyaName(devId));
            }
        });
    }
}
