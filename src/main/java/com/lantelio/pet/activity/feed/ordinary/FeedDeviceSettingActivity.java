/*
 * Edits a feeder's settings and the camera it drives. onCreate reads the bean, makes a Tuya
 * instance for the feeder and sets up the shared rows through DeviceSettingRows. It then shows the
 * stored portions, picks the beep dp by device type, and chooses the camera target: the feeder
 * itself under "isIpc", a separate instance for the linked camera under "isBind", or none. A
 * listener on the feeder updates the beep switch and the name. onDestroy releases the feeder
 * instance, and the camera instance only when it is a separate object.
 */
package com.lantelio.pet.activity.feed.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.DeviceSettingRows;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.FeedDeviceSettingDelegate;
import com.lantelio.pet.dialog.fdw.SimpleFoodDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Settings of the standard feeder (type 4) and of camera feeders 5/11 ("isIpc") outside
 * NEW_IPC_PID. Extra "deviceInfo"; "isBind"/"ipcDivId" name a camera linked to the feeder. The
 * camera rows (volume, NAS storage) act on the feeder itself when it is a camera, else on the
 * linked camera, and are hidden when there is none. The portions are kept per device for the
 * quick feed of the info screen.
 */
public class FeedDeviceSettingActivity extends ActivityPresenter<FeedDeviceSettingDelegate> implements View.OnClickListener {

    /**
     * The prefix is joined to the device id, for example "feedQty_" + "abc" gives "feedQty_abc".
     * HagenIPCNewFeedDeviceSettingActivity uses the same key.
     */
    public static final String QTY_KEY = "feedQty_";

    protected TuYaDeviceBean mDeviceInfo;
    protected ITuyaDevice mTuyaDevice;
    /**
     * This is the same object as mTuyaDevice under "isIpc", its own instance under "isBind", and
     * null otherwise.
     */
    private ITuyaDevice mIpcDevice;
    private String mIpcDevId;
    private String mBeepKey;
    private DeviceSettingRows mRows;
    private SimpleFoodDialog mFoodDialog;

    @Override
    protected Class<FeedDeviceSettingDelegate> getDelegateClass() {
        return FeedDeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());
        viewDelegate.mNameTv.setText(mDeviceInfo.getName());
        mRows = new DeviceSettingRows(this, mDeviceInfo, mTuyaDevice);
        mRows.showShared(R.id.delete_tv);
        showQty();

        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        // The key is fixed for the life of the activity. The switch handler and the listener both
        // read it.
        mBeepKey = getBeepKey();
        if (mBeepKey == null) {
            viewDelegate.mFeedBeepRl.setVisibility(View.GONE);
        } else if (dps != null && StaticUtils.dp2Boolean(dps, mBeepKey)) {
            viewDelegate.mFeedBeepSwitch.setChecked((Boolean) dps.get(mBeepKey));
        }

        // When both extras are set, "isIpc" wins.
        if (getIntent().getBooleanExtra("isIpc", false)) {
            mIpcDevId = mDeviceInfo.getDevId();
            mIpcDevice = mTuyaDevice;
        } else if (getIntent().getBooleanExtra("isBind", false)) {
            mIpcDevId = getIntent().getStringExtra("ipcDivId");
            mIpcDevice = TuyaHomeSdk.newDeviceInstance(mIpcDevId);
        }
        // Both camera fields stay null here, so hiding the volume and storage rows keeps their
        // handlers, which use them, out of reach.
        if (mIpcDevId == null) {
            viewDelegate.mVolumeRl.setVisibility(View.GONE);
            viewDelegate.mStorageRl.setVisibility(View.GONE);
        } else {
            // The volume comes from the camera's cache, which under "isIpc" is the feeder's own.
            Map<String, Object> ipcDps = StaticUtils.getDps(mIpcDevId);
            if (ipcDps != null && StaticUtils.dp2Integer(ipcDps, BaseConfig.IPC_SET_VOLUME_KEY)) {
                viewDelegate.mVolumeSeekBar.setProgress((Integer) ipcDps.get(BaseConfig.IPC_SET_VOLUME_KEY));
            }
        }
        devListener();
    }

    /**
     * Beep dp of the device type, or null when the type has none (type 4).
     */
    protected String getBeepKey() {
        switch (mDeviceInfo.getDeviceType()) {
            case 5:
                return BaseConfig.IPC_FEED_BEEP_KEY;
            case 11:
                return BaseConfig.MINI_IPC_FEED_BEEP_KEY;
            default:
                return null;
        }
    }

    /**
     * The dp writes sent before the factory reset, as CameraDeviceSettingActivity sends them.
     */
    protected void beforeReset() {
        int type = mDeviceInfo.getDeviceType();
        // A type 4 feeder clears plan dp "1" only in the Hagen flavor, and type 5 clears its plan
        // list dp. Other types send nothing before the reset.
        if (type == 4 && FlavorUtils.isHagen()) {
            StaticUtils.controlDp(mTuyaDevice, "1", BaseConfig.FEED_PLAN_EMPTY_DATA);
        } else if (type == 5) {
            StaticUtils.controlDp(mTuyaDevice, BaseConfig.IPC_FEED_PLAN_LIST_KEY, BaseConfig.FEED_PLAN_EMPTY_DATA);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.qty_rl, R.id.nas_storage_rl, R.id.firmware_ver_rl, R.id.share_dev_rl, R.id.delete_tv);
        viewDelegate.mFeedBeepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are sent, not updates from the device.
                if (buttonView.isPressed()) {
                    // The beep dp is written to the feeder instance, never to the camera.
                    StaticUtils.controlDp(mTuyaDevice, mBeepKey, isChecked);
                }
            }
        });
        viewDelegate.mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One write per drag, sent when the finger lifts and aimed at the camera target.
                StaticUtils.controlDp(mIpcDevice, BaseConfig.IPC_SET_VOLUME_KEY, seekBar.getProgress());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the version row is read again after returning from another
        // screen.
        mRows.showVer(R.id.firmware_ver_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.qty_rl:
                // The dialog opens at the stored count, which is 1 if none was saved.
                mFoodDialog = new SimpleFoodDialog(this, getQty(mDeviceInfo.getDevId()));
                mFoodDialog.show();
                mFoodDialog.setOnclickListener(new SimpleFoodDialog.onDialogOnClick() {
                    @Override
                    public void onQuantityBtn(int num) {
                        // The count is saved first, and showQty then reads it back, so the label
                        // always shows the stored value.
                        Preferences.setParam(MyApplication.getInstance(), QTY_KEY + mDeviceInfo.getDevId(), num);
                        showQty();
                        mFoodDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mFoodDialog.dismiss();
                    }
                });
                break;
            case R.id.nas_storage_rl:
                Intent storageIntent = new Intent(this, RecordingSettingsActivity.class);
                // This is the feeder's own id under "isIpc" and the linked camera's id under
                // "isBind".
                storageIntent.putExtra("devId", mIpcDevId);
                startActivity(storageIntent);
                break;
            case R.id.firmware_ver_rl:
                mRows.toUpdate(false);
                break;
            case R.id.share_dev_rl:
                mRows.toShare();
                break;
            case R.id.delete_tv:
                // beforeReset goes in as a method reference for DeviceSettingRows to run.
                mRows.delete(this::beforeReset);
                break;
        }
    }

    public static int getQty(String devId) {
        // The stored Object is cast to Integer, with 1 returned when the key is absent.
        return (Integer) Preferences.getParam(MyApplication.getInstance(), QTY_KEY + devId, 1);
    }

    private void showQty() {
        // A count of 3 shows as "3 " followed by the portion string.
        viewDelegate.mQtyTv.setText(getQty(mDeviceInfo.getDevId()) + " " + getString(R.string._portion));
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // Only the beep follows reports. The volume is read from the camera's cache once,
                // in onCreate.
                if (mBeepKey != null && StaticUtils.dp2Boolean(dps, mBeepKey)) {
                    viewDelegate.mFeedBeepSwitch.setChecked((Boolean) dps.get(mBeepKey));
                }
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                viewDelegate.mNameTv.setText(StaticUtils.getTuyaName(devId));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
        // The identity check stops the shared instance under "isIpc" from being destroyed twice.
        // Only the feeder holds a listener, so it alone is unregistered.
        if (mIpcDevice != null && mIpcDevice != mTuyaDevice) {
            mIpcDevice.onDestroy();
        }
    }
}
