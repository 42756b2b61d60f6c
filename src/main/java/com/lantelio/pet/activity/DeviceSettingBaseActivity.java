/*
 * Runs one Tuya device's settings screen. onCreate reads the device from the intent and opens an
 * SDK handle for it. It then gives both to a DeviceSettingRows, which drives the owner, firmware,
 * share and delete rows. Subclasses supply the delegate and may override getVerTextId, onDpUpdate
 * and beforeReset. Dp reports reach onDpUpdate through a registered listener, and the firmware row
 * is fetched again on each resume. bindLight and PackedSchedule are helpers for switch rows tied
 * to value dps: they show the cached dps first, then write through the same handle.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.dialog.RenameDialog;
import com.lantelio.pet.view.dialog.SetTimingDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;

import java.util.Map;

/**
 * Rows shared by the Tuya device settings screens (rename, about, firmware, share, FAQ,
 * notifications, device network, backup networks and their tips, delete), found by the ids their
 * layouts have in common. Extras: "deviceInfo" (TuYaDeviceBean) and "is_can_not_share". Leaving
 * returns result 101 with the name under "rename".
 */
public abstract class DeviceSettingBaseActivity<T extends AppDelegate> extends ActivityPresenter<T> implements View.OnClickListener {

    /**
     * Read from the "deviceInfo" extra in onCreate. A successful rename updates its name, and the
     * subclasses read the device's ids from it.
     */
    protected TuYaDeviceBean mDeviceInfo;
    /**
     * The SDK handle for this device. Dp writes, rename and reset all go through it, and onDestroy
     * unregisters its listener and releases it.
     */
    protected ITuyaDevice mTuyaDevice;
    private DeviceSettingRows mRows;
    private RenameDialog mRenameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "deviceInfo" extra must be present, since its id is needed at once to open the
        // handle.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());
        nameTv().setText(mDeviceInfo.getName());
        if (getIntent().getBooleanExtra("is_can_not_share", false)) {
            viewDelegate.get(R.id.share_dev_rl).setVisibility(View.GONE);
        }
        // Made after the handle because the rows keep the handle they are given, for the factory
        // reset.
        mRows = new DeviceSettingRows(this, mDeviceInfo, mTuyaDevice);
        mRows.showShared(R.id.device_delete_tv);
        devListener();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        int[] ids = {R.id.title_left_iv, R.id.rename_rl, R.id.about_rl, R.id.firmware_ver_rl,
                R.id.share_dev_rl, R.id.fqa_rl, R.id.notification_rl, R.id.device_delete_tv,
                R.id.device_network_rl, R.id.backup_network_rl, R.id.backup_tip_iv};
        for (int id : ids) {
            // Not every settings layout has the FAQ and notification rows.
            View view = viewDelegate.get(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the version, the red dot and the upgrade flag are fetched again
        // after returning from another screen.
        mRows.showVer(getVerTextId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTuyaDevice != null) {
            // Drops the listener registered in devListener before the handle itself is released.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    /**
     * Id of the text that shows the firmware version.
     */
    protected int getVerTextId() {
        // A subclass whose layout shows the version in another view returns that id. It is passed
        // to showVer on each resume.
        return R.id.device_ver_tv;
    }

    /**
     * Called with each dp report of the device.
     */
    protected void onDpUpdate(Map<String, Object> dps) {
    }

    /**
     * Writes the dps that the device family sends before its factory reset.
     */
    protected void beforeReset() {
    }

    private TextView nameTv() {
        return viewDelegate.get(R.id.device_name_tv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the result carrying the name is set before finishing. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithName();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithName() {
        Intent intent = new Intent();
        // Taken from the title text, which changes only after a confirmed rename. So a failed
        // rename returns the old name.
        intent.putExtra("rename", nameTv().getText().toString().trim());
        // 101 is the code that DeviceInfoListener.rename's callers are meant to check before
        // reading "rename".
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finishWithName();
                break;
            case R.id.rename_rl:
                // A new dialog is built on each tap, seeded with the name shown. renameDialog must
                // run after this, because it sets its listener on mRenameDialog.
                mRenameDialog = new RenameDialog(this, nameTv().getText().toString().trim());
                mRenameDialog.show();
                renameDialog();
                break;
            case R.id.about_rl:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                aboutIntent.putExtra("pId", mDeviceInfo.getProductId());
                aboutIntent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(aboutIntent);
                break;
            case R.id.firmware_ver_rl:
                // Passing true adds to the update screen's extras whether the device is Bluetooth.
                mRows.toUpdate(true);
                break;
            case R.id.share_dev_rl:
                mRows.toShare();
                break;
            case R.id.fqa_rl:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.notification_rl:
                startActivity(new Intent(this, DisturbScheduleActivity.class));
                break;
            case R.id.device_network_rl:
            case R.id.backup_network_rl:
                // Both network rows share one path and differ only in the screen opened once the
                // current Wi-Fi is known.
                toNetwork(v.getId() == R.id.device_network_rl ? DeviceNetworkActivity.class : BackupNetworkActivity.class);
                break;
            case R.id.backup_tip_iv:
                startActivity(new Intent(this, BackupNetworkTipActivity.class));
                break;
            case R.id.device_delete_tv:
                // beforeReset is passed as a method reference, so a subclass's writes run only for
                // an own device, just before the reset request.
                mRows.delete(this::beforeReset);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a network screen of the device with its current Wi-Fi ("ssId") and signal.
     */
    private void toNetwork(Class<?> screen) {
        // The screen opens only after the SDK returns the current Wi-Fi. On error, a toast with
        // the SDK message is shown and nothing opens.
        TuyaHomeSdk.getWifiBackupManager(mDeviceInfo.getDevId()).getCurrentWifiInfo(new ITuyaDataCallback<CurrentWifiInfoBean>() {
            @Override
            public void onSuccess(CurrentWifiInfoBean info) {
                Intent intent = new Intent(DeviceSettingBaseActivity.this, screen);
                intent.putExtra("devId", mDeviceInfo.getDevId());
                intent.putExtra("ssId", info.ssid);
                intent.putExtra("signal", info.signal);
                startActivity(intent);
            }

            @Override
            public void onError(String code, String error) {
                Tip.showToast(DeviceSettingBaseActivity.this, error);
            }
        });
    }

    private void devListener() {
        // With a null device and finish false, going offline shows no tip and name updates are not
        // kept. A removed device shows the tip without closing the screen.
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                DeviceSettingBaseActivity.this.onDpUpdate(dps);
            }
        });
    }

    private void renameDialog() {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View v) {
                mRenameDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String renameText) {
                // An empty name keeps the dialog open with a toast, so the user can type again.
                if (TextUtils.isEmpty(renameText)) {
                    new ToastUtil().Short(DeviceSettingBaseActivity.this, R.string.name_cannot_null).show();
                    return;
                }
                mRenameDialog.dismiss();
                // The title and mDeviceInfo change only after the SDK reports success, so a failed
                // rename leaves both as they were.
                mTuyaDevice.renameDevice(renameText, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Tip.showToast(DeviceSettingBaseActivity.this, getResources().getString(R.string.change_success));
                        nameTv().setText(renameText);
                        mDeviceInfo.setName(renameText);
                    }

                    @Override
                    public void onError(String code, String error) {
                        Tip.showToast(DeviceSettingBaseActivity.this, error);
                    }
                });
            }
        });
    }

    /**
     * Binds an indicator light switch on a value dp (10 on, 0 off) and shows its cached state;
     * reports are shown through showLight.
     */
    protected void bindLight(SwitchCompat lightSwitch, String dp) {
        // With no cached dps the switch keeps its current state.
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null) {
            showLight(lightSwitch, dp, dps);
        }
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user's tap writes. Changes made by setChecked, as in showLight, are not
                // pressed and send nothing.
                if (buttonView.isPressed()) {
                    Tip.showLoadDialog(DeviceSettingBaseActivity.this);
                    StaticUtils.controlDp(mTuyaDevice, dp, isChecked ? 10 : 0);
                }
            }
        });
    }

    protected void showLight(SwitchCompat lightSwitch, String dp, Map<String, Object> dps) {
        // Any nonzero number counts as on, e.g. 10, or 10.0 from a report. A missing or non-number
        // value leaves the switch as it is.
        if (dps.get(dp) instanceof Number) {
            lightSwitch.setChecked(((Number) dps.get(dp)).intValue() != 0);
        }
    }

    /**
     * A switch and a time text driving one value dp that packs a daily schedule as nine digits
     * "F HHMM HHMM" (on flag, start, end), as the SOC fountains do: 108302230 is on, 08:30~22:30.
     */
    protected class PackedSchedule implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        private final String mDp;
        private final SwitchCompat mSwitch;
        private final TextView mTimeTv;
        private final String mTitle;
        /**
         * {startHour, startMinute, endHour, endMinute}; null until a schedule is known.
         */
        private int[] mTime;

        protected PackedSchedule(String dp, SwitchCompat switchCompat, TextView timeTv, String title) {
            mDp = dp;
            mSwitch = switchCompat;
            mTimeTv = timeTv;
            mTitle = title;
            // Listeners are set before the cached state is shown. The setChecked in show is not a
            // press, so showing sends nothing.
            mSwitch.setOnCheckedChangeListener(this);
            mTimeTv.setOnClickListener(this);
            Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
            if (dps != null) {
                show(dps);
            }
        }

        /**
         * Shows the schedule when the map carries its dp (Integer from the cache, Double from a
         * report). All zeros means none has been set.
         */
        protected void show(Map<String, Object> dps) {
            if (!(dps.get(mDp) instanceof Number)) {
                return;
            }
            // Zero-padding restores the leading zeros the int lost: 8302230 becomes 008302230,
            // which is off with 08:30~22:30.
            String packed = StaticUtils.stringFormat("%09d", ((Number) dps.get(mDp)).intValue());
            // A value over nine digits, or all zeros, leaves the switch, the text and mTime as
            // they were.
            if (packed.length() != 9 || packed.equals("000000000")) {
                return;
            }
            // The digit pairs from index 1 are start hour, start minute, end hour and end minute.
            // For example, 108302230 gives {8, 30, 22, 30}.
            mTime = new int[]{StaticUtils.parseInt(packed.substring(1, 3)), StaticUtils.parseInt(packed.substring(3, 5)),
                    StaticUtils.parseInt(packed.substring(5, 7)), StaticUtils.parseInt(packed.substring(7, 9))};
            // Only a leading 1 shows on. Any other flag digit shows off.
            mSwitch.setChecked(packed.startsWith("1"));
            mTimeTv.setText(StaticUtils.stringFormat("%02d:%02d~%02d:%02d", mTime[0], mTime[1], mTime[2], mTime[3]));
        }

        private void publish(boolean on, int[] time) {
            Tip.showLoadDialog(DeviceSettingBaseActivity.this);
            // Each part is padded to two digits and the flag digit is put in front. On with {8,
            // 30, 22, 30} gives 108302230, and off gives 008302230. The string goes through
            // str2Int before it is written.
            String packed = (on ? "1" : "0") + StaticUtils.stringFormat("%02d%02d%02d%02d", time[0], time[1], time[2], time[3]);
            StaticUtils.controlDp(mTuyaDevice, mDp, StaticUtils.str2Int(packed));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores changes not made by a tap, such as setChecked in show or in the branch
            // below.
            if (!buttonView.isPressed()) {
                return;
            }
            // Without a schedule the switch springs back and the times are asked for.
            if (mTime == null) {
                mSwitch.setChecked(false);
                onClick(mTimeTv);
            } else {
                // mTime is set only by show, not by publish. So a schedule just sent is used here
                // only once show has read it back from the dps.
                publish(isChecked, mTime);
            }
        }

        @Override
        public void onClick(View v) {
            // With no schedule yet, the dialog opens at 00:00~00:00.
            int[] time = mTime == null ? new int[]{0, 0, 0, 0} : mTime;
            SetTimingDialog dialog = new SetTimingDialog(DeviceSettingBaseActivity.this, mTitle, time[0], time[1], time[2], time[3]);
            dialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
                @Override
                public void onTimingconfirmClick(String startHour, String startMin, String endHour, String endMin) {
                    // Equal start and end times are refused and the dialog stays open. They are
                    // compared as the dialog's strings.
                    if (startHour.equals(endHour) && startMin.equals(endMin)) {
                        new ToastUtil().Short(DeviceSettingBaseActivity.this, R.string._err_same_time).show();
                        return;
                    }
                    dialog.dismiss();
                    // A confirmed schedule is always sent switched on.
                    publish(true, new int[]{StaticUtils.parseInt(startHour), StaticUtils.parseInt(startMin),
                            StaticUtils.parseInt(endHour), StaticUtils.parseInt(endMin)});
                }

                @Override
                public void onTimingCancelClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
