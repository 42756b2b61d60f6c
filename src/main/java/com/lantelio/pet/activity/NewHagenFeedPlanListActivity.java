/*
 * Shows a device's feeding plans, rebuilt from the string value of data point "1", first from
 * StaticUtils' cached state and then from each device update. analyzeListDate splits that string
 * into 10-character records, skips records whose fourth byte is zero, sorts the rest with
 * FeedPlanListOrder and hands them to NewFeedPlanItemAdapter. Tapping add or a row opens
 * NewHagenFeedingPlanActivity with the device id and the full list, plus the row's position and
 * value when editing. onResume and onPause toggle a flag so removal or offline dialogs only appear
 * while the screen is in front, and onDestroy unregisters the listener and releases the device
 * instance.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.NewFeedPlanItemAdapter;
import com.lantelio.pet.deletages.HagenFeedPlanListDelegate;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * FIRST HAGEN设备投食计划列表
 */
public class NewHagenFeedPlanListActivity extends ActivityPresenter<HagenFeedPlanListDelegate> implements View.OnClickListener, ItemTouchDeleteListener {


    private ITuyaDevice mTuyaDevice;
    private String mDevId;

    /**
     * 投食计划列表
     */
    private ArrayList<FeedPlanBean> mDataList = new ArrayList<>();
    /**
     * Created with mDataList itself. The empty-value path only calls notifyDataSetChanged after
     * clearing the list, while the parse path passes the list again through setNewData.
     */
    private NewFeedPlanItemAdapter mAdapter;

    /**
     * True only between onResume and onPause.
     */
    private boolean isShowTipDialog;

    @Override
    protected Class<HagenFeedPlanListDelegate> getDelegateClass() {
        return HagenFeedPlanListDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        //获取 设备 对象
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        initRecycleView();
        initTuyaListener();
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
        viewDelegate.setOnClickListener(this, R.id.add_schedule_tv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_schedule_tv:
                Intent intent = new Intent(this, NewHagenFeedingPlanActivity.class);
                intent.putExtra("devId", mDevId);
                // mDataList is an ArrayList, so it goes into the intent as a Serializable extra.
                intent.putExtra("allPlanList", mDataList);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops dp updates from reaching this finished activity; the device instance
        // is then released.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }

    }


    /**
     * 设置布局管理器和adapter
     */
    private void initRecycleView() {
        //设置 布局管理器 Context，1 为纵向
        ((HagenFeedPlanListDelegate) viewDelegate).mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        //RecycleView的 Adapter
        mAdapter = new NewFeedPlanItemAdapter(R.layout.hagen_new_feed_plan_item, mDataList, this, this);

        //设置adapter
        ((HagenFeedPlanListDelegate) viewDelegate).mRecycleview.setAdapter(mAdapter);

        intEvenListener();

    }


    private void intEvenListener() {
        //点击
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position past the end of the current list.
                if (mDataList.size() > position) {
                    Intent intent = new Intent(NewHagenFeedPlanListActivity.this, NewHagenFeedingPlanActivity.class);
                    intent.putExtra("devId", mDevId);
                    intent.putExtra("position", position);
                    // Edits carry the row's position and plan value in addition to the extras sent
                    // when adding.
                    intent.putExtra("planValue", mDataList.get(position).getPlanDpValue());
                    intent.putExtra("allPlanList", mDataList);
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public void onRightMenuClick(int position) {
        // Shows the loading dialog only for a position inside the list.
        if (mDataList.size() > position) {
            Tip.showLoadDialog(this);
        }
    }


    /**
     * 涂鸦监听
     */
    private void initTuyaListener() {
        // Without a device instance there is nothing to read or listen to.
        if (mTuyaDevice == null) {
            return;
        }
        //获取当前设别在内存中的state
        Map<String, Object> cacheMap = StaticUtils.getDps(mDevId);
        // Fills the list at once from the cached dp "1" value, when dp2String accepts it, before
        // any live update arrives.
        if (cacheMap != null && StaticUtils.dp2String(cacheMap, "1")) {
            analyzeListDate((String) cacheMap.get("1"));
        }


        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Each update is parsed from JSON into a map; only updates carrying dp "1" rebuild
                // the list.
                Map<String, Object> dp = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dp, "1")) {
                    analyzeListDate((String) dp.get("1"));
                }
            }

            @Override
            public void onRemoved(String devId) {
                //页面不在前台时不弹窗
                if (!isShowTipDialog) {
                    return;
                }
                // Removal and going offline show the same message string.
                CommonUtils.showTipDialog(NewHagenFeedPlanListActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (!isShowTipDialog) {
                    return;
                }
                // Only going offline shows the dialog; coming back online does nothing.
                if (!online) {
                    CommonUtils.showTipDialog(NewHagenFeedPlanListActivity.this, getResources().getString(R.string._dev_deleted_online), false);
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


    //将设备上报的计划值按每10位拆分成投食计划
    private void analyzeListDate(String dpValue) {
        // Any exception while parsing only closes the loading dialog, leaving mDataList as it
        // stood at that point.
        try {
            Tip.showLoadDialog(this);
            // An empty value or the reset value empties the list and closes the loading dialog
            // early.
            if (TextUtils.isEmpty(dpValue) || BaseConfig.FEED_RESET.equals(dpValue)) {
                mDataList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                Tip.closeLoadDialog();
                return;
            }
            mDataList.clear();
            //数据的长度
            int lens = dpValue.length() / 10;
            for (int i = 0; i < lens; i++) {
                String string = dpValue.substring(10 * i, 10 * i + 10);
                // The first two hex characters become a binary string for the bean, e.g. "7f"
                // gives "1111111"; leading zero bits are dropped, so "03" gives "11".
                String s = Integer.toBinaryString(StaticUtils.parseInt(string.substring(0, 2), 16));
                // Records whose fourth hex pair reads 0 are left out. For example, "7f081e0201"
                // gives hour 8, minute 30 and the label "08:30".
                if (StaticUtils.parseInt(string.substring(6, 8), 16) != 0) {
                    int hour = StaticUtils.parseInt(string.substring(2, 4), 16);
                    int minute = StaticUtils.parseInt(string.substring(4, 6), 16);
                    mDataList.add(new FeedPlanBean(StaticUtils.stringFormat("%02d:%02d", hour, minute), s, string));
                }
            }
            ILogger.d("集合的数量-------添加集合,集合的数量：" + mDataList.size());
            Collections.sort(mDataList, new FeedPlanListOrder());
            mAdapter.setNewData(mDataList);
            Tip.closeLoadDialog();
        } catch (Exception e) {
            Tip.closeLoadDialog();
        }

    }


}
