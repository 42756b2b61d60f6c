/*
 * Wraps the settings rows that call the Tuya SDK for one device, using the screen, the device bean
 * and an open device handle. The settings base screen calls showShared once at creation and
 * showVer on every resume. It calls toUpdate, toShare and delete from row taps. The only state
 * kept between calls is isNeedUpdateVer: showVer clears it and sets it from the OTA answer, and
 * toUpdate reads it. So an update opens only after a resume has fetched the OTA info and found an
 * upgrade.
 */
package com.lantelio.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.shareDevice.SharedManagementActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.List;

/**
 * Rows shared by the Tuya device settings screens, found by the ids their layouts have in common
 * (share_dev_iv, share_dev_tv, master_tv, firmware_ver_rl, red_dot_iv): the owner of a shared
 * device, the firmware version and its update, sharing and delete.
 */
public class DeviceSettingRows {

    private final Activity mActivity;
    private final TuYaDeviceBean mDeviceInfo;
    private final ITuyaDevice mTuyaDevice;
    /**
     * Set only from showVer's OTA answer. Until that arrives, toUpdate does nothing.
     */
    private boolean isNeedUpdateVer;

    public DeviceSettingRows(Activity activity, TuYaDeviceBean deviceInfo, ITuyaDevice tuyaDevice) {
        mActivity = activity;
        mDeviceInfo = deviceInfo;
        mTuyaDevice = tuyaDevice;
    }

    /**
     * A device received as a share shows its owner instead of the share arrow, and its delete
     * button only removes the share.
     */
    public void showShared(int deleteTvId) {
        // An own device keeps its layout as it is and makes no SDK call.
        if (!mDeviceInfo.isShare()) {
            return;
        }
        ((TextView) mActivity.findViewById(deleteTvId)).setText(R.string.removeshare);
        mActivity.findViewById(R.id.share_dev_iv).setVisibility(View.GONE);
        ((TextView) mActivity.findViewById(R.id.share_dev_tv)).setText(R.string.master);
        // Lists every user who shares devices with this account, then checks each one's devices
        // for this device.
        TuyaHomeSdk.getDeviceShareInstance().queryShareReceivedUserList(new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> result) {
                // Each sharer costs one more SDK call. A sharer whose devices include this one
                // sets the owner text, and if several match, the last answer to arrive wins.
                for (SharedUserInfoBean bean : result) {
                    showMaster(bean.getMemeberId(), bean.getRemarkName());
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
    }

    private void showMaster(long memberId, String remarkName) {
        TuyaHomeSdk.getDeviceShareInstance().getReceivedShareInfo(memberId, new ITuyaResultCallback<ShareReceivedUserDetailBean>() {
            @Override
            public void onSuccess(ShareReceivedUserDetailBean bean) {
                // A null answer or device list leaves the owner text as it is.
                if (bean == null || bean.getDevices() == null) {
                    return;
                }
                for (int i = 0; i < bean.getDevices().size(); i++) {
                    // Matches by device id. A null or empty remark name clears the owner text.
                    if (mDeviceInfo.getDevId().equals(bean.getDevices().get(i).getDevId())) {
                        ((TextView) mActivity.findViewById(R.id.master_tv)).setText(TextUtils.isEmpty(remarkName) ? "" : remarkName);
                    }
                }
            }

            @Override
            public void onError(String s, String s1) {
            }
        });
    }

    /**
     * Shows the firmware version in verTvId, or hides the row; a waiting upgrade shows the red dot.
     */
    public void showVer(int verTvId) {
        // Cleared before the request, so a tap during the wait does not open an update found on an
        // earlier resume.
        isNeedUpdateVer = false;
        TuyaHomeSdk.newOTAInstance(mDeviceInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                View firmwareRl = mActivity.findViewById(R.id.firmware_ver_rl);
                // A shared device hides the firmware row whatever the answer and never sets the
                // flag, so toUpdate stays idle for it.
                if (mDeviceInfo.isShare()) {
                    firmwareRl.setVisibility(View.GONE);
                    return;
                }
                if (StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans)) {
                    mActivity.findViewById(R.id.red_dot_iv).setVisibility(View.VISIBLE);
                    isNeedUpdateVer = true;
                }
                String firmwareVer = StaticUtils.getFirmwareVer(upgradeInfoBeans);
                if (TextUtils.isEmpty(firmwareVer)) {
                    firmwareRl.setVisibility(View.GONE);
                } else {
                    ((TextView) mActivity.findViewById(verTvId)).setText(firmwareVer);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed query hides the row and leaves the flag false.
                mActivity.findViewById(R.id.firmware_ver_rl).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the update of a waiting upgrade while the device is online; withBle adds "isBleDev".
     */
    public void toUpdate(boolean withBle) {
        // Nothing opens when no upgrade was found, when the device is offline, or when showVer has
        // not answered yet.
        if (isNeedUpdateVer && mDeviceInfo.isOnline()) {
            Intent intent = new Intent(MyApplication.getInstance(), UpdateDeviceActivity.class);
            intent.putExtra("devId", mDeviceInfo.getDevId());
            intent.putExtra("devType", DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId()));
            intent.putExtra("devName", mDeviceInfo.getName());
            if (withBle) {
                // With withBle false the "isBleDev" extra is left out.
                intent.putExtra("isBleDev", StaticUtils.isBluetooth(mDeviceInfo.getDevId()));
            }
            mActivity.startActivity(intent);
        }
    }

    public void toShare() {
        // A shared device has no share screen, so the tap does nothing.
        if (!mDeviceInfo.isShare()) {
            Intent intent = new Intent(mActivity, SharedManagementActivity.class);
            intent.putExtra("esi_Device_Info", mDeviceInfo);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Asks, then removes a shared device from this account or resets an own one (after
     * beforeReset, if any) and goes back to the main screen.
     */
    public void delete(Runnable beforeReset) {
        DeleteDialog dialog = new DeleteDialog(mActivity);
        dialog.show();
        dialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                // The load dialog is closed in both callback paths.
                Tip.showLoadDialog(mActivity);
                IResultCallback callback = new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Tip.closeLoadDialog();
                        ILogger.e("delete device: s" + code + "/s1:" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Tip.closeLoadDialog();
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        // Clearing the task removes the settings and device screens from the back
                        // stack, since the device is gone.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                };
                // A shared device only has its share to this account removed: there is no reset,
                // and beforeReset does not run.
                if (mDeviceInfo.isShare()) {
                    TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(mDeviceInfo.getDevId(), callback);
                    return;
                }
                if (beforeReset != null) {
                    // Runs on the calling thread just before the reset request, so its dp writes
                    // are issued before resetFactory.
                    beforeReset.run();
                }
                mTuyaDevice.resetFactory(callback);
            }
        });
    }
}
