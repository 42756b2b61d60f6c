/*
 * Adds one meal, with no editing, to a plan list that shares one week mask, and publishes the
 * whole list to the mini camera plan dp. onCreate reads the extras, fills the pickers and sets
 * them to the clock time. The picker listeners keep mSelectHour and mSelectMinute up to date.
 * onClick validates the choice, inserts a new bean, sorts the list and calls publishPlan. If the
 * publish fails, the new meal is taken back out and the screen stays open for another try.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.feed.AddFeedingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a meal to the mini camera feeder's plan (extras "devId", "weekArr", "planList"). The whole
 * list goes to dp 234 with the shared week mask, as HagenIPCMiniFeedingPlanActivity builds it; that
 * screen refreshes from the device's report.
 */
public class IPCMiniAddFeedingActivity extends ActivityPresenter<AddFeedingDelegate> implements View.OnClickListener {

    private ITuyaDevice mTuyaDevice;
    private String[] mWeekArr;
    private ArrayList<FeedPlanBean> mDataList;
    private int mCurrentHour;
    private int mCurrentMinute;
    private int mSelectHour;
    private int mSelectMinute;
    /**
     * This bean is kept so that a failed publish can remove exactly it from mDataList.
     */
    private FeedPlanBean mNewPlan;

    @Override
    protected Class<AddFeedingDelegate> getDelegateClass() {
        return AddFeedingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(getIntent().getStringExtra("devId"));
        mWeekArr = getIntent().getStringArrayExtra("weekArr");
        mDataList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("planList");
        viewDelegate.mTitleCenterTv.setText(R.string._add_feeder_plan);

        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        // One loop fills both lists. Hours stop at 23, minutes run to 59, and every label has two
        // digits.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hourList.add((i < 10 ? "0" : "") + i);
            }
            minuteList.add((i < 10 ? "0" : "") + i);
        }
        viewDelegate.mHourPv.setData(hourList);
        viewDelegate.mMinutePv.setData(minuteList);
        // A new meal starts at the current time.
        String date = StaticUtils.getCurrentDate("HH:mm");
        if (!TextUtils.isEmpty(date)) {
            String[] strArr = StaticUtils.splitStr(date);
            mCurrentHour = StaticUtils.parseInt(strArr[0]);
            mCurrentMinute = StaticUtils.parseInt(strArr[1]);
        }
        // If the date string is empty, the selection starts at 00:00, because the clock fields
        // stay 0.
        mSelectHour = mCurrentHour;
        mSelectMinute = mCurrentMinute;
        // The label index equals the value, so the clock numbers select the matching labels
        // directly.
        viewDelegate.mHourPv.setSelected(mCurrentHour);
        viewDelegate.mMinutePv.setSelected(mCurrentMinute);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.mHourPv.setOnSelectListener(text -> mSelectHour = StaticUtils.parseInt(text));
        viewDelegate.mMinutePv.setOnSelectListener(text -> mSelectMinute = StaticUtils.parseInt(text));
        // One call wires both buttons to onClick.
        viewDelegate.setOnClickListener(this, R.id.save_btn, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.save_btn:
                // As NewHagenAddFeedingActivity: the picker must have moved, and two meals cannot
                // share a time.
                if (mSelectHour == mCurrentHour && mSelectMinute == mCurrentMinute) {
                    showSingleDialog(getString(R.string._selected_equal_time));
                    return;
                }
                // Minutes from midnight: 18:05 is 18 * 60 + 5 = 1085. Any existing meal with
                // exactly that value blocks the save.
                int time = mSelectHour * 60 + mSelectMinute;
                for (FeedPlanBean bean : mDataList) {
                    if (bean.getPlanTime() == time) {
                        showSingleDialog(getString(R.string._exist_time));
                        return;
                    }
                }
                // The feed count is read from the add/sub control at save time.
                mNewPlan = new FeedPlanBean(viewDelegate.mAddAndSubView.getNum(), time);
                mDataList.add(mNewPlan);
                Collections.sort(mDataList, new FeedPlanListOrder());
                publishPlan();
                break;
        }
    }

    private void publishPlan() {
        // The mask is computed once. The joined strings are read as binary, converted to hex and
        // passed through analyzeData; seven "1"s give 127, which is "7f".
        String weekHex = StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2)));
        StringBuilder builder = new StringBuilder();
        for (FeedPlanBean bean : mDataList) {
            // Each record is the mask, the time from runTime2Str, "0" plus the hex feed count (2
            // gives "02"), and then "01".
            builder.append(weekHex)
                    .append(StaticUtils.runTime2Str(bean.getPlanTime()))
                    .append("0").append(Integer.toHexString(bean.getFeedNum()))
                    .append("01");
        }
        Map<String, Object> dps = new HashMap<>();
        dps.put(BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY, builder.toString());
        Tip.showLoadDialog(this);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // Unlike MiniAddFeedingActivity, the screen stays open on failure. The new meal is
                // removed from the list so that a retry adds it only once.
                mDataList.remove(mNewPlan);
                Tip.showToast(IPCMiniAddFeedingActivity.this, error);
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                finish();
            }
        });
    }

    private void showSingleDialog(String tip) {
        SingleDialog singleDialog = new SingleDialog(this, tip);
        // The confirm listener is the dialog's own dismiss method.
        singleDialog.setSimpleOnclickListener(singleDialog::dismiss);
        singleDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device handle created in onCreate.
        mTuyaDevice.onDestroy();
    }
}
