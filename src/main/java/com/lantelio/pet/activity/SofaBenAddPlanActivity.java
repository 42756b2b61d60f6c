/*
 * Lets the user add a new timed plan or edit an existing one for the device named by the "devId"
 * extra, then writes the whole plan list back as one string on data point "104". onCreate reads
 * the intent extras and initData fills the views and the seven-entry day array mWeekArr. The first
 * onResume fixes the selected time, and the time dialog and the day toggles change it and the
 * array afterwards. The save button rejects a time already used by another plan. Otherwise it
 * rebuilds the list string in createNormalTask or updateNormalTask and sends it through publishDp,
 * which closes the screen on success.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.SofaBenPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.SofaBenAddPlanDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.SetSingleTimingDialog;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

// 添加计划
public class SofaBenAddPlanActivity extends ActivityPresenter<SofaBenAddPlanDelegate> implements View.OnClickListener {
    private SofaBenPlanBean mSofaBenPlanBean;
    private SetSingleTimingDialog mSetTimingDialog;
    private ITuyaDevice mTuyaDevice;
    private String mDevId;
    /**
     * Seven "0"/"1" strings, one per day, indexed 0 to 6 as passed to updateWeedCycle; a new plan
     * starts with all seven set to "1".
     */
    private String[] mWeekArr;
    /**
     * Current hour and minute hold the clock time, or the stored plan time when editing, and seed
     * the time dialog; the selected hour and minute are the time that gets saved.
     */
    private int mCurrentHour, mCurrentMinute,mSelectHour,mSelectMinute;
    private ArrayList<SofaBenPlanBean> mDataList;
    /**
     * Position in mDataList that updateNormalTask replaces; it defaults to 0 when the extra is
     * absent.
     */
    private int mIndex;
    private boolean mSelectTimeInited;

    @Override
    protected Class<SofaBenAddPlanDelegate> getDelegateClass() {
        return SofaBenAddPlanDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        mIndex = getIntent().getIntExtra("index",0);
        mSofaBenPlanBean = getIntent().getParcelableExtra("sofaBenPlanBean");
        mDataList = (ArrayList<SofaBenPlanBean>) getIntent().getSerializableExtra("planList");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // initData branches on mSofaBenPlanBean, so it has to run after the extras are read.
        initData();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.mPlanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed() skips the setChecked call made in initData, so only a user tap sends
                // data point "231" at once, without waiting for save.
                if(buttonView.isPressed()){
                    StaticUtils.controlDp(mTuyaDevice,"231",isChecked);
                }
            }
        });
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.plan_time_rl);
        // The week_7 to week_1 toggles are routed in onClick to updateWeedCycle indexes 6 down to
        // 0.
        viewDelegate.setOnClickListener(this, R.id.week_7_tb);
        viewDelegate.setOnClickListener(this, R.id.week_6_tb);
        viewDelegate.setOnClickListener(this, R.id.week_5_tb);
        viewDelegate.setOnClickListener(this, R.id.week_4_tb);
        viewDelegate.setOnClickListener(this, R.id.week_3_tb);
        viewDelegate.setOnClickListener(this, R.id.week_2_tb);
        viewDelegate.setOnClickListener(this, R.id.week_1_tb);
    }

    private void showSingleDialog(String str) {
        SingleDialog singleDialog = new SingleDialog(this, str);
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
        viewDelegate.mTitleCenterTv.setText(this.getResources().getString(R.string.timing_setting));
        // Runs on the first resume only, setting the selected time to the stored plan time or, for
        // a new plan, to the current time.
        if (mSelectTimeInited)
            return;
        mSelectTimeInited = true;
        if (mSofaBenPlanBean == null)
        {
            mSelectHour = mCurrentHour;
            mSelectMinute = mCurrentMinute;
        }
        else
        {
            try
            {
                // Bytes 0 and 1 of the converted plan time are used as hour and minute; any
                // exception is swallowed, leaving the selected time unchanged.
                byte[] timeBytes = CommonUtils.int2Byte(mSofaBenPlanBean.getPlanTime());
                mSelectHour = timeBytes[0];
                mSelectMinute = timeBytes[1];
            }
            catch (Exception e)
            {
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                Tip.showLoadDialog(this);
                // Collects the times of the other plans; when editing, entries with the edited
                // plan's own time are skipped, so saving it unchanged is not a duplicate. Example:
                // editing 510 with times [510, 720] gives [720], and choosing 12:00 (720) shows
                // the exist-time dialog.
                ArrayList<Integer> timeList = new ArrayList<>();
                for(int j = 0;j< mDataList.size();j++)
                {
                    if (mSofaBenPlanBean == null || mSofaBenPlanBean.getPlanTime() != mDataList.get(j).getPlanTime())
                    {
                        timeList.add(mDataList.get(j).getPlanTime());
                    }
                }
                // Plan times are compared as minutes of the day, hour*60+minute.
                if(timeList.contains(mSelectHour*60+mSelectMinute)){
                    showSingleDialog(getResources().getString(R.string._exist_time));
                    Tip.closeLoadDialog();
                }else{
                    if (mSofaBenPlanBean == null)
                    {
                        createNormalTask();
                    }
                    else
                    {
                        updateNormalTask();
                    }
                }
                break;
            case R.id.plan_time_rl:
                showTimeDialog();
                break;
            case R.id.week_7_tb:
                updateWeedCycle((byte) 6);
                break;
            case R.id.week_6_tb:
                updateWeedCycle((byte) 5);
                break;
            case R.id.week_5_tb:
                updateWeedCycle((byte) 4);
                break;
            case R.id.week_4_tb:
                updateWeedCycle((byte) 3);
                break;
            case R.id.week_3_tb:
                updateWeedCycle((byte) 2);
                break;
            case R.id.week_2_tb:
                updateWeedCycle((byte) 1);
                break;
            case R.id.week_1_tb:
                updateWeedCycle((byte) 0);
                break;
            default:
                break;
        }
    }

    private void initData() {
        getCurrentTime();
        if (mSofaBenPlanBean != null)//修改
        {
            viewDelegate.mPlanTimeTv.setText(CommonUtils.int2Str(mSofaBenPlanBean.getPlanTime()));
            viewDelegate.mPlanSwitch.setChecked(mSofaBenPlanBean.isOpen());
            // The loop below shows child 0 from mWeekArr[6] and child i from mWeekArr[i-1], the
            // same child mapping updateWeedCycle uses; a toggle is checked when its entry is "0".
            mWeekArr = StaticUtils.getBinaryArr(mSofaBenPlanBean.getWeek());
            byte[] timeBytes = CommonUtils.int2Byte(mSofaBenPlanBean.getPlanTime());
            mCurrentHour = timeBytes[0];
            mCurrentMinute = timeBytes[1];
            for (int i = 0; i < 7; i++)
            {//0, 1, 2, 3, 4, 5, 6
                ToggleButton tb = (ToggleButton) viewDelegate.mWeekLl.getChildAt(i);
                if (i == 0)
                {
                    tb.setChecked(mWeekArr[6].equals("0"));
                }
                else
                {
                    tb.setChecked(mWeekArr[i - 1].equals("0"));
                }
            }
        }
        else // 先默认 重复循环时间
        {
            viewDelegate.mPlanTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mCurrentHour, mCurrentMinute));
            mWeekArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
        }
        // When editing, mCurrentHour and mCurrentMinute were overwritten above, so the dialog
        // opens on the plan's time rather than the clock.
        mSetTimingDialog = new SetSingleTimingDialog(this,getString(R.string.bl_time),mCurrentHour,mCurrentMinute);
    }

    private void getCurrentTime() {
        String date = StaticUtils.getCurrentDate("HH:mm");
        // An empty date leaves the current hour and minute at their previous values.
        if (!TextUtils.isEmpty(date))
        {
            String[] timeArr = StaticUtils.splitStr(date);
            mCurrentHour = StaticUtils.parseInt(timeArr[0]);
            mCurrentMinute = StaticUtils.parseInt(timeArr[1]);
        }
    }

    //创建普通任务
    private void createNormalTask() {
        //现有的定时数据
        StringBuffer allSb = new StringBuffer();
        for(int i = 0 ;i<mDataList.size();i++){
            // The new record is appended after all existing plan values, so the list order is
            // kept.
            allSb.append(mDataList.get(i).getPlanDpValue());
        }

        // A leading "1" is added before the seven day bits. Example: all days "1" gives
        // "11111111", parsed base 2 to 255 and hex "ff" before analyzeData formats it.
        String weekStr = "1" + StaticUtils.array2Str(mWeekArr);
        String week_hex = StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(weekStr, 2)));
        int time = mSelectHour *60 + mSelectMinute;
        String min = StaticUtils.runTime2Str(time);
        //开关
        String offset = viewDelegate.mPlanSwitch.isChecked() ? "01" : "00";
        // Record layout is week hex, then time in minutes via runTime2Str (08:30 gives 510), then
        // "01" or "00" for the switch.
        StringBuffer newStringBuffer = allSb.append(week_hex).append(min).append(offset);
        HashMap<String, Object> map = new HashMap<>();
        publishDp(map,newStringBuffer.toString());
    }

    //更新普通任务
    private void updateNormalTask() {
        //现有的定时数据
        StringBuffer allSb = new StringBuffer();
        for(int i = 0 ;i<mDataList.size();i++){
            if(mIndex==i){
                // Same record layout as a new plan, but the leading bit comes from the existing
                // entry's isEnable() instead of a fixed "1".
                allSb.append(StaticUtils.analyzeData(Integer.toHexString(StaticUtils.parseInt(
                        (mDataList.get(i).isEnable()?"1":"0") +StaticUtils.array2Str(mWeekArr),2))));
                allSb.append(StaticUtils.runTime2Str(mSelectHour *60 + mSelectMinute));
                allSb.append(viewDelegate.mPlanSwitch.isChecked() ? "01" : "00");
            }else{
                // Every other entry is copied unchanged from its stored data point value.
                allSb.append(mDataList.get(i).getPlanDpValue());
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        publishDp(map,allSb.toString());
    }

    private void updateWeedCycle(byte index) {
        // Indexes outside the seven-day array are ignored.
        if (index >= mWeekArr.length)
            return;
        // Index 6 maps to child 0 and index i to child i+1, matching the layout set up in
        // initData.
        ToggleButton tb = (ToggleButton)viewDelegate.mWeekLl.getChildAt(index == 6 ? 0 : index + 1);
        byte count = 0;
        int len = mWeekArr.length;
        for (int k = 0; k < len; k++) {
            int val = StaticUtils.parseInt(mWeekArr[k]);
            if(val==1){
                count++;
            }
        }
        // A ToggleButton flips its own state before onClick runs. If the tapped toggle is now
        // checked while exactly one entry is "1", the tap is undone and mWeekArr is left
        // unchanged.
        if (tb != null && tb.isChecked() && count == 1) {
            tb.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        // Otherwise the day's entry is flipped between "0" and "1".
        mWeekArr[index] = mWeekArr[index].equals("0") ? "1" : "0";
    }

    private void publishDp(HashMap<String, Object> map, String value) {
        // The whole plan list goes out as {"104": value}; callers pass an empty map.
        map.put("104", value);
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // On failure only the loading dialog closes, so the user stays on the screen and
                // can retry.
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                finish();
            }
        });
    }

    private void showTimeDialog() {
        if (mSetTimingDialog == null )
            return;
        mSetTimingDialog.show();
        // The listener is set again on each opening, replacing the previous one.
        mSetTimingDialog.setTimingOnclickListener(new SetSingleTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mSetTimingDialog.dismiss();
            }

            @Override
            public void onTimingconfirmClick(String hour, String minu) {
                // Only a confirm changes the selected time, and the label is redrawn with
                // two-digit hour and minute.
                mSelectHour = StaticUtils.parseInt(hour);
                mSelectMinute = StaticUtils.parseInt(minu);
                viewDelegate.mPlanTimeTv.setText(String.format(Locale.getDefault(),"%02d:%02d", mSelectHour,mSelectMinute));
                mSetTimingDialog.dismiss();
            }
        });
    }
}
