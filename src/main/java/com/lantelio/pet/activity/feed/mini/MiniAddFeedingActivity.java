/*
 * Adds or edits one plan in a list that shares a single week mask, then writes the whole list to
 * the plan dp in one publish. onCreate reads the extras and fills the pickers. bindEvenListener
 * reads the clock and makes the pickers store the chosen hour and minute. onClick validates the
 * choice, changes mDataList in place, sorts it and calls decorativeDate, which encodes the list
 * and publishes it. A subclass can override getPlanKey to send the same encoding to another dp.
 */
package com.lantelio.pet.activity.feed.mini;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.feed.AddFeedingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.TimePickerView;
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
 * Adds a plan, or edits the one at "index" ("feedPlanBean"), of a plan list that shares one week
 * mask ("weekArr"). On save the whole list ("planList" with the change) is sent to the plan dp,
 * and the screen closes; the plan screen refreshes from the dp echo.
 */
public class MiniAddFeedingActivity extends ActivityPresenter<AddFeedingDelegate> implements View.OnClickListener {

    private ITuyaDevice mTuyaDevice;
    /**
     * The clock time read by getCurrentTime. A save at exactly this time is refused.
     */
    private int mCurrentHour;
    private int mCurrentMinute;
    /**
     * The picker choice, kept up to date by the select listeners and combined as hour * 60 +
     * minute into a plan time.
     */
    private int mSelectHour;
    private int mSelectMinute;
    /**
     * The position of the edited plan in mDataList. That entry is removed before the changed bean
     * is added back.
     */
    private int mIndex;
    private String[] mWeekArr;
    /**
     * This is null when adding. When editing, this same bean is changed and added back.
     */
    private FeedPlanBean mFeedPlanBean;
    /**
     * The whole plan list. It is changed in place and then published as a whole.
     */
    private ArrayList<FeedPlanBean> mDataList;

    @Override
    protected Class<AddFeedingDelegate> getDelegateClass() {
        return AddFeedingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This device handle is used by publishDps and released in onDestroy.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(getIntent().getStringExtra("devId"));
        mWeekArr = getIntent().getStringArrayExtra("weekArr");
        mIndex = getIntent().getIntExtra("index", 0);
        mFeedPlanBean = getIntent().getParcelableExtra("feedPlanBean");
        mDataList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("planList");
        initTimeData();
    }

    /**
     * The plan dp of the device family.
     */
    protected String getPlanKey() {
        // Dp "1" is used unless a subclass overrides this. HagenIpcMiniAddFeedingActivity points
        // it at the mini camera plan key.
        return "1";
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Sets mCurrentHour and mCurrentMinute. initTimeData reads these for a new plan, and the
        // save check compares against them.
        getCurrentTime();
        viewDelegate.mHourPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectHour = StaticUtils.parseInt(text);
            }
        });
        viewDelegate.mMinutePv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMinute = StaticUtils.parseInt(text);
            }
        });
        viewDelegate.setOnClickListener(this, R.id.save_btn);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.save_btn:
                // A save is refused while the picker still shows the opening clock time, for
                // example opened at 08:30 and left there.
                if (mSelectHour == mCurrentHour && mSelectMinute == mCurrentMinute) {
                    showSingleDialog(getResources().getString(R.string._selected_equal_time));
                    return;
                }
                // The edited plan's own time does not count as taken.
                List<Integer> times = new ArrayList<>();
                for (FeedPlanBean bean : mDataList) {
                    if (mFeedPlanBean == null || mFeedPlanBean.getPlanTime() != bean.getPlanTime()) {
                        times.add(bean.getPlanTime());
                    }
                }
                // Times are minutes from midnight. For example, 07:30 is 7 * 60 + 30 = 450, and it
                // is matched against every other plan's time.
                if (times.contains(mSelectHour * 60 + mSelectMinute)) {
                    showSingleDialog(getResources().getString(R.string._exist_time));
                    return;
                }
                if (mFeedPlanBean == null) {
                    mFeedPlanBean = new FeedPlanBean(viewDelegate.mAddAndSubView.getNum(), mSelectHour * 60 + mSelectMinute);
                } else {
                    // The old entry is removed by index before the changed bean goes back in. An
                    // edit therefore keeps the count, and an add grows it by one.
                    mDataList.remove(mIndex);
                    mFeedPlanBean.setFeedNum(viewDelegate.mAddAndSubView.getNum());
                    mFeedPlanBean.setPlanTime(mSelectHour * 60 + mSelectMinute);
                }
                mDataList.add(mFeedPlanBean);
                // The list is sorted with FeedPlanListOrder before encoding, so the records go out
                // in that order.
                Collections.sort(mDataList, new FeedPlanListOrder());
                decorativeDate();
                break;
        }
    }

    private void initTimeData() {
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Labels have two digits, "00" to "23". StaticUtils.parseInt turns the selected label
            // back into a number.
            hourList.add(i < 10 ? ("0" + i) : (i + ""));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(i < 10 ? ("0" + i) : (i + ""));
        }
        viewDelegate.mHourPv.setData(hourList);
        viewDelegate.mMinutePv.setData(minuteList);
        viewDelegate.mTitleCenterTv.setText(getResources().getString(R.string._add_feeder_plan));
        // A new plan starts at the clock time. An edit starts from the plan's time, split by
        // CommonUtils.int2Byte, and from its feed count.
        if (mFeedPlanBean == null) {
            mSelectHour = mCurrentHour;
            mSelectMinute = mCurrentMinute;
        } else {
            byte[] bytes = CommonUtils.int2Byte(mFeedPlanBean.getPlanTime());
            mSelectHour = bytes[0];
            mSelectMinute = bytes[1];
            viewDelegate.mAddAndSubView.setNum(mFeedPlanBean.getFeedNum());
        }
        // The label index equals the value, because the labels run from 0 upward.
        viewDelegate.mHourPv.setSelected(mSelectHour);
        viewDelegate.mMinutePv.setSelected(mSelectMinute);
    }

    private void getCurrentTime() {
        // If the date string is empty, both fields keep their previous values, which is 0 on the
        // first call.
        String date = StaticUtils.getCurrentDate("HH:mm");
        if (!TextUtils.isEmpty(date)) {
            String[] strArr = StaticUtils.splitStr(date);
            mCurrentHour = StaticUtils.parseInt(strArr[0]);
            mCurrentMinute = StaticUtils.parseInt(strArr[1]);
        }
    }

    /**
     * Every record carries the shared week mask and ends with "01", as the plan screen writes it.
     */
    private void decorativeDate() {
        // The mask strings are joined and read as binary, then written as hex. Seven "1"s give
        // 1111111 = 127 = "7f".
        String weekHex = Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2));
        StringBuffer sb = new StringBuffer();
        for (FeedPlanBean bean : mDataList) {
            // Each record is the mask, the time from runTime2Str, the feed count as "0" plus its
            // hex (3 gives "03"), and then "01".
            sb.append(StaticUtils.analyzeData(weekHex));
            sb.append(StaticUtils.runTime2Str(bean.getPlanTime()));
            sb.append("0" + Integer.toHexString(bean.getFeedNum()));
            sb.append("01");
        }
        // The load dialog stays open until the callback returns, and the screen closes on either
        // outcome.
        Tip.showLoadDialog(this);
        Map<String, Object> dps = new HashMap<>();
        dps.put(getPlanKey(), sb.toString());
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                Tip.showToast(MiniAddFeedingActivity.this, error);
                // The screen also closes on failure, so the in-memory list changes are discarded
                // with it.
                finish();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                finish();
            }
        });
    }

    private void showSingleDialog(String tip) {
        // This one-button dialog only dismisses itself, and the save stays refused until the input
        // changes.
        SingleDialog singleDialog = new SingleDialog(this, tip);
        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                singleDialog.dismiss();
            }
        });
        singleDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the device handle created in onCreate.
        mTuyaDevice.onDestroy();
    }
}
