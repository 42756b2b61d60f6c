/*
 * Shows and controls one device passed in as the "deviceInfo" extra. At start it reads cached data
 * points "101"–"106" and "108". It then redraws the power state, indicator light, water-level
 * wave, TDS digits and three cleaning countdowns whenever the SDK's device listener reports
 * changed dps. Taps publish new dp values. Two cloud timer pairs ("Work_Task" on dp "101",
 * "Led_Task" on dp "102") are read, created, replaced or toggled through chained async SDK
 * callbacks that share the task maps, ID lists and time arrays kept in fields. Finished deletions
 * hand off to the handler, which recreates the pair, and java.util.Timer tasks blink warning views
 * via runOnUiThread.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.john.waveview.WaveView;
import com.lantelio.base.bean.NormalTaskBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.DeviceInfoDelegate;
import com.lantelio.pet.dialog.NADialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.SetTimingDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.lantelio.pet.view.slidebottompanel.SlideBottomPanel;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IGetTimerWithTaskCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.TimerTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Serves as its own click listener, as the SlideBottomPanel callback (isopen, isclose and ismove
 * drive the wave and bottom bar) and as the WaveView progress callback, whose two methods are
 * empty. All views come from the DeviceInfoDelegate returned by getDelegateClass.
 */
public class DeviceInfoActivity extends ActivityPresenter<DeviceInfoDelegate> implements SlideBottomPanel.SbpCallBack, WaveView.WavecallBack, View.OnClickListener {

    /**
     * Device bean from the launching screen. Its getDevId() keys every SDK call here, and its name
     * is updated by onDevInfoUpdate and by a rename returned from the settings screen.
     */
    private TuYaDeviceBean mInfo;
// ---------------------------------------------------------------------------------------------------------------------------

    //普通的数据点值
    private double mLedSwitch;                              //指示灯
    /**
     * The three alert fields hold elapsed minutes (dps "103", "104", "105") that are compared with
     * the MAX_*_VALUE thresholds. They are doubles, so both the int values cast in toShow and the
     * double values from onDpUpdate fit.
     */
    private double mWaterAlert;                             //清洁水重置
    private double mFilterAlert;                            //清洁滤芯重置
    private double mPumpAlert;                              //清洁浮球重置
    /**
     * Raw value of dp "106", drawn as a three-digit string by threetdsColor.
     */
    private double mTDS;                                    //EC值
    /**
     * Value of dp "108". setWave draws levels 0 to 4, where 0 and 1 use the low-water layout.
     */
    private double mWaterLevel      ;                       //水位
    /**
     * Value of dp "101". It changes from dp reports or after a successful controlPowerSwitch
     * publish, not when a tap is made.
     */
    private boolean isOpen;                                 //开关
    /**
     * These flags follow the last changeWater, changeFilter and changeMotor result and are sent to
     * CleanRecordingActivity as "tiqian" when the matching row is opened.
     */
    private boolean isWaterExpired = false;                 //清洁水是否到期
    private boolean isFilterExpired = false;                //清洁滤芯是否到期
    private boolean isMotorExpired = false;                 //清洁浮球是否到期
    // ---------------------------------------------------------------------------------------------------------------------------

    //到期阈值，单位：分钟
    private static final int MAX_WATER_VALUE = 7200;
    /**
     * 7200 / 1440 = 5, 43200 / 1440 = 30 and 86400 / 1440 = 60 days, which are the day totals
     * hard-coded in the change* methods.
     */
    private static final int MAX_FILTER_VALUE = 43200;
    private static final int MAX_MOTOR_VALUE = 86400;

    // ---------------------------------------------------------------------------------------------------------------------------

    private NADialog mNADialog, mTdsDialog;
    /**
     * The work timer dialog and the LED timer dialog. Their listeners are attached right after
     * construction, and the create and update success callbacks dismiss them through these fields.
     */
    private SetTimingDialog mSetTimingDialog, mAdjustLightTimingDialog;

    /**
     * Toggle states (0 or 1) flipped on each tick of the matching blink task. col drives the
     * low-water label colour; blink1 to blink3 hide or show the water, filter and motor arrows.
     */
    private int col = 0;                                    //水位正常线变色
    private int blink1 = 0;                                 //清洁水是否变色
    private int blink2 = 0;                                 //清洁滤芯是否变色
    private int blink3 = 0;                                 //清洁浮球是否变色
    /**
     * Each warning keeps its own Timer and task, so restarting one (cancel old, schedule new)
     * leaves the others running. onDestroy cancels all four Timers.
     */
    private Timer mBlinkingTimer;                           //水位正常线变色定时器
    private Timer mWaterBlinkingTimer;                      //清洁水、清洁滤芯、清洁浮球变色定时器
    private Timer mFilterBlinkingTimer;
    private Timer mMotorBlinkingTimer;
    private BlinkingTimerTask mBlinkingTimerTask;
    private WaterBlinkingTimerTask mWaterBlinkingTimerTask;
    private FilterBlinkingTimerTask mFilterBlinkingTimerTask;
    private MotorBlinkingTimerTask mMotorBlinkingTimerTask;

    /**
     * SDK device handle made in onCreate. It publishes dps, carries the dp listener, and is
     * destroyed in onDestroy after the listener is removed.
     */
    private ITuyaDevice mTuyaDevice;
    /**
     * isLight mirrors whether dp "102" is non-zero and is also flipped before a tap's publish.
     * isNeedUpdateVer is cleared in onResume and set by getFirmwareVer; initPower reads it to pick
     * the red settings icon.
     */
    private boolean isLight, isNeedUpdateVer;                                //是否需要升级固件

    /**
     * Message codes posted after the last timer removal; the handler answers each by recreating
     * the matching timer pair.
     */
    private static final int WORK_TIMER_DELETE_SUCCESS = 100;
    private static final int LED_TIMER_DELETE_SUCCESS = 101;


    private static final int TIMER_ERROR = 102;

    /**
     * 工作定时
     */
    private boolean isCreateWorkTask = false; //是否没有创建过定时任务
    /**
     * IDs of every "Work_Task" timer found when the count was not two. A non-empty list makes
     * toChangeWorkTimingNet delete them before creating a new pair.
     */
    private ArrayList<String> workTaskTimeIdArr = new ArrayList<>();
    /**
     * Maps true to the ID of the timer whose value contains "true" (the start timer that turns dp
     * "101" on) and false to the other. updateWorkTaskStatus and updateWorkTime need both keys
     * present.
     */
    private HashMap<Boolean, String> workTaskMap = new HashMap<>();
    /**
     * Start and end times handed to the SDK when the work pair is created or updated. They are set
     * from the dialog through CommonUtils.numFormat.
     */
    private String workStartTime = "00:00";
    private String workEndTime = "00:00";
    /**
     * Work window as {startHour, startMinute, endHour, endMinute}. It prefills the timing dialog
     * and feeds the in-window checks. All zeros remain until a valid pair has been read or
     * confirmed.
     */
    private int[] workTimeArr = {0, 0, 0, 0};


    /**
     * 指示灯定时
     */
    private boolean isCreateLedTask = false; //是否没有创建过定时任务
    /**
     * Set only by a successful updateLedTaskStatus. controlLdSwitch reads it to disable the LED
     * timers when the light is set to 0.
     */
    private boolean isLedTimerTask; //是否有定时任务

    /**
     * Same roles as the work timer fields, but for "Led_Task". The map stores the timer whose
     * value contains ":10" (the end timer, writing 10 to dp "102") under false and the other under
     * true.
     */
    private ArrayList<String> ledTaskTimeIdArr = new ArrayList<>();
    private HashMap<Boolean, String> ledTaskMap = new HashMap<>();
    private String ledStartTime = "00:00";
    private String ledEndTime = "00:00";
    /**
     * LED window as {startHour, startMinute, endHour, endMinute}, used the same way as
     * workTimeArr.
     */
    private int[] ledTimeArr = {0, 0, 0, 0};


    /**
     * Receives the delayed messages from deleteWorkTime and deleteLedTime. Each DELETE_SUCCESS
     * code closes the load dialog and then starts recreating that timer pair.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WORK_TIMER_DELETE_SUCCESS:
                    Tip.closeLoadDialog();
                    createWorkTime();
                    break;
                case LED_TIMER_DELETE_SUCCESS:
                    Tip.closeLoadDialog();
                    createLedTime();

                    break;
                case TIMER_ERROR:
                    viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                    viewDelegate.mAdjustLightTv.setText(workStartTime + "~" + workEndTime);
                    break;
            }
            return false;
        }
    });


    @Override
    protected Class<DeviceInfoDelegate> getDelegateClass() {
        return DeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The "deviceInfo" extra is required. The SDK handle is created before toShow because
        // toShow registers the dp listener on it. toShow also loads the cached dps that
        // initDpStatus then draws.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        toShow();
        initDpStatus();

    }

    /**
     * Draws every panel from the current fields in one pass. The same methods are called one at a
     * time from onDpUpdate when a single dp changes. Doubles are cast to int first, so 2.0 becomes
     * level 2.
     */
    private void initDpStatus() {
        initLedSwith();
        initPower();
        initWaterLevel();
        checkTdsChange((int) mTDS);
        changeFilter((int) mFilterAlert);
        changeMotor((int) mPumpAlert);
        changeWater((int) mWaterAlert);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The font is loaded from assets on every resume and applied to the six TDS and NA text
        // views.
        setTypeface();

        // Cleared before each OTA query. getFirmwareVer sets it again only when an entry reports
        // status 1, and initPower reads it on later power changes.
        isNeedUpdateVer = false;
        getFirmwareVer();
    }

    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mTdsTv.setTypeface(typeface);
        viewDelegate.mTdsBgTv.setTypeface(typeface);
        viewDelegate.mTdsBiaoqianTv.setTypeface(typeface);
        viewDelegate.mTdsBiaoqianBgTv.setTypeface(typeface);
        viewDelegate.mNaTv.setTypeface(typeface);
        viewDelegate.mNaBgTv.setTypeface(typeface);
    }

    @Override
    protected void onDestroy() {
        // Releases the floating frame, the dp listener, the SDK handle, both info dialogs, all
        // pending handler messages and the four blink Timers. Removing the messages keeps a late
        // DELETE_SUCCESS from recreating timers after the screen closes.
        super.onDestroy();
        FloatingFrame.getInstance().destroy();
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (mNADialog != null) mNADialog.cancel();
        if (mTdsDialog != null) mTdsDialog.cancel();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBlinkingTimer != null) mBlinkingTimer.cancel();
        if (mWaterBlinkingTimer != null) mWaterBlinkingTimer.cancel();
        if (mFilterBlinkingTimer != null) mFilterBlinkingTimer.cancel();
        if (mMotorBlinkingTimer != null) mMotorBlinkingTimer.cancel();
    }

    /**
     * 颜色变化
     */
    private void colorViewChange(boolean open) {
        // Switches between the blue "on" colours with wave rate 0 and the grey "off" colours with
        // wave rate 3, on both wave layers and the header background.
        if (open) {
            viewDelegate.mWave.setWaveHz(0);
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.qian_blue_wave));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.shen_blue_wave));
        } else {
            viewDelegate.mWave.setWaveHz(3);
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.device_info_switch_off_qianse));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.device_info_switch_off));
        }
    }


    private void toShow() {

        // Seeds the dp fields from StaticUtils' cached map. Each dp is read only when its type
        // check passes, so a missing or mistyped dp leaves the field at false or 0. Values are
        // cast to int here, while onDpUpdate reads them as double.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            if (StaticUtils.dp2Boolean(dps, "101"))
                isOpen = (boolean) dps.get("101");
            if (StaticUtils.dp2Integer(dps, "102"))
                mLedSwitch = (int) dps.get("102");
            if (StaticUtils.dp2Integer(dps, "103"))
                mWaterAlert = (int) dps.get("103");
            if (StaticUtils.dp2Integer(dps, "104"))
                mFilterAlert = (int) dps.get("104");
            if (StaticUtils.dp2Integer(dps, "105"))
                mPumpAlert = (int) dps.get("105");
            if (StaticUtils.dp2Integer(dps, "106"))
                mTDS = (int) dps.get("106");
            if (StaticUtils.dp2Integer(dps, "108"))
                mWaterLevel = (int) dps.get("108");
        }
        // From here on onDpUpdate keeps the fields and views in step with device reports.
        devListener();


        // The initial countdown texts use the full totals 5, 30 and 60 days. changeWater,
        // changeFilter and changeMotor later overwrite them with the remaining days.
        viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.change_water_all).replace("xx", "5"));
        viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.change_filter_all).replace("xx", "30"));
        viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.change_motor_all).replace("xx", "60"));
        // An empty BaseConfig.DEVICE_NAME falls back to the bean's own name.
        viewDelegate.mTitleCenter.setText(BaseConfig.DEVICE_NAME.equals("") ? mInfo.getName() : BaseConfig.DEVICE_NAME);
        viewDelegate.mToTopIv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);

        // Both time labels start at "00:00~00:00" and keep that text until a timer pair is read
        // back from the cloud.
        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);//修改设备点击不能通讯设备时的默认值
        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);//修改设备点击不能通讯设备时的默认值


        // Both queries run asynchronously and fill the task maps, ID lists and time arrays used by
        // the switches and dialogs.
        initWorkTimer();
        initLedTimer();
    }


    private void devListener() {

        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                ILogger.d("onDpUpdate:s:" + devId + "," + "s1:" + dpStr);
                // A report may carry only some dps, so each key is checked before its cast and
                // only the matching panel is redrawn. Values arrive as Double here, which is why
                // dp2Double replaces the int checks used in toShow.
                Map<String, Object> statusData = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2Double(statusData, "108")) {
                    mWaterLevel = (double) statusData.get("108");
                    initWaterLevel();
                }
                if (StaticUtils.dp2Boolean(statusData, "101")) {
                    isOpen = (boolean) statusData.get("101");
                    initPower();
                }
                if (StaticUtils.dp2Double(statusData, "106")) {
                    mTDS = (double) statusData.get("106");
                    checkTdsChange((int) mTDS);
                }
                if (StaticUtils.dp2Double(statusData, "102")) {
                    mLedSwitch = (double) statusData.get("102");
                    initLedSwith();
                }
                if (StaticUtils.dp2Double(statusData, "103")) {
                    mWaterAlert = (double) statusData.get("103");
                    changeWater((int) mWaterAlert);
                }
                if (StaticUtils.dp2Double(statusData, "104")) {
                    mFilterAlert = (double) statusData.get("104");
                    changeFilter((int) mFilterAlert);
                }
                if (StaticUtils.dp2Double(statusData, "105")) {
                    mPumpAlert = (double) statusData.get("105");
                    changeMotor((int) mPumpAlert);
                }
            }

            @Override
            public void onRemoved(String s) {
                // A removed device shows the "_dev_deleted_online" tip dialog.
                CommonUtils.showTipDialog(DeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                // A status change to false shows the same dialog as a removal; a change to true
                // does nothing.
                if (!b)
                    CommonUtils.showTipDialog(DeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {
                // Only mInfo's name is refreshed; the title view keeps its text.
                String tuyaName = StaticUtils.getTuyaName(devId);
                mInfo.setName(tuyaName);
            }
        });
    }

    /**
     * 初始化水位正常时水位线
     */
    private void initWaterLevel() {

        // While the bottom panel is open, setWatrLevel only switches the low or normal layout.
        // Otherwise setWave also moves the wave and lights the markers.
        if (viewDelegate.mSbp.isPanelShowing()) {
            setWatrLevel((int) mWaterLevel);//转盘动画中水位
        } else {
            setWave((int) mWaterLevel);//非转盘动画中水位
        }


    }

    /**
     * 初始化开关
     */
    private void initPower() {
        // With the panel open, the wave progress is set to 108 when on and 110 when off. With it
        // closed, setWave redraws from the water level, which also picks the on or off background.
        colorViewChange(isOpen);
        if (viewDelegate.mSbp.isPanelShowing()) {
            viewDelegate.mWave.setProgress(isOpen ? 108 : 110);
        } else {
            setWave((int) mWaterLevel);//非转盘动画中水位
        }
        // The red settings icon variants are used while a firmware upgrade is pending, in both
        // power states.
        if (isNeedUpdateVer) {//需要固件升级
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
        } else {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_kai2x : R.mipmap.shezhi_guan2x);
        }
        viewDelegate.mKaiguanIv.setImageResource(isOpen ? R.mipmap.kaiguan_kai2x : R.mipmap.kaiguan_guan2x);
        viewDelegate.mShezhiTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
        viewDelegate.mKaiguanTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
    }

    //初始化指示灯，0 表示关闭
    private void initLedSwith() {
        // Any non-zero dp "102" counts as lit, so both 1 and 10 written by the LED timers show the
        // light as on.
        isLight = !(mLedSwitch == 0);
        viewDelegate.mZhishidengIv.setImageResource(isLight ? R.mipmap.zhishideng_kai2x : R.mipmap.zhishideng_guan2x);
        viewDelegate.mZhishidengTv.setTextColor(getResources().getColor(isLight ? R.color.shen_blue_wave : R.color.textColor));
    }


    /**
     * 获取工作定时是否存在?
     * 如果存在，界面通的进行覆盖更新定时;
     * 如果不存在，界面创建定时
     */
    private void initWorkTimer() {
        // Reads the "Work_Task" timers. Exactly two count as a valid start/end pair; any other
        // count marks the task for recreation and stores all IDs for deletion. A null task or list
        // only marks creation, and onError leaves all state unchanged.
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask("Work_Task", mInfo.getDevId(), new IGetTimerWithTaskCallback() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                if (timerTask != null) {
                    ArrayList<com.tuya.smart.sdk.bean.Timer> timerList = timerTask.getTimerList();
                    if (timerList == null) {
                        isCreateWorkTask = true;
                        return;
                    }

                    int size = timerList.size();
                    // Shown as on only if both timers are enabled; a single timer with status 0
                    // turns it off.
                    boolean tempWorkStatus = true;//仅当设置的两个定时任务都开启时为开
                    //获取定时状态和定时任务id
                    if (size == 2) {
                        isCreateWorkTask = false;
                        workTaskMap.clear();
                        for (int i = 0, size1 = timerList.size(); i < size1; i++) {
                            // Keys come from the timer value, so two values that both contain
                            // "true", or both lack it, collapse into one entry.
                            // updateWorkTaskStatus then does nothing because the map size is not
                            // 2.
                            workTaskMap.put(timerList.get(i).getValue().contains("true"), timerList.get(i).getTimerId());//开启关闭对应的ID
                            if (timerList.get(i).getStatus() == 0)
                                tempWorkStatus = false;
                        }
                        String startTime, endTime;
                        String[] startTimeVal, endTimeVal;
                        // The start time comes from whichever timer's value contains "true".
                        // Example: "...true..." at "08:30" and "...false..." at "22:00" give
                        // workTimeArr {8, 30, 22, 0} and the label "08:30~22:00". If neither word
                        // is found, both ends become 0:0.
                        if (timerList.get(0).getValue().contains("true")) {
                            startTimeVal = timerList.get(0).getTime().split(":");
                            endTimeVal = timerList.get(1).getTime().split(":");
                        } else if (timerList.get(0).getValue().contains("false")) {
                            startTimeVal = timerList.get(1).getTime().split(":");
                            endTimeVal = timerList.get(0).getTime().split(":");
                        } else {
                            startTimeVal = new String[]{"0", "0"};
                            endTimeVal = new String[]{"0", "0"};
                        }

                        workTimeArr = new int[]{StaticUtils.parseInt(startTimeVal[0]), StaticUtils.parseInt(startTimeVal[1]),
                                StaticUtils.parseInt(endTimeVal[0]), StaticUtils.parseInt(endTimeVal[1])};

                        startTime = startTimeVal[0] + ":" + startTimeVal[1];
                        endTime = endTimeVal[0] + ":" + endTimeVal[1];
                        viewDelegate.mWorkingTimeTv.setText(startTime + "~" + endTime);
                        // With a valid pair the leftover list is emptied, so the next dialog
                        // confirm updates this pair in place instead of deleting it.
                        workTaskTimeIdArr.clear();
                    } else {
                        isCreateWorkTask = true;
                        //数据错误的时候，删除所有定时，根据id删除
                        workTaskTimeIdArr.clear();
                        for (int i = 0, size1 = timerList.size(); i < size1; i++) {
                            workTaskTimeIdArr.add(timerList.get(i).getTimerId());
                        }
                    }
                    // Applies the combined enabled state to both timers and the switch. It only
                    // acts when workTaskMap holds both keys.
                    updateWorkTaskStatus(tempWorkStatus);
                } else {
                    isCreateWorkTask = true;
                }

            }

            @Override
            public void onError(String s, String s1) {

            }
        });

    }


    /**
     * 获取指示灯定时是否存在?
     * 如果存在，界面通的进行覆盖更新定时;
     * 如果不存在，界面创建定时
     */
    private void initLedTimer() {
        // Same flow as initWorkTimer, but for "Led_Task". Start and end are told apart by whether
        // the value contains ":10".
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask("Led_Task", mInfo.getDevId(), new IGetTimerWithTaskCallback() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                if (timerTask != null) {
                    ArrayList<com.tuya.smart.sdk.bean.Timer> timerList = timerTask.getTimerList();
                    if (timerList == null) {
                        isCreateLedTask = true;
                        return;
                    }

                    int size = timerList.size();
                    boolean tempWorkStatus = true;//仅当设置的两个定时任务都开启时为开
                    //获取定时状态和定时任务id
                    if (size == 2) {
                        isCreateLedTask = false;
                        ledTaskMap.clear();
                        for (int i = 0, size1 = timerList.size(); i < size1; i++) {
                            // createLedTime makes the end timer write 10 to dp "102", so its value
                            // contains ":10" and is stored under false; the other timer goes under
                            // true.
                            ledTaskMap.put(!timerList.get(i).getValue().contains(":10"), timerList.get(i).getTimerId());//开启关闭对应的ID
                            if (timerList.get(i).getStatus() == 0)
                                tempWorkStatus = false;
                        }
                        String startTime, endTime;
                        String[] startTimeVal, endTimeVal;
                        // ":10" is tested first because any value containing ":10" also contains
                        // ":1". With the tests swapped, the end timer would match the start
                        // branch.
                        if (timerList.get(0).getValue().contains(":10")) {
                            startTimeVal = timerList.get(1).getTime().split(":");
                            endTimeVal = timerList.get(0).getTime().split(":");
                        } else if (timerList.get(0).getValue().contains(":1")) {
                            startTimeVal = timerList.get(0).getTime().split(":");
                            endTimeVal = timerList.get(1).getTime().split(":");
                        } else {
                            startTimeVal = new String[]{"0", "0"};
                            endTimeVal = new String[]{"0", "0"};
                        }

                        // Example: the first timer "...:10..." at "22:00" and the second at
                        // "07:00" give ledTimeArr {7, 0, 22, 0} and the label "07:00~22:00".
                        ledTimeArr = new int[]{StaticUtils.parseInt(startTimeVal[0]), StaticUtils.parseInt(startTimeVal[1]),
                                StaticUtils.parseInt(endTimeVal[0]), StaticUtils.parseInt(endTimeVal[1])};

                        startTime = startTimeVal[0] + ":" + startTimeVal[1];
                        endTime = endTimeVal[0] + ":" + endTimeVal[1];
                        viewDelegate.mAdjustLightTv.setText(startTime + "~" + endTime);
                        ledTaskTimeIdArr.clear();
                    } else {
                        isCreateLedTask = true;
                        //数据错误的时候，删除所有定时，根据id删除
                        ledTaskTimeIdArr.clear();
                        for (int i = 0, size1 = timerList.size(); i < size1; i++) {
                            ledTaskTimeIdArr.add(timerList.get(i).getTimerId());
                        }
                    }
                    updateLedTaskStatus(tempWorkStatus);
                } else {
                    isCreateLedTask = true;
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });


    }


    /**
     * 清洁浮球及时间变化
     */
    private void changeMotor(int offset) {
        // Offset is elapsed minutes. 86400 or more marks the motor as expired: 0% in red and the
        // arrow blinks. 1 to 86399 shows remaining days and a percent in white. 0 or below shows
        // the full 60 days and 100%.
        viewDelegate.mChangeMotorBigTv.setText(R.string.change_motor_remind);
        if (offset > 0) {
            if (offset >= MAX_MOTOR_VALUE) {//清洁浮球距离上次清洁已经超过60天，到期
                isMotorExpired = true;
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setText("0%");
                viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.motor_has_expired));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setMotorBlinking();
            } else {
                // Example: offset 43200 gives i = 30, so 60 − 30 = 30 days remain, and (86400 −
                // 43200) / 86400 × 100 = 50, shown as "50%".
                int i = offset / 1440;
                isMotorExpired = false;
                int num = 60;//清洁浮球总DAY
                String mChangeMotorSmallTv = getResources().getString(R.string.change_motor_all).replace("xx", String.valueOf(num - i));
                viewDelegate.mChangeMotorSmallTv.setText(mChangeMotorSmallTv);
                viewDelegate.mPercentMotorTv.setText(new BigDecimal(((float) (MAX_MOTOR_VALUE - offset) / (float) MAX_MOTOR_VALUE) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Only the Timer is cancelled here. A blink tick may have left the arrow hidden,
                // so it is forced visible below.
                if (mMotorBlinkingTimer != null)//取消闪烁
                    mMotorBlinkingTimer.cancel();
                viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isMotorExpired = false;
            int num = 60;//清洁浮球总DAY
            String mChangeMotorSmallTv = getResources().getString(R.string.change_motor_all).replace("xx", String.valueOf(num));
            viewDelegate.mChangeMotorSmallTv.setText(mChangeMotorSmallTv);
            viewDelegate.mPercentMotorTv.setText((new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%"));
            viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mMotorBlinkingTimer != null)//取消闪烁
                mMotorBlinkingTimer.cancel();
            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 清洁滤芯及时间变化
     */
    private void changeFilter(int offset) {
        viewDelegate.mChangeFilterBigTv.setText(R.string.change_filter_remind);
        if (offset > 0) {
            // The same three cases as changeMotor, with a 43200-minute (30-day) threshold and the
            // mode_big2 text when expired.
            if (offset >= MAX_FILTER_VALUE) {//清洁滤芯距离上次清洁已经超过30天，到期
                isFilterExpired = true;
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setText("0%");
                viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.mode_big2));
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setFilterBlinking();
            } else {
                // Example: offset 10000 gives i = 6 (integer division by 1440 minutes a day), so
                // 24 of 30 days are shown. (43200 − 10000) / 43200 × 100 = 76.85..., which rounds
                // half up to "77%".
                int i = offset / 1440;
                isFilterExpired = false;
                int num = 30;//清洁滤芯总DAY
                String mChangeFilterSmallTv = getResources().getString(R.string.change_filter_all).replace("xx", String.valueOf(num - i));
                viewDelegate.mChangeFilterSmallTv.setText(mChangeFilterSmallTv);
                viewDelegate.mPercentFilterTv.setText(new BigDecimal(((float) (MAX_FILTER_VALUE - offset) / (float) MAX_FILTER_VALUE) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
                if (mFilterBlinkingTimer != null)//取消闪烁
                    mFilterBlinkingTimer.cancel();
                viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isFilterExpired = false;
            int num = 30;//清洁滤芯总DAY
            String mChangeFilterSmallTv = getResources().getString(R.string.change_filter_all).replace("xx", String.valueOf(num));
            viewDelegate.mChangeFilterSmallTv.setText(mChangeFilterSmallTv);
            viewDelegate.mPercentFilterTv.setText((new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%"));
            viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
            if (mFilterBlinkingTimer != null)//取消闪烁
                mFilterBlinkingTimer.cancel();
            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 清洁水及时间变化
     */
    private void changeWater(int offset) {
        viewDelegate.mChangeWaterBigTv.setText(R.string.change_water_remind);
        if (offset > 0) {
            // The same three cases again, with a 7200-minute (5-day) threshold.
            if (offset >= MAX_WATER_VALUE) {//清洁水距离上次清洁已经超过5天，到期
                isWaterExpired = true;//清洁水已过期
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setText("0%");
                viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.water_has_expired));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setWaterBlinking();
            } else {
                // Example: offset 2880 gives i = 2, so 3 of 5 days are shown, and (7200 − 2880) /
                // 7200 × 100 = 60, shown as "60%".
                int i = offset / 1440;
                isWaterExpired = false;
                int num = 5;//清洁水总DAY
                String mChangWaterSmallTv = getResources().getString(R.string.change_water_all).replace("xx", String.valueOf(num - i));
                viewDelegate.mChangWaterSmallTv.setText(mChangWaterSmallTv);
                viewDelegate.mPercentWaterTv.setText(new BigDecimal(((float) (MAX_WATER_VALUE - offset) / (float) MAX_WATER_VALUE) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Both the task and the Timer are cancelled, and the arrow is set visible in case
                // a tick hid it.
                if (mWaterBlinkingTimerTask != null)//取消闪烁
                    mWaterBlinkingTimerTask.cancel();
                if (mWaterBlinkingTimer != null)
                    mWaterBlinkingTimer.cancel();
                viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isWaterExpired = false;
            int num = 5;//清洁水总DAY
            String mChangWaterSmallTv = getResources().getString(R.string.change_water_all).replace("xx", String.valueOf(num));
            viewDelegate.mChangWaterSmallTv.setText(mChangWaterSmallTv);
            viewDelegate.mPercentWaterTv.setText((new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%"));
            viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mWaterBlinkingTimerTask != null)//取消闪烁
                mWaterBlinkingTimerTask.cancel();
            if (mWaterBlinkingTimer != null)
                mWaterBlinkingTimer.cancel();
            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 水位水平面更新
     */
    private boolean setWave(int waterLevel) {
        // Returns true without drawing when the delegate or its wave view is missing.
        if (viewDelegate == null || viewDelegate.mWave == null) return true;
        int normal = R.color.shen_blue_wave;
        // Levels 0 and 1 show the low-water layout. The background is white for 0; otherwise it is
        // blue when powered on and grey when off.
        if (waterLevel == 0 || waterLevel == 1) {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(waterLevel == 0 ? R.color.white : isOpen ? normal : R.color.device_info_switch_off));//无水时为白色，否则开机为蓝色、关机为灰色
        } else {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(isOpen ? normal : R.color.device_info_switch_off));//开机为蓝色、关机为灰色
        }

        // Levels 0 to 4 set the wave progress to 0, 19, 43, 66 and 90 and light 0, 0, 1, 2 and 3
        // of the four level markers. Any other level only changes the layouts and keeps the
        // previous progress and markers.
        if (viewDelegate != null && viewDelegate.mWave != null) {
            viewDelegate.mWave.setVisibility(View.VISIBLE);
            // Level 0 hides the wave entirely instead of drawing an empty one.
            if (waterLevel == 0) {
                viewDelegate.mWave.setVisibility(View.INVISIBLE);
                viewDelegate.mWave.setProgress(0);
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);

            } else if (waterLevel == 1) {
                // Level 1 also starts the low-water label blink; levels 2 to 4 cancel its Timer.
                viewDelegate.mWave.setProgress(19);
                setBlinking();
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);

            } else if (waterLevel == 2) {
                viewDelegate.mWave.setProgress(43);
                if (mBlinkingTimer != null)
                    mBlinkingTimer.cancel();
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);

            } else if (waterLevel == 3) {
                viewDelegate.mWave.setProgress(66);
                if (mBlinkingTimer != null)
                    mBlinkingTimer.cancel();
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);

            } else if (waterLevel == 4) {
                viewDelegate.mWave.setProgress(90);
                if (mBlinkingTimer != null)
                    mBlinkingTimer.cancel();
                viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
                viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian);
                viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            }
            return false;
        }

        return true;
    }

    /**
     * 水位平面更新，0、1 为低水位
     */
    private void setWatrLevel(int waterLevel) {
        // Used while the bottom panel is open. Only the wave visibility and the low or normal
        // layouts change; the progress is left to initPower and the panel callbacks.
        if (viewDelegate == null || viewDelegate.mWave == null) return;

        viewDelegate.mWave.setVisibility(waterLevel == 0 ? View.INVISIBLE : View.VISIBLE);
        if (waterLevel == 0 || waterLevel == 1) {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);
        } else {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 开关操作
     */
    public void controlPowerSwitch(boolean state) {
        // Publishes dp "101" as a one-key JSON map. isOpen changes only on success, and nothing is
        // redrawn here: initPower runs from onDpUpdate or initDpStatus.
        HashMap<String, Object> dps = new HashMap<>();
        dps.put("101", state);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Both outcomes close the load dialog that the confirm path opens before calling.
                Tip.closeLoadDialog();
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                isOpen = state;
            }
        });
    }

    /**
     * 灯的开关
     */
    public void controlLdSwitch(int state) {
        // Publishes dp "102" with the given value. The light button sends 10 or 0; the in-window
        // timer checks send 1.
        HashMap<String, Object> dps = new HashMap<>();
        dps.put("102", state);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // Rolls isLight back to the last reported dp value, undoing the flip made in
                // onClick before the publish.
                isLight = mLedSwitch != 0;
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                // Switching the light off while the LED timers are enabled also disables both LED
                // timers.
                if (state == 0 && isLedTimerTask) {
                    updateLedTaskStatus(false);
                }
            }
        });
    }

    /**
     * 设置清洁浮球提醒闪烁
     */
    private void setMotorBlinking() {
        // The old Timer and task are cancelled first, so each warning has one blink at a time. The
        // new task first fires after 1000 ms and then every 300 ms.
        if (mMotorBlinkingTimer != null) mMotorBlinkingTimer.cancel();
        mMotorBlinkingTimer = new Timer();
        if (mMotorBlinkingTimerTask != null) mMotorBlinkingTimerTask.cancel();
        mMotorBlinkingTimerTask = new MotorBlinkingTimerTask();
        mMotorBlinkingTimer.schedule(mMotorBlinkingTimerTask, 1 * 1000, 300);
    }

    /**
     * 设置清洁滤芯提醒闪烁
     */
    private void setFilterBlinking() {
        // Same restart pattern as setMotorBlinking, for the filter arrow.
        if (mFilterBlinkingTimer != null) mFilterBlinkingTimer.cancel();
        mFilterBlinkingTimer = new Timer();
        if (mFilterBlinkingTimerTask != null) mFilterBlinkingTimerTask.cancel();
        mFilterBlinkingTimerTask = new FilterBlinkingTimerTask();
        mFilterBlinkingTimer.schedule(mFilterBlinkingTimerTask, 1 * 1000, 300);
    }

    /**
     * 设置清洁水提醒闪烁
     */
    private void setWaterBlinking() {
        // Same restart pattern, for the water arrow.
        if (mWaterBlinkingTimer != null) mWaterBlinkingTimer.cancel();
        mWaterBlinkingTimer = new Timer();
        if (mWaterBlinkingTimerTask != null) mWaterBlinkingTimerTask.cancel();
        mWaterBlinkingTimerTask = new WaterBlinkingTimerTask();
        mWaterBlinkingTimer.schedule(mWaterBlinkingTimerTask, 1 * 1000, 300);
    }

    /**
     * 设置水位缺少
     */
    private void setBlinking() {
        // Same restart pattern, for the low-water label colour.
        if (mBlinkingTimer != null) mBlinkingTimer.cancel();
        mBlinkingTimer = new Timer();
        if (mBlinkingTimerTask != null) mBlinkingTimerTask.cancel();
        mBlinkingTimerTask = new BlinkingTimerTask();
        mBlinkingTimer.schedule(mBlinkingTimerTask, 1 * 1000, 300);
    }


    /**
     * 关于TDS判断
     */
    private void checkTdsChange(int num) {
        // Resets the four TDS views to the normal blue; threetdsColor then writes the padded
        // digits.
        viewDelegate.mTdsTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        threetdsColor(num);

    }

    /**
     * Pads to three digits and dims the leading zeros with the shen_blue_wave_50 span. 7 becomes
     * "007" with two zeros dimmed, 42 becomes "042" with one dimmed, and 0 becomes "000" fully
     * dimmed. 100 or more is shown plain, and a negative value matches no branch and keeps the old
     * text.
     */
    public void threetdsColor(int num) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave_50));
        String text = "";
        if (num >= 100) {
            text = num + "";
            viewDelegate.mTdsTv.setText(text);
            viewDelegate.mTdsBgTv.setText(text);
        } else if (num < 10 && num > 0) {
            text = "00" + num;
            SpannableString ss = new SpannableString(text);
            ss.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(ss);
            viewDelegate.mTdsBgTv.setText(ss);
        } else if (num >= 10) {
            text = "0" + num;
            SpannableString ss = new SpannableString(text);
            ss.setSpan(colorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(ss);
            viewDelegate.mTdsBgTv.setText(ss);
        } else if (num == 0) {
            text = "000";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(colorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(ss);
            viewDelegate.mTdsBgTv.setText(ss);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Sets the status bar mode and binds every tap target to onClick through the delegate,
        // plus the panel and wave callbacks.
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.tds_tv);
        viewDelegate.setOnClickListener(this, R.id.adjust_light_rl);
        viewDelegate.setOnClickListener(this, R.id.working_timing_rl);
        viewDelegate.setOnClickListener(this, R.id.kaiguan_iv);
        viewDelegate.setOnClickListener(this, R.id.zhishideng_iv);
        viewDelegate.setOnClickListener(this, R.id.shezhi_iv);
        viewDelegate.setOnClickListener(this, R.id.change_water_rl);
        viewDelegate.setOnClickListener(this, R.id.change_filter_rl);
        viewDelegate.setOnClickListener(this, R.id.change_motor_rl);
        viewDelegate.setOnClickListener(this, R.id.to_top);
        viewDelegate.setOnClickListener(this, R.id.low_water_level_bg_rl);
        viewDelegate.setOnClickListener(this, R.id.low_water_level_rl);
        viewDelegate.setOnClickListener(this, R.id.floating_frame_iv);
        viewDelegate.mSbp.setCallBackListener(this);
        viewDelegate.mWave.setCallBackProgressListener(this);
        viewDelegate.mWorkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed() limits this to user taps. setChecked calls from updateWorkTaskStatus
                // or the dialog paths also fire this listener but are ignored.
                if (compoundButton.isPressed()) {
                    // Without a valid timer pair, the tap opens the timing dialog and the switch
                    // goes back off until creation succeeds.
                    if (isCreateWorkTask) {
                        showTimeDialog();//显示设置定时dialog
                        viewDelegate.mWorkingSwitch.setChecked(false);
                    } else {
                        if (isChecked) {
                            // Times become HHMM integers: start 22:30 gives 2230 and end 6:05
                            // gives 605. Since 2230 > 605 the window crosses midnight, so 23:10
                            // (2310) or 05:00 (500) count as inside and power is switched on at
                            // once.
                            int startTime = StaticUtils.parseInt(workTimeArr[0] + (StaticUtils.stringFormat("%02d", workTimeArr[1])));
                            int endTime = StaticUtils.parseInt(workTimeArr[2] + (StaticUtils.stringFormat("%02d", workTimeArr[3])));
                            int currentTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                            if (startTime > endTime) {
                                if (currentTime >= startTime || currentTime <= endTime) {//当前时间在定时时间段内
                                    controlPowerSwitch(true);
                                }
                            } else {
                                if (currentTime >= startTime && currentTime <= endTime) {//当前时间在定时时间段内
                                    controlPowerSwitch(true);
                                }
                            }
                        }
                        // The cloud timers are enabled or disabled whether or not power was
                        // switched on just now.
                        updateWorkTaskStatus(isChecked);
                    }
                }
            }
        });
        viewDelegate.mAdjustLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (compoundButton.isPressed()) {
                    // Same flow as the work switch, using the LED pair, the LED window and light
                    // value 1.
                    if (isCreateLedTask) {
                        showLedDialog();//显示设置定时dialog
                        viewDelegate.mAdjustLightSwitch.setChecked(false);
                    } else {
                        if (isChecked) {//开状态
                            int startTime = StaticUtils.parseInt(ledTimeArr[0] + (StaticUtils.stringFormat("%02d", ledTimeArr[1])));
                            int endTime = StaticUtils.parseInt(ledTimeArr[2] + (StaticUtils.stringFormat("%02d", ledTimeArr[3])));
                            int currentTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                            if (startTime > endTime) {
                                if (currentTime >= startTime || currentTime <= endTime) {//当前时间在定时时间段内
                                    controlLdSwitch(1);
                                }
                            } else {
                                if (currentTime >= startTime && currentTime <= endTime) {//当前时间在定时时间段内
                                    controlLdSwitch(1);
                                }
                            }

                        }
                        updateLedTaskStatus(isChecked);
                    }
                }
            }
        });
    }

    private void updateWorkTaskStatus(boolean state) {
        // Requires both start and end IDs; otherwise the switch and the timers stay as they are.
        if (workTaskTimeIdArr == null || workTaskMap.size() != 2)
            return;
        // Updates the start timer first and the end timer only after that succeeds. The switch is
        // set only when both calls succeed; a failure leaves it as the tap set it.
        TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Work_Task", mInfo.getDevId(), workTaskMap.get(true), state, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Work_Task", mInfo.getDevId(), workTaskMap.get(false), state, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // Checks the delegate and switch first, since this runs after two network
                        // round trips.
                        if (viewDelegate == null || viewDelegate.mWorkingSwitch == null) return;
                        viewDelegate.mWorkingSwitch.setChecked(state);
                    }

                    @Override
                    public void onError(String s, String s1) {

                    }
                });
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    private void updateLedTaskStatus(boolean state) {
        if (ledTaskTimeIdArr == null || ledTaskMap.size() != 2)
            return;
        // Same chained update as updateWorkTaskStatus, for "Led_Task". Here every outcome also
        // closes the load dialog, and success records isLedTimerTask.
        TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Led_Task", mInfo.getDevId(), ledTaskMap.get(true), state, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Led_Task", mInfo.getDevId(), ledTaskMap.get(false), state, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        isLedTimerTask = state;
                        viewDelegate.mAdjustLightSwitch.setChecked(state);
                        Tip.closeLoadDialog();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first collapses an open bottom panel; only a further press leaves the screen.
        if (viewDelegate.mSbp.isPanelShowing()) {
            viewDelegate.mSbp.hide();
            return;
        }
        super.onBackPressed();
    }


    /**
     * 收起更多
     */
    @Override
    public void isopen() {
        // Panel fully open: the bottom bar is hidden, the arrow points down, wave progress goes to
        // 99, and the header colour follows the power state.
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
        viewDelegate.mToTopTv.setVisibility(View.INVISIBLE);
        viewDelegate.mWave.setProgress(99);
        if (!isOpen) {
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
        } else {
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
        }
    }


    @Override
    public void isclose() {
        // Panel closed: the bottom bar and its label return, and setWave redraws the full
        // water-level view.
        viewDelegate.mTestRl.setVisibility(View.VISIBLE);
        viewDelegate.mToTopTv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
        setWave((int) mWaterLevel);//非转盘动画中水位
    }

    @Override
    public void ismove() {
        // While dragging, only the bottom bar and the arrow change.
        viewDelegate.mTestRl.setVisibility(View.GONE);//当操作时，底部按钮为隐藏
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        Bundle bundle;
        switch (id) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tds_tv://TDS显示框
                // A new dialog is built on every tap. The field keeps the latest one so that
                // onDestroy can cancel it.
                mTdsDialog = new NADialog(this, getResources().getString(R.string._about_tds), getResources().getString(R.string._tds_description));
                mTdsDialog.show();
                break;
            //滑出更多
            case R.id.to_top:
                // Toggles the bottom panel; isopen and isclose then update the rest of the screen.
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.hide();
                } else {
                    viewDelegate.mSbp.displayPanel();
                }
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
            case R.id.low_water_level_bg_rl:
            case R.id.low_water_level_rl:
                mNADialog = new NADialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string._tds_hint));
                mNADialog.show();
                break;
            //开关
            case R.id.kaiguan_iv:
                // Refuses a manual switch-off while the device is on, inside the work window and
                // the work switch is checked. Here the window includes the start but not the end,
                // so 08:00–22:00 covers 800 to 2159.
                int startTime = StaticUtils.parseInt(workTimeArr[0] + (StaticUtils.stringFormat("%02d", workTimeArr[1])));
                int endTime = StaticUtils.parseInt(workTimeArr[2] + (StaticUtils.stringFormat("%02d", workTimeArr[3])));
                int currentTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                if (startTime > endTime) {
                    if (isOpen && (currentTime >= startTime || currentTime < endTime)) {//开机且在定时时间段内
                        if (viewDelegate.mWorkingSwitch.isChecked()) {//定时工作开启
                            new ToastUtil().Short(this, R.string.please_disable_working).show();
                            break;
                        }
                    }
                } else {
                    if (isOpen && (currentTime >= startTime && currentTime < endTime)) {//开机且在定时时间段内
                        if (viewDelegate.mWorkingSwitch.isChecked()) {//定时工作开启
                            new ToastUtil().Short(this, R.string.please_disable_working).show();
                            break;
                        }
                    }
                }

                // Only switching off asks for confirmation; switching on is sent at once. isOpen
                // changes only once the publish succeeds.
                if (isOpen) {// 开关是开的时候弹出确认框
                    SimpleDialog dialog = new SimpleDialog(this, getString(R.string.make_sure_to_close));
                    dialog.show();
                    dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                        @Override
                        public void onCancel() {
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.cancel();
                            // The load dialog opens only after confirming; controlPowerSwitch
                            // closes it on either result.
                            Tip.showLoadDialog(DeviceInfoActivity.this);
                            // isOpen is still true at this point, so this publishes false.
                            controlPowerSwitch(!isOpen);

                        }
                    });
                } else {
                    // Switching on skips both the confirmation and the load dialog.
                    controlPowerSwitch(true);
                }


                break;
            case R.id.shezhi_iv:
                intent = new Intent();
                // Request code 111 is matched in onActivityResult together with result 101 to
                // apply a rename.
                intent.putExtra("deviceInfo", mInfo);
                intent.setClass(this, DeviceSettingActivity.class);
                startActivityForResult(intent, 111);
                break;
            //记录页面
            case R.id.change_water_rl:
                intent = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                bundle = new Bundle();
                // "which" values 1, 2 and 3 come back in the result and select dp "103", "104" or
                // "105". "tiqian" carries the expired flag.
                bundle.putInt("which", 1);
                bundle.putBoolean("tiqian", isWaterExpired);// 清洁水
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_filter_rl:
                intent = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                bundle = new Bundle();
                bundle.putInt("which", 2);
                bundle.putBoolean("tiqian", isFilterExpired);//清洁滤芯
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_motor_rl:
                intent = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                bundle = new Bundle();
                bundle.putInt("which", 3);
                bundle.putBoolean("tiqian", isMotorExpired);//清洁浮球
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
            case R.id.zhishideng_iv:
                // Same in-window guard as the power button, using the LED window, isLight and the
                // LED switch.
                int startLTime = StaticUtils.parseInt(ledTimeArr[0] + (StaticUtils.stringFormat("%02d", ledTimeArr[1])));
                int endLTime = StaticUtils.parseInt(ledTimeArr[2] + (StaticUtils.stringFormat("%02d", ledTimeArr[3])));
                int currentLTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                if (startLTime > endLTime) {
                    if (isLight && (currentLTime >= startLTime || currentLTime < endLTime)) {//灯亮且在定时时间段内
                        if (viewDelegate.mAdjustLightSwitch.isChecked()) {//定时指示灯开启
                            new ToastUtil().Short(this, R.string.please_disable_dim).show();
                            break;
                        }
                    }
                } else {
                    if (isLight && (currentLTime >= startLTime && currentLTime < endLTime)) {//灯亮且在定时时间段内
                        if (viewDelegate.mAdjustLightSwitch.isChecked()) {//定时指示灯开启
                            new ToastUtil().Short(this, R.string.please_disable_dim).show();
                            break;
                        }
                    }
                }

                Tip.showLoadDialog(this);
                // isLight is flipped before the publish, so 10 is sent when turning on and 0 when
                // turning off. controlLdSwitch restores it from mLedSwitch if the publish fails.
                isLight = !isLight;
                controlLdSwitch(isLight ? 10 : 0);
                break;
            case R.id.adjust_light_rl://调光
                showLedDialog();
                break;
            case R.id.working_timing_rl://工作定时
                showTimeDialog();
                break;
        }
    }


    private void showTimeDialog() {
        // Prefills the dialog from workTimeArr. The listeners are attached after construction
        // because setTimingDialog reads this field.
        mSetTimingDialog = new SetTimingDialog(
                DeviceInfoActivity.this, getString(R.string.set_time_working)
                , workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]);
        mSetTimingDialog.show();
        setTimingDialog();
    }

    private void showLedDialog() {
        // LED counterpart, prefilled from ledTimeArr, with its listeners attached by
        // setAdjustLightDialog.
        mAdjustLightTimingDialog = new SetTimingDialog(
                DeviceInfoActivity.this, getString(R.string.set_time_light_10)
                , ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]);
        mAdjustLightTimingDialog.show();
        setAdjustLightDialog();
    }


    private void setAdjustLightDialog() {
        mAdjustLightTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View v) {
                // Cancelling re-displays the panel if it is open. It also unchecks the LED switch
                // when no pair exists, so a switch tap that opened this dialog does not stay on.
                mAdjustLightTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {//转盘出现的时候
                    viewDelegate.mSbp.displayPanel();
                }
                if (isCreateLedTask)
                    viewDelegate.mAdjustLightSwitch.setChecked(false);
            }

            @Override
            public void onTimingconfirmClick(String startTimeHour, String startTimeMinute, String endTimeHour, String endTimeMinute) {
                // Identical start and end are rejected before any network call, and the dialog
                // stays open.
                if (startTimeHour.equals(endTimeHour) && startTimeMinute.equals(endTimeMinute)) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string._err_same_time).show();
                    return;
                }
                Tip.showLoadDialog(DeviceInfoActivity.this);
                // These fields must be set before toChangeLedTimingNet, because createLedTime and
                // updateLedTime read ledStartTime and ledEndTime. ledTimeArr is then refreshed for
                // later window checks.
                ledStartTime = CommonUtils.numFormat(startTimeHour, startTimeMinute);
                ledEndTime = CommonUtils.numFormat(endTimeHour, endTimeMinute);
                toChangeLedTimingNet();
                ledTimeArr = new int[]{StaticUtils.parseInt(startTimeHour), StaticUtils.parseInt(startTimeMinute),
                        StaticUtils.parseInt(endTimeHour), StaticUtils.parseInt(endTimeMinute)};

                //指示灯定时当前时间段判断，当前时间在定时时间段内时，立即打开灯光
                int startTime = StaticUtils.parseInt(startTimeHour + (StaticUtils.stringFormat("%02d", StaticUtils.parseInt(startTimeMinute))));
                // Same HHMM comparison as the switch listener. If now falls inside the new window,
                // the light is set to 1 at once instead of waiting for the timer.
                int endTime = StaticUtils.parseInt(endTimeHour + (StaticUtils.stringFormat("%02d", StaticUtils.parseInt(endTimeMinute))));
                int currentTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                if (startTime > endTime) {
                    if (currentTime >= startTime || currentTime <= endTime) {//当前时间在定时时间段内
                        controlLdSwitch(1);//打开灯光
                    }
                } else { //开始时间＜=结束时间
                    if (currentTime >= startTime && currentTime <= endTime) {//当前时间在定时时间段内
                        controlLdSwitch(1);//打开灯光
                    }
                }
            }
        });
    }

    /**
     * 设置时间dialog
     */
    private void setTimingDialog() {
        mSetTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {

            @Override
            public void onTimingCancelClick(View v) {
                // Work counterpart of the LED cancel handler; it unchecks the work switch when no
                // pair exists yet.
                mSetTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {//转盘出现的时候
                    viewDelegate.mSbp.displayPanel();
                }
                if (isCreateWorkTask)
                    viewDelegate.mWorkingSwitch.setChecked(false);
            }

            @Override
            public void onTimingconfirmClick(String startTimeHour, String startTimeMinute, String endTimeHour, String endTimeMinute) {
                // Identical start and end times are rejected here as well, before anything is
                // sent.
                if (startTimeHour.equals(endTimeHour) && startTimeMinute.equals(endTimeMinute)) {
                    new ToastUtil().Short(DeviceInfoActivity.this, R.string._err_same_time).show();
                    return;
                }
                Tip.showLoadDialog(DeviceInfoActivity.this);
                // Set before toChangeWorkTimingNet, because createWorkTime and updateWorkTime read
                // workStartTime and workEndTime.
                workStartTime = CommonUtils.numFormat(startTimeHour, startTimeMinute);
                workEndTime = CommonUtils.numFormat(endTimeHour, endTimeMinute);
                toChangeWorkTimingNet();//工作定时
                workTimeArr = new int[]{StaticUtils.parseInt(startTimeHour), StaticUtils.parseInt(startTimeMinute),
                        StaticUtils.parseInt(endTimeHour), StaticUtils.parseInt(endTimeMinute)};

                //只有当前时间位于开始时间到结束时间之间时开始工作

                //工作定时当前时间段判断，当前时间在定时时间段内时，立即执行指令
                int startTime = StaticUtils.parseInt(startTimeHour + (StaticUtils.stringFormat("%02d", StaticUtils.parseInt(startTimeMinute))));
                // If the current time is inside the new window (for example 09:00 within
                // 08:00–18:00, i.e. 800 ≤ 900 ≤ 1800), power is switched on right away.
                int endTime = StaticUtils.parseInt(endTimeHour + (StaticUtils.stringFormat("%02d", StaticUtils.parseInt(endTimeMinute))));
                int currentTime = StaticUtils.parseInt(StaticUtils.getCurHour() + (StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute())));
                if (startTime > endTime) {
                    if (currentTime >= startTime || currentTime <= endTime) {//当前时间在定时时间段内
                        controlPowerSwitch(true);//打开总开关
                    }
                } else { //开始时间＜=结束时间
                    if (currentTime >= startTime && currentTime <= endTime) {//当前时间在定时时间段内
                        controlPowerSwitch(true);//打开总开关
                    }
                }
            }
        });
    }

    @Override
    public void getNowProgress(int value) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 comes from CleanRecordingActivity with "which", and the matching alert dp is
        // published as 0. Nothing is redrawn here; the countdown changes only through onDpUpdate.
        if (resultCode == 100) {//获得清洁记录页返回
            int which = data.getIntExtra("which", 0);
            String key = "";
            switch (which) {
                case 1://清洁水
                    key = "103";
                    break;
                case 2://清洁滤芯
                    key = "104";
                    break;
                case 3://清洁浮球
                    key = "105";
                    break;
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put(key, 0);
            mTuyaDevice.publishDps(JSON.toJSONString(hashMap), new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                    ILogger.d("onError switch");
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                }
            });

        } else if (resultCode == 101) {
            // A rename from the settings screen (request 111, result 101) updates the title and
            // mInfo; an empty name is ignored.
            if (requestCode == 111) {
                String data1 = data.getStringExtra("rename");
                if (!TextUtils.isEmpty(data1)) {
                    viewDelegate.mTitleCenter.setText(data1);
                    if (mInfo != null)
                        mInfo.setName(data1);
                }
            }
        }
    }

    @Override
    public void onprogress(int v) {
    }


    /**
     * 序列化转换
     *
     * @param startTime 转换的时间
     * @param status    指示灯数据点的值
     * @return 任务列表的json
     */
    private String setJson(String startTime, int status) {
        //新建Gson对象
        Gson gson = new Gson();
        // Builds a one-element JSON array for updateLedTime: a NormalTaskBean with the given time
        // and dps {"102": status}, serialized by Gson. Start uses 1 and end uses 10, matching
        // createLedTime.
        HashMap<String, Integer> map = new HashMap<>();
        //新建任务集合
        ArrayList<NormalTaskBean> datalist = new ArrayList<NormalTaskBean>();
        NormalTaskBean testTaskBean = new NormalTaskBean();
        testTaskBean.setTime(startTime);
        map.put("102", status);
        testTaskBean.setDps(map);
        datalist.add(testTaskBean);
        return gson.toJson(datalist);
    }

    private void toChangeWorkTimingNet() {
        // Leftover IDs are deleted first whatever isCreateWorkTask says, and the handler then
        // calls createWorkTime. With no leftovers, a missing pair is created and an existing pair
        // is overwritten in place.
        if (isCreateWorkTask) {
            if (workTaskTimeIdArr.size() > 0) {
                deleteWorkTime();
            } else {
                createWorkTime();
            }
        } else {
            if (workTaskTimeIdArr.size() > 0) {
                deleteWorkTime();
            } else {
                updateWorkTime();
            }

        }
    }

    private void toChangeLedTimingNet() {
        // Same decision for the LED pair: delete leftovers, then create, or else update in place.
        if (isCreateLedTask) {
            if (ledTaskTimeIdArr.size() > 0) {
                deleteLedTime();
            } else {
                createLedTime();
            }
        } else {
            if (ledTaskTimeIdArr.size() > 0) {
                deleteLedTime();
            } else {
                updateLedTime();
            }
        }
    }

    /**
     * 创建工作定时
     */
    private void createWorkTime() {
        // Adds the start timer (dp "101" true at workStartTime) and, only after it succeeds, the
        // end timer (false at workEndTime), both with repeat "1111111". dpMap is refilled for the
        // second call once the first has returned.
        HashMap<String, Object> dpMap = new HashMap<>();
        dpMap.put("101", true);
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Work_Task", mInfo.getDevId(), "1111111",
                dpMap, workStartTime, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        dpMap.clear();
                        dpMap.put("101", false);
                        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Work_Task", mInfo.getDevId(),
                                "1111111", dpMap, workEndTime, new IResultStatusCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Once both timers exist, the dialog closes and the label
                                        // shows the new window. initWorkTimer then re-reads the
                                        // pair so workTaskMap holds the new IDs.
                                        mSetTimingDialog.dismiss();
                                        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                                        updateWorkTaskStatus(true);
                                        initWorkTimer();
                                        Tip.closeLoadDialog();
                                    }

                                    @Override
                                    public void onError(String s, String s1) {
                                        Tip.closeLoadDialog();
                                        ILogger.e("s:" + s + "//s1:" + s1);
                                    }
                                });
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                        ILogger.e("s:" + s + "//s1:" + s1);
                    }
                });

    }

    /**
     * 创建指示灯定时
     */
    private void createLedTime() {
        HashMap<String, Object> dpMap = new HashMap<>();
        // The LED start timer writes 1 and the end timer writes 10 to dp "102". The ":10" test in
        // initLedTimer depends on these values.
        dpMap.put("102", 1);
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Led_Task", mInfo.getDevId(), "1111111",
                dpMap, ledStartTime, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        dpMap.clear();
                        dpMap.put("102", 10);
                        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Led_Task", mInfo.getDevId(),
                                "1111111", dpMap, ledEndTime, new IResultStatusCallback() {
                                    @Override
                                    public void onSuccess() {
                                        mAdjustLightTimingDialog.dismiss();
                                        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);
                                        // On this path, the load dialog is closed by
                                        // updateLedTaskStatus's callbacks.
                                        updateLedTaskStatus(true);
                                        initLedTimer();

                                    }

                                    @Override
                                    public void onError(String s, String s1) {
                                        Tip.closeLoadDialog();
                                        ILogger.e("s:" + s + "//s1:" + s1);
                                    }
                                });
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                        ILogger.e("s:" + s + "//s1:" + s1);
                    }
                });

    }

    /**
     * 删除工作定时
     */
    private void deleteWorkTime() {
        // Starts one removal per stored ID at once. WORK_TIMER_DELETE_SUCCESS is posted 200 ms
        // after the success callback for the last ID in the list runs, and the handler then
        // recreates the pair.
        final int len = workTaskTimeIdArr.size();
        for (int i = 0; i < len; i++) {
            final int finalI = i;
            TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask("Work_Task", mInfo.getDevId(), workTaskTimeIdArr.get(i), new IResultStatusCallback() {
                @Override
                public void onSuccess() {
                    if (len == finalI + 1)
                        mHandler.sendEmptyMessageDelayed(WORK_TIMER_DELETE_SUCCESS, 200);
                }

                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                    ILogger.e("s:" + s + "//s1:" + s1);
                }
            });
        }
    }

    /**
     * 删除指示灯定时
     */
    private void deleteLedTime() {
        // Same as deleteWorkTime, for the LED IDs, posting LED_TIMER_DELETE_SUCCESS.
        final int len = ledTaskTimeIdArr.size();
        for (int i = 0; i < len; i++) {
            final int finalI = i;
            TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask("Led_Task", mInfo.getDevId(), ledTaskTimeIdArr.get(i), new IResultStatusCallback() {
                @Override
                public void onSuccess() {
                    if (len == finalI + 1)
                        mHandler.sendEmptyMessageDelayed(LED_TIMER_DELETE_SUCCESS, 200);
                }

                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                    ILogger.e("s:" + s + "//s1:" + s1);
                }
            });
        }
    }

    /**
     * 有则覆盖更新,即更新工作定时
     */
    private void updateWorkTime() {

        // Overwrites the existing pair by ID: the start timer (key true) gets dp "101" true at
        // workStartTime, then the end timer (key false) gets false at workEndTime. Errors show the
        // SDK message s1 as a toast.
        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Work_Task", "1111111",
                mInfo.getDevId(), workTaskMap.get(true), "101", workStartTime, true, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Work_Task", "1111111",
                                mInfo.getDevId(), workTaskMap.get(false), "101", workEndTime, false, new IResultStatusCallback() {
                                    @Override
                                    public void onSuccess() {
                                        mSetTimingDialog.dismiss();
                                        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                                        updateWorkTaskStatus(true);
                                        initWorkTimer();
                                        Tip.closeLoadDialog();
                                    }

                                    @Override
                                    public void onError(String s, String s1) {
                                        Tip.closeLoadDialog();
                                        new ToastUtil().Short(DeviceInfoActivity.this, s1).show();
                                        ILogger.e("s:" + s + "//s1:" + s1);
                                    }
                                });
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                        new ToastUtil().Short(DeviceInfoActivity.this, s1).show();
                        ILogger.e("s:" + s + "//s1:" + s1);
                    }
                });
    }

    /**
     * 有则覆盖更新，即更新指示灯定时
     */
    private void updateLedTime() {

        // The LED update sends full task JSON from setJson instead of a dp key and value: first
        // the start timer with 1, then the end timer with 10.
        String startJson = setJson(ledStartTime, 1);
        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Led_Task", "1111111",
                mInfo.getDevId(), ledTaskMap.get(true), startJson, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        String endJson = setJson(ledEndTime, 10);
                        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Led_Task", "1111111",
                                mInfo.getDevId(), ledTaskMap.get(false), endJson, new IResultStatusCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Like updateWorkTime's success path, but the load dialog
                                        // is left to updateLedTaskStatus.
                                        mAdjustLightTimingDialog.dismiss();
                                        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);
                                        updateLedTaskStatus(true);
                                        initLedTimer();
                                    }

                                    @Override
                                    public void onError(String s, String s1) {
                                        Tip.closeLoadDialog();
                                    }
                                });
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                    }
                });
    }


    /**
     * Runs on the Timer's background thread and posts each change to the UI thread. blink3
     * alternates, so the motor arrow is hidden on one tick and shown on the next.
     */
    class MotorBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink3 == 0) {
                        blink3 = 1;
                        if (viewDelegate.mMotorRightIv != null)
                            viewDelegate.mMotorRightIv.setVisibility(View.GONE);
                    } else if (blink3 == 1) {
                        blink3 = 0;
                        if (viewDelegate.mMotorRightIv != null)
                            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same alternation for the filter arrow, using blink2.
     */
    class FilterBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink2 == 0) {
                        blink2 = 1;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mFilterRightIv.setVisibility(View.GONE);
                    } else if (blink2 == 1) {
                        blink2 = 0;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same alternation for the water arrow, using blink1.
     */
    class WaterBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink1 == 0) {
                        blink1 = 1;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mWaterRightIv.setVisibility(View.GONE);
                    } else if (blink1 == 1) {
                        blink1 = 0;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    /**
     * Alternates the low-water label between the colour value 0x000000 and textColor on each tick,
     * using col.
     */
    class BlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (col == 0) {
                        col = 1;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mDuanqueTv.setTextColor(0x000000);
                    } else if (col == 1) {
                        col = 0;
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                    }
                }
            });
        }
    }

    /**
     * 获取最新版本
     */
    private void getFirmwareVer() {
        // Queries OTA info on every resume. Any entry with upgrade status 1 sets isNeedUpdateVer
        // and swaps in the red settings icon; a null or empty list or a failure changes nothing.
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> tuyaOTABeans) {
                if (tuyaOTABeans == null || tuyaOTABeans.size() == 0)
                    return;
                for (int i = 0, len = tuyaOTABeans.size(); i < len; i++) {
                    if (tuyaOTABeans.get(i).getUpgradeStatus() == 1) {
                        isNeedUpdateVer = true;
                        viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }


}
