/*
 * Shows and edits a feeding schedule that a Tuya device stores as one hex string under the data
 * point key mPlanKey. On create it parses the cached data point into a sorted FeedPlanBean list,
 * then registers a device listener that re-parses whenever an update carries that key. Adding and
 * editing are handed to mAddActivity together with the current list. Deleting and switch toggles
 * rebuild the whole string from each bean's stored 10-character segment and send it to the device.
 * A toggle never changes mDataList, so the list changes only when analyzeListDate runs again.
 */
package com.lantelio.pet.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.NewFdwFeedingPlanAdapter;
import com.lantelio.pet.deletages.feed.NewFeedingPlanDelegate;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for the title bar, as the swipe-menu delete handler (onRightMenuClick)
 * and as the per-item switch handler of the adapter.
 */
public class FeedingPlan56Activity extends ActivityPresenter<NewFeedingPlanDelegate> implements View.OnClickListener, ItemTouchDeleteListener, NewFdwFeedingPlanAdapter.OnCheckedChangeListener {
    private NewFdwFeedingPlanAdapter mAdapter;
    private ArrayList<FeedPlanBean> mDataList;

    private ITuyaDevice mTuyaDevice;
    private String mDevId;
    /**
     * Set true in onResume and false in onPause, so the offline and removed dialogs only appear
     * while this screen is in the foreground.
     */
    private boolean isShowTipDialog;
    /**
     * Protected so a subclass can point the same screen at another data point key and another add
     * screen.
     */
    protected String mPlanKey = "240";
    protected Class<?> mAddActivity = AddFeeding56Activity.class;

    @Override
    protected Class<NewFeedingPlanDelegate> getDelegateClass() {
        return NewFeedingPlanDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mDataList = new ArrayList<>();

        // mDataList must exist before initTuyaListener, because the first parse clears and fills
        // it. That parse runs before initRecycleView, so mAdapter may still be null there, which
        // is why analyzeListDate checks it; the adapter is then built on the already filled list.
        initTuyaListener();
        initRecycleView();
    }

    /**
     * @description 解析Dp点240的数据
     */
    private void analyzeListDate(String value) {
        // The loading dialog is shown on every parse and closed on each exit path, including the
        // catch block.
        Tip.showLoadDialog(this);
        try {
            // An empty value or the reset marker both mean the device holds no plans.
            if (TextUtils.isEmpty(value) || BaseConfig.FEED_RESET.equals(value)) {
                mDataList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                viewDelegate.mEmptyTipTv.setVisibility(View.VISIBLE);
                Tip.closeLoadDialog();
                return;
            }
            // 解析数据的时候，先清空
            mDataList.clear();
            String planItem;
            int week, hour, minute, planId, quantity;
            boolean isCheck;
            // Each plan is 10 hex characters: week mask, hour, minute, plan id and switch flag,
            // two characters each. Integer division drops any trailing partial plan. Example:
            // "7F0C1E0301" gives week 127, hour 12, minute 30, plan id 3 and switch on.
            for (int i = 0; i < value.length() / 10; i++) {
                // 获取每个计划的10个字符
                planItem = value.substring(i * 10, i * 10 + 10);
                week = StaticUtils.parseInt(planItem.substring(0, 2), 16);
                planId = StaticUtils.parseInt(planItem.substring(6, 8), 16);

                // Slots whose plan id is 0 are treated as unused and skipped.
                if (planId != 0) {
                    hour = StaticUtils.parseInt(planItem.substring(2, 4), 16);
                    minute = StaticUtils.parseInt(planItem.substring(4, 6), 16);
                    isCheck = StaticUtils.parseInt(planItem.substring(8, 10), 16) == 1;
                    // The week mask is written in binary, read back as a decimal int and
                    // zero-padded to 7 digits, so week 5 becomes "101", then 101, then "0000101".
                    // The raw segment is kept in the bean so it can be republished unchanged.
                    mDataList.add(new FeedPlanBean(planId
                            , CommonUtils.getMinutes(hour, minute), StaticUtils.stringFormat("%07d", StaticUtils.parseInt(Integer.toBinaryString(week))), isCheck, planItem));
                }
            }
            ILogger.d("集合的数量-------添加集合,集合的数量：" + mDataList.size());
            // Adapter positions refer to this sorted order, and decorativeDate and
            // updatePlanSwitch republish the plans in the same order.
            Collections.sort(mDataList, new FeedPlanListOrder());
            if (mAdapter != null) {
                mAdapter.setNewData(mDataList);
            }
            viewDelegate.mEmptyTipTv.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
            Tip.closeLoadDialog();
        } catch (Exception e) {
            Log.e("analyzeListDate", "parse plan data failed", e);
            Tip.closeLoadDialog();
        }
    }

    /**
     * @description 监听涂鸦设备
     */
    private void initTuyaListener() {

        if (null == mTuyaDevice) {
            return;
        }

        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        // Reading the cached data points lets the list appear before the device sends any update.
        if (null != dps && StaticUtils.dp2String(dps, mPlanKey)) {
            analyzeListDate((String) dps.get(mPlanKey));
        }

        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // dpStr is a JSON object of the changed data points; updates that lack mPlanKey
                // are ignored.
                Map<String, Object> map = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(map, mPlanKey)) {
                    analyzeListDate((String) map.get(mPlanKey));
                }
            }

            @Override
            public void onRemoved(String devId) {
                if (!isShowTipDialog) {
                    return;
                }
                CommonUtils.showTipDialog(FeedingPlan56Activity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (!isShowTipDialog) {
                    return;
                }
                // Only going offline raises the dialog, and it uses the same message as the
                // removal case.
                if (!online) {
                    CommonUtils.showTipDialog(FeedingPlan56Activity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowTipDialog = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowTipDialog = false;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // 判断是否到12个闹钟的最大量了
                if (null != mDataList && mDataList.size() >= 12) {
                    showSingleDialog(getResources().getString(R.string._max_feeder_plan));
                } else {
                    Intent mIntent = new Intent(this, mAddActivity);
                    mIntent.putExtra("isNewPlan", true);
                    mIntent.putExtra("planList", mDataList);
                    mIntent.putExtra("devId", mDevId);
                    // Request code 1 is used for both add and edit, and onActivityResult takes no
                    // data from the result.
                    startActivityForResult(mIntent, 1);
                }
                break;
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTuyaDevice != null) {
            // The listener is unregistered before the device instance is destroyed, so no update
            // reaches this activity after it is gone.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    /**
     * @description 初始化RecycleView
     */
    private void initRecycleView() {
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new NewFdwFeedingPlanAdapter(R.layout.new_fdw_food_item, mDataList, this, this);
        viewDelegate.mRecycleview.addItemDecoration(new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL));
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();
    }

    /**
     * @description 添加监听
     */
    private void intEvenListener() {
        mAdapter.setOnCheckedChangeListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent mIntent = new Intent(FeedingPlan56Activity.this, mAddActivity);
                mIntent.putExtra("devId", mDevId);
                mIntent.putExtra("planList", mDataList);
                // The index is the position in the sorted list, which matches mDataList.
                mIntent.putExtra("index", position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("feedPlanBean", mDataList.get(position));
                mIntent.putExtras(bundle);
                startActivityForResult(mIntent, 1);
            }
        });
    }

    /**
     * A new dialog is created on each swipe-menu click, and deleteDialog attaches its listener
     * after show.
     */
    private SimpleDialog mDeleteDialog;

    /**
     * The position is captured by the listener, so it refers to mDataList as it stands at the time
     * of confirmation.
     */
    private void deleteDialog(int position) {
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {

            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The loading dialog is closed only in deleteItem's empty-list branch, on a
                // publish error, or by the next parse.
                Tip.showLoadDialog(FeedingPlan56Activity.this);
                deleteItem(position);
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * @description 组装Dp点发送的数据，发送
     */
    private void decorativeDate() {
        // Stored segments are concatenated in list order. Plan ids are not renumbered, so the
        // remaining plans keep their ids.
        StringBuffer stringBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(mDataList.get(i).getPlanDpValue());
        }
        publishDp(new HashMap<>(), stringBuffer.toString());
    }

    private void deleteItem(int position) {
        // The item is removed locally before anything is sent, so the row disappears even if
        // publishing later fails.
        mDataList.remove(position);
        mAdapter.notifyDataSetChanged();
        // An empty schedule is sent as the reset marker rather than as an empty string.
        if (mDataList.size() == 0) {
            Tip.closeLoadDialog();
            HashMap<String, Object> map = new HashMap<>();
            publishDp(map, BaseConfig.FEED_RESET);
        } else {
            decorativeDate();
        }
    }

    /**
     * @param title 文字
     * @description 显示单按钮弹出框
     */
    private void showSingleDialog(String title) {
        FdwTipsDialog tipsDialog = new FdwTipsDialog(this, title, false);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                tipsDialog.dismiss();
            }
        });
    }

    @Override
    public void onRightMenuClick(int position) {
        mDeleteDialog = new SimpleDialog(FeedingPlan56Activity.this, getResources().getString(R.string._delete_feeding_plan));
        mDeleteDialog.show();
        deleteDialog(position);
    }

    /**
     * @description 发送控制指令
     */
    private void publishDp(HashMap<String, Object> map, String value) {
        // Only mPlanKey is put into the map, so the published JSON holds that single key.
        // onSuccess does not close the loading dialog.
        map.put(mPlanKey, value);
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {

            @Override
            public void onError(String code, String error) {
                Log.e("publishDp", "onError");
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Log.e("publishDp", "onSuccess");
            }
        });
    }

    @Override
    public void onCheckedChanged(boolean isCheck, int position) {
        updatePlanSwitch(position, isCheck);
    }

    /**
     * @param position 第几个，下标 0 ，1，2
     * @param isCheck  开相当于 ture , 关相当于 false
     * @description 组装Dp点，更新开关状态
     */
    private void updatePlanSwitch(int position, boolean isCheck) {
        Tip.showLoadDialog(FeedingPlan56Activity.this);
        StringBuffer stringBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (position == i) {
                // The first 8 characters keep the week, time and plan id, and only the switch flag
                // is replaced. For example, "7F0C1E0301" switched off becomes "7F0C1E0300".
                stringBuffer.append(mDataList.get(i).getPlanDpValue().substring(0, 8));
                stringBuffer.append(isCheck ? "01" : "00");
            } else {
                stringBuffer.append(mDataList.get(i).getPlanDpValue());
            }
        }
        // This path sends through StaticUtils.controlDp rather than publishDp, and mDataList is
        // left unchanged.
        StaticUtils.controlDp(mTuyaDevice, mPlanKey, stringBuffer.toString());
    }
}
