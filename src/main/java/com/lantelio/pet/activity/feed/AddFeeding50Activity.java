/*
 * Lets the user set the time, portion count and weekdays of one feeding plan, then sends the whole
 * plan list to a Tuya device as a single data point. onCreate reads the new-plan flag, device id,
 * list position, edited plan and plan list from the intent, then fills the pickers and week
 * toggles. The picker listeners keep mSelectHour, mSelectMinute and mSelectFeedNum current, and
 * the week toggles flip entries of mWeekArr. On save, the chosen time is checked against the
 * current clock and the other plans. Then either a new record is appended or the record at mIndex
 * is rebuilt, and publishDp sends the joined string.
 */
package com.lantelio.pet.activity.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import java.util.Map;

public class AddFeeding50Activity extends ActivityPresenter<NewAddFeedingDelegate> implements View.OnClickListener {
    private ITuyaDevice mTuyaDevice;
    private String mDevId;
    private int mCurrentHour;
    private int mCurrentMinute;
    private int mSelectHour;
    private int mSelectMinute;
    private int mSelectFeedNum;
    private int mIndex;
    /**
     * One "0"/"1" string per weekday, read by updateWeekUI, flipped by the week toggles and joined
     * into a binary number when a record is built.
     */
    private String[] mWeekArr;
    private boolean isNewPlan;
    private ArrayList<FeedPlanBean> mDataList;
    private FeedPlanBean mFeedPlanBean;
    /**
     * Key under which the joined plan string is put in the data-point map; being protected, it is
     * the one setting here a subclass can reassign.
     */
    protected String mPlanKey = "207";

    @Override
    protected Class<NewAddFeedingDelegate> getDelegateClass() {
        return NewAddFeedingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without "isNewPlan" the screen edits mFeedPlanBean, so that extra is read below without
        // a null check.
        isNewPlan = getIntent().getBooleanExtra("isNewPlan", false);
        mDevId = getIntent().getStringExtra("devId");
        mIndex = getIntent().getIntExtra("index", 0);
        mFeedPlanBean = getIntent().getParcelableExtra("feedPlanBean");
        mDataList = (ArrayList<FeedPlanBean>) getIntent().getSerializableExtra("planList");

        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // A new plan starts with all seven days set; an edited plan takes its days from the bean's
        // loops string.
        mWeekArr = StaticUtils.getBinaryArr(isNewPlan ? "1111111" : mFeedPlanBean.getLoops());
        // A missing list becomes empty, so save loops and record building run with zero existing
        // plans instead of failing.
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
        // Fills mCurrentHour and mCurrentMinute, which initTimeData uses as the default for a new
        // plan and the save check compares against.
        getCurrentTime();
        updateTimerStatus();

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

        viewDelegate.mFeedNumPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectFeedNum = StaticUtils.parseInt(text);
            }
        });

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

    private void showSingleDialog(String msg) {
        SingleDialog singleDialog = new SingleDialog(this, msg);
        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                singleDialog.dismiss();
            }
        });
        singleDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv: {
                // Saving is refused while the picked time still equals the clock time read when
                // the listeners were bound.
                if (mSelectHour == mCurrentHour && mSelectMinute == mCurrentMinute) {
                    showSingleDialog(getResources().getString(R.string._selected_equal_time));
                    return;
                }
                // Times of the other plans; the plan being edited is left out
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    // Plans are matched by time, not by position, so any other plan sharing the
                    // edited plan's time is also skipped.
                    if (mFeedPlanBean != null && mFeedPlanBean.getPlanTime() == mDataList.get(i).getPlanTime()) {
                        continue;
                    }
                    list.add(mDataList.get(i).getPlanTime());
                }
                // Times are compared in minutes of the day, e.g. 08:30 becomes 8 * 60 + 30 = 510.
                if (list.contains(mSelectHour * 60 + mSelectMinute)) {
                    showSingleDialog(getResources().getString(R.string._exist_time));
                    return;
                }
                if (isNewPlan) {
                    createNormalTask();
                } else {
                    updateNormalTask();
                }
                break;
            }
            case R.id.week_1_tb:
                // The seven week buttons map to indexes 0 to 6 of mWeekArr in order week_1 to
                // week_7.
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

    private void updateNormalTask(byte index) {

        if (index >= mWeekArr.length) {
            return;
        }
        LinearLayout linearLayout = viewDelegate.mWeekLl;
        // The layout holds the day with index 6 first, so index 6 reads child 0 and index k reads
        // child k + 1, e.g. index 2 reads child 3.
        ToggleButton toggleButton = (ToggleButton) linearLayout.getChildAt(index == 6 ? 0 : index + 1);

        byte campTime = 0;

        // Counts the days currently set to "1".
        for (String s : mWeekArr) {
            Integer i = StaticUtils.parseInt(s);
            if (i ==1) {
                campTime++;
            }
        }
        // At least one day must stay selected
        if (toggleButton!=null && toggleButton.isChecked() && campTime == 1) {
            toggleButton.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        // Any value other than "0" becomes "0", so the array only ever holds "0" and "1" after a
        // flip.
        mWeekArr[index] = mWeekArr[index].equals("0") ? "1" : "0";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTimeData() {
        List<String> list1 = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        List<String> list3 = new ArrayList<>();
        // Builds two-digit labels, hours "00" to "23" and minutes "00" to "59", so a picker
        // position equals the value it shows.
        for (int i = 0; i < 24; i++) {
            list1.add(i < 10 ? ("0" + i) : (i + ""));
        }
        for (int i = 0; i < 60; i++) {
            list2.add(i < 10 ? ("0" + i) : (i + ""));
        }

        // Portion labels run "01" to "12", so position n shows n + 1; that is why selections below
        // use mSelectFeedNum - 1.
        for (int i = 1; i < 13; i++) {
            list3.add(i < 10 ? ("0" + i) : (i + ""));
        }

        viewDelegate.mHourPv.setData(list1);
        viewDelegate.mMinutePv.setData(list2);
        viewDelegate.mFeedNumPv.setData(list3);
        viewDelegate.mTitleCenterTv.setText(getResources().getString(R.string._add_feeder_plan));
        if (isNewPlan) {
            mSelectHour = mCurrentHour;
            mSelectMinute = mCurrentMinute;
            mSelectFeedNum = 1;
            viewDelegate.mHourPv.setSelected(mCurrentHour);
            viewDelegate.mMinutePv.setSelected(mCurrentMinute);
            viewDelegate.mFeedNumPv.setSelected(mSelectFeedNum - 1);
        } else {
            try {
                // The first two bytes from int2Byte are taken as hour and minute of the stored
                // plan time.
                byte[] array = CommonUtils.int2Byte(mFeedPlanBean.getPlanTime());
                mSelectHour = array[0];
                mSelectMinute = array[1];

                mSelectFeedNum = mFeedPlanBean.getFeedNum();
                viewDelegate.mHourPv.setSelected(mSelectHour);
                viewDelegate.mMinutePv.setSelected(mSelectMinute);
                viewDelegate.mFeedNumPv.setSelected(mSelectFeedNum - 1);
            } catch (Exception e) {
                viewDelegate.mHourPv.setSelected(mCurrentHour);
                viewDelegate.mMinutePv.setSelected(mCurrentMinute);
                viewDelegate.mFeedNumPv.setSelected(mSelectFeedNum - 1);
            }
        }

    }

    private void updateWeekUI() {
        if (mWeekArr.length == 7) {
            // A day stored as "0" shows its toggle as checked.
            viewDelegate.mToggle1.setChecked(mWeekArr[0].equals("0"));
            viewDelegate.mToggle2.setChecked(mWeekArr[1].equals("0"));
            viewDelegate.mToggle3.setChecked(mWeekArr[2].equals("0"));
            viewDelegate.mToggle4.setChecked(mWeekArr[3].equals("0"));
            viewDelegate.mToggle5.setChecked(mWeekArr[4].equals("0"));
            viewDelegate.mToggle6.setChecked(mWeekArr[5].equals("0"));
            viewDelegate.mToggle7.setChecked(mWeekArr[6].equals("0"));
        }
    }

    private void getCurrentTime() {
        // If the formatted time is empty, the current hour and minute keep their previous values,
        // 0 on the first call.
        String currentDate = StaticUtils.getCurrentDate("HH:mm");
        if (!TextUtils.isEmpty(currentDate)) {
            String[] array = StaticUtils.splitStr(currentDate);
            mCurrentHour = StaticUtils.parseInt(array[0]);
            mCurrentMinute = StaticUtils.parseInt(array[1]);
        }
    }

    private void createNormalTask() {
        // Existing records are copied first and the new one goes last, so the device receives the
        // full list, not just the added plan.
        StringBuffer day_record = new StringBuffer();
        int length = mDataList.size();
        for (int i = 0; i < length; i++) {
            day_record.append(mDataList.get(i).getPlanDpValue());
        }
        // The new record joins, in order: the week bits read as base 2 and written in hex (all
        // days "1111111" gives 127, "7f"), the time in minutes through runTime2Str, the portion
        // count as "0" plus one hex digit (10 gives "0a", 12 gives "0c"), then "01".
        day_record.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))))
                .append(StaticUtils.runTime2Str(mSelectHour * 60 + mSelectMinute))
                .append("0" + Integer.toHexString(mSelectFeedNum))
                .append("01");
        Map<String, Object> dps = new HashMap<>();
        publishDp(dps, day_record.toString());
    }

    private void updateNormalTask() {
        StringBuffer day_record = new StringBuffer();
        int length = mDataList.size();
        for (int i = 0; i < length; i++) {
            // Only the record at mIndex is rebuilt from the current selections, in the same field
            // order as createNormalTask; if mIndex is outside the list, every record is sent
            // unchanged.
            if (mIndex == i) {
                day_record.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2))));
                day_record.append(StaticUtils.runTime2Str(mSelectHour * 60 + mSelectMinute));
                day_record.append("0" + Integer.toHexString(mSelectFeedNum));
                day_record.append("01");
            } else {
                day_record.append(mDataList.get(i).getPlanDpValue());
            }
        }

        Map<String, Object> dps = new HashMap<>();
        publishDp(dps, day_record.toString());
    }

    /**
     * The screen closes after success. On error the message is shown and the screen stays open.
     */
    private void publishDp(Map<String, Object> dps, String day_record) {
        // The loading dialog opened here is closed in both callbacks, so it cannot stay up once
        // the device answers.
        Tip.showLoadDialog(this);
        dps.put(mPlanKey, day_record);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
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

    private void updateTimerStatus() {
    }
}
