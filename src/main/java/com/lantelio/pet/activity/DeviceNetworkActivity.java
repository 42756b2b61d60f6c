/*
 * Shows the device's current Wi-Fi name, a signal icon and a list of backup networks, and switches
 * the device to a backup network the user taps. onCreate takes the device id and signal from the
 * intent, builds the Tuya backup and switch managers for that id, and wires the list adapter.
 * onResume reloads the current name and the backup list each time the screen returns, including
 * after AddBackupNetworkActivity. A tap opens a loading dialog and asks the switch manager to move
 * the device. Success reloads both views, failure shows an error dialog, and either way the
 * loading dialog is closed.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.BackupItemAdapter;
import com.lantelio.pet.bean.BackupBean;
import com.lantelio.pet.deletages.DeviceNetworkDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.BigSingleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiBackup;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiSwitch;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiListInfo;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 设备连接的网络
 */
public class DeviceNetworkActivity extends ActivityPresenter<DeviceNetworkDelegate> implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; getBackupNetList clears and refills this same list in
     * place.
     */
    private List<BackupBean> backupList;
    private String mDevId;
    private ITuyaWifiBackup wifiBackupManager;
    private ITuyaWifiSwitch wifiSwitchManager;
    private BackupItemAdapter adapter;
    /**
     * Signal value from the intent, 40 when the extra is missing; it is only used to pick the
     * icon.
     */
    private int mSignal;


    @Override
    protected Class<DeviceNetworkDelegate> getDelegateClass() {
        return DeviceNetworkDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //备用列表
        backupList = new ArrayList<>();
        //获取devId
        mDevId = getIntent().getStringExtra("devId");
        mSignal = getIntent().getIntExtra("signal", 40);
        wifiBackupManager = TuyaHomeSdk.getWifiBackupManager(mDevId);
        wifiSwitchManager = TuyaHomeSdk.getWifiSwitchManager(mDevId);

        // Branches are tried in order, so 70 gets wifi_1 and 80 gets wifi_2. For example, 65 gives
        // wifi_1, 75 gives wifi_2, the default 40 or anything below 60 gives wifi_3, and anything
        // above 80 gives wifi_0.
        if (mSignal <= 70 && mSignal >= 60) {
            viewDelegate.mWifiIv.setImageResource(R.mipmap.wifi_1);
        } else if (mSignal <= 80 && mSignal >= 70) {
            viewDelegate.mWifiIv.setImageResource(R.mipmap.wifi_2);
        } else if (mSignal <= 80) {
            viewDelegate.mWifiIv.setImageResource(R.mipmap.wifi_3);
        } else {
            viewDelegate.mWifiIv.setImageResource(R.mipmap.wifi_0);
        }
        //初始化列表
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device id no request is made, and the name and list stay as they were laid
        // out.
        if (TextUtils.isEmpty(mDevId))
            return;

        //获取当前连接wifi
        getCurWifi();
        //获取备用列表
        getBackupNetList();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.switch_another_network_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.switch_another_network_rl:
                Intent intent = new Intent(this, AddBackupNetworkActivity.class);
                intent.putExtra("devId", mDevId);
                startActivity(intent);
                break;
        }
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //适配器
        adapter = new BackupItemAdapter(R.layout.backup_item_date, backupList);
        //为RecyclerView设置适配器
        viewDelegate.mRecyclerView.setAdapter(adapter);
        //为RecyclerView设置布局管理器
        viewDelegate.mRecyclerView.setLayoutManager(layoutManager);
        // Binding ties the adapter to this RecyclerView; item clicks are then delivered through
        // the adapter's listener below.
        adapter.bindToRecyclerView(viewDelegate.mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A refresh can clear the list between drawing and the tap, so the position is
                // checked before the entry is read.
                if (backupList.size() > position) {
                    // The loading dialog opened here is closed in both the success and the error
                    // callback of the switch.
                    Tip.showLoadDialog(DeviceNetworkActivity.this);
                    switchToBackupWifi(backupList.get(position).getHash());
                }
            }
        });
    }

    /**
     * 获取当前连接wifi
     */
    private void getCurWifi() {
        wifiBackupManager.getCurrentWifiInfo(new ITuyaDataCallback<CurrentWifiInfoBean>() {
            @Override
            public void onSuccess(CurrentWifiInfoBean currentWifiInfoBean) {
                // A null result leaves the previously shown name in place; errors are ignored in
                // the same way.
                if (currentWifiInfoBean == null) {
                    return;
                }
                viewDelegate.mCurWifiTv.setText(currentWifiInfoBean.ssid) ;
            }

            @Override
            public void onError(String s, String s1) {
                //请求失败
            }
        });

    }


    /**
     * 获取备用列表
     */
    private void getBackupNetList() {
        // The list is cleared and the adapter notified before the request, so stale entries
        // disappear at once and cannot be tapped while the reload is pending. On an error or an
        // empty reply the list stays empty.
        if (wifiBackupManager == null) return;
        //清空在列表

        backupList.clear();
        adapter.notifyDataSetChanged();
        wifiBackupManager.getBackupWifiList(new ITuyaDataCallback<BackupWifiListInfo>() {
            @Override
            public void onSuccess(BackupWifiListInfo backupWifiListInfo) {
                if (backupWifiListInfo == null || backupWifiListInfo.backupList == null || backupWifiListInfo.backupList.size() == 0) {
                    return;
                }
                int i = backupWifiListInfo.backupList.size();
                for (int j = 0; j < i; j++) {
                    // Each entry keeps the ssid, the password (an empty string when the reply's
                    // password is null or empty) and the hash, which is what switchToBackupWifi
                    // sends.
                    backupList.add(new BackupBean(backupWifiListInfo.backupList.get(j).ssid, TextUtils.isEmpty(backupWifiListInfo.backupList.get(j).passwd) ? "" : backupWifiListInfo.backupList.get(j).passwd, backupWifiListInfo.backupList.get(j).hash));
                }
                // Hands the adapter the same list it was built with.
                adapter.setNewData(backupList);
            }

            @Override
            public void onError(String s, String s1) {
                //获取失败
            }
        });
    }

    /**
     * 切换到wif
     */
    private void switchToBackupWifi(String hash) {
        wifiSwitchManager.switchToBackupWifi(hash, new ITuyaDataCallback<SwitchWifiResultBean>() {
            @Override
            public void onSuccess(SwitchWifiResultBean switchWifiResultBean) {
                Toast.makeText(DeviceNetworkActivity.this, R.string.network_switch_successful, Toast.LENGTH_SHORT).show();
                Tip.closeLoadDialog();
                // Both the current name and the backup list are requested again to reflect the
                // switch.
                getCurWifi();
                //刷新备用列表
                getBackupNetList();
            }

            @Override
            public void onError(String errCode, String errMessage) {
                // The SDK's error code and message are not shown; the dialog uses fixed strings.
                final BigSingleDialog dialog = new BigSingleDialog(DeviceNetworkActivity.this, getString(R.string.network_replacement_failed_title)
                        , getString(R.string.network_replacement_failed_content));
                dialog.setSimpleOnclickListener(new BigSingleDialog.onSimpleOnclickListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                Tip.closeLoadDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the switch manager receives this call when the screen is destroyed.
        wifiSwitchManager.onDestroy();
    }
}
