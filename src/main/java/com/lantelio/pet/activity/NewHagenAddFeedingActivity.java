/*
 * Lets the user pick a feeding time and portion count for a device plan, either a new one (no
 * "feedPlanBean" extra) or an existing one being edited, and hands the encoded plan back to the
 * caller. onCreate reads the intent extras and fills the hour and minute pickers. bindEvenListener
 * records the current time and wires the pickers and buttons. onResume presets the pickers from
 * either the current time or the edited plan. On save, onClick rejects the current time and any
 * clash with other plans; createNormalTask or updateNormalTask then update mDataList, and
 * decorativeDate returns the encoded string under result code 2 and closes the screen.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.feed.AddFeedingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.view.CicleAddAndSubView;
import com.lantelio.pet.view.TimePickerView;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewHagenAddFeedingActivity extends ActivityPresenter<AddFeedingDelegate> implements View.OnClickListener {


    private ITuyaDevice mTuyaDevice;
    private String mDevId;

    /**
     * 当前的小时
     */
    private int mCurrentHour;
    /**
     * 当前的分钟
     */
    private int mCurrentMinute;


    /**
     * 选择的小时
     */
    private int mSelectHour;
    /**
     * 选择的分钟
     */
    private int mSelectMinute;

    /**
     * 星期
     */
    private String[] mWeekArr;

    /**
     * 索引
     */
    private int mIndex;
    /**
     * 投食计划
     */
    private FeedPlanBean mFeedPlanBean = null;

    /**
     * Plan list passed in as "planList". Every save walks it, so the extra must be present, and
     * its plan times are compared as minutes of the day.
     */
    private ArrayList<FeedPlanBean> mDataList;

    @Override
    protected Class<AddFeedingDelegate> getDelegateClass() {
        return AddFeedingDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /**
         * 获取传递过来的参数  DevId
         */
        mDevId = getIntent().getStringExtra("devId");
        // Week flags as a string array, which decorativeDate joins and reads as a binary number.
        mWeekArr = getIntent().getStringArrayExtra("weekArr");
        // Position of the edited plan in mDataList; updateNormalTask removes the element at this
        // index, so it must match "planList".
        mIndex = getIntent().getIntExtra("index", 0);
        // Null for a new plan. This decides whether a save creates or updates, and how onResume
        // presets the pickers.
        mFeedPlanBean = getIntent().getParcelableExtra("feedPlanBean");

        mDataList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("planList");
        //获取 设备 对象
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);


        // Labels are set here, before onResume selects an hour and minute on the pickers.
        initTimeData();
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        //获取当前时间
        getCurrentTime();
        updateTimerStatus();


        ((AddFeedingDelegate) viewDelegate).mAddAndSubView.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num, int type) {

            }

            @Override
            public void onMinNum(int num) {

            }
        });

        //小时滑动监听
        ((AddFeedingDelegate) viewDelegate).mHourPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picker labels are zero-padded numbers, so parsing gives the hour directly, e.g.
                // "07" gives 7.
                mSelectHour = StaticUtils.parseInt(text);
            }
        });

        //分钟滑动监听
        ((AddFeedingDelegate) viewDelegate).mMinutePv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMinute = StaticUtils.parseInt(text);
            }
        });
        viewDelegate.setOnClickListener(this, R.id.save_btn);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);

    }


    private void updateTimerStatus() {
    }


    //单按钮警告框
    private void showSingleDialog(String tip) {
        // Confirming only dismisses the dialog; callers return right after showing it, so nothing
        // is saved.
        SingleDialog singleDialog = new SingleDialog(NewHagenAddFeedingActivity.this, tip);
        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                singleDialog.dismiss();
            }
        });
        singleDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AddFeedingDelegate) viewDelegate).mTitleCenterTv.setText(getResources().getString(R.string._add_feeder_plan));
        // For a new plan, the selection and both pickers start at the time captured in
        // bindEvenListener, so an untouched picker equals the current time.
        if (mFeedPlanBean == null) {
            mSelectHour = mCurrentHour;
            mSelectMinute = mCurrentMinute;
            //设置小时为当前时间
            ((AddFeedingDelegate) viewDelegate).mHourPv.setSelected(mCurrentHour);
            //设置分钟为当前时间
            ((AddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mCurrentMinute);
        } else {
            // Any exception while restoring falls back to showing the current time on the pickers,
            // and the feed count is then left as it was.
            try {
                // The stored plan time goes through int2Byte and its first two bytes are taken as
                // hour and minute; the feed count is restored as well.
                byte[] bytes = CommonUtils.int2Byte(mFeedPlanBean.getPlanTime());
                mSelectHour = bytes[0];
                mSelectMinute = bytes[1];

                ((AddFeedingDelegate) viewDelegate).mHourPv.setSelected(mSelectHour);
                ((AddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mSelectMinute);
                ((AddFeedingDelegate) viewDelegate).mAddAndSubView.setNum(mFeedPlanBean.getFeedNum());
            } catch (Exception e) {
                //设置小时为当前时间
                ((AddFeedingDelegate) viewDelegate).mHourPv.setSelected(mCurrentHour);
                //设置分钟为当前时间
                ((AddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mCurrentMinute);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.save_btn:
                // A selection equal to the current time is rejected for edits too, e.g. picking
                // 14:05 when the screen opened at 14:05.
                if (mSelectHour == mCurrentHour && mSelectMinute == mCurrentMinute) {
                    showSingleDialog(getResources().getString(R.string._selected_equal_time));
                    return;
                }
                // Collects the times of the other plans. When editing, every entry with the edited
                // plan's time is skipped, so keeping its own time is not a clash.
                ArrayList<Integer> feedPlanList = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    //如果传递过来的实体为空，或者，实体要显示的时间与集合中的时间不同，
                    if (mFeedPlanBean == null || mFeedPlanBean.getPlanTime() != mDataList.get(i).getPlanTime()) {
                        feedPlanList.add(mDataList.get(i).getPlanTime());
                    }
                }

                // The selection as minutes of the day, e.g. 08:30 gives 510; a match with another
                // plan stops the save.
                if (feedPlanList.contains(mSelectHour * 60 + mSelectMinute)) {
                    showSingleDialog(getResources().getString(R.string._exist_time));
                    return;
                }
                if (mFeedPlanBean == null) {
                    createNormalTask();
                } else {
                    updateNormalTask();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化时间选择器数据
     */
    private void initTimeData() {
        // Labels run "00" to "23" and "00" to "59", so each label's position equals its value,
        // which lets onResume select by number.
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add((i < 10 ? ("0" + i) : (i + "")));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add((i < 10 ? ("0" + i) : (i + "")));
        }
        ((AddFeedingDelegate) viewDelegate).mHourPv.setData(hourList);
        ((AddFeedingDelegate) viewDelegate).mMinutePv.setData(minuteList);
    }


    private void getCurrentTime() {
        // If the formatted time is empty, the current hour and minute stay 0.
        String date = StaticUtils.getCurrentDate("HH:mm");
        if (!TextUtils.isEmpty(date)) {
            String[] strArr = StaticUtils.splitStr(date);
            // The first two parts of the split "HH:mm" string are read as hour and minute.
            mCurrentHour = StaticUtils.parseInt(strArr[0]);
            mCurrentMinute = StaticUtils.parseInt(strArr[1]);
        }
    }

    private void createNormalTask() {
        // The new plan takes the counter's value and the selected minutes of the day; the list is
        // then re-sorted with FeedPlanListOrder.
        mFeedPlanBean = new FeedPlanBean(((AddFeedingDelegate) viewDelegate).mAddAndSubView.getNum(), mSelectHour * 60 + mSelectMinute);
        mDataList.add(mFeedPlanBean);
        Collections.sort(mDataList, new FeedPlanListOrder());
        decorativeDate();
    }

    private void decorativeDate() {

        // Builds the plan value in the order week, time, feed count, timer status.
        StringBuffer sb = new StringBuffer();
        //装饰星期
        sb.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))));
        //装饰时间
        sb.append(StaticUtils.runTime2Str(mFeedPlanBean.getPlanTime()));
        //装饰投食数量
        sb.append("0" + Integer.toHexString(mFeedPlanBean.getFeedNum()));
        //装饰定时器状态
        sb.append("01");
        Intent intent = new Intent();
        intent.putExtra("planValue", sb.toString());
        // The caller receives only "planValue" under result code 2; mDataList itself is not sent
        // back.
        setResult(2, intent);
        Log.e("onActivityResult11", "  :" + sb.toString());
        finish();
    }

    private void updateNormalTask() {
        if (mFeedPlanBean != null) {
            // The old entry is removed by position before the edited bean is re-added, so mIndex
            // must point at it; sorting then places the bean by its new time.
            mDataList.remove(mIndex);

            mFeedPlanBean.setFeedNum(((AddFeedingDelegate) viewDelegate).mAddAndSubView.getNum());
            mFeedPlanBean.setPlanTime(mSelectHour * 60 + mSelectMinute);

            mDataList.add(mFeedPlanBean);
            Collections.sort(mDataList, new FeedPlanListOrder());

            decorativeDate();
        }
    }


}
