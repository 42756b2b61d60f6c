/*
 * Lets the user take the phone's current Wi-Fi network and a typed password for one device, and
 * then either return them to the calling screen as a new backup-network entry or switch the device
 * to that network at once. onCreate reads the device id, the mode flag and the existing backup
 * list from the intent, creates the SDK backup and switch managers, and registers a receiver for
 * Wi-Fi radio and location-provider changes. onResume, and delayed handler messages posted by the
 * receiver, re-check the Wi-Fi connection, fine-location permission and location services. When
 * the checks pass, the SSID field is filled from the connected network; otherwise a tappable tip
 * is shown and the confirm button is dimmed. onDestroy releases the managers, the receiver and any
 * pending messages.
 */
package com.lantelio.pet.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.boredream.bdvideoplayer.utils.NetworkUtils;
import com.lantelio.base.utils.RichTextUtil;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.BackupBean;
import com.lantelio.pet.deletages.AddBackupNetworkDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.dialog.BigSingleDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.android.common.utils.SHA256Util;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiBackup;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiSwitch;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen controller whose views are reached through viewDelegate; it also serves as the click
 * listener for its own title, eye, confirm and network-switch buttons.
 */
public class AddBackupNetworkActivity extends ActivityPresenter<AddBackupNetworkDelegate> implements View.OnClickListener {

    /**
     * Both managers are bound to mDevId in onCreate and released in onDestroy.
     */
    private ITuyaWifiBackup wifiBackupManager;
    private ITuyaWifiSwitch wifiSwitchManager;
    /**
     * Device id from the "devId" extra; it is used to build the managers and to look up the
     * device's local key for the duplicate check.
     */
    private String mDevId;
    /**
     * Backups already saved for the device, from the "backupList" extra; never null after
     * onCreate, and read only by the duplicate check in add mode.
     */
    private List<BackupBean> backupWifiList;
    /**
     * Kept so onDestroy can unregister the receiver; it is nulled afterwards so a second
     * unregister cannot happen.
     */
    private WifiStateReceiver wifiStateReceiver;
    /**
     * True: confirm returns a BackupBean through setResult. False: confirm switches the device to
     * the typed network right away.
     */
    private boolean isAddBackup; //是否由添加备用网络跳转过来
    /**
     * Message codes for mHandler: WIFI_CHARGE re-runs the full Wi-Fi and location check, while
     * GPS_CHARGE first checks location services and then defers to WIFI_CHARGE.
     */
    private static final int WIFI_CHARGE = 1;
    private static final int GPS_CHARGE = 2;
    /**
     * Broadcast action for location-provider changes, registered next to the Wi-Fi state action.
     */
    private String GPS_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * Flipped by switcheyeAgain; true means the password is shown as plain text, and false (the
     * start state) masks it.
     */
    private boolean iseyesAgainRegitser = false;
    /**
     * Cached result of the last fine-location check, refreshed in onResume and on WIFI_CHARGE.
     */
    private boolean isHavePermission = false;


    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case WIFI_CHARGE:

                    // Re-read on each message rather than taken from the cache, because the grant
                    // can change while the activity is in the background.
                    isHavePermission = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    //wifi是否连接上
                    if (NetworkUtils.isWifiConnected(AddBackupNetworkActivity.this)) {
                        //判断定位权限和系统定位是否开启.
                        if (isHavePermission && gpsIsOpen(MyApplication.getInstance())) { //有定位权限 系统定位已开启
                            // Reading the SSID needs both the permission and location services.
                            // Filling mWifiEdit triggers its watcher, which raises the button
                            // alpha to 1.
                            getWifiInfo();
                            viewDelegate.mTipTv.setVisibility(View.GONE);
                        } else {
                            viewDelegate.mTipTv.setVisibility(View.VISIBLE);
                            setKeywordsColors(getString(R.string.add_backup_network_no_location), getString(R.string.open_permission));
                            viewDelegate.mWifiEdit.setText("");
                            // Alpha 0.2 is only the dimmed look; clicks still arrive, and onClick
                            // ignores them through its empty-SSID check.
                            viewDelegate.mOkBtn.setAlpha(0.2f);
                        }
                    } else {
                        viewDelegate.mWifiEdit.setText("");
                        viewDelegate.mOkBtn.setAlpha(0.2f);
                        viewDelegate.mTipTv.setVisibility(View.VISIBLE);
                        // The red "go settings" keyword becomes a link that opens the system Wi-Fi
                        // settings (see setKeywordsColors).
                        setKeywordsColors(getString(R.string.no_wifi_tip), getString(R.string.go_settings));
                    }
                    break;
                case GPS_CHARGE:
                    boolean gps = gpsIsOpen(MyApplication.getInstance());
                    if (gps) { //GPS开启
                        // With location on, the work is handed to WIFI_CHARGE at zero delay, so
                        // the connection and permission checks live in one place.
                        mHandler.sendEmptyMessageDelayed(WIFI_CHARGE, 0);
                    } else { //GPS关闭
                        viewDelegate.mTipTv.setVisibility(View.VISIBLE);
                        viewDelegate.mWifiEdit.setText("");
                        viewDelegate.mOkBtn.setAlpha(0.2f);

                        setKeywordsColors(getString(R.string.add_backup_network_no_location), getString(R.string.open_permission));
                    }
                    break;


            }
            return false;
        }
    });

    @Override
    protected Class<AddBackupNetworkDelegate> getDelegateClass() {
        return AddBackupNetworkDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        isAddBackup = getIntent().getBooleanExtra("isAddBackup", false);
        // The extra must be an ArrayList of BackupBean or be absent. When absent it is null and is
        // replaced just below.
        backupWifiList = (ArrayList<BackupBean>) getIntent().getSerializableExtra("backupList");

        if (backupWifiList == null) {
            backupWifiList = new ArrayList<>();
        }
        viewDelegate.mTitleTv.setText(getString(R.string.please_select_24ghz_wifi));
        viewDelegate.mWifiRl.setVisibility(View.VISIBLE);
        // The label shows the mode: "ok" for adding a backup, "connect" for switching now.
        viewDelegate.mOkBtn.setText(isAddBackup ? R.string.ok : R.string.connect);

        wifiBackupManager = TuyaHomeSdk.getWifiBackupManager(mDevId);
        wifiSwitchManager = TuyaHomeSdk.getWifiSwitchManager(mDevId);


        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity and not only while it is resumed.
        sendWifiReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same checks as WIFI_CHARGE, run each time the user comes back, for example from the
        // settings screens this activity opens.
        isHavePermission = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        //wifi是否连接上
        if (NetworkUtils.isWifiConnected(AddBackupNetworkActivity.this)) {
            //判断定位权限和系统定位是否开启.
            if (isHavePermission && gpsIsOpen(MyApplication.getInstance())) { //有定位权限 系统定位已开启
                viewDelegate.mTipTv.setVisibility(View.GONE);
            } else {
                viewDelegate.mTipTv.setVisibility(View.VISIBLE);
                setKeywordsColors(getString(R.string.add_backup_network_no_location), getString(R.string.open_permission));
                viewDelegate.mWifiEdit.setText("");
                viewDelegate.mOkBtn.setAlpha(0.2f);
            }
        } else {
            viewDelegate.mTipTv.setVisibility(View.VISIBLE);
            setKeywordsColors(getString(R.string.no_wifi_tip), getString(R.string.go_settings));
            viewDelegate.mWifiEdit.setText("");
            viewDelegate.mOkBtn.setAlpha(0.2f);
        }

        // Second pass: with permission, the SSID is read whatever the connection state; without
        // it, the location tip replaces any tip set above, the no-Wi-Fi one included.
        if (isHavePermission) {
            getWifiInfo();
        } else {
            setKeywordsColors(getString(R.string.add_backup_network_no_location), getString(R.string.open_permission));
        }


    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.eye_again_iv);
        viewDelegate.setOnClickListener(this, R.id.ok_btn);
        viewDelegate.setOnClickListener(this, R.id.network_switch_iv);

        // Keeps the button alpha in step with the SSID field: empty gives 0.2, non-empty gives 1.
        viewDelegate.mWifiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                viewDelegate.mOkBtn.setAlpha(TextUtils.isEmpty(viewDelegate.mWifiEdit.getText().toString()) ? 0.2f : 1f);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.eye_again_iv:
                switcheyeAgain();
                break;
            case R.id.ok_btn:
                // Drops taps that come too quickly after the previous one.
                if (CommonUtils.isFastClick()) return;
                // The real gate for confirm: Wi-Fi must be connected and the SSID non-empty.
                if (!NetworkUtils.isWifiConnected(this) || TextUtils.isEmpty(viewDelegate.mWifiEdit.getText().toString())) {
                    return;
                }

                // An empty password needs an extra confirmation; that dialog's confirm runs the
                // same add-or-switch branch as the non-empty case below.
                if (TextUtils.isEmpty(viewDelegate.mPasswordEdit.getText().toString())) {
                    SimpleDialog dialog = new SimpleDialog(this, "", getString(R.string.psd_empty_pls_confirm_again), getString(R.string.cancel), getString(R.string.ok));
                    dialog.show();
                    dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                        @Override
                        public void onCancel() {
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.cancel();
                            if (isAddBackup) {
                                // An entry counts as a duplicate only if its SSID matches and,
                                // when it has a stored hash, the Base64 SHA-256 of
                                // localKey+ssid+password equals that hash, or, when it has none,
                                // its plain password matches. For example, key "k", SSID "Home"
                                // and password "p" hash the string "kHomep". The same SSID with a
                                // different password is accepted.
                                int size = backupWifiList.size();
                                for (int i = 0; i < size; i++) {
                                    if (backupWifiList.get(i).getSsid().equals(viewDelegate.mWifiEdit.getText().toString())) {
                                        if (!TextUtils.isEmpty(backupWifiList.get(i).getHash())) {
                                            // getDeviceBean(mDevId) must return the device from
                                            // the SDK's data cache for the local key to be read.
                                            if (SHA256Util.getBase64Hash(TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId).getLocalKey()
                                                    + viewDelegate.mWifiEdit.getText().toString()
                                                    + viewDelegate.mPasswordEdit.getText().toString()).equals(backupWifiList.get(i).getHash())) {
                                                Toast.makeText(AddBackupNetworkActivity.this, R.string.backup_wifi_exist, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        } else {
                                            if (backupWifiList.get(i).getPasswd().equals(viewDelegate.mPasswordEdit.getText().toString())) {
                                                Toast.makeText(AddBackupNetworkActivity.this, R.string.backup_wifi_exist, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                                // The caller reads the new entry from the "backupBean" extra of
                                // the RESULT_OK intent.
                                Intent intent = new Intent();
                                intent.putExtra("backupBean", new BackupBean(viewDelegate.mWifiEdit.getText().toString(),
                                        viewDelegate.mPasswordEdit.getText().toString()));
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // The loading dialog is shown before the consent dialog in
                                // toNewWifi; declining there closes it again.
                                Tip.showLoadDialog(AddBackupNetworkActivity.this);
                                toNewWifi(viewDelegate.mWifiEdit.getText().toString(), viewDelegate.mPasswordEdit.getText().toString());
                            }
                        }
                    });

                } else if (isAddBackup) {
                    // Same duplicate check as in the empty-password dialog, run here without
                    // asking.
                    int size = backupWifiList.size();
                    for (int i = 0; i < size; i++) {
                        if (backupWifiList.get(i).getSsid().equals(viewDelegate.mWifiEdit.getText().toString())) {
                            if (!TextUtils.isEmpty(backupWifiList.get(i).getHash())) {
                                if (SHA256Util.getBase64Hash(TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId).getLocalKey()
                                        + viewDelegate.mWifiEdit.getText().toString()
                                        + viewDelegate.mPasswordEdit.getText().toString()).equals(backupWifiList.get(i).getHash())) {
                                    Toast.makeText(AddBackupNetworkActivity.this, R.string.backup_wifi_exist, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (backupWifiList.get(i).getPasswd().equals(viewDelegate.mPasswordEdit.getText().toString())) {
                                    Toast.makeText(AddBackupNetworkActivity.this, R.string.backup_wifi_exist, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("backupBean", new BackupBean(viewDelegate.mWifiEdit.getText().toString(),
                            viewDelegate.mPasswordEdit.getText().toString()));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Tip.showLoadDialog(this);
                    toNewWifi(viewDelegate.mWifiEdit.getText().toString(), viewDelegate.mPasswordEdit.getText().toString());
                }
                break;
            case R.id.network_switch_iv:
                // On return from settings, onResume re-runs the checks and refills the SSID.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//进入无线网络配置界面
                break;

        }


    }


    /**
     * 广播接收
     */
    private void sendWifiReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Per the receiver's own note, this action reports the Wi-Fi radio going on and off, not
        // joining a network.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(GPS_ACTION);
        wifiStateReceiver = new WifiStateReceiver();
        registerReceiver(wifiStateReceiver, intentFilter);

    }

    private class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 这个监听wifi的打开与关闭，与wifi的连接无关
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

                // A missing state extra is treated as DISABLED.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.e(WifiStateReceiver.class.getSimpleName() + "-", "   wifi已关闭");
                        // Radio off: the SSID is cleared and the no-Wi-Fi tip is shown at once,
                        // with no delay.
                        viewDelegate.mTipTv.setVisibility(View.VISIBLE);
                        setKeywordsColors(getString(R.string.no_wifi_tip), getString(R.string.go_settings));
                        viewDelegate.mWifiEdit.setText("");
                        viewDelegate.mOkBtn.setAlpha(0.2f);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.e(WifiStateReceiver.class.getSimpleName() + "-", "   wifi已打开");
                        // The radio being on does not mean a network is joined yet, so the check
                        // runs 4000 ms later instead of now.
                        mHandler.sendEmptyMessageDelayed(WIFI_CHARGE, 4000);

                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.e(WifiStateReceiver.class.getSimpleName() + "-", "   wifi正在打开");
                        break;
                }
            } else if (GPS_ACTION.equals(intent.getAction())) {
                boolean gps = gpsIsOpen(MyApplication.getInstance());
                Log.e("GPS_ACTION-", "   gps:" + gps);
                // The logged value is informational only; GPS_CHARGE re-reads the provider state
                // after 1500 ms.
                mHandler.sendEmptyMessageDelayed(GPS_CHARGE, 1500);

            }

        }
    }

    /**
     * 获取已连接的wifi
     */
    private void getWifiInfo() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        String wifiSSID = wifiInfo.getSSID();
        // Only a name wrapped in double quotes is used, with the quotes stripped: "\"Home\""
        // becomes Home. Values without quotes, such as the platform's unknown-SSID placeholder,
        // leave the field unchanged. A length above 2 means at least one character sits between
        // the quotes.
        if (!TextUtils.isEmpty(wifiSSID) && wifiSSID.length() > 2) {
            if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) {
                String mWifiName = wifiSSID.substring(1, wifiSSID.length() - 1);
                viewDelegate.mWifiEdit.setText(mWifiName);
            }
        }
    }


    /**
     * 密码明文密文切换
     */
    private void switcheyeAgain() {
        // Each tap flips between plain and masked text and swaps the eye icon to match.
        iseyesAgainRegitser = !iseyesAgainRegitser;
        if (iseyesAgainRegitser) {
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        // Changing the transformation method would move the cursor, so it is put back at the end.
        // It uses the trimmed length, so for "ab " it lands at 2, before the trailing space.
        viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());
    }

    private boolean checkPermission(String perName) {

        int ret = ContextCompat.checkSelfPermission(this, perName);
        // Any result other than DENIED, in practice GRANTED, counts as having the permission.
        if (ret != PackageManager.PERMISSION_DENIED) {
            return true;
        }

        return false;
    }


    /**
     * Asks for consent before switching. Declining closes the loading dialog; agreeing calls
     * switchToNewWifi, which on success shows a toast and finishes, and on error shows a failure
     * dialog.
     */
    private void toNewWifi(String ssid, String pwd) {

        SimpleDialog dialog = new SimpleDialog(this, "", getString(R.string.update_backup_network_tip), getString(R.string._decline), getString(R.string._agree));
        dialog.show();
        dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                Tip.closeLoadDialog();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                Tip.showLoadDialog(AddBackupNetworkActivity.this);
                wifiSwitchManager.switchToNewWifi(ssid, pwd, new ITuyaDataCallback<SwitchWifiResultBean>() {
                    @Override
                    public void onSuccess(SwitchWifiResultBean result) {
                        Toast.makeText(AddBackupNetworkActivity.this, R.string.network_switch_successful, Toast.LENGTH_SHORT).show();
                        Tip.closeLoadDialog();
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        final BigSingleDialog bigSingleDialog = new BigSingleDialog(AddBackupNetworkActivity.this, getString(R.string.network_replacement_failed_title), getString(R.string.network_replacement_failed_content));
                        bigSingleDialog.setSimpleOnclickListener(new BigSingleDialog.onSimpleOnclickListener() {
                            @Override
                            public void onConfirm() {
                                bigSingleDialog.dismiss();
                                finish();
                            }
                        });
                        bigSingleDialog.show();
                        // Not cancelable, so the dialog's only exit is its confirm, which also
                        // finishes the activity.
                        bigSingleDialog.setCancelable(false);
                        Tip.closeLoadDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers are created in onCreate, so both are released here as well.
        wifiBackupManager.onDestroy();
        wifiSwitchManager.onDestroy();
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        if (mHandler != null) {
            // A null token removes every pending message, so a delayed WIFI_CHARGE or GPS_CHARGE
            // cannot touch views after destroy.
            mHandler.removeCallbacksAndMessages(null);

        }
    }


    /**
     * Builds the tip as black text followed by red text. The red part gets the theme color and a
     * click action: opening Wi-Fi settings when it equals the "go settings" string, and otherwise
     * showing the location dialog.
     */
    private void setKeywordsColors(String blackKeywords, String redKeywords) {
        String strAll = blackKeywords + redKeywords;
        viewDelegate.mTipTv.setMovementMethod(LinkMovementMethod.getInstance());//必须设置，否则无法点击

        List<String> keySet = new ArrayList<>(); //文本关键字集合
        Map<String, Integer> keyColorMap = new HashMap<>(); //关键字与颜色
        Map<String, View.OnClickListener> keyOnclickMap = new HashMap<>(); //关键字点击事件

        // Only the red keyword is registered, so only that part of strAll is colored and
        // clickable.
        keySet.add(redKeywords);
        keyColorMap.put(redKeywords, ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));

        keyOnclickMap.put(redKeywords, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (redKeywords.equals(getString(R.string.go_settings))) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));//进入无线网络配置界面
                } else {
                    locationPermission();
                }
            }
        });
        CharSequence strColorString = RichTextUtil.getColorString(strAll, keySet, keyColorMap, keyOnclickMap);
        viewDelegate.mTipTv.setText(strColorString);
    }

    /**
     * 获取GPS是否打开
     */
    public boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled, not GPS
        // alone.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private void locationPermission() {

        SimpleDialog dialog = new SimpleDialog(this, "", getString(R.string.add_backup_network_no_location), getString(R.string.cancel), getString(R.string.ok));
        dialog.show();
        dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent();

                // If location services are already on, the missing piece is the permission, so the
                // app's own settings page opens; otherwise the location source settings open.
                // Either way, onResume re-checks on return.
                if (gpsIsOpen(MyApplication.getInstance())) {

                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI makes the details screen open for this app.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }
}
