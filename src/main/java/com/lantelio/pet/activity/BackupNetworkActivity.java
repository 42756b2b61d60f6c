/*
 * Lets the user review and edit the backup Wi-Fi networks of the device named by the devId extra,
 * through the Tuya wifi backup manager. The existing list is fetched into backupList, which the
 * adapter displays. Additions come back from AddBackupNetworkActivity and deletions from a row's
 * right menu. Both change only the local list and set isAddBackupNetwork. Nothing is sent until
 * the title's right button is tapped and the user agrees; addBackupWifi then uploads the whole
 * list. Declining, or leaving with no edits, closes the screen without saving.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.BackupNetworkAdapter;
import com.lantelio.pet.bean.BackupBean;
import com.lantelio.pet.deletages.BackupNetworkInfoDelegate;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiBackup;
import com.tuya.smart.sdk.api.wifibackup.api.ITuyaWifiSwitch;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiListInfo;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiResultBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackupNetworkActivity extends ActivityPresenter<BackupNetworkInfoDelegate> implements View.OnClickListener, ItemTouchDeleteListener {
    /**
     * Request code for AddBackupNetworkActivity. onActivityResult accepts a result for it only
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * One list shared with the adapter by reference. Every change is made here and then pushed
     * with setNewData.
     */
    private List<BackupBean> backupList;
    private BackupNetworkAdapter adapter;
    private String mDevId, mSsId;
    /**
     * Becomes true once any entry is added or removed. After that, the title's right button asks
     * for confirmation before uploading instead of just closing.
     */
    private boolean isAddBackupNetwork = false;
    private ITuyaWifiBackup wifiBackupManager;
    private ITuyaWifiSwitch wifiSwitchManager;

    @Override
    protected Class<BackupNetworkInfoDelegate> getDelegateClass() {
        return BackupNetworkInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backupList = new ArrayList<>();
        mDevId = getIntent().getStringExtra("devId");
        mSsId = getIntent().getStringExtra("ssId");
        // Both managers are bound to the device id from the intent, which is null if the extra is
        // missing.
        wifiBackupManager = TuyaHomeSdk.getWifiBackupManager(mDevId);
        wifiSwitchManager = TuyaHomeSdk.getWifiSwitchManager(mDevId);
        viewDelegate.mSsidTv.setText(TextUtils.isEmpty(mSsId) ? "" : mSsId);
        // The adapter must exist before the fetch, because getBackupNetList's callback calls
        // adapter.setNewData.
        initBleList();
        getBackupNetList();
        viewDelegate.mAddBackupNetworkTv.setText(getString(R.string.add_to) + "...");
        viewDelegate.mTitleRightTv.setTextColor(getResources().getColor(R.color.mainThemeColor));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.add_backup_network_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_backup_network_tv:
                // The list is capped at three entries. With 3 entries the tip is shown and the add
                // screen never opens.
                if (backupList.size() >= 3) {
                    Toast.makeText(this, R.string.backup_net_max_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent addNetIntent = new Intent(this, AddBackupNetworkActivity.class);
                addNetIntent.putExtra("devId", mDevId);
                addNetIntent.putExtra("isAddBackup", true);
                // The current list goes along as a Serializable extra; the ArrayList satisfies the
                // cast.
                addNetIntent.putExtra("backupList", (Serializable) backupList);
                startActivityForResult(addNetIntent, REQUEST_CODE);
                break;
            case R.id.title_right_tv:
                if (!isAddBackupNetwork) {
                    finish();
                } else {
                    // Declining discards the local edits, shows a failure message and closes.
                    // Agreeing uploads the edits.
                    SimpleDialog dialog = new SimpleDialog(this, "", getString(R.string.update_backup_network_tip), getString(R.string._decline), getString(R.string._agree));
                    dialog.show();
                    dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                        @Override
                        public void onCancel() {
                            Toast.makeText(BackupNetworkActivity.this, R.string.backup_network_modification_fail, Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.cancel();
                            addBackupWifi();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The list changes only on RESULT_OK with a non-null bean.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE: {
                BackupBean backupBean = (BackupBean) data.getSerializableExtra("backupBean");
                if (backupBean == null) return;
                isAddBackupNetwork = true;
                backupList.add(backupBean);
                // The same list object is passed back, then all rows are refreshed explicitly.
                adapter.setNewData(backupList);
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    private void initBleList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The activity implements ItemTouchDeleteListener and receives onRightMenuClick; it is
        // handed to the adapter here.
        adapter = new BackupNetworkAdapter(R.layout.backup_network_item, backupList, this, this);
        viewDelegate.mRecyclerView.setAdapter(adapter);
        viewDelegate.mRecyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(viewDelegate.mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row taps only log. Removal goes through the right menu.
                Log.e("    ", " position");
            }
        });
    }


    private void getBackupNetList() {
        wifiBackupManager.getBackupWifiList(new ITuyaDataCallback<BackupWifiListInfo>() {
            @Override
            public void onSuccess(BackupWifiListInfo backupWifiListInfo) {
                // A null or empty response leaves the list empty. A failed fetch shows the error
                // and closes the screen, so it is not taken for having no backups.
                if (backupWifiListInfo == null || backupWifiListInfo.backupList == null || backupWifiListInfo.backupList.size() == 0)
                    return;
                int size = backupWifiListInfo.backupList.size();
                for (int i = 0; i < size; i++) {
                    // Each server entry becomes a BackupBean. A null or empty password is stored
                    // as "", and the hash is kept so addBackupWifi sends it back.
                    backupList.add(new BackupBean(backupWifiListInfo.backupList.get(i).ssid, TextUtils.isEmpty(backupWifiListInfo.backupList.get(i).passwd) ? "" : backupWifiListInfo.backupList.get(i).passwd, backupWifiListInfo.backupList.get(i).hash));
                }
                adapter.setNewData(backupList);
            }

            @Override
            public void onError(String s, String s1) {
                Toast.makeText(BackupNetworkActivity.this, s1, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 从备份网络切换到新的 Wi-Fi 网络
     */
    private void toNewWifi(String ssid, String passWord) {
        wifiSwitchManager.switchToNewWifi(ssid, passWord, new ITuyaDataCallback<SwitchWifiResultBean>() {
            @Override
            public void onSuccess(SwitchWifiResultBean switchWifiResultBean) {

            }

            @Override
            public void onError(String s, String s1) {

            }
        });

    }

    /**
     * 新　Wi-Fi 网络切换到备份网络
     */
    private void toBackupWifi(String ssid) {
        wifiSwitchManager.switchToBackupWifi(ssid, new ITuyaDataCallback<SwitchWifiResultBean>() {
            @Override
            public void onSuccess(SwitchWifiResultBean switchWifiResultBean) {

            }

            @Override
            public void onError(String s, String s1) {

            }
        });

    }

    /**
     * 更新备用 Wi-Fi 列表。
     */
    private void addBackupWifi() {
        // The loading dialog is closed in both callbacks below.
        Tip.showLoadDialog(this);
        ArrayList<BackupWifiBean> backupWifiBeanList = new ArrayList<>();
        BackupWifiBean backupWifiBean;
        // Every local entry, old or new, is copied, so the request carries the full list rather
        // than only the changes.
        int size = backupList.size();
        for (int i = 0; i < size; i++) {
            backupWifiBean = new BackupWifiBean();
            backupWifiBean.ssid = backupList.get(i).getSsid();
            backupWifiBean.passwd = backupList.get(i).getPasswd();
            backupWifiBean.hash = backupList.get(i).getHash();
            backupWifiBeanList.add(backupWifiBean);
        }
        ITuyaDataCallback<BackupWifiResultBean> backupWifiResultBeanITuyaDataCallback = new ITuyaDataCallback<BackupWifiResultBean>() {
            @Override
            public void onSuccess(BackupWifiResultBean backupWifiResultBean) {
                Tip.closeLoadDialog();
                Toast.makeText(BackupNetworkActivity.this, R.string.backup_network_modification_successful, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String s, String s1) {
                // On failure the screen and the edits stay, and isAddBackupNetwork is still true,
                // so the user can confirm again.
                Tip.closeLoadDialog();
                Toast.makeText(BackupNetworkActivity.this, s1, Toast.LENGTH_SHORT).show();
            }
        };
        wifiBackupManager.setBackupWifiList(backupWifiBeanList, backupWifiResultBeanITuyaDataCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiSwitchManager.onDestroy();
    }

    @Override
    public void onRightMenuClick(int position) {
        // Guards against a delete arriving while the list is empty. The position is used as an
        // index into backupList.
        if (backupList == null || backupList.size() == 0) return;
        isAddBackupNetwork = true;
        backupList.remove(position);
        adapter.setNewData(backupList);
    }
}
