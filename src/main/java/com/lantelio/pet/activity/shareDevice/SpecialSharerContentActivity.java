/*
 * Shows the user's own devices against one member they share with and lets each device's sharing
 * be switched on or off. inits reads the member id from the "memId" extra and filters the global
 * device list in AppConfig.sTuyaDevList down to devices that are not shares from others. It gives
 * the filtered list to the adapter, then asks the Tuya SDK for that member's share details.
 * Toggling a row calls enableDevShare or disableDevShare for the device at that position, and
 * success repeats the same query, as pull-to-refresh does.
 */
package com.lantelio.pet.activity.shareDevice;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.SpecialSharerAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.SpecialSharerContentDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 特定分享人的内容页
 */

public class SpecialSharerContentActivity extends ActivityPresenter<SpecialSharerContentDelegate> implements SpecialSharerAdapter.CallBack, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SpecialSharerAdapter mAdapter;
    /**
     * Filtered copy of the global list, made once in inits; row positions from the adapter are
     * looked up in this list.
     */
    private List<TuYaDeviceBean> mDeviceBeanList;
    private long mMemId;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //设置状态栏和导航栏
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.mRefresh.setOnRefreshListener(this);
        inits();
    }

    @Override
    protected Class<SpecialSharerContentDelegate> getDelegateClass() {
        return SpecialSharerContentDelegate.class;
    }

    @Override
    public void onRefresh() {
        viewDelegate.mRefresh.setRefreshing(true);
        //暂时调用获取特定的分享人的信息接口
        getAccountInfos();
    }

    protected void inits() {
        Intent intent = getIntent();
        // Without the extra the member id is 0, and that value is still passed to every SDK call.
        mMemId = intent.getLongExtra("memId", 0);
        Log.e("SpecialSharerContentActivity", "   size:" + AppConfig.sTuyaDevList.size());
        mDeviceBeanList = removeShared(AppConfig.sTuyaDevList);
        mAdapter = new SpecialSharerAdapter(this, mDeviceBeanList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        viewDelegate.mRecycle.setLayoutManager(mLayoutManager);
        viewDelegate.mRecycle.addItemDecoration(new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL));
        viewDelegate.mRecycle.setItemAnimator(new DefaultItemAnimator());
        viewDelegate.mRecycle.setHasFixedSize(true);
        viewDelegate.mRecycle.setAdapter(mAdapter);
        mAdapter.setCallBackListener(this);
        //获取特定分享人的设备列表
        getAccountInfos();
    }

    /**
     * Builds a new list of the devices whose isShare() is false and leaves the input unchanged,
     * e.g. three devices with one shared gives two.
     */
    private List<TuYaDeviceBean> removeShared(List<TuYaDeviceBean> list) {
        List<TuYaDeviceBean> list_ = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!list.get(i).isShare()) {
                list_.add(list.get(i));
            }
        }
        return list_;
    }

    private void getAccountInfos() {
        Tip.showLoadDialog(this);
        // Fetches the devices shared with this member; both callbacks close the loading dialog and
        // stop the refresh spinner.
        TuyaHomeSdk.getDeviceShareInstance().getUserShareInfo(mMemId, new ITuyaResultCallback<ShareSentUserDetailBean>() {
            @Override
            public void onSuccess(ShareSentUserDetailBean bean) {
                Tip.closeLoadDialog();
                // Hands the SDK's device list to the adapter, while toggles still resolve
                // positions against mDeviceBeanList, so the rows must stay in that list's order.
                mAdapter.setDataList(bean.getDevices());
                viewDelegate.mRefresh.setRefreshing(false);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.closeLoadDialog();
                Tip.showToast(SpecialSharerContentActivity.this, errorMessage);
                viewDelegate.mRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemCheckChange(int position, boolean isChecked) {
        //开启共享后重新更新数据
        if (!isChecked) {
            // Turning a row off revokes that device's share with this member; success reloads the
            // member's details, and failure shows the SDK error text.
            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(mDeviceBeanList.get(position).getDevId(), mMemId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Tip.closeLoadDialog();
                    Tip.showToast(SpecialSharerContentActivity.this, error);
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                    getAccountInfos();
                }
            });
        } else {
            // Turning a row on grants this member access to the device at that position, with the
            // same reload on success and toast on failure.
            TuyaHomeSdk.getDeviceShareInstance().enableDevShare(mDeviceBeanList.get(position).getDevId(), mMemId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Tip.closeLoadDialog();
                    Tip.showToast(SpecialSharerContentActivity.this, error);
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                    getAccountInfos();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow is the only click handled here.
            case R.id.title_left_iv://返回
                finish();
                break;
        }
    }
}
