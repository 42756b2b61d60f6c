/*
 * Shows and edits the feeding plans that a Tuya device keeps in data point "1" as one hex string
 * of 10-character records. The cached and live values of that point are decoded into FeedPlanBean
 * objects, sorted and shown in a RecyclerView whose adapter shares mDataList. Deleting a plan or
 * flipping its switch rebuilds the whole string from the list and sends it back to the device.
 * Adding or editing opens NewAddFeedingActivity with the current list. The list here is rebuilt
 * only from device reports, not from that screen's result.
 */
package com.lantelio.pet.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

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
 * Acts as click handler for the title bar, as the swipe-delete callback and as the adapter's
 * switch listener.
 */
public class NewFeedingPlanActivity extends ActivityPresenter<NewFeedingPlanDelegate> implements View.OnClickListener, ItemTouchDeleteListener, NewFdwFeedingPlanAdapter.OnCheckedChangeListener {

    /**
     * Device id taken from the launching Intent; used for the SDK device, cached DP lookup and
     * passed on to the add/edit screen.
     */
    private String mDevId;
    private ITuyaDevice mTuyaDevice;
    private NewFdwFeedingPlanAdapter mAdapter;
    /**
     * Same instance is handed to the adapter, so clearing or refilling it changes what the adapter
     * shows.
     */
    private ArrayList<FeedPlanBean> mDataList;
    private SimpleDialog mDeleteDialog;
    /**
     * True only between onResume and onPause, so offline or removal dialogs appear only while this
     * screen is in front.
     */
    private boolean isShowTipDialog;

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
        // The listener is set up before the adapter exists, so the first decode of cached DPs runs
        // with mAdapter null and relies on the adapter later wrapping the already-filled
        // mDataList.
        initTuyaListener();
        initRecycleView();
    }

    /**
     * 解析数据列表
     */
    private void analyzeListDate(String receiveDp) {
        // Every path below, including the catch, closes this dialog, so it also ends a loading
        // dialog opened earlier by a delete or switch change.
        Tip.showLoadDialog(this);
        try {
            // An empty value or the reset marker means no plans, so the list is emptied and the
            // empty hint shown.
            if (TextUtils.isEmpty(receiveDp) || BaseConfig.FEED_RESET.equals(receiveDp)) {
                mDataList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                viewDelegate.mEmptyTipTv.setVisibility(View.VISIBLE);
                Tip.closeLoadDialog();
            } else {
                mDataList.clear();
                // Each plan is 10 hex characters, so trailing characters beyond a multiple of 10
                // are ignored; a 25-character value yields 2 plans.
                int number = receiveDp.length() / 10;
                //循环集合的数量
                for (int i = 0; i < number; i++) {
                    int startNumber = i * 10;
                    String dpValue = receiveDp.substring(startNumber, startNumber + 10);
                    // The first byte becomes a binary string, which is read back as a decimal
                    // number so "%07d" can pad it to seven digits: "05" -> 5 -> "101" -> 101 ->
                    // "0000101".
                    String decodeWeek = Integer.toBinaryString(StaticUtils.parseInt(dpValue.substring(0, 2), 16));
                    // Characters 6-7 hold the type; records with type 0 are dropped and so are
                    // absent from any string this screen sends back.
                    int type = StaticUtils.parseInt(dpValue.substring(6, 8), 16);
                    //过滤掉类型是0的数据
                    if (type != 0) {
                        int value1 = StaticUtils.parseInt(dpValue.substring(2, 4), 16);
                        int value2 = StaticUtils.parseInt(dpValue.substring(4, 6), 16);
                        // The last byte is the on/off state, on only when it equals 1.
                        boolean checkStatus = StaticUtils.parseInt(dpValue.substring(8, 10), 16) == 1;
                        // The raw 10-character record is kept in the bean so deletes and switch
                        // changes can resend it unchanged.
                        mDataList.add(new FeedPlanBean(type, CommonUtils.getMinutes(value1, value2), StaticUtils.stringFormat("%07d", StaticUtils.parseInt(decodeWeek)), checkStatus, dpValue));
                    }
                }
                ILogger.d("集合的数量-------添加集合,集合的数量：" + mDataList.size());
                // The list is sorted with FeedPlanListOrder, so positions, and the order of
                // records sent back, follow that sort rather than the device's order.
                Collections.sort(mDataList, new FeedPlanListOrder());
                if (mAdapter != null) {
                    mAdapter.setNewData(mDataList);
                }
                viewDelegate.mEmptyTipTv.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
                Tip.closeLoadDialog();
            }
        } catch (Exception e) {
            Tip.closeLoadDialog();
        }
    }

    /**
     * 初始化涂鸦监听
     */
    private void initTuyaListener() {
        // Without a device instance no DP is read and no listener is registered.
        if (mTuyaDevice == null) return;

        // Shows the last known plan value immediately, before any live update arrives.
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        if (dps != null && StaticUtils.dp2String(dps, "1")) {
            analyzeListDate((String) dps.get("1"));
        }

        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Updates may carry other DPs, so the list is re-decoded only when DP "1" is
                // present as a string.
                Map<String, Object> dpsMap = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dpsMap, "1")) {
                    analyzeListDate((String) dpsMap.get("1"));
                }
            }

            @Override
            public void onRemoved(String devId) {
                if (!isShowTipDialog) return;
                CommonUtils.showTipDialog(NewFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {

                if (!isShowTipDialog) return;

                // Going online again shows nothing; only the offline transition triggers the
                // dialog.
                if (!online) {
                    CommonUtils.showTipDialog(NewFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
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

    /**
     * 绑定点击事件
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // The list is capped at 12 plans; at 12 or more the add screen is not opened and a
                // tip is shown instead.
                if (mDataList != null && mDataList.size() >= 12) {
                    showSingleDialog(getResources().getString(R.string._max_feeder_plan));
                } else {
                    Intent intent = new Intent(this, NewAddFeedingActivity.class);
                    // Marks the request as an add; the edit path instead sends "index" and the
                    // bean.
                    intent.putExtra("isNewPlan", true);
                    intent.putExtra("planList", mDataList);
                    intent.putExtra("devId", mDevId);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned result is not read; the list changes only when the device reports DP "1".
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTuyaDevice != null) {
            // The listener is removed before the device instance is destroyed.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives mDataList itself plus this activity as both the delete and the
        // switch callback.
        mAdapter = new NewFdwFeedingPlanAdapter(R.layout.new_fdw_food_item, mDataList, this, this);
        viewDelegate.mRecycleview.addItemDecoration(new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL));
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();

    }

    private void intEvenListener() {
        mAdapter.setOnCheckedChangeListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NewFeedingPlanActivity.this, NewAddFeedingActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("planList", mDataList);
                intent.putExtra("index", position);
                Bundle bundle = new Bundle();
                // Passed as a Parcelable with its index so the edit screen can replace that entry
                // inside the full list it also receives.
                bundle.putParcelable("feedPlanBean", (Parcelable) mDataList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void deleteDialog(int position) {
        // The listener captures the swiped position; confirming shows loading, deletes, then
        // dismisses.
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Tip.showLoadDialog(NewFeedingPlanActivity.this);
                deleteItem(position);
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * 将总数据重新处理并且重新下发
     */
    private void decorativeDate() {
        // Concatenates every remaining raw record in list order to form the complete new DP "1"
        // value.
        StringBuffer buffer = new StringBuffer();
        int dataSize = mDataList.size();
        for (int i = 0; i < dataSize; i++) {
            buffer.append(mDataList.get(i).getPlanDpValue());
        }
        publishDp(new HashMap<>(), buffer.toString());
    }

    private void deleteItem(int pos) {
        mDataList.remove(pos);
        mAdapter.notifyDataSetChanged();
        // When the last plan is removed the reset marker is sent instead of an empty string, and
        // the loading dialog is closed here since the reset value also closes it in
        // analyzeListDate.
        if (mDataList.size() == 0) {
            Tip.closeLoadDialog();
            publishDp(new HashMap<>(), BaseConfig.FEED_RESET);
        } else {
            decorativeDate();
        }
    }

    /**
     * 显示提示框
     */
    private void showSingleDialog(String content) {
        FdwTipsDialog fdwTipsDialog = new FdwTipsDialog(this, content, false);
        fdwTipsDialog.setCancelable(false);
        fdwTipsDialog.show();
        fdwTipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                fdwTipsDialog.dismiss();
            }
        });
    }

    @Override
    public void onRightMenuClick(int pos) {
        // A new dialog is built for each swipe, so the field always refers to the latest one.
        mDeleteDialog = new SimpleDialog(this, getResources().getString(R.string._delete_feeding_plan));
        mDeleteDialog.show();
        deleteDialog(pos);
    }

    private void publishDp(HashMap<String, Object> hashMap, String dpValue) {
        // The payload is the JSON object {"1": dpValue}, replacing the whole plan list on the
        // device.
        hashMap.put("1", dpValue);
        mTuyaDevice.publishDps(JSON.toJSONString(hashMap), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("publishDp", "onError");
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                // Success leaves the loading dialog open; it is closed by the next analyzeListDate
                // call.
                Log.e("publishDp", "onSuccess");
            }
        });
    }

    /***喂食开关监听****/
    @Override
    public void onCheckedChanged(boolean isChecked, int pos) {
        updatePlanSwitch(pos, isChecked);
    }

    /**
     * 更改开启关闭状态
     */
    private void updatePlanSwitch(int pos, boolean isChecked) {
        Tip.showLoadDialog(this);
        StringBuffer buffer = new StringBuffer();
        int dataSize = mDataList.size();
        for (int i = 0; i < dataSize; i++) {
            if (pos == i) {
                // Keeps the first 8 characters of the toggled record and replaces only the switch
                // byte, e.g. "7F08000101" turned off becomes "7F08000100"; all other records are
                // copied unchanged.
                buffer.append(mDataList.get(i).getPlanDpValue().substring(0, 8));
                buffer.append(isChecked ? "01" : "00");
            } else {
                buffer.append(mDataList.get(i).getPlanDpValue());
            }
        }
        // Sent through StaticUtils.controlDp rather than publishDp, so the loading dialog here
        // closes only through analyzeListDate.
        StaticUtils.controlDp(mTuyaDevice, "1", buffer.toString());
    }
}
