/*
 * Lets the user add a feeding plan, or edit an existing one, for one device, then sends the device
 * its whole plan list again as one hex string. onCreate reads the intent extras (new/edit flag,
 * device id, list index, the plan being edited, the current plan list) and fills the weekday
 * array, the picker wheels and the weekday toggles from them. Picker callbacks keep the selected
 * hour, minute and portion count in step with the wheels. Saving checks the chosen time, builds
 * the string in createNormalTask or updateNormalTask and hands it to publishDp. The weekday toggle
 * handlers and both string builders share mWeekArr.
 */
package com.lantelio.pet.activity.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.feed.NewAddFeedingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.TimePickerView;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFeeding56Activity extends ActivityPresenter<NewAddFeedingDelegate> implements View.OnClickListener {


    /**
     * Plan being edited; may be null when adding, which the duplicate-time check in onClick allows
     * for.
     */
    private FeedPlanBean mFeedPlanBean;
    /**
     * true:添加 false:修改
     */
    private boolean isNewPlan;
    private ITuyaDevice mTuyaDevice;
    private String mDevId;
    /**
     * Selected time from the wheels, compared against the clock time that getCurrentTime stores
     * below.
     */
    private int mSelectHour;
    private int mSelectMinute;
    private int mCurrentHour;
    private int mCurrentMinute;
    /**
     * One "0"/"1" string per weekday from StaticUtils.getBinaryArr, indexed 0 to 6 by the weekday
     * toggles; a new plan starts from "1111111".
     */
    private String[] mWeekArr;
    private int mSelectFeedNum;
    /**
     * Plans already on the device, in the order their values are joined into the published string.
     */
    private ArrayList<FeedPlanBean> mDataList;
    /**
     * Position in mDataList that updateNormalTask replaces when editing.
     */
    private int mIndex;

    @Override
    protected Class<NewAddFeedingDelegate> getDelegateClass() {
        return NewAddFeedingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNewPlan = getIntent().getBooleanExtra("isNewPlan", false);
        mDevId = getIntent().getStringExtra("devId");
        mIndex = getIntent().getIntExtra("index", 0);
        mFeedPlanBean = getIntent().getParcelableExtra("feedPlanBean");
        mDataList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("planList");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // In edit mode the feedPlanBean extra must be present, because getLoops is called on it.
        mWeekArr = StaticUtils.getBinaryArr(isNewPlan ? "1111111" : mFeedPlanBean.getLoops());
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        initTimeData();
        updateWeekUI();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        getCurrentTime();

        updateTimerStatus();

        ((NewAddFeedingDelegate) viewDelegate).mHourPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Wheel texts are zero-padded, so "08" parses to 8.
                mSelectHour = StaticUtils.parseInt(text);
            }
        });

        ((NewAddFeedingDelegate) viewDelegate).mMinutePv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectMinute = StaticUtils.parseInt(text);
            }
        });

        ((NewAddFeedingDelegate) viewDelegate).mFeedNumPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectFeedNum = StaticUtils.parseInt(text);
            }
        });
        // The back icon, the save text and the seven weekday toggles all route to onClick.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.week_7_tb);
        viewDelegate.setOnClickListener(this, R.id.week_6_tb);
        viewDelegate.setOnClickListener(this, R.id.week_5_tb);
        viewDelegate.setOnClickListener(this, R.id.week_4_tb);
        viewDelegate.setOnClickListener(this, R.id.week_3_tb);
        viewDelegate.setOnClickListener(this, R.id.week_2_tb);
        viewDelegate.setOnClickListener(this, R.id.week_1_tb);
    }

    /**
     * Single-button dialog that just dismisses itself on confirm; used for validation and publish
     * errors.
     */
    private void showSingleDialog(String message) {
        SingleDialog dialog = new SingleDialog(this, message);
        dialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Saving is refused when the chosen time equals the current clock time to the
                // minute.
                if (mSelectHour == mCurrentHour && mSelectMinute == mCurrentMinute) {
                    showSingleDialog(getResources().getString(R.string._selected_equal_time));
                    return;
                }
                // Collects the other plans' times as minutes since midnight. When editing, every
                // plan whose time equals the edited plan's time is left out, so keeping an
                // unchanged time is not reported as a duplicate.
                List<Integer> tempList = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mFeedPlanBean == null || mFeedPlanBean.getPlanTime() != mDataList.get(i).getPlanTime()) {
                        tempList.add(mDataList.get(i).getPlanTime());
                    }
                }
                // For example, 08:30 becomes 8 * 60 + 30 = 510 and is rejected if another plan
                // already holds 510.
                if (tempList.contains(mSelectHour * 60 + mSelectMinute)) {
                    showSingleDialog(getResources().getString(R.string._exist_time));
                    return;
                }
                if (isNewPlan) {
                    createNormalTask();
                } else {
                    updateNormalTask();
                }
                break;
            // Toggle ids week_1 to week_7 map to mWeekArr indices 0 to 6.
            case R.id.week_1_tb:
                updateNormalTask((byte) 0);
                break;
            case R.id.week_2_tb:
                updateNormalTask((byte) 1);
                break;
            case R.id.week_3_tb:
                updateNormalTask((byte) 2);
                break;
            case R.id.week_4_tb:
                updateNormalTask((byte) 3);
                break;
            case R.id.week_5_tb:
                updateNormalTask((byte) 4);
                break;
            case R.id.week_6_tb:
                updateNormalTask((byte) 5);
                break;
            case R.id.week_7_tb:
                updateNormalTask((byte) 6);
                break;
        }
    }

    private void updateNormalTask(byte i) {
        // Ignores an index beyond the array, e.g. when getBinaryArr returned fewer than seven
        // entries.
        if (i >= mWeekArr.length) {
            return;
        }
        // Indices 0 to 5 map to children 1 to 6 of the weekday row, and index 6 maps to child 0;
        // so week_7_tb finds child 0 and week_1_tb finds child 1.
        ToggleButton viewById = (ToggleButton) ((NewAddFeedingDelegate) viewDelegate).mWeekLl.getChildAt(i == 6 ? 0 : i + 1);

        // Counts the days whose entry parses to 1.
        byte check_week_num = 0;
        for (int j = 0; j < mWeekArr.length; j++) {
            if (StaticUtils.parseInt(mWeekArr[j]) == 1) {
                check_week_num++;
            }
        }
        // When this toggle is checked after the click and exactly one day is counted, the toggle
        // is reset to unchecked and mWeekArr is left unchanged.
        if (viewById != null && viewById.isChecked() && check_week_num == 1) {
            viewById.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        // Flips the day's entry; any value other than "0" becomes "0".
        mWeekArr[i] = mWeekArr[i].equals("0") ? "1" : "0";
    }

    private void updateTimerStatus() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the wheels: hours "00" to "23", minutes "00" to "59", portions "01" to "12". A wheel
     * position equals its value for hour and minute, and is the count minus one for portions, e.g.
     * 3 portions is position 2.
     */
    private void initTimeData() {
        List<String> hour = new ArrayList<>();
        List<String> minute = new ArrayList<>();
        List<String> times = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            hour.add((i < 10 ? "0" : "") + i);
        }

        for (int i = 0; i < 60; i++) {
            minute.add((i < 10 ? "0" : "") + i);
        }

        for (int i = 1; i < 13; i++) {
            times.add((i < 10 ? "0" : "") + i);
        }
        ((NewAddFeedingDelegate) viewDelegate).mHourPv.setData(hour);
        ((NewAddFeedingDelegate) viewDelegate).mMinutePv.setData(minute);
        ((NewAddFeedingDelegate) viewDelegate).mFeedNumPv.setData(times);
        ((NewAddFeedingDelegate) viewDelegate).mTitleCenterTv.setText(getResources().getString(R.string._add_feeder_plan));

        if (isNewPlan) {
            // A new plan starts at the current clock time with one portion.
            mSelectHour = mCurrentHour;
            mSelectMinute = mCurrentMinute;
            mSelectFeedNum = 1;

            ((NewAddFeedingDelegate) viewDelegate).mHourPv.setSelected(mCurrentHour);
            ((NewAddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mCurrentMinute);
            ((NewAddFeedingDelegate) viewDelegate).mFeedNumPv.setSelected(mSelectFeedNum - 1);
        } else {
            try {
                // When editing, the hour is taken from the first byte of the int2Byte result and
                // the minute from the second. If anything throws, the wheels show the current time
                // instead.
                byte[] bytes = CommonUtils.int2Byte(mFeedPlanBean.getPlanTime());
                mSelectHour = bytes[0];
                mSelectMinute = bytes[1];
                mSelectFeedNum = mFeedPlanBean.getFeedNum();
                ((NewAddFeedingDelegate) viewDelegate).mHourPv.setSelected(mSelectHour);
                ((NewAddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mSelectMinute);
                ((NewAddFeedingDelegate) viewDelegate).mFeedNumPv.setSelected(mSelectFeedNum - 1);
            } catch (Exception e) {
                ((NewAddFeedingDelegate) viewDelegate).mHourPv.setSelected(mCurrentHour);
                ((NewAddFeedingDelegate) viewDelegate).mMinutePv.setSelected(mCurrentMinute);
                ((NewAddFeedingDelegate) viewDelegate).mFeedNumPv.setSelected(mSelectFeedNum - 1);
            }
        }
    }

    private void updateWeekUI() {
        // Only an array of exactly seven entries is applied; a toggle is set checked when its
        // day's entry is "0".
        if (mWeekArr.length == 7) {
            ((NewAddFeedingDelegate) viewDelegate).mToggle1.setChecked(mWeekArr[0].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle2.setChecked(mWeekArr[1].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle3.setChecked(mWeekArr[2].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle4.setChecked(mWeekArr[3].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle5.setChecked(mWeekArr[4].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle6.setChecked(mWeekArr[5].equals("0") ? true : false);
            ((NewAddFeedingDelegate) viewDelegate).mToggle7.setChecked(mWeekArr[6].equals("0") ? true : false);
        }
    }

    /**
     * Splits the "HH:mm" clock string into hour and minute; an empty result leaves both fields at
     * their previous values, 0 at first.
     */
    private void getCurrentTime() {
        String format = "HH:mm";
        String currentDate = StaticUtils.getCurrentDate(format);
        if (!TextUtils.isEmpty(currentDate)) {
            String[] split = StaticUtils.splitStr(currentDate);
            mCurrentHour = StaticUtils.parseInt(split[0]);
            mCurrentMinute = StaticUtils.parseInt(split[1]);
        }
    }

    /**
     * Appends every existing plan's stored value unchanged, then the new plan as weekday mask,
     * time, portion count and a trailing "01".
     */
    private void createNormalTask() {
        StringBuffer strBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            strBuffer.append(mDataList.get(i).getPlanDpValue());
        }

        // The weekday strings are joined and read as base 2, then turned into hex, e.g. "1111111"
        // becomes 127 and then "7f", before being passed through analyzeData.
        strBuffer.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))));
        // The time is minutes since midnight, e.g. 08:30 is 510, formatted by runTime2Str.
        strBuffer.append(StaticUtils.runTime2Str(mSelectHour * 60 + mSelectMinute));
        // Prefixing "0" gives two hex digits for the 1 to 12 range, e.g. 12 becomes "0c".
        strBuffer.append("0" + Integer.toHexString(mSelectFeedNum));
        strBuffer.append("01");
        publishDp(new HashMap<String, Object>(), strBuffer.toString());
    }

    /**
     * Rebuilds the whole list and swaps the entry at mIndex for the edited plan in the same layout
     * createNormalTask uses. If mIndex is outside the list, no entry is replaced and the list goes
     * out as it was.
     */
    private void updateNormalTask() {
        StringBuffer strBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (mIndex == i) {
                strBuffer.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))));
                strBuffer.append(StaticUtils.runTime2Str(mSelectHour * 60 + mSelectMinute));
                strBuffer.append("0" + Integer.toHexString(mSelectFeedNum));
                strBuffer.append("01");
            } else {
                strBuffer.append(mDataList.get(i).getPlanDpValue());
            }
        }
        publishDp(new HashMap<String, Object>(), strBuffer.toString());
    }

    /**
     * The full plan list travels in data point "240". The screen closes after success; on error
     * the message is shown and the screen stays open.
     */
    private void publishDp(HashMap<String, Object> entiy, String dpValue) {
        // The load dialog stays up until one of the two callbacks closes it.
        Tip.showLoadDialog(this);
        entiy.put("240", dpValue);
        // The map is serialized to JSON such as {"240": "<hex string>"} and sent in one publishDps
        // call.
        mTuyaDevice.publishDps(JSON.toJSONString(entiy), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                showSingleDialog(error);
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                finish();
            }
        });
    }
}
