/*
 * Shows and edits one camera's settings screen, backed by the device's Tuya data points (dps).
 * onCreate reads the device id, opens a device handle, loads the intercom mode, shows rows by
 * product type, registers a listener and fills the controls from cached dps. Switches and dialogs
 * send new values through StaticUtils.controlDp, and device reports come back through onDpUpdate,
 * which updates the same fields and views. The night vision and anti-flicker values are kept as
 * index strings "0" to "2", shared between the dialogs, the label helpers and the listener.
 * onDestroy unregisters the listener and releases the handle.
 */
package com.lantelio.pet.activity.single_ipc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.IntercomTypeActivity;
import com.lantelio.pet.deletages.single_ipc.CameraAudioSettingsDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * 单目摄像头声音设置
 */

public class CameraAudioSettingsActivity extends ActivityPresenter<CameraAudioSettingsDelegate>
        implements View.OnClickListener {

    /**
     * Filled from the "devId" intent extra in onCreate; every device call and the intercom
     * preference key use it.
     */
    private String mDevId = "";
    private ITuyaDevice mTuyaDevice;

    /**
     * Index string for night vision: "0" automatic, "1" off, "2" on, matching the dialog order and
     * getInfraredNightValue. Stays "0" until dp "108" is read.
     */
    private String mInfraredNightValue = "0";
    /**
     * Index string for anti-flicker: "0" off, "1" 50 Hz, "2" 60 Hz, matching the dialog order and
     * getAntiFlicker. Stays "0" until dp "188" is read.
     */
    private String mAntiFlicker = "0";
    /**
     * Working selection of the night vision dialog, reset from mInfraredNightValue each time the
     * dialog opens.
     */
    private int mWhich;
    /**
     * Working selection of the anti-flicker dialog, reset from mAntiFlicker each time it opens.
     */
    private int mAntiFlickerWhich;
    private boolean isStatusLight;

    private boolean isFlowProtection;

    @Override
    protected Class<CameraAudioSettingsDelegate> getDelegateClass() {
        return CameraAudioSettingsDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before newDeviceInstance and any dp lookup, since they all key on this id.
        mDevId = getIntent().getStringExtra("devId");

        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);

        // The intercom mode is stored per device under its id, defaulting to one-way (true) when
        // nothing is saved, and is kept in a static field that onResume reads.
        BaseConfig.sIsOneWayIntercom = (boolean) Preferences.getParam(this , mDevId , true);
        //屏幕翻转和状态灯
        viewDelegate.mScreenFlipLl.setVisibility(View.VISIBLE);
        viewDelegate.mStatusLightRl.setVisibility(View.VISIBLE);
        // The flow protection, restart and time watermark rows appear only for product type 9. The
        // screen flip and status light rows are shown for every type.
        if (DeviceUtil.getTuyaDeviceType(StaticUtils.getProductId(mDevId)) == 9){
            viewDelegate.mFlowProtectionRl.setVisibility(View.VISIBLE);
            viewDelegate.mRestartDevice.setVisibility(View.VISIBLE);
            viewDelegate.mTimeWatermarkRl.setVisibility(View.VISIBLE);
        }
        if (DeviceUtil.getTuyaDeviceType(StaticUtils.getProductId(mDevId)) == 20){
            viewDelegate.mStatusLightRl.setVisibility(View.VISIBLE);
        }
        // The listener is registered before setData fills the views from the cache, so reports
        // arriving afterwards overwrite the cached values.
        devListener();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume rather than once, so a change to the static flag while this screen
        // was paused is shown on return.
        viewDelegate.mIntercomSettingTv.setText(BaseConfig.sIsOneWayIntercom ? R.string.oneway_intercom : R.string.twoway_intercom);
    }

    private void setData() {
        // Fills the controls from the dps cached for this device. Each key is applied only when
        // the type check passes, so a missing or mistyped dp leaves its control at its default. A
        // null map changes nothing.
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        if (dps != null) {
            Log.e("setDatesetDate" , "setData：" +dps.toString());
            //状态灯
            if (StaticUtils.dp2Boolean(dps, "101")) {
                isStatusLight = (boolean) dps.get("101");
                viewDelegate.mStatusLightSwitch.setChecked(isStatusLight);
            }
           //屏幕翻转
            if (StaticUtils.dp2Boolean(dps , "103")) {
                viewDelegate.mScreenFlipSwitch.setChecked((Boolean) dps.get("103"));
            }
            //时间戳开关
            if (StaticUtils.dp2Boolean(dps, "104")) {
                viewDelegate.mTimeWatermarkSwitch.setChecked((Boolean) dps.get("104"));
            }
            //红外夜视
            if (StaticUtils.dp2String(dps, "108")) {
                mInfraredNightValue = (String) dps.get("108");
                // The label is mapped from the index string, e.g. "2" becomes the "open" text.
                viewDelegate.mNightVisionTv.setText(getInfraredNightValue());
            }
            //流量保护
            if (StaticUtils.dp2Boolean(dps, "233")) {
                isFlowProtection = (boolean) dps.get("233");
                viewDelegate.mFlowProtectionSwitch.setChecked(isFlowProtection);
            }
            //  防闪烁
            if (StaticUtils.dp2String(dps, "188")) {
                mAntiFlicker = (String) dps.get("188");
                viewDelegate.mHzFrequencyTv.setText(getAntiFlicker());
            }
        }
    }
    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {

            @Override
            public void onDpUpdate(String devId, String dps) {
                Log.e("setDatesetDate" , "onDpUpdate：" +devId +  "    " +dps);
                // Reports carry only the dps that changed, parsed from JSON. The checks below
                // mirror setData, so keys absent from this report leave their controls untouched.
                Map<String, Object> mapDps = CommonUtils.json2map(dps);
                //状态灯
                if (StaticUtils.dp2Boolean(mapDps, "101")) {
                    isStatusLight = (boolean) mapDps.get("101");
                    viewDelegate.mStatusLightSwitch.setChecked(isStatusLight);
                }
                //屏幕翻转
                if (StaticUtils.dp2Boolean(mapDps , "103")) {
                    viewDelegate.mScreenFlipSwitch.setChecked((Boolean) mapDps.get("103"));
                }
                //时间戳开关
                if (StaticUtils.dp2Boolean(mapDps, "104")) {
                    viewDelegate.mTimeWatermarkSwitch.setChecked((Boolean) mapDps.get("104"));
                }
                //红外夜视
                if (StaticUtils.dp2String(mapDps, "108")) {
                    mInfraredNightValue = (String) mapDps.get("108");
                    viewDelegate.mNightVisionTv.setText(getInfraredNightValue());
                }
                //流量保护
                if (StaticUtils.dp2Boolean(mapDps, "233")) {
                    isFlowProtection = (boolean) mapDps.get("233");
                    viewDelegate.mFlowProtectionSwitch.setChecked(isFlowProtection);
                }
                //  防闪烁
                if (StaticUtils.dp2String(mapDps, "188")) {
                    mAntiFlicker = (String) mapDps.get("188");
                    viewDelegate.mHzFrequencyTv.setText(getAntiFlicker());
                }
            }

            @Override
            public void onRemoved(String devId) {
                // A device removed from the account is reported with a tip dialog and nothing
                // else.
                CommonUtils.showTipDialog(CameraAudioSettingsActivity.this
                        , getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                ILogger.d("onDpUpdate:s:" + devId + ",s1:" + devId);
            }
        });
    }
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Each clickable row routes to onClick below, keyed by view id.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.night_vision_function_setting_rl);
        viewDelegate.setOnClickListener(this, R.id.restart_device);
        viewDelegate.setOnClickListener(this, R.id.intercom_setting_rl);
        viewDelegate.setOnClickListener(this, R.id.switch_hz_frequency_rl);

        //  状态灯开关设置
        viewDelegate.mStatusLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from setData and onDpUpdate also fire this listener. isPressed
                // is true only for a user touch, so device reports are not sent back to the device
                // as commands.
                if (buttonView.isPressed()) {
                    // Sends the new state for dp "101". The switch already shows it, and a later
                    // device report may set it again.
                    StaticUtils.controlDp(mTuyaDevice, "101", isChecked);
                }
            }
        });
        //  流量保护设置
        viewDelegate.mFlowProtectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, "233", isChecked);
                }
            }
        });
        //屏幕翻转
        viewDelegate.mScreenFlipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()){
                    StaticUtils.controlDp(mTuyaDevice, "103", isChecked);
                }
            }
        });
        //时间戳设置
        viewDelegate.mTimeWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, "104", isChecked);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            // Opens a single-choice dialog preselected at the current index. Taps only change
            // mWhich, and OK sends it. Choosing the second item (off) sends "1".
            case R.id.night_vision_function_setting_rl: //红外夜视功能设置
                mWhich = StaticUtils.parseInt(mInfraredNightValue);
                new AlertDialog.Builder(this , R.style.MyDialogStyle)
                        .setSingleChoiceItems(new String[]{
                                getString(R.string.automatic)
                                , getString(R.string.turn_off)
                                , getString(R.string.open)}
                        , mWhich, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel leaves mInfraredNightValue alone, and the stray mWhich is
                                // discarded on the next open.
                                mWhich = which;
                                Log.e("NASStorageSetting", "mWhich:" + mWhich);
                            }
                        })
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label text is not set here. It changes only when dp "108"
                                // comes back through onDpUpdate.
                                mInfraredNightValue = String.valueOf(mWhich);
                                StaticUtils.controlDp(mTuyaDevice, "108", mInfraredNightValue);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;
            case R.id.restart_device: //重启设备
               // Sends true on dp "162", then closes the screen without waiting for a reply.
               StaticUtils.controlDp(mTuyaDevice, "162", true);
                finish();
                break;
            case R.id.intercom_setting_rl: //对讲设置
                intent = new Intent(this, IntercomTypeActivity.class);
                // Passes the same device id so the intercom screen works on the same device.
                intent.putExtra("devId", mDevId);
                startActivity(intent);
                break;
            case R.id.switch_hz_frequency_rl: //Hz频率设置（防闪烁）
                // Same pattern as night vision: preselect the current index, track taps in
                // mAntiFlickerWhich, and send on OK. Picking 60 Hz (index 2) sends "2".
                mAntiFlickerWhich = StaticUtils.parseInt(mAntiFlicker);
                new AlertDialog.Builder(this
                        ,R.style.MyDialogStyle).setSingleChoiceItems(
                        new String[]{
                                getString(R.string.turn_off_function)
                                , getString(R.string.hz_50)
                                , getString(R.string.hz_60)}
                        , mAntiFlickerWhich, (dialog, which) -> mAntiFlickerWhich = which)
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                            mAntiFlicker = String.valueOf(mAntiFlickerWhich);
                            StaticUtils.controlDp(mTuyaDevice, "188", mAntiFlicker);
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                        })
                        .create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is null only if onCreate never reached newDeviceInstance. The listener is
        // unregistered before the handle is destroyed.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    //获取红外夜视数值
    private String getInfraredNightValue() {
        // Any value outside "0" to "2" yields an empty label.
        String value = "";
        switch (mInfraredNightValue) {
            case "0": //自动
                value = getString(R.string.automatic);
                break;
            case "1": // 关
                value = getString(R.string.turn_off);
                break;
            case "2": // 开
                value = getString(R.string.open);
                break;
            default:
                break;
        }
        return value;
    }
    //获取防闪烁的数值
    private String getAntiFlicker() {
        // As above, an unknown anti-flicker value yields an empty label, leaving mHzFrequencyTv
        // blank.
        String value = "";
        switch (mAntiFlicker) {
            case "0": //关闭
                value = getString(R.string.turn_off_function);
                break;
            case "1": //50hz
                value = getString(R.string.hz_50);
                break;
            case "2": //60hz
                value = getString(R.string.hz_60);
                break;
            default:
                break;
        }
        return value;
    }
}
