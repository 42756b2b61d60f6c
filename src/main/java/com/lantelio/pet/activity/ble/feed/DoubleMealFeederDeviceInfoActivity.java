/*
 * Shows and controls a two-plate pet feeder reached through the Tuya SDK. It renders the device's
 * cached data points and then re-renders them from live updates: dp 101 holds the timing plan, 11
 * the battery level, 102 the per-plate countdown and 103 the feed history. Each data point is
 * parsed from a hex string into shared fields. mLeftMinutes and mRightMinutes come from the plan,
 * and mCurrentHistoryList comes from the history. The countdown and history renderers read both to
 * mark today's planned feed as executed. User actions write dp 101 (an edited plan or switch
 * state) or dp 2 (quick feed), and the device echoes new values back through the listener.
 */
package com.lantelio.pet.activity.ble.feed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.DoubleMealFeederDeviceInfoDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.BleLogFeedItemTaskOrder;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.SetSingleTimingDialog;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 双餐喂食器
 */
public class DoubleMealFeederDeviceInfoActivity extends ActivityPresenter<DoubleMealFeederDeviceInfoDelegate>
        implements View.OnClickListener {
    /**
     * Twelve hex characters from dp 101, six per plate. It stays empty until the first value
     * arrives, so setTimePlan's length check skips it until then.
     */
    private String mFeedTimePlan = "";//喂食计划设置
    /**
     * Eight hex characters from dp 102, four per plate. historyData also reads it, to reset a
     * plate panel whose countdown is "0000".
     */
    private String mCountdownPlan = "";//倒计时（S）设置
    /**
     * Raw dp 103 string made of 10-character records; historyData parses it.
     */
    private String mHistoryFeedReport = "";//历史喂食上报
    private ITuyaDevice mTuyaDevice;
    private TuYaDeviceBean mInfo;
    /**
     * Kept as a double so it can hold both the Integer cached value and the Double live value.
     */
    private double feedBatteryPercentage;// 电池等级百分比
    private SetSingleTimingDialog mSetTimingDialog;// 设置单个喂食器时间计划
    /**
     * Minutes after midnight for the plan. setTimePlan and the time dialog write it; the encoders
     * and the history matchers read it.
     */
    private int mLeftMinutes;//左打开喂食开始允许的分钟
    private int mRightMinutes;//右打开喂食开始允许的分钟
    /**
     * Every parsed history record with a non-zero time, kept sorted. It is passed to the log
     * screen.
     */
    private List<FeedLogBean> mHistoryList;//历史报告
    /**
     * The subset of history whose time falls inside today's bounds. It is used to decide whether
     * today's plan has run.
     */
    private List<FeedLogBean> mCurrentHistoryList;//当天的历史计划

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDate must come first: toShow and the listener use mInfo, mTuyaDevice and both lists.
        initDate();
        toShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the settings icon reflects the latest OTA query.
        getFirmwareVer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the FloatingFrame singleton, then unregisters the listener and frees the device
        // instance created in initDate.
        FloatingFrame.getInstance().destroy();
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    @Override
    public void onClick(View viewId) {
        switch (viewId.getId()) {
            case R.id.plan_list_ll:// 去历史喂食
                Intent payPlanIntent = new Intent(DoubleMealFeederDeviceInfoActivity.this, DoubleMealFeederLogActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because mHistoryList is created as an ArrayList.
                bundle.putSerializable("historyList", (Serializable) mHistoryList);
                payPlanIntent.putExtra("devId", mInfo.getDevId());
                payPlanIntent.putExtras(bundle);
                startActivity(payPlanIntent);
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(DoubleMealFeederDeviceInfoActivity.this);
                break;
            case R.id.left_quick_food_tv:
                // dp 2 takes a boolean that selects the plate: false feeds the left plate and true
                // feeds the right one.
                StaticUtils.controlDp(mTuyaDevice, "2", false);
                break;
            case R.id.right_quick_food_tv:
                StaticUtils.controlDp(mTuyaDevice, "2", true);
                break;
            case R.id.return_iv:
                finish();
                break;
            case R.id.set_iv:
                // Drops rapid repeat taps so the settings screen is not opened twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                toSettingActivity();
                break;
            case R.id.left_time_tv:
                showTimePlanDialog(true);
                break;
            case R.id.right_time_tv:
                showTimePlanDialog(false);
                break;

        }
    }

    @Override
    protected Class<DoubleMealFeederDeviceInfoDelegate> getDelegateClass() {
        return DoubleMealFeederDeviceInfoDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(DoubleMealFeederDeviceInfoActivity.this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.return_iv);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
        viewDelegate.setOnClickListener(this, R.id.left_quick_food_tv);
        viewDelegate.setOnClickListener(this, R.id.right_quick_food_tv);
        viewDelegate.setOnClickListener(this, R.id.plan_list_ll);
        viewDelegate.setOnClickListener(this, R.id.left_time_tv);
        viewDelegate.setOnClickListener(this, R.id.right_time_tv);
        viewDelegate.setOnClickListener(this, R.id.floating_frame_iv);
        viewDelegate.mLeftWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only user presses write dp 101. setTimePlan calls setChecked programmatically,
                // and that path is ignored here, so device echoes do not loop back to the device.
                if (compoundButton.isPressed()) {
                    setTimingSwitch();
                }
            }
        });
        viewDelegate.mRightWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    setTimingSwitch();
                }
            }
        });
    }

    private void initDate() {
        // The launching intent must carry a TuYaDeviceBean under "deviceInfo", because mInfo is
        // dereferenced on the next line.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        viewDelegate.mTitleTv.setText(mInfo.getName());
        viewDelegate.mBleIv.setImageResource(mInfo.isOnline() ? R.mipmap.ble_connect : R.mipmap.ble_disconnect);
        mHistoryList = new ArrayList<>();
        mCurrentHistoryList = new ArrayList<>();
        setTypeface();
    }

    private void setTypeface() {
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mLeftPlanDoneTv.setTypeface(fontFace);
        viewDelegate.mRightPlanDoneTv.setTypeface(fontFace);
    }

    private void toShow() {
        // Renders the SDK's cached snapshot so the screen is filled before any live update
        // arrives.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (null != dps) {
            // A missing plan is treated as twelve zeros: both plates off at 00:00.
            if (!dps.containsKey("101")) {
                mFeedTimePlan = "000000000000";
                setTimePlan();
            }
            if (StaticUtils.dp2String(dps, "101")) {
                mFeedTimePlan = (String) dps.get("101");
                setTimePlan();
            }
            // The cached battery value is read as an Integer here, while the live listener reads
            // it as a Double.
            if (StaticUtils.dp2Integer(dps, "11")) {
                feedBatteryPercentage = (Integer) dps.get("11");
                setBatteryImg();
            }
            if (StaticUtils.dp2String(dps, "102")) {
                mCountdownPlan = (String) dps.get("102");
                setCountdown();
            }
            // History is parsed after the countdown, so historyData sees the current
            // mCountdownPlan when it re-marks idle plates.
            if (StaticUtils.dp2String(dps, "103")) {
                //历史喂食上报
                mHistoryFeedReport = (String) dps.get("103");
                historyData();
            }
        }
        //监听状态
        devListener();
    }

    private void devListener() {
        //监听状态
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Map dps = CommonUtils.json2map(dpStr);
                //历史喂食上报
                if (StaticUtils.dp2String(dps, "103")) {
                    mHistoryFeedReport = (String) dps.get("103");
                    historyData();
                }
                if (StaticUtils.dp2String(dps, "101")) {
                    mFeedTimePlan = (String) dps.get("101");
                    setTimePlan();
                }
                if (StaticUtils.dp2Double(dps, "11")) {
                    feedBatteryPercentage = (Double) dps.get("11");
                    setBatteryImg();
                }
                if (StaticUtils.dp2String(dps, "102")) {
                    mCountdownPlan = (String) dps.get("102");
                    setCountdown();
                }
            }

            @Override
            public void onRemoved(String devId) {
                CommonUtils.showTipDialog(DoubleMealFeederDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Only the offline case is handled; going back online leaves the disconnected icon
                // in place.
                if (!online) {
                    viewDelegate.mBleIv.setImageResource(R.mipmap.ble_disconnect);
                    CommonUtils.showTipDialog(DoubleMealFeederDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {
                // Only mInfo's name is updated here; the title text is refreshed only from
                // onActivityResult.
                String name = StaticUtils.getTuyaName(devId);
                mInfo.setName(name);
            }
        });
    }

    //解析历史数据
    private void historyData() {
        // An empty report returns before the clear calls, so the previously parsed lists stay on
        // screen.
        if (TextUtils.isEmpty(mHistoryFeedReport)){
            return;
        }
        mHistoryList.clear();
        mCurrentHistoryList.clear();
        // Integer division drops any trailing partial record; for example, a 25-character report
        // yields two records.
        for (int i = 0; i < mHistoryFeedReport.length() / 10; i++) {
            String bean = mHistoryFeedReport.substring(i * 10, i * 10 + 10);
            String disk = bean.substring(0, 1);
            String state = bean.substring(1, 2);
            // The four timestamp bytes are passed in reverse order. For the bytes "11223344" at
            // positions 2–9, the array is {0x44, 0x33, 0x22, 0x11}.
            int time = StaticUtils.bytes2Timestamp(new int[]{
                    StaticUtils.parseInt(bean.substring(8, 10), 16),
                    StaticUtils.parseInt(bean.substring(6, 8), 16),
                    StaticUtils.parseInt(bean.substring(4, 6), 16),
                    StaticUtils.parseInt(bean.substring(2, 4), 16)});
            // Records with a zero timestamp are skipped. The list is re-sorted after each
            // insertion with BleLogFeedItemTaskOrder.
            if (0 != time) {
                mHistoryList.add(new FeedLogBean(state.equals("0"), time, StaticUtils.str2Int(disk)));
                Collections.sort(mHistoryList, new BleLogFeedItemTaskOrder());   // 排序
                // Both bounds are exclusive, so a record stamped exactly at the morning or night
                // boundary is not counted as today.
                if (time > StaticUtils.getTimesMorning() && time < StaticUtils.getTimesNight()) {
                    mCurrentHistoryList.add(new FeedLogBean(state.equals("0"), time, StaticUtils.str2Int(disk)));
                    Collections.sort(mCurrentHistoryList, new BleLogFeedItemTaskOrder());   // 排序
                }
            }
        }

        String leftPlan, rightPlan;
        // Panels are only reset for plates whose countdown is "0000", and only when the countdown
        // string is exactly 8 characters. Active countdown panels are left as setCountdown drew
        // them.
        if (mCountdownPlan.length() == 8) {
            leftPlan = mCountdownPlan.substring(0, 4);
            rightPlan = mCountdownPlan.substring(4, 8);
            if ("0000".equals(leftPlan)) {
                viewDelegate.mLeftTipTv.setVisibility(View.INVISIBLE);
                viewDelegate.mLeftPlanDoneTv.setVisibility(View.VISIBLE);
                viewDelegate.mLeftPlanDoneTv.setText("- - : - -");
                viewDelegate.mLeftTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_normal);
                viewDelegate.mLeftTimeCountdown.setVisibility(View.INVISIBLE);
                for (int i = 0; i < mCurrentHistoryList.size(); i++) {
                    // A plan time of 0 minutes is never matched. For a non-zero value such as 450,
                    // the plan formats as "07:30" and is compared with each left record's HH:mm
                    // where getStatus() is 2.
                    if (mLeftMinutes != 0) {
                        if (mCurrentHistoryList.get(i).isLeftPlate() && mCurrentHistoryList.get(i).getStatus() == 2) {
                            String timeBean = StaticUtils.stringFormat("%02d:%02d", mLeftMinutes / 60, mLeftMinutes % 60);
                            String timeHistory = DateUtils.getDateToString(mCurrentHistoryList.get(i).getTime(), "HH:mm");
                            if (timeBean.equals(timeHistory)) {
                                viewDelegate.mLeftPlanDoneTv.setText(R.string.executed);
                                break;
                            }
                        }
                    }
                }
            }
            if ("0000".equals(rightPlan)) {
                viewDelegate.mRightTipTv.setVisibility(View.INVISIBLE);
                viewDelegate.mRightPlanDoneTv.setVisibility(View.VISIBLE);
                viewDelegate.mRightPlanDoneTv.setText("- - : - -");
                viewDelegate.mRightTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_normal);
                viewDelegate.mRightTimeCountdown.setVisibility(View.INVISIBLE);
                for (int i = 0; i < mCurrentHistoryList.size(); i++) {
                    if (mRightMinutes != 0) {
                        if (!mCurrentHistoryList.get(i).isLeftPlate() && mCurrentHistoryList.get(i).getStatus() == 2) {
                            if (StaticUtils.stringFormat("%02d:%02d", mRightMinutes / 60, mRightMinutes % 60).equals(DateUtils.getDateToString(mCurrentHistoryList.get(i).getTime(), "HH:mm"))) {
                                viewDelegate.mRightPlanDoneTv.setText(R.string.executed);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    //展示倒计时数据
    private void setCountdown() {
        boolean executeRight = false;
        // Anything other than exactly 8 characters, including the initial empty string, leaves
        // both panels untouched.
        if (mCountdownPlan.length() != 8) {
            return;
        }
        String leftPlan = mCountdownPlan.substring(0, 4);
        String rightPlan = mCountdownPlan.substring(4, 8);
        // "0000" means no countdown is running. The panel then shows either "executed", if a
        // matching status-2 record exists for today, or the dashes placeholder.
        if ("0000".equals(leftPlan)) {
            viewDelegate.mLeftTipTv.setVisibility(View.INVISIBLE);
            viewDelegate.mLeftPlanDoneTv.setVisibility(View.VISIBLE);
            viewDelegate.mLeftTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_normal);
            viewDelegate.mLeftTimeCountdown.setVisibility(View.INVISIBLE);
            boolean execute = false;
            for (int i = 0; i < mCurrentHistoryList.size(); i++) {
                if (mLeftMinutes != 0) {
                    if (mCurrentHistoryList.get(i).isLeftPlate() && mCurrentHistoryList.get(i).getStatus() == 2) {
                        String timeBean = StaticUtils.stringFormat("%02d:%02d", mLeftMinutes / 60, mLeftMinutes % 60);
                        String timeHistory = DateUtils.getDateToString(mCurrentHistoryList.get(i).getTime(), "HH:mm");
                        if (timeBean.equals(timeHistory)) {
                            execute = true;
                            viewDelegate.mLeftPlanDoneTv.setText(R.string.executed);
                            break;
                        }
                    }
                }
            }
            if (!execute) {
                viewDelegate.mLeftPlanDoneTv.setText("- - : - -");
            }
        } else {
            viewDelegate.mLeftTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_press);
            viewDelegate.mLeftTipTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mLeftTipTv.setVisibility(View.VISIBLE);
            viewDelegate.mLeftTimeCountdown.setVisibility(View.VISIBLE);
            viewDelegate.mLeftPlanDoneTv.setVisibility(View.INVISIBLE);
            // A running countdown is parsed as hex and split by 60. For example, "0096" is 150,
            // which displays as "02:30".
            int muniteLeft = StaticUtils.parseInt(mCountdownPlan.substring(0, 4), 16);
            viewDelegate.mLeftTimeCountdown.setText(StaticUtils.stringFormat("%02d:%02d", (muniteLeft / 60), (muniteLeft % 60)));
        }
        if ("0000".equals(rightPlan)) {
            viewDelegate.mRightTipTv.setVisibility(View.INVISIBLE);
            viewDelegate.mRightPlanDoneTv.setVisibility(View.VISIBLE);
            viewDelegate.mRightTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_normal);
            viewDelegate.mRightTimeCountdown.setVisibility(View.INVISIBLE);
            for (int i = 0; i < mCurrentHistoryList.size(); i++) {
                if (mRightMinutes != 0) {
                    if (!mCurrentHistoryList.get(i).isLeftPlate() && mCurrentHistoryList.get(i).getStatus() == 2) {
                        if (StaticUtils.stringFormat("%02d:%02d", mRightMinutes / 60, mRightMinutes % 60)
                                .equals(DateUtils.getDateToString(mCurrentHistoryList.get(i).getTime(), "HH:mm"))) {
                            viewDelegate.mRightPlanDoneTv.setText(R.string.executed);
                            executeRight = true;
                            break;
                        }
                    }
                }
            }
            if (!executeRight) {
                viewDelegate.mRightPlanDoneTv.setText("- - : - -");
            }
        } else {
            viewDelegate.mRightTimeRl.setBackgroundResource(R.drawable.bg_double_meal_feeder_press);
            viewDelegate.mRightTipTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mRightTipTv.setVisibility(View.VISIBLE);
            viewDelegate.mRightTimeCountdown.setVisibility(View.VISIBLE);
            viewDelegate.mRightPlanDoneTv.setVisibility(View.INVISIBLE);
            // The right plate uses the same hex parse and split by 60 as the left plate.
            int secondsRight = StaticUtils.parseInt(mCountdownPlan.substring(4, 8), 16);
            viewDelegate.mRightTimeCountdown.setText(StaticUtils.stringFormat("%02d:%02d", (secondsRight / 60), (secondsRight % 60)));
        }
    }

    private void setBatteryImg() {
        // A zero level hides the battery row and returns before the gauge and text are updated.
        if (feedBatteryPercentage == 0) {
            viewDelegate.mBatteryLevelLl.setVisibility(View.INVISIBLE);
        } else {
            viewDelegate.mBatteryLevelLl.setVisibility(View.VISIBLE);
        }
        if (feedBatteryPercentage == 0) {
            return;
        }
        // The cast truncates, so 87.6 is shown as 87%.
        viewDelegate.mBatteryView.setPower((int) feedBatteryPercentage);
        viewDelegate.mBatteryLevelTv.setText(String.valueOf((int) feedBatteryPercentage) + "%");
    }

    //解析并展示定时计划
    private void setTimePlan() {
        boolean leftTaskSwitch, rightTaskSwitch;
        String leftTaskTime, rightTaskTime;
        // Only a 12-character plan is parsed; any other length leaves the fields and views
        // unchanged.
        if (mFeedTimePlan.length() == 12) {
            Tip.showLoadDialog(this);
            leftTaskTime = mFeedTimePlan.substring(0, 6);
            rightTaskTime = mFeedTimePlan.substring(6, 12);
            // The first byte of each half is the on flag. Only the value 1 counts as on; any other
            // value shows the plate dimmed to 0.5 alpha.
            leftTaskSwitch = StaticUtils.parseInt(leftTaskTime.substring(0, 2), 16) == 1;
            rightTaskSwitch = StaticUtils.parseInt(rightTaskTime.substring(0, 2), 16) == 1;
            // The next four hex characters are the minutes. For example, "01C2" is 450 minutes,
            // shown as 07:30.
            mLeftMinutes = StaticUtils.parseInt(leftTaskTime.substring(2, 6), 16);
            mRightMinutes = StaticUtils.parseInt(rightTaskTime.substring(2, 6), 16);
            viewDelegate.mLeftTimingPlanRl.setAlpha(leftTaskSwitch ? 1 : 0.5f);
            viewDelegate.mRightTimingPlanRl.setAlpha(rightTaskSwitch ? 1 : 0.5f);
            // These programmatic checks are not presses, so the switch listeners do not send
            // anything.
            viewDelegate.mLeftWorkSwitch.setChecked(leftTaskSwitch);
            viewDelegate.mRightWorkSwitch.setChecked(rightTaskSwitch);
            viewDelegate.mLeftTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mLeftMinutes / 60, mLeftMinutes % 60));
            viewDelegate.mRightTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mRightMinutes / 60, mRightMinutes % 60));
        }
        // Runs even when the length check fails. In this class it is the only call that closes the
        // loading dialog opened on time confirmation, so that dialog closes when dp 101 next
        // arrives.
        Tip.closeLoadDialog();
    }

    //设置定时开关规则
    private void setTimingSwitch() {
        String leftTime = "00", rightTime = "00";
        // Zero-pads the hex minutes to four lowercase digits. For example, 450 becomes "1c2",
        // which becomes "01c2"; values needing 1 to 3 digits are padded.
        String hexLeftMinutes = Integer.toHexString(mLeftMinutes);
        if (hexLeftMinutes.length() == 1) {
            hexLeftMinutes = "000" + hexLeftMinutes;
        } else if (hexLeftMinutes.length() == 2) {
            hexLeftMinutes = "00" + hexLeftMinutes;
        } else if (hexLeftMinutes.length() == 3) {
            hexLeftMinutes = "0" + hexLeftMinutes;
        }
        leftTime = hexLeftMinutes;
        String hexRightMinutes = Integer.toHexString(mRightMinutes);
        if (hexRightMinutes.length() == 1) {
            hexRightMinutes = "000" + hexRightMinutes;
        } else if (hexRightMinutes.length() == 2) {
            hexRightMinutes = "00" + hexRightMinutes;
        } else if (hexRightMinutes.length() == 3) {
            hexRightMinutes = "0" + hexRightMinutes;
        }
        rightTime = hexRightMinutes;
        StringBuffer stringBuffer = new StringBuffer();
        // Reads the switches after the user's toggle, so the new state is sent. For example, left
        // on at 450 and right off at 180 gives "0101c200 00b4" without the space.
        String sendStr = stringBuffer.append(viewDelegate.mLeftWorkSwitch.isChecked() ? "01" : "00")
                .append(leftTime)
                .append(viewDelegate.mRightWorkSwitch.isChecked() ? "01" : "00")
                .append(rightTime).toString();
        StaticUtils.controlDp(mTuyaDevice, "101", sendStr);
    }

    //设置定时开关规则
    private void setTimingRules(boolean isLeft) {
        String leftTime = "00", rightTime = "00";
        //左侧喂食开始的分钟
        String hexLeftMinutes = Integer.toHexString(mLeftMinutes);
        if (hexLeftMinutes.length() == 1) {
            hexLeftMinutes = "000" + hexLeftMinutes;
        } else if (hexLeftMinutes.length() == 2) {
            hexLeftMinutes = "00" + hexLeftMinutes;
        } else if (hexLeftMinutes.length() == 3) {
            hexLeftMinutes = "0" + hexLeftMinutes;
        }
        leftTime = hexLeftMinutes;
        //右侧喂食开始的分钟
        String hexRightMinutes = Integer.toHexString(mRightMinutes);
        if (hexRightMinutes.length() == 1) {
            hexRightMinutes = "000" + hexRightMinutes;
        } else if (hexRightMinutes.length() == 2) {
            hexRightMinutes = "00" + hexRightMinutes;
        } else if (hexRightMinutes.length() == 3) {
            hexRightMinutes = "0" + hexRightMinutes;
        }
        rightTime = hexRightMinutes;

        StringBuffer stringBuffer = new StringBuffer();
        // The edited plate is forced on ("01") whatever its switch shows; the other plate keeps
        // its switch state.
        String sendStr = stringBuffer.append((isLeft || viewDelegate.mLeftWorkSwitch.isChecked()) ? "01" : "00")
                .append(leftTime)
                .append((!isLeft || viewDelegate.mRightWorkSwitch.isChecked()) ? "01" : "00")
                .append(rightTime).toString();
        StaticUtils.controlDp(mTuyaDevice, "101", sendStr);
        // The switch is checked after sending so the UI matches the forced flag. Because this is
        // not a press, no second write happens.
        if (isLeft)
            viewDelegate.mLeftWorkSwitch.setChecked(true);
        else
            viewDelegate.mRightWorkSwitch.setChecked(true);
    }

    //设置定时
    private void showTimePlanDialog(boolean isLeft) {
        // Opens the dialog preloaded with the plate's current minutes split into hours and
        // minutes; for example, 450 opens at 7 and 30.
        mSetTimingDialog = new SetSingleTimingDialog(DoubleMealFeederDeviceInfoActivity.this,
                getString(isLeft ?
                        R.string.bl_left_lunch_box :
                        R.string.bl_right_lunch_box) +
                        " | " +
                        getString(R.string.bl_opening_time),
                (isLeft ? mLeftMinutes : mRightMinutes) / 60,
                (isLeft ? mLeftMinutes : mRightMinutes) % 60, true);
        mSetTimingDialog.show();
        mSetTimingDialog.setTimingOnclickListener(new SetSingleTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mSetTimingDialog.cancel();
            }

            @Override
            public void onTimingconfirmClick(String hours, String minutes) {
                // This loading dialog stays open until setTimePlan runs on the device's dp 101
                // echo.
                Tip.showLoadDialog(DoubleMealFeederDeviceInfoActivity.this);
                mSetTimingDialog.cancel();
                if (isLeft) {
                    // Stores the choice back as minutes after midnight; for example, 7 and 30
                    // becomes 450. setTimingRules then encodes this value.
                    mLeftMinutes = StaticUtils.parseInt(hours) * 60 + StaticUtils.parseInt(minutes);
                    viewDelegate.mLeftTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", StaticUtils.parseInt(hours), StaticUtils.parseInt(minutes)));
                } else {
                    mRightMinutes = StaticUtils.parseInt(hours) * 60 + StaticUtils.parseInt(minutes);
                    viewDelegate.mRightTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", StaticUtils.parseInt(hours), StaticUtils.parseInt(minutes)));
                }

                setTimingRules(isLeft);
            }
        });
    }

    private void toSettingActivity() {
        Intent intent = new Intent(this, DoubleMealFeederSettingActivity.class);
        intent.putExtra("deviceInfo", mInfo);
        if (mInfo != null) {
            // Request code 111 pairs with the check in onActivityResult.
            startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 for request 111 is handled. A non-empty "rename" extra updates the
        // title, and it also updates mInfo when mInfo exists.
        if (resultCode == 101) {
            if (requestCode == 111) {
                String name = data.getStringExtra("rename");
                if (!TextUtils.isEmpty(name)) {
                    if (mInfo != null) {
                        mInfo.setName(name);
                    }
                    viewDelegate.mTitleTv.setText(name);
                }
            }
        }
    }

    private void getFirmwareVer() {
        // The OTA query runs asynchronously, and failures are ignored.
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                if (null != list && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // If any entry reports upgrade status 1, the settings icon turns red.
                        // Nothing in this class switches it back.
                        if (list.get(i).getUpgradeStatus() == 1) {
                            viewDelegate.mSetIv.setImageResource(R.mipmap.btn_setup_red);
                        }
                    }
                }

            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
