/*
 * Shows and edits the settings of one camera device, passed in the launching intent as a
 * serialized bean under "deviceInfo". onCreate reads the bean and switches the screen to
 * shared-device mode when the device was shared to this user. setDate then creates the SDK device
 * handle that the rename, reset and data point calls all use, and registers a listener that keeps
 * the floating-frame switch in step with data point 236. Each onResume re-runs the OTA query,
 * which fills the firmware row and decides whether tapping it opens the upgrade screen. Leaving
 * through the back key or the title arrow returns result code 101 with the shown name, and
 * onDestroy releases the device handle.
 */
package com.lantelio.pet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.shareDevice.SharedManagementActivity;
import com.lantelio.pet.activity.single_ipc.CameraAudioSettingsActivity;
import com.lantelio.pet.activity.single_ipc.MotionDetectionSettingsActivity;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.CameraDeviceSettingDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.dialog.RenameDialog;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.List;
import java.util.Map;

public class CameraDeviceSettingActivity extends ActivityPresenter<CameraDeviceSettingDelegate> implements View.OnClickListener {


    /**
     * Device bean read from the "deviceInfo" extra. It may be null, in which case setDate and
     * getDevVer return early and mTuyaDevice is never created.
     */
    private TuYaDeviceBean mDeviceInfo;
    /**
     * SDK handle created in setDate. onDestroy unregisters its listener and destroys it, but only
     * if it was created.
     */
    private ITuyaDevice mTuyaDevice;
    /**
     * Set true only by getDevVer when the OTA list reports an upgrade. It is reset to false on
     * each onResume before the query, so the firmware row does nothing until the answer arrives.
     */
    private boolean isNeedUpdateVer;
    private DeleteDialog mDeleteDialog;
    private RenameDialog mDialog;


    @Override
    protected Class<CameraDeviceSettingDelegate> getDelegateClass() {
        return CameraDeviceSettingDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // For a shared device, the delete label becomes "remove share", the share arrow is hidden,
        // and the share row shows the owner's name, which getMaster fills in asynchronously.
        if (mDeviceInfo != null && mDeviceInfo.isShare()) {
            viewDelegate.mDeleteTv.setText(getString(R.string.removeshare));
            viewDelegate.mShareDevIv.setVisibility(View.GONE);
            viewDelegate.mShareDevTv.setText(getString(R.string.master));
            getMaster();
        }
        setDate();
    }

    private void setDate() {
        if (mDeviceInfo == null) {
            return;
        }
        // Must run before devListener, which registers on this handle.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());
        viewDelegate.mNameTv.setText(mDeviceInfo.getName());
        devListener();
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        Log.e("setDatesetDate", "dps:" + dps);
        // The cached value of key 236 is only cast to Boolean and applied when
        // StaticUtils.dp2Boolean accepts it. Otherwise the switch keeps its layout state.
        if (StaticUtils.dp2Boolean(dps, "236")) {
            viewDelegate.mFloatingFrameSwitch.setChecked(((Boolean) dps.get("236")));
        }
    }

    /**
     * Finds the owner's name in two steps. It first lists every user who has shared devices with
     * this account, then asks toGetDevice for each one's device list. Errors are ignored, which
     * leaves the owner label as it was.
     */
    private void getMaster() {
        TuyaHomeSdk.getDeviceShareInstance().queryShareReceivedUserList(new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> result) {
                for (int i = 0; i < result.size(); i++) {
                    toGetDevice(result.get(i).getMemeberId(), result.get(i).getRemarkName());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Writes remarkName into the owner label when this member's shared devices include the current
     * device id. A null or empty remark becomes an empty label. If several members match, the
     * label keeps the last value written.
     */
    private void toGetDevice(long memberId, String remarkName) {
        TuyaHomeSdk.getDeviceShareInstance().getReceivedShareInfo(memberId, new ITuyaResultCallback<ShareReceivedUserDetailBean>() {
            @Override
            public void onSuccess(ShareReceivedUserDetailBean deviceShareBeans) {
                if (null != deviceShareBeans && deviceShareBeans.getDevices().size() > 0) {
                    int size = deviceShareBeans.getDevices().size();
                    for (int i = 0; i < size; i++) {
                        if (!TextUtils.isEmpty(deviceShareBeans.getDevices().get(i).getDevId()) && deviceShareBeans.getDevices().get(i).getDevId().equals(mDeviceInfo.getDevId())) {
                            viewDelegate.mMasterTv.setText(TextUtils.isEmpty(remarkName) ? "" : remarkName);
                        }
                    }
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before each query so a flag from an earlier visit cannot open the upgrade screen
        // while the new answer is pending.
        isNeedUpdateVer = false;
        getDevVer();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the title arrow: code 101, with the trimmed shown name
        // under "rename", so the caller can pick up a rename done here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            String rename = viewDelegate.mNameTv.getText().toString().trim();
            intent.putExtra("rename", TextUtils.isEmpty(rename) ? "" : rename);
            setResult(101, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void devListener() {
        // Only onDpUpdate and onRemoved act. onDpUpdate parses dpStr from JSON and applies key 236
        // with the same check that setDate uses on the cached data points.
        mTuyaDevice.registerDevListener(new IDevListener() {

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Log.e("setDatesetDate", "onDpUpdate" + devId + "    " + dpStr);
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2Boolean(dps, "236")) {
                    viewDelegate.mFloatingFrameSwitch.setChecked(((Boolean) dps.get("236")));
                }
            }

            @Override
            public void onRemoved(String devId) {
                // Shows a tip dialog saying the device was deleted online.
                CommonUtils.showTipDialog(CameraDeviceSettingActivity.this, getResources().getString(R.string._dev_deleted_online), false);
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
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.rename_rl);
        viewDelegate.setOnClickListener(this, R.id.about_rl);
        viewDelegate.setOnClickListener(this, R.id.delete_tv);
        viewDelegate.setOnClickListener(this, R.id.firmware_ver_rl);
        viewDelegate.setOnClickListener(this, R.id.share_dev_rl);
        viewDelegate.setOnClickListener(this, R.id.camera_settings_rl);
        viewDelegate.setOnClickListener(this, R.id.housekeeping_settings_rl);
        viewDelegate.setOnClickListener(this, R.id.storage_settings_rl);
        viewDelegate.setOnClickListener(this, R.id.notification_rl);


        // Sends data point 236 with the new checked state through the shared device handle.
        viewDelegate.mFloatingFrameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are sent to the device, not programmatic updates
                if (buttonView.isPressed()) {
                    StaticUtils.controlDp(mTuyaDevice, "236", isChecked);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                Intent intent = new Intent();
                String rename = viewDelegate.mNameTv.getText().toString().trim();
                intent.putExtra("rename", TextUtils.isEmpty(rename) ? "" : rename);
                setResult(101, intent);
                finish();
                break;
            case R.id.about_rl:
                Intent aboutIntent = new Intent(CameraDeviceSettingActivity.this, AboutActivity.class);
                aboutIntent.putExtra("pId", mDeviceInfo.getProductId());
                aboutIntent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(aboutIntent);
                break;
            case R.id.rename_rl:
                // The dialog opens prefilled with the current shown name. renameDialog must run
                // after this line because it attaches its listener to this mDialog instance.
                mDialog = new RenameDialog(this,viewDelegate.mNameTv.getText().toString().trim());
                mDialog.show();
                renameDialog();
                break;
            case R.id.camera_settings_rl:
                jumpActivity(CameraAudioSettingsActivity.class);
                break;
            case R.id.housekeeping_settings_rl:
                jumpActivity(MotionDetectionSettingsActivity.class);
                break;
            case R.id.storage_settings_rl:
                jumpActivity(RecordingSettingsActivity.class);
                break;
            case R.id.notification_rl:
                startActivity(new Intent(CameraDeviceSettingActivity.this, DisturbScheduleActivity.class));
                break;
            case R.id.firmware_ver_rl:
                // Opens the upgrade screen only when getDevVer has flagged an upgrade and the bean
                // says the device is online. Otherwise the tap does nothing.
                if (isNeedUpdateVer && mDeviceInfo.isOnline()) {
                    Intent firmWareIntent = new Intent();
                    firmWareIntent.putExtra("devId", mDeviceInfo.getDevId());
                    firmWareIntent.putExtra("devType",
                            DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId()));
                    firmWareIntent.putExtra("devName", mDeviceInfo.getName());
                    firmWareIntent.setClass(MyApplication.getInstance(), UpdateDeviceActivity.class);
                    startActivity(firmWareIntent);
                }
                break;
            case R.id.delete_tv:
                mDeleteDialog = new DeleteDialog(this);
                mDeleteDialog.show();
                deleteDialog();
                break;
            case R.id.share_dev_rl:
                // Sharing is managed only for devices this user owns. For a shared device, this
                // row shows the owner name and taps are ignored.
                if (!mDeviceInfo.isShare()) {
                    Intent shareIntent = new Intent(CameraDeviceSettingActivity.this, SharedManagementActivity.class);
                    shareIntent.putExtra("esi_Device_Info", mDeviceInfo);
                    startActivity(shareIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a per-device settings screen and passes only the device id as "devId".
     */
    private void jumpActivity(Class jumpClass) {
        Intent intent = new Intent(this, jumpClass);
        intent.putExtra("devId", mDeviceInfo.getDevId());
        startActivity(intent);
    }

    private void renameDialog() {
        mDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View v) {
                mDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String renameText) {
                // An empty name shows a toast and leaves the dialog open for another try. A
                // non-empty name is sent, and the dialog closes at once without waiting for the
                // result.
                if (TextUtils.isEmpty(renameText)) {
                    new ToastUtil().Short(CameraDeviceSettingActivity.this, R.string.name_cannot_null).show();
                } else {
                    renameNet(renameText);
                    mDialog.dismiss();
                }
            }
        });

    }

    private void deleteDialog() {
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                // A shared device is only unlinked from this account, with no reset. On success
                // the app restarts at MainActivity in a fresh task. An error is only logged.
                if (mDeviceInfo.isShare()) {
                    TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(mDeviceInfo.getDevId(), new IResultCallback() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(CameraDeviceSettingActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            ILogger.e("delete device: s" + errorCode + "/s1:" + errorMessage);
                        }
                    });
                    return;
                }
                // The type taken from the product id decides which data point, if any, carries the
                // reset payload. Type 4 writes data point 1 only when FlavorUtils.isHagen() is
                // true, type 5 writes data point 207, and other types send nothing before
                // resetFactory.
                int tuyaDeviceType = DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId());

                // Send the reset data point before the factory reset
                switch (tuyaDeviceType) {
                    case 4:
                        if (FlavorUtils.isHagen()) {
                            StaticUtils.controlDp(mTuyaDevice, "1", "AQEBAQEBAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==");
                        }
                        break;
                    case 5:
                        StaticUtils.controlDp(mTuyaDevice, "207", "AQEBAQEBAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==");
                        break;
                }


                // The loading dialog stays up until resetFactory answers. Success restarts at
                // MainActivity in a cleared task and finishes this screen, while an error closes
                // the loader and only logs.
                Tip.showLoadDialog(CameraDeviceSettingActivity.this);
                mTuyaDevice.resetFactory(new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Tip.closeLoadDialog();
                        ILogger.e("delete device: s" + code + "/s1:" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Tip.closeLoadDialog();

                        Intent intent = new Intent(CameraDeviceSettingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                // The confirm dialog closes right away, while the reset request is still pending.
                mDeleteDialog.dismiss();
            }
        });

    }


    /**
     * Fills the firmware row from the OTA info list. The row is hidden for shared devices, after a
     * failed query, and when the version string is empty. An upgrade reported by
     * isNeedFirmwareUpgrade shows the dot and sets isNeedUpdateVer.
     */
    private void getDevVer() {
        if (mDeviceInfo == null) {
            return;
        }
        TuyaHomeSdk.newOTAInstance(mDeviceInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                if (mDeviceInfo.isShare()) {
                    viewDelegate.mFirmwareVerRl.setVisibility(View.GONE);
                    return;
                }
                if (StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans)) {
                    viewDelegate.mDotIv.setVisibility(View.VISIBLE);
                    isNeedUpdateVer = true;
                }
                String firmwareVer = StaticUtils.getFirmwareVer(upgradeInfoBeans);
                if (TextUtils.isEmpty(firmwareVer)) {
                    viewDelegate.mFirmwareVerRl.setVisibility(View.GONE);
                } else {
                    viewDelegate.mVerTv.setText(firmwareVer);
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                viewDelegate.mFirmwareVerRl.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Rename
     */
    @SuppressLint("StringFormatInvalid")
    private void renameNet(String name) {
        // The shown name changes only after the rename succeeds. On error, the SDK's error text is
        // shown as a toast and the old name stays.
        mTuyaDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                Tip.showToast(CameraDeviceSettingActivity.this, getResources().getString(R.string.change_success));
                viewDelegate.mNameTv.setText(name);
            }

            @Override
            public void onError(String code, String error) {
                Tip.showToast(CameraDeviceSettingActivity.this, error);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where no device bean arrived, so setDate never created the handle.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

}
