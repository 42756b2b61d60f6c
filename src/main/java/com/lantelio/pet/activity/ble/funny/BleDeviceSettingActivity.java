/*
 * Looks up the connected BleDevice for the MAC in AppConfig.sBleDeviceMap, and the stored name in
 * AppConfig.sBleUserBean. A null BleDevice hides the version row and turns rename into a tip.
 * Rename and delete change the shared sBleUserBean and save it under the account in Preferences.
 * The version is read from the device, then checked with the server. Leaving by the title arrow or
 * the back key returns the shown name to the caller.
 */
package com.lantelio.pet.activity.ble.funny;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.version.VersionBean;
import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.HelpActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.DeviceSettingDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.dialog.RenameDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Settings of a CC2541 laser toy kept on the phone (extra "mac"): rename (written to the toy and
 * to the stored list), firmware version and update, delete. Returns RESULT_OK with "rename".
 */
public class BleDeviceSettingActivity extends ActivityPresenter<DeviceSettingDelegate> implements View.OnClickListener {

    /**
     * MAC from the intent. Stored entries are matched with contains, so a stored MAC that includes
     * this one also matches.
     */
    private String mMac;
    /**
     * Null when the map has no entry for the MAC; every device action checks it first.
     */
    private BleDevice mBleDevice;
    /**
     * Download URL, set only when the server reports a newer version. While it is empty, tapping
     * the version row does nothing.
     */
    private String mUpgradeUrl;
    private RenameDialog mRenameDialog;
    private DeleteDialog mDeleteDialog;

    @Override
    protected Class<DeviceSettingDelegate> getDelegateClass() {
        return DeviceSettingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMac = getIntent().getStringExtra("mac");
        mBleDevice = AppConfig.sBleDeviceMap.get(mMac);
        // The toy is not a Tuya device: no about page, sharing, device messages or Wi-Fi networks.
        viewDelegate.mAboutRl.setVisibility(View.GONE);
        viewDelegate.mShareDevRl.setVisibility(View.GONE);
        // These rows have no field in the delegate, so they are looked up by id.
        for (int id : new int[]{R.id.notification_rl, R.id.device_network_rl, R.id.backup_network_rl}) {
            viewDelegate.get(id).setVisibility(View.GONE);
        }
        viewDelegate.mDeviceName.setText(getStoredName());
        getVersion();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.rename_rl, R.id.firmware_ver_rl,
                R.id.fqa_rl, R.id.device_delete_tv);
    }

    private String getStoredName() {
        for (BleUserBean.BleBean bean : AppConfig.sBleUserBean.getBleBeans()) {
            // The first stored entry whose MAC contains mMac wins. The default name shows as the
            // localised funny-cat string, and no match gives an empty name.
            if (bean.getMac().contains(mMac)) {
                return AppConfig.BLE_DEFAULT_NAME.equals(bean.getName()) ? getString(R.string.bl_funnycat) : bean.getName();
            }
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that the name goes back as a result instead of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithName();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithName() {
        Intent intent = new Intent();
        // The current label is returned even when unchanged, so the caller gets a name on every
        // exit by back or by the title arrow.
        intent.putExtra("rename", viewDelegate.mDeviceName.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finishWithName();
                break;
            case R.id.rename_rl:
                mRenameDialog = new RenameDialog(this, viewDelegate.mDeviceName.getText().toString().trim(), true);
                mRenameDialog.show();
                renameDialog();
                break;
            case R.id.firmware_ver_rl:
                if (!TextUtils.isEmpty(mUpgradeUrl)) {
                    Intent intent = new Intent(MyApplication.getInstance(), BleUpdateDeviceActivity.class);
                    intent.putExtra("mac", mMac);
                    intent.putExtra("upgradeUrl", mUpgradeUrl);
                    intent.putExtra("devName", viewDelegate.mDeviceName.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.fqa_rl:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.device_delete_tv:
                mDeleteDialog = new DeleteDialog(this);
                mDeleteDialog.show();
                deleteDialog();
                break;
            default:
                break;
        }
    }

    private void renameDialog() {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View v) {
                mRenameDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String renameText) {
                // An empty name leaves the dialog open and only shows a toast.
                if (TextUtils.isEmpty(renameText)) {
                    new ToastUtil().Short(BleDeviceSettingActivity.this, R.string.name_cannot_null).show();
                    return;
                }
                mRenameDialog.dismiss();
                // With no connected device nothing is written or stored; the dialog is already
                // closed.
                if (mBleDevice == null) {
                    CommonUtils.showTipDialog(BleDeviceSettingActivity.this, getString(R.string._dev_deleted_online), false);
                    return;
                }
                // The body is a leading zero byte followed by the UTF-8 name; for example, Cat
                // gives the 4 bytes 00 43 61 74.
                byte[] name = renameText.getBytes(StandardCharsets.UTF_8);
                byte[] body = new byte[name.length + 1];
                System.arraycopy(name, 0, body, 1, name.length);
                // The body goes to Cc2541Frame.build with CMD_SET_NAME, and the result is written
                // to the device.
                BleUtil.getInstance().write(mBleDevice, Cc2541Frame.build(AppConfig.CMD_SET_NAME, body), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // The name is stored only after the write succeeds, so a failed write
                        // leaves the stored name and the label unchanged.
                        saveName(renameText);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Tip.showToast(BleDeviceSettingActivity.this, exception.toString());
                    }
                });
            }
        });
    }

    private void saveName(String name) {
        for (BleUserBean.BleBean bean : AppConfig.sBleUserBean.getBleBeans()) {
            // Every matching entry is renamed, not just the first; then the whole bean is saved.
            if (bean.getMac().contains(mMac)) {
                bean.setName(name);
            }
        }
        Preferences.putObject(this, AppConfig.account, AppConfig.sBleUserBean);
        viewDelegate.mDeviceName.setText(name);
        Tip.showToast(this, getString(R.string.change_success));
        // The device list re-reads the names of the connected toys.
        EventBusUtils.post(new EventBusMessage<>(10005, mMac));
    }

    /**
     * Reads the version characteristic as the device list does: bytes 11 and 12 give e.g. 1.05;
     * the server tells whether a newer firmware exists.
     */
    private void getVersion() {
        if (mBleDevice == null) {
            viewDelegate.mFirmwareVerRl.setVisibility(View.GONE);
            return;
        }
        BleUtil.getInstance().read(mBleDevice, AppConfig.UUID_VERSION_UPGRADE, new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                String hex = HexUtil.formatHexString(data);
                // Hex characters 22 to 26 are bytes 11 and 12; for example, 02 and 0a give (2 *
                // 100 + 10) / 100 = 2.10, shown as V2.10.
                float version = (StaticUtils.parseInt(TextUtils.substring(hex, 22, 24), 16) * 100 +
                        StaticUtils.parseInt(TextUtils.substring(hex, 24, 26), 16)) / 100f;
                viewDelegate.mDeviceVer.setText(StaticUtils.stringFormat("V%.2f", version));
                // The whole hex string goes to questVersion. runOnUiThread below puts the view
                // change on the UI thread, whatever thread the callback runs on.
                BleUtil.getInstance().questVersion(hex, new VersionListener() {
                    @Override
                    public void success(VersionBean versionBean) {
                        // Only a strictly newer server version stores the URL and shows the dot. A
                        // null bean, fail() or an equal version leaves the version row inactive.
                        if (versionBean != null && Float.parseFloat(versionBean.getVersion()) > version) {
                            mUpgradeUrl = versionBean.getDownload_url();
                            runOnUiThread(() -> viewDelegate.mDotIv.setVisibility(View.VISIBLE));
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onReadFailure(BleException exception) {
                // A failed read hides the version row, as when no device is connected.
                viewDelegate.mFirmwareVerRl.setVisibility(View.GONE);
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
                mDeleteDialog.dismiss();
                // As the device list deletes a stored toy: disconnect, then drop it and its MAC.
                if (mBleDevice != null) {
                    // Only a connected device is disconnected and removed from the device map; its
                    // stored entries are removed in both cases.
                    BleUtil.getInstance().disconnect(mBleDevice);
                    AppConfig.sBleDeviceMap.remove(mMac);
                }
                ArrayList<BleUserBean.BleBean> bleBeans = AppConfig.sBleUserBean.getBleBeans();
                // Walks backwards so that removing by index does not skip the entry after a
                // removed one.
                for (int i = bleBeans.size() - 1; i >= 0; i--) {
                    if (bleBeans.get(i).getMac().contains(mMac)) {
                        bleBeans.remove(i);
                    }
                }
                AppConfig.sBleUserBean.getMacList().remove(mMac);
                Preferences.putObject(BleDeviceSettingActivity.this, AppConfig.account, AppConfig.sBleUserBean);
                Intent intent = new Intent(BleDeviceSettingActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so back from the main
                // screen cannot reach the settings of the deleted device.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
