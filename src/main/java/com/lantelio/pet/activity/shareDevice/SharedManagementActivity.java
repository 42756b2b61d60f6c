/*
 * Lists the accounts that one device is shared with and lets the user revoke any of them. The
 * device bean comes from the launching intent under "esi_Device_Info" in onCreate.
 * bindEvenListener wires the back and add buttons, pull-to-refresh and the list. onResume and
 * onRefresh both run getSharedWhich, which asks the Tuya SDK for the share users, turns them into
 * list rows and switches between the list and the empty prompt. A delete from a row goes through a
 * confirm dialog and disableDevShare, and a successful revoke reloads the list.
 */
package com.lantelio.pet.activity.shareDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.MultipleShareAdapter;
import com.lantelio.pet.bean.tuya.DevShareUserBean;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.SharingManagementDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.port.ItemShareTouchDeleteListener;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 已分享设备管理
 */

public class SharedManagementActivity extends ActivityPresenter<SharingManagementDelegate> implements View.OnClickListener, ItemTouchDeleteListener, SwipeRefreshLayout.OnRefreshListener, ItemShareTouchDeleteListener {
    //适配器
    private MultipleShareAdapter mAdapter;
    //设备信息
    private TuYaDeviceBean mDeviceInfo;

    @Override
    protected Class<SharingManagementDelegate> getDelegateClass() {
        return SharingManagementDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put the device in the intent under this key, because the next line and
        // every SDK call read mDeviceInfo without a null check.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("esi_Device_Info");
        viewDelegate.mTitleCenterTv.setText(mDeviceInfo.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取设备分享列表
        getSharedWhich();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //设置状态栏和导航栏
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        //点击事件
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.add_shared_tv);
        // Both SDK callbacks in getSharedWhich set refreshing back to false, so the spinner stops
        // whether the query succeeds or fails.
        viewDelegate.mRefresh.setOnRefreshListener(this);
        inits();

    }

    @Override
    public void onRefresh() {
        viewDelegate.mRefresh.setRefreshing(true);
        getSharedWhich();
    }

    /**
     * Creates the adapter with this activity as its delete listener, so a row's delete action
     * comes back as onRightMenuClick.
     */
    protected void inits() {
        //初始化Adapter
        mAdapter = new MultipleShareAdapter(this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getInstance());
        viewDelegate.mRecycleview.setLayoutManager(mLayoutManager);
        viewDelegate.mRecycleview.addItemDecoration(new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL));
        viewDelegate.mRecycleview.setItemAnimator(new DefaultItemAnimator());
        viewDelegate.mRecycleview.setHasFixedSize(true);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv://返回
                finish();
                break;
            case R.id.add_shared_tv:
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("esi_Device_Info", mDeviceInfo);
                // Passes the same device under the same key as this activity received it, plus an
                // "amount" extra with the value "single", to AddSharedActivity.
                it.putExtra("amount", "single");
                it.putExtras(bundle);
                it.setClass(this, AddSharedActivity.class);
                // The list is reloaded by onResume when this activity returns to the front, so
                // newly added shares appear without handling the result here.
                startActivityForResult(it, 1);
                break;
        }
    }

    /**
     * 获取设备分享列表
     */
    private void getSharedWhich() {
        // Queries the share users for this device's id, and the callback replaces the whole list
        // each time rather than merging.
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(mDeviceInfo.getDevId(), new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> result) {
                ILogger.d(result.toString());
                // Each SDK user becomes one row; user fields come from the result, while device
                // name and type are copied from mDeviceInfo into every row, e.g. two users give
                // two rows with the same device name.
                ArrayList<DevShareUserBean> devShareUserBeanList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    DevShareUserBean devShareUserBean = new DevShareUserBean();
                    devShareUserBean.setMemberId(result.get(i).getMemeberId());
                    devShareUserBean.setName(mDeviceInfo.getName());
                    devShareUserBean.setUsername(result.get(i).getUserName());
                    devShareUserBean.setHeadPic(result.get(i).getIconUrl());
                    devShareUserBean.setMobile(result.get(i).getMobile());
                    devShareUserBean.setDevType(mDeviceInfo.getDeviceType());
                    devShareUserBeanList.add(devShareUserBean);
                }
                mAdapter.setDataList(devShareUserBeanList);
                // An empty result hides the list and shows the "nothing shared" prompt; any rows
                // bring the list back.
                if (devShareUserBeanList.size() > 0) {
                    viewDelegate.mNoAddPromptLl.setVisibility(View.GONE);
                    viewDelegate.mRecycleview.setVisibility(View.VISIBLE);
                } else {
                    viewDelegate.mNoAddPromptLl.setVisibility(View.VISIBLE);
                    viewDelegate.mRecycleview.setVisibility(View.GONE);
                }
                viewDelegate.mRefresh.setRefreshing(false);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure the previous rows and visibility stay as they were; only the spinner
                // is stopped.
                viewDelegate.mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 点击删除
     */
    @Override
    public void onRightMenuClick(int adapterPosition) {

    }

    /**
     * The adapter reports deletes through this member-id overload; the position-based overload
     * above has an empty body.
     */
    @Override
    public void onRightMenuClick(long memberId) {
        //显示对话弹窗
        showSingleDialog(memberId);
    }


    /**
     * 显示对话弹窗
     */
    private void showSingleDialog(long memeberId) {
        DeleteDialog deleteDialog = new DeleteDialog(this, getString(R.string.removesharedevice));

        // Not cancelable, so the dialog closes only through its cancel or confirm buttons.
        deleteDialog.setCancelable(false);
        deleteDialog.show();

        deleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                //删除分享账户
                deleteShareAccount(memeberId);
                deleteDialog.dismiss();
            }
        });
    }


    /**
     * 删除分享账户
     */
    private void deleteShareAccount(long uid) {
        // Returns without a loading dialog or SDK call when there is no device.
        if (mDeviceInfo == null) {
            return;
        }
        Tip.showLoadDialog(this);
        // Revokes this member's access to this device; both callbacks close the loading dialog,
        // and only success reloads the list.
        TuyaHomeSdk.getDeviceShareInstance().disableDevShare(mDeviceInfo.getDevId(), uid, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                getSharedWhich();
            }
        });
    }
}
