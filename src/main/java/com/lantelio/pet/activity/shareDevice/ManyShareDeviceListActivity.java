/*
 * Lists the app's Tuya devices whose isShare flag is not set and lets the user share one of them
 * or a batch. A map of check flags keyed by list position is built in inits with one false entry
 * per device and handed to the adapter, which passes an updated map back through onMoreItemClick.
 * The title bar's right button toggles a selection mode tracked by isHook, and its left button
 * acts either as back or as select-all/deselect-all. Tapping a row or the add button starts
 * AddSharedActivity with request code 1, and result code 2 from it closes this screen as well.
 */
package com.lantelio.pet.activity.shareDevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.ManyShareDevListAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.ManyShareDeviceListDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.view.MyTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多个设备共享列表
 */
 public class ManyShareDeviceListActivity extends ActivityPresenter<ManyShareDeviceListDelegate> implements View.OnClickListener, ManyShareDevListAdapter.CallBack {
    private List<TuYaDeviceBean> mDeviceBeans;
    private ManyShareDevListAdapter mAdapter;
    /**
     * True while the list shows check boxes; the right title-bar button flips it.
     */
    private boolean isHook=false;
    /**
     * Keys are the positions 0..size-1 of mDeviceBeans, each mapped to whether that device is
     * checked.
     */
    private HashMap<Integer, Boolean> mCheckStatue;


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true,R.color.white);
        viewDelegate.setOnClickListener(this, R.id.add);
        inits();
        setTitleBar();
        initData();
    }

    protected void setTitleBar() {
        viewDelegate.mTitleBar.initViewsVisible(true,false,true,false,true,true,true);
        viewDelegate.mTitleBar.setLeftIcon(R.mipmap.btn_return_gray);
        viewDelegate.mTitleBar.setAppTitle(getString(R.string.deviceSharing));
        viewDelegate.mTitleBar.setRightTvVisibility(true);
        viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.select));
    }

    @Override
    protected Class<ManyShareDeviceListDelegate> getDelegateClass() {
        return ManyShareDeviceListDelegate.class;
    }

    protected void inits() {
        mDeviceBeans = AppConfig.sTuyaDevList;
        // Filtering into a new list leaves AppConfig.sTuyaDevList itself unchanged.
        mDeviceBeans=removeShare(mDeviceBeans);
        mCheckStatue=new HashMap<>();
        for (int i=0;i<mDeviceBeans.size();i++){
            // Every position starts unchecked, so later get(i) calls over the list always find an
            // entry.
            mCheckStatue.put(i,false);
        }
        mAdapter = new ManyShareDevListAdapter(mDeviceBeans,mCheckStatue);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        viewDelegate.mRecycleview.setLayoutManager(linearLayoutManager);
        viewDelegate.mRecycleview.addItemDecoration(new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL));
        viewDelegate.mRecycleview.setItemAnimator(new DefaultItemAnimator());
        viewDelegate.mRecycleview.setHasFixedSize(true);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        mAdapter.setCallBackListener(this);
    }

    private void initData() {
        //左右按钮监听
        viewDelegate.mTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Back runs when the left icon is showing; the block below runs when the left text
                // is showing.
                if (viewDelegate.mTitleBar.isLeftIvVisibility()) {
                    onBackPressed();
                }
                if (viewDelegate.mTitleBar.isLeftTvVisibility()) {
                        // The label text doubles as state: "select all" checks every row and
                        // switches the add button to bg_btn_normal, otherwise every row is cleared
                        // and the button returns to bg_btn_press.
                        if (viewDelegate.mTitleBar.getLeftTvText().equals(getResources().getString(R.string.select_all))) {
                            viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.deselectAll));
                            for (int i=0;i<mDeviceBeans.size();i++){
                                mCheckStatue.put(i,true);
                            }
                            mAdapter.setAllChoose(mCheckStatue);
                            viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_normal);
                        } else {
                            viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.select_all));
                            for (int i=0;i<mDeviceBeans.size();i++){
                                mCheckStatue.put(i,false);
                            }
                            mAdapter.setAllChoose(mCheckStatue);
                            viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_press);
                        }
                }
            }
        });

        viewDelegate.mTitleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View view) {
                // Entering selection mode shows check boxes, sets the right title to "cancel" and
                // shows "select all" on the left; leaving it clears every flag and restores the
                // "select" title and the left icon.
                if (!isHook){
                    isHook=true;
                    mAdapter.setIsShow(true);
                    viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.cancel));
                    viewDelegate.mTitleBar.setLeftTvVisibility(true);
                    viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.select_all));
                    viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_press);
                }else {
                    isHook=false;
                    mAdapter.setIsShow(false);
                    for (int i=0;i<mDeviceBeans.size();i++){
                        mCheckStatue.put(i,false);
                    }
                    viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.select));
                    viewDelegate.mTitleBar.setLeftIvVisibility(true);
                    viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_press);
                }
            }
        });

        // The Hagen flavor opens directly in selection mode.
        if (FlavorUtils.isHagen()){
            isHook=true;
            mAdapter.setIsShow(true);
            viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.cancel));
            viewDelegate.mTitleBar.setLeftTvVisibility(true);
            viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.select_all));
        }
    }

     private List<TuYaDeviceBean> removeShare(List<TuYaDeviceBean> lists) {
         List<TuYaDeviceBean> lis = new ArrayList<>();
         int size = lists.size();
         for (int i = 0; i < size; i++) {
             // Devices whose isShare flag is set are left out of the list.
             if (!lists.get(i).isShare()){
                 lis.add(lists.get(i));
             }
         }
         return lis;
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Nothing happens unless at least one row is checked.
                if (mCheckStatue.containsValue(true)){
                    List<TuYaDeviceBean> deviceBeans=new ArrayList<>();
                    // Checked devices are collected in list order, e.g. flags {0:true, 1:false,
                    // 2:true} give devices 0 and 2.
                    for (int i=0;i<mDeviceBeans.size();i++){
                        if (mCheckStatue.get(i)){
                            deviceBeans.add(mDeviceBeans.get(i));
                        }
                    }
                    toAdd(deviceBeans);
                }
                break;
            default:
                break;
        }
    }

    private void toAdd(List<TuYaDeviceBean> items) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        // One device goes as a single bean with mode "single", two or more go as the list itself
        // with mode "more", matching the two cases AddSharedActivity reads.
        if (items.size()==1){
            intent.putExtra("amount","single");
            bundle.putSerializable("esi_Device_Info",items.get(0));
        }else {
            intent.putExtra("amount","more");
            bundle.putSerializable("esi_Device_Info", (Serializable) items);
        }
        intent.putExtras(bundle);
        intent.setClass(this, AddSharedActivity.class);
        startActivityForResult(intent,1);
    }

    @Override
    public void onMoreItemClick(HashMap<Integer, Boolean> checkStatue) {
        // The adapter's map becomes the flag store that the add button and select-all read.
        mCheckStatue = checkStatue;
        if (mCheckStatue.containsValue(true)){
            viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_normal);
        }else {
            viewDelegate.mAddTv.setBackgroundResource(R.drawable.bg_btn_press);
        }
        // The left label reads "deselect all" only when no flag is false, e.g. with 3 of 3
        // checked; with 2 of 3 it reads "select all".
        viewDelegate.mTitleBar.setLeftTv(getResources().getString(!mCheckStatue.containsValue(false)?R.string.deselectAll:R.string.select_all));
    }

    @Override
    public void onSingleItemClick(TuYaDeviceBean item) {
        // Shares just the tapped device, using the same extras as a one-device batch.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        intent.putExtra("amount","single");
        bundle.putSerializable("esi_Device_Info",item);
        intent.putExtras(bundle);
        intent.setClass(this, AddSharedActivity.class);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddSharedActivity sets result 2 after a successful share, so this list closes along with
        // it.
        if (resultCode==2 && requestCode==1){
            finish();
        }
    }
}
