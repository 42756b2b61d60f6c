package com.lantelio.pet.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.john.waveview.WaveView;
import com.lantelio.base.bean.NormalTaskBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.UVDeviceInfoDelegate;
import com.lantelio.pet.dialog.NADialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DensityUtils;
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
 * The activity is its own listener for the slide panel, the wave, clicks and countdown end, so
 * every registration in bindEvenListener passes this.
 */
public class UvDeviceInfoActivity extends ActivityPresenter<UVDeviceInfoDelegate> implements SlideBottomPanel.SbpCallBack, WaveView.WavecallBack, View.OnClickListener, CountdownView.OnCountdownEndListener {
    /**
     * Device bean taken from the "deviceInfo" extra; its id keys every SDK call on this screen,
     * and its name is replaced on rename or on a device info push.
     */
    private TuYaDeviceBean mInfo;
    /**
     * Handle created in onCreate from the device id; it carries every publishDps call and the
     * device listener, and it is released in onDestroy.
     */
    private ITuyaDevice mTuyaDevice;
    /**
     * isOpen mirrors dp 101, mUvSwitch mirrors dp 107 and is read only from the cache at startup,
     * and isLight is derived from mLedSwitch and also flipped ahead of a manual light toggle.
     */
    private boolean isOpen, isLight, mUvSwitch;
    /**
     * Stored as doubles because pushed values are checked and cast as Double in onDpUpdate, while
     * cached values are cast to int in toShow and widened; every render call truncates them back
     * to int. mUvRunTime counts seconds, as the 180-second countdown shows.
     */
    private double mLedSwitch, mWaterAlert, mFilterAlert, mPumpAlert, mTDS, mWaterLevel, mUvRunTime;
    /**
     * One Timer per blinking element. The matching set*Blinking method cancels and replaces it,
     * and onDestroy cancels whichever is still held.
     */
    private Timer mBlinkingTimer, mWaterBlinkingTimer, mFilterBlinkingTimer, mMotorBlinkingTimer;
    private BlinkingTimerTask mBlinkingTimerTask = null;
    private WaterBlinkingTimerTask mWaterBlinkingTimerTask = null;
    private FilterBlinkingTimerTask mFilterBlinkingTimerTask = null;
    private MotorBlinkingTimerTask mMotorBlinkingTimerTask = null;
    /**
     * The three expired flags are sent as the "tiqian" extra to the record screen. isLedTimerTask
     * and isWorkTimerTask hold the last enabled state the cloud confirmed for each timer pair and
     * are what a switch goes back to when an update fails.
     */
    private boolean isWaterExpired = false, isFilterExpired = false, isMotorExpired = false, isLedTimerTask, isWorkTimerTask;
    /**
     * col and blink1 to blink3 are the 0/1 phase of the low-level, water, filter and motor
     * blinking tasks; each tick moves its counter to the other value.
     */
    private int col = 0;
    private int blink1 = 0;
    private int blink2 = 0;
    private int blink3 = 0;

    /**
     * Set when the OTA query reports an entry with upgrade status 1. initPower reads it to keep
     * the red settings icon, and onResume clears it before querying again.
     */
    private boolean isNeedUpdateVer;

    private NADialog mTdsDialog, mNADialog;
    private SetTimingDialog mSetTimingDialog, mAdjustLightTimingDialog;

    /**
     * Set from the cloud query in initWorkTimer: true when no timer list came back or its size is
     * not two. It routes both the switch listener and toChangeWorkTimingNet.
     */
    private boolean isCreateWorkTask = false;// 定时任务是否需要重新创建(true要重新创建，false不需要重新创建--直接更改定时任务)
    private String workStartTime = "00:00";//开始时间
    private String workEndTime = "00:00";//结束时间
    /**
     * Order is start hour, start minute, end hour, end minute. It seeds the time dialog and the
     * HHMM comparisons that decide whether the current minute lies inside the window.
     */
    private int[] workTimeArr = new int[]{0, 0, 0, 0};//保存最终的定时时间-- 两刻钟的 小时 + 分钟
    /**
     * Ids from a query that returned a timer count other than two. toChangeWorkTimingNet deletes
     * them before creating a new pair, and the list is cleared once a query returns exactly two.
     */
    private ArrayList<String> workTaskTimeIdArr = new ArrayList<>();
    /**
     * Key true holds the timer whose value contains "true" (the start timer, power on) and key
     * false the other one. Status and time updates run only when both keys are present.
     */
    private HashMap<Boolean, String> workTaskMap = new HashMap<>();

    private boolean isCreateLedTask = false;// 定时任务是否需要重新创建(true要重新创建，false不需要重新创建--直接更改定时任务)
    private String ledStartTime = "00:00";//开始时间
    private String ledEndTime = "00:00";//结束时间
    private int[] ledTimeArr = new int[]{0, 0, 0, 0};//保存最终的定时时间-- 两刻钟的 小时 + 分钟
    private ArrayList<String> ledTaskTimeIdArr = new ArrayList<>();
    /**
     * Keyed by whether the timer value lacks ":10": the start timer, which sets dp 102 to 1, lands
     * under true, and the end timer, which sets 10, lands under false.
     */
    private HashMap<Boolean, String> ledTaskMap = new HashMap<Boolean, String>();

    /**
     * Sent with a 200 ms delay by deleteWorkTime and deleteLedTime once the last removal succeeds,
     * so the new pair is created from the handler on the main thread.
     */
    private static final int WORK_TIMER_DELETE_SUCCESS = 100;
    private static final int LED_TIMER_DELETE_SUCCESS = 101;
    private static final int TIMER_ERROR = 103;
    /**
     * The handler only closes the loading dialog and continues the create step, or restores the
     * time labels; returning false leaves the message unconsumed by this callback.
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
                    // The labels go back to the string times held in the fields, which are the
                    // last values the user confirmed in a dialog, or "00:00" if none was
                    // confirmed.
                    viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                    viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);
                    break;
            }
            return false;
        }
    });

    @Override
    protected Class<UVDeviceInfoDelegate> getDelegateClass() {
        return UVDeviceInfoDelegate.class;
    }

    /**
     * The launching intent must carry a TuYaDeviceBean under "deviceInfo"; if it does not, mInfo
     * is null and the getDevId call throws before anything is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // The device handle must exist before toShow, because toShow registers the listener on it
        // and the render methods it calls rely on the fields it fills.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        toShow();
    }

    /**
     * Renders every part from the current fields. initUvSwitch runs after initRunTime so that when
     * the cached UV switch is off, the countdown rows that initRunTime may have just shown are
     * hidden again.
     */
    private void initDpStatus() {
        initLedSwith();
        initPower();
        initRunTime();
        initUvSwitch();
        initWaterLevel();
        // The TDS and the three counters are truncated to int here; a cached value that failed its
        // type check is still 0 and renders as "000", 100% and full day counts.
        checkTdsChange((int) mTDS);
        changeFilter((int) mFilterAlert);
        changeMotor((int) mPumpAlert);
        changeWater((int) mWaterAlert);
    }

    /**
     * The font is applied again on each resume, and the firmware flag is cleared before the
     * asynchronous OTA query so the red settings icon comes back only if an upgrade is still
     * pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTypeface();
        isNeedUpdateVer = false;
        getFirmwareVer();
    }

    /**
     * Loads the font from the app assets and applies it to the TDS number, its label and the NA
     * text, together with their background twins, so both layers of each pair match.
     */
    private void setTypeface() {
        AssetManager mgr = getAssets();//得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, "fonts/abel_regular.ttf");//根据路径得到Typeface
        viewDelegate.mTdsTv.setTypeface(tf);
        viewDelegate.mTdsBgTv.setTypeface(tf);
        viewDelegate.mTdsBiaoqianTv.setTypeface(tf);
        viewDelegate.mTdsBiaoqianBgTv.setTypeface(tf);
        viewDelegate.mNaTv.setTypeface(tf);
        viewDelegate.mNaBgTv.setTypeface(tf);
    }

    /**
     * Called by either countdown view when it reaches zero. It puts the UV switch back unchecked,
     * hides the sterilizing and gravity views, and sets isFirstDownTime so the next nonzero run
     * time starts a fresh countdown.
     */
    @Override
    public void onEnd(CountdownView cv) {
        viewDelegate.mUvCountDownBgLl.setVisibility(View.INVISIBLE);
        viewDelegate.mUvCountDownLl.setVisibility(View.INVISIBLE);
        viewDelegate.mUvTimeSwitch.setVisibility(View.VISIBLE);
        viewDelegate.mUvTimeSwitch.setChecked(false);
        viewDelegate.mUvInSterilization.setVisibility(View.GONE);
        viewDelegate.mUnderGrav.setVisibility(View.GONE);
        viewDelegate.mOnGrav.setVisibility(View.GONE);
        isFirstDownTime = true;
    }

    /**
     * Teardown order matters less than coverage: listener, handle, dialogs, both countdowns, four
     * blinking timers, then every pending handler message, so a delayed create call cannot run
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        FloatingFrame.getInstance().destroy();

        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (mNADialog != null) {
            mNADialog.cancel();
        }
        if (mTdsDialog != null) {
            mTdsDialog.cancel();
        }
        viewDelegate.mCvCountdownView.stop();
        viewDelegate.mCvCountdownViewBg.stop();
        if (mBlinkingTimer != null) {
            mBlinkingTimer.cancel();
        }
        if (mWaterBlinkingTimer != null) {
            mWaterBlinkingTimer.cancel();
        }
        if (mFilterBlinkingTimer != null) {
            mFilterBlinkingTimer.cancel();
        }
        if (mMotorBlinkingTimer != null) {
            mMotorBlinkingTimer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Switched on gives a still wave (0 Hz) in the blue colors; switched off gives a moving wave
     * (3 Hz) in the off colors. The background layout follows the upper wave color in both cases.
     */
    private void colorViewChange(boolean isSwitch) {
        if (isSwitch) {
            // 开关开的时候，波浪静止，背景颜色为深蓝色

            // 波浪
            viewDelegate.mWave.setWaveHz(0);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.qian_blue_wave));

            // 背景颜色
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
        } else {
            // 开关关的时候，波浪波动，背景颜色为关闭色

            // 波浪
            viewDelegate.mWave.setWaveHz(3);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.device_info_switch_off));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.device_info_switch_off_qianse));

            // 背景颜色
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
        }
    }

    /**
     * Reads the cached data points for this device into the fields, registers the push listener,
     * fills the static labels, starts both timer queries and renders. A missing cache map leaves
     * every field at its default (false or 0).
     */
    private void toShow() {
        Map<String, Object> dsp = StaticUtils.getDps(mInfo.getDevId());
        if (dsp != null) {
            // Each value is cast only after the matching StaticUtils check returns true for that
            // key; otherwise the field keeps its previous value.
            if (StaticUtils.dp2Boolean(dsp, "101")) {
                this.isOpen = (boolean) dsp.get("101");
            }
            if (StaticUtils.dp2Integer(dsp, "102")) {
                // Cached integers are cast to int and widened into the double fields, so later
                // code handles cached and pushed values alike.
                this.mLedSwitch = (int) dsp.get("102");
            }
            if (StaticUtils.dp2Integer(dsp, "103")) {
                this.mWaterAlert = (int) dsp.get("103");
            }
            if (StaticUtils.dp2Integer(dsp, "104")) {
                this.mFilterAlert = (int) dsp.get("104");
            }
            if (StaticUtils.dp2Integer(dsp, "105")) {
                this.mPumpAlert = (int) dsp.get("105");
            }
            if (StaticUtils.dp2Integer(dsp, "106")) {
                this.mTDS = (int) dsp.get("106");
            }
            if (StaticUtils.dp2Boolean(dsp, "107")) {
                this.mUvSwitch = (boolean) dsp.get("107");
            }
            if (StaticUtils.dp2Integer(dsp, "108")) {
                this.mWaterLevel = (int) dsp.get("108");
            }
            if (StaticUtils.dp2Integer(dsp, "109")) {
                this.mUvRunTime = (int) dsp.get("109");
            }
        }

        // Registered before the first render, so a push that arrives while the screen is still
        // filling updates the same fields.
        devListener();

        //---------------页面初始化显示---------------
        viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.change_water_all).replace("xx", "5"));
        viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.change_filter_all).replace("xx", "30"));
        viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.change_motor_all).replace("xx", "60"));
        // A non-empty BaseConfig.DEVICE_NAME wins over the name in the device bean.
        viewDelegate.mTitleCenter.setText(BaseConfig.DEVICE_NAME.equals("") ? mInfo.getName() : BaseConfig.DEVICE_NAME);
        viewDelegate.mToTopIv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);

        // Both time labels start as "00:00~00:00" and are overwritten when the timer queries
        // return a pair of two.
        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);

        // Both queries are asynchronous; their callbacks set the create flags, the id maps and the
        // switches some time after this method has finished.
        initWorkTimer();
        initLedTimer();

        initDpStatus();
    }


    private void devListener() {
        // The listener updates only the fields whose keys appear in the push, then calls the one
        // render method for that part, so a push carrying only dp 108 redraws only the water
        // level.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                // json2map turns the pushed JSON string into a map; the log line calls toString on
                // it, so the map must be non-null for the rest of the method to run.
                Map jsonObject = CommonUtils.json2map(s1);
                ILogger.d("dp更新数据:s:" + s + ",s1:" + s1 + "集合：" + jsonObject.toString());

                // Pushed numbers are checked as Double, unlike the Integer checks in toShow.
                if (StaticUtils.dp2Double(jsonObject, "109")) {
                    mUvRunTime = ((double) jsonObject.get("109"));
                    initRunTime();
                }

                // A new level redraws the wave or the panel-open layout, plus the gravity view
                // height.
                if (StaticUtils.dp2Double(jsonObject, "108")) {
                    mWaterLevel = ((double) jsonObject.get("108"));
                    initWaterLevel();
                }

                // Power changes redraw colors, wave, icons and the gravity view tint through
                // initPower.
                if (StaticUtils.dp2Boolean(jsonObject, "101")) {
                    isOpen = (boolean) jsonObject.get("101");
                    initPower();
                }
                // The three consumable counters each go through their change method, which also
                // starts or stops blinking.
                if (StaticUtils.dp2Double(jsonObject, "103")) {
                    mWaterAlert = (double) jsonObject.get("103");
                    changeWater((int) mWaterAlert);
                }
                if (StaticUtils.dp2Double(jsonObject, "104")) {
                    mFilterAlert = (double) jsonObject.get("104");
                    changeFilter((int) mFilterAlert);
                }
                if (StaticUtils.dp2Double(jsonObject, "105")) {
                    mPumpAlert = (double) jsonObject.get("105");
                    changeMotor((int) mPumpAlert);
                }
                if (StaticUtils.dp2Double(jsonObject, "106")) {
                    mTDS = (double) jsonObject.get("106");
                    checkTdsChange((int) mTDS);
                }

                // The light value is kept as a number; initLedSwith treats any nonzero value as
                // lit.
                if (StaticUtils.dp2Double(jsonObject, "102")) {
                    mLedSwitch = (double) jsonObject.get("102");
                    initLedSwith();
                }
            }

            // Shows the same tip dialog as going offline, with the flag set to true.
            @Override
            public void onRemoved(String s) {
                CommonUtils.showTipDialog(UvDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                // Only the offline transition shows the dialog; coming back online does nothing
                // here.
                if (!b) {
                    CommonUtils.showTipDialog(UvDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {
                ILogger.d("onNetworkStatusChanged" + s + b);
            }

            @Override
            public void onDevInfoUpdate(String s) {
                // Only the bean's name is updated; the title text keeps what it had until a rename
                // result arrives.
                String tuyaName = StaticUtils.getTuyaName(s);
                mInfo.setName(tuyaName);
            }
        });
    }

    // 初始化指示灯
    private void initLedSwith() {
        // Values written by this screen are 0 (off), 1 (timer on) and 10 (manual on), and the two
        // nonzero ones both count as lit.
        if (mLedSwitch == 0) {// 指示灯关闭
            isLight = false;
        } else {
            isLight = true;
        }
        viewDelegate.mZhishidengIv.setImageResource(isLight ? R.mipmap.zhishideng_kai2x : R.mipmap.zhishideng_guan2x);
        viewDelegate.mZhishidengTv.setTextColor(getResources().getColor(isLight ? R.color.shen_blue_wave : R.color.textColor));
    }

    // 初始化开关
    private void initPower() {
        // Recolors first, then places the wave: while the panel is open the wave goes to progress
        // 108 when on or 100 when off; otherwise setWave works from the water level.
        colorViewChange(isOpen);// 设置波浪颜色
        if (viewDelegate.mSbp.isPanelShowing()) {// 滑动面板显示时，水位变满
            viewDelegate.mWave.setProgress(isOpen ? 108 : 100);
        } else {
            setWave((int) mWaterLevel);//设置波浪位置
        }
        // The red settings icons win while a firmware upgrade is pending; either way the icon
        // variant follows isOpen.
        if (isNeedUpdateVer) {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
        } else {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_kai2x : R.mipmap.shezhi_guan2x);
        }
        viewDelegate.mKaiguanIv.setImageResource(isOpen ? R.mipmap.kaiguan_kai2x : R.mipmap.kaiguan_guan2x);

        viewDelegate.mShezhiTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
        viewDelegate.mKaiguanTv.setTextColor(getResources().getColor(!isOpen ? R.color.textColor : R.color.shen_blue_wave));

        // The gravity views are retinted only while a UV run time is nonzero, which is when
        // initRunTime has them visible.
        if (mUvRunTime * 1000 != 0) {
            viewDelegate.mUnderGrav.changeColor(isOpen);
            viewDelegate.mOnGrav.changeColor(isOpen);
        }
    }

    // 初始化水位状态
    private void initWaterLevel() {
        // With the panel open only the low or normal layout is switched, so the wave stays at its
        // full progress; with it closed setWave redraws everything. The gravity height is set in
        // both cases.
        if (viewDelegate.mSbp.isPanelShowing()) {
            setWatrLevel((int) mWaterLevel);
        } else {
            setWave((int) mWaterLevel);//设置波浪位置
        }
        ChangeHeight((int) mWaterLevel);
    }

    // 初始化UV运行时间
    private boolean isFirstDownTime = true;
    /**
     * A zero run time hides the countdown and the gravity views and arms isFirstDownTime; a
     * nonzero one closes the loading dialog shown by the UV switch and starts the countdown once.
     */
    private void initRunTime() {
        if (mUvRunTime * 1000 == 0) {
            viewDelegate.mUvCountDownLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUnderGrav.setVisibility(View.GONE);
            viewDelegate.mOnGrav.setVisibility(View.GONE);
            isFirstDownTime = true;
        } else {
            Tip.closeLoadDialog();
            // Later pushes of dp 109 while the countdown runs return here, so the countdown is not
            // restarted from each new run time.
            if (!isFirstDownTime) {// 倒计时已经开始、不再重新计时
                return;
            }
            viewDelegate.mOnGrav.changeColor(isOpen);
            viewDelegate.mUnderGrav.changeColor(isOpen);

            viewDelegate.mUnderGrav.setVisibility(View.VISIBLE);
            viewDelegate.mOnGrav.setVisibility(View.VISIBLE);
            viewDelegate.mUvCountDownLl.setVisibility(View.VISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.VISIBLE);

            // Worked example: a run time of 30 gives (180 - 30) * 1000 = 150000 ms, a countdown of
            // 2:30; both the front and the background countdown start from the same value.
            long time = (180 - ((long) mUvRunTime)) * 1000;// 倒计时- -获取三分钟减去UV灯的工作时间
            viewDelegate.mCvCountdownView.start(time);
            viewDelegate.mCvCountdownViewBg.start(time);
            //---------------倒计时----------------------
            isFirstDownTime = false;
            viewDelegate.mUvTimeSwitch.setVisibility(View.GONE);
            viewDelegate.mUvInSterilization.setVisibility(View.VISIBLE);
        }
    }

    // 初始化uv杀菌开关
    private void initUvSwitch() {
        // Only hides the countdown and arms isFirstDownTime; a UV switch that is on shows nothing
        // by itself, as initRunTime decides that.
        if (!mUvSwitch) {// uv关闭时隐藏倒计时
            viewDelegate.mUvCountDownLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.INVISIBLE);
            isFirstDownTime = true;
        }
    }

    // 初始化定时功能--定时工作
    private void initWorkTimer() {
        // Reads the "Work_Task" timers for this device. The callback sets isCreateWorkTask,
        // refills workTaskMap or workTaskTimeIdArr, updates the label, and pushes the derived
        // enabled state. Errors are ignored, leaving the flags as they were.
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask("Work_Task", mInfo.getDevId(), new IGetTimerWithTaskCallback() {//【3. 查询智能定时】

            @Override
            public void onSuccess(TimerTask timerTask) {
                //timerTask数据说明:null：设备没有定时数据, 不为空：有定时数据、定时数据已经都在timerTask里面、
//                在timerTask真正有数据之后 getTimerList 里面集合个数有2个数据(2刻钟)
                boolean isOpen = true;// 标识--控制定时开关
                if (timerTask != null) {// 不为空，但是 getTimerList 里的数据可能为空|可能为2
                    ArrayList<com.tuya.smart.sdk.bean.Timer> timerList = timerTask.getTimerList();
                    // A task with no list is treated like no timers: the flag asks for creation
                    // and no status is pushed.
                    if (timerList == null) {
                        isCreateWorkTask = true;
                        return;
                    }
                    // Exactly two timers form a usable pair; the map is rebuilt from scratch and
                    // the leftover id list is emptied, so edits go through updateWorkTime.
                    if (timerList.size() == 2) {
                        isCreateWorkTask = false;
                        workTaskMap.clear();// 先清空集合
                        for (int i = 0, len = timerList.size(); i < len; i++) {
                            // Both timers are put under the key given by whether their value
                            // contains "true"; if both gave the same key the map would end with
                            // one entry, and updateWorkTaskStatus would then return without
                            // calling the SDK.
                            workTaskMap.put(timerList.get(i).getValue().contains("true"), timerList.get(i).getTimerId());
                            if (timerList.get(i).getStatus() == 0) {//    0：关闭定时  1：打开定时
                                isOpen = false;
                            }
                        }
                        String[] startArr;// 保存第一刻钟时分数据
                        String[] endArr;// 保存第二刻钟时分数据
                        // Whichever timer carries "true" supplies the start. Example: [end timer
                        // "false" at 22:00, start timer "true" at 08:00] gives startArr
                        // ["08","00"], endArr ["22","00"] and the label "08:00~22:00".
                        if (timerList.get(0).getValue().contains("true")) {
                            startArr = timerList.get(0).getTime().split(":");
                            endArr = timerList.get(1).getTime().split(":");
                        } else if (timerList.get(0).getValue().contains("false")) {
                            startArr = timerList.get(1).getTime().split(":");
                            endArr = timerList.get(0).getTime().split(":");
                        } else {
                            // If the first value contains neither word, the window falls back to
                            // 0:00–0:00 and the label shows "0:0~0:0".
                            startArr = new String[]{"0", "0"};
                            endArr = new String[]{"0", "0"};
                        }

                        // The parsed numbers seed the time dialog and the HHMM window checks used
                        // by the switch and the power button.
                        workTimeArr = new int[]{StaticUtils.parseInt(startArr[0]), StaticUtils.parseInt(startArr[1]), StaticUtils.parseInt(endArr[0]), StaticUtils.parseInt(endArr[1])};
                        viewDelegate.mWorkingTimeTv.setText(startArr[0] + ":" + startArr[1] + "~" + endArr[0] + ":" + endArr[1]);
                        workTaskTimeIdArr.clear();
                    } else {
                        // Any other count (0, 1, 3 or more) keeps every id for deletion and asks
                        // for a new pair; workTaskMap is not touched in this branch.
                        isCreateWorkTask = true;
                        workTaskTimeIdArr.clear();
                        for (int i = 0, len = timerList.size(); i < len; i++) {
                            workTaskTimeIdArr.add(timerList.get(i).getTimerId());
                        }
                    }
                    // Re-sends the derived enabled state; its success callback is what checks the
                    // switch and records isWorkTimerTask, and it does nothing unless workTaskMap
                    // holds two ids.
                    updateWorkTaskStatus(isOpen);// 更新定时任务开关
                } else {
                    isCreateWorkTask = true;// 为空为null了。2刻钟都没有
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    // 初始化定时功能--led灯定时
    private void initLedTimer() {
        // Same flow as initWorkTimer for "Led_Task", except the start and end timers are told
        // apart by the ":10" text in their values instead of "true" and "false".
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask("Led_Task", mInfo.getDevId(), new IGetTimerWithTaskCallback() {//【3. 查询智能定时】

            @Override
            public void onSuccess(TimerTask timerTask) {
                //timerTask数据说明:null：设备没有定时数据, 不为空：有定时数据、定时数据已经都在timerTask里面、
//                在timerTask真正有数据之后 getTimerList 里面集合个数有2个数据(2刻钟)
                boolean isOpen = true;// 标识--控制定时开关
                if (timerTask != null) {// 不为空，但是 getTimerList 里的数据可能为空|可能为2
                    ArrayList<com.tuya.smart.sdk.bean.Timer> timerList = timerTask.getTimerList();
                    if (timerList == null) {
                        isCreateLedTask = true;
                        return;
                    }
                    if (timerList.size() == 2) {
                        isCreateLedTask = false;
                        ledTaskMap.clear();// 先清空集合
                        for (int i = 0, len = timerList.size(); i < len; i++) {
                            // A value without ":10" is the start timer (dp 102 set to 1) and goes
                            // under true; the end timer sets 10 and goes under false.
                            ledTaskMap.put(!timerList.get(i).getValue().contains(":10"), timerList.get(i).getTimerId());
                            if (timerList.get(i).getStatus() == 0) {//    0：关闭定时  1：打开定时
                                isOpen = false;
                            }
                        }
                        String[] startArr;// 保存第一刻钟时分数据
                        String[] endArr;// 保存第二刻钟时分数据
                        // ":10" is tested before ":1" because every value containing ":10" also
                        // contains ":1"; in reverse order the end timer would be taken as the
                        // start.
                        if (timerList.get(0).getValue().contains(":10")) {
                            startArr = timerList.get(1).getTime().split(":");
                            endArr = timerList.get(0).getTime().split(":");
                        } else if (timerList.get(0).getValue().contains(":1")) {// 指示灯为1的时候
                            startArr = timerList.get(0).getTime().split(":");
                            endArr = timerList.get(1).getTime().split(":");
                        } else {
                            startArr = new String[]{"0", "0"};
                            endArr = new String[]{"0", "0"};
                        }

                        ledTimeArr = new int[]{StaticUtils.parseInt(startArr[0]), StaticUtils.parseInt(startArr[1]), StaticUtils.parseInt(endArr[0]), StaticUtils.parseInt(endArr[1])};
                        //显示
                        viewDelegate.mAdjustLightTv.setText(startArr[0] + ":" + startArr[1] + "~" + endArr[0] + ":" + endArr[1]);
                        ledTaskTimeIdArr.clear();
                    } else {
                        isCreateLedTask = true;
                        ledTaskTimeIdArr.clear();
                        for (int i = 0, len = timerList.size(); i < len; i++) {
                            ledTaskTimeIdArr.add(timerList.get(i).getTimerId());
                        }
                    }
                    // As for the work pair, the push of the derived state runs only when
                    // ledTaskMap holds two ids.
                    updateLedTaskStatus(isOpen);// 更新定时任务开关
                } else {
                    isCreateLedTask = true;// 为空为null了。2刻钟都没有
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    /**
     * The counter is divided by 1440 to get whole days, so the limit 86400 is 60 days. At or over
     * the limit the row turns red at 0% and blinks; below it the row is white with days and
     * percent left; zero or negative shows a fresh 60 days and 100%.
     */
    private void changeMotor(int changeMotor) {
        viewDelegate.mChangeMotorBigTv.setText(R.string.change_motor_remind);
        if (changeMotor > 0) {
            // The blinking timer is restarted on each push at or over the limit, because
            // setMotorBlinking cancels the previous one first.
            if (changeMotor >= 86400) {//当前电机60天时间
                isMotorExpired = true;
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setText("0%");
                viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.motor_has_expired));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setMotorBlinking();
            } else {
                // Integer division rounds down: a counter of 14399 is day 9, so the text still
                // says 51 days left.
                int day = changeMotor / 1440;
                isMotorExpired = false;
                String s = getResources().getString(R.string.change_motor_all);
                String replace = s.replace("xx", String.valueOf(60 - day));
                viewDelegate.mChangeMotorSmallTv.setText(replace);

                //占比
                float a = 86400 - (float) changeMotor;
                float b = 86400;
                // Worked example: a counter of 14400 gives (86400 - 14400) / 86400 * 100 = 83.33,
                // rounded half up to 83%, with 50 days left.
                float c = a / b * 100;
                int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
                BigDecimal bd1 = new BigDecimal(c);
                BigDecimal bd2 = bd1.setScale(0, roundingMode);
                // Scale 0 leaves no fraction, so intValueExact cannot throw here.
                int percent = bd2.intValueExact();
                viewDelegate.mPercentMotorTv.setText(percent + "%");

                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Cancelling stops the arrow from toggling, and the next line leaves it visible
                // whichever phase it stopped in.
                if (mMotorBlinkingTimer != null) {
                    mMotorBlinkingTimer.cancel();
                }
                viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isMotorExpired = false;
            String s = getResources().getString(R.string.change_motor_all);
            String replace = s.replace("xx", String.valueOf(60));
            viewDelegate.mChangeMotorSmallTv.setText(replace);

            //占比
            int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
            // A value of zero or below skips the ratio and shows 100% directly.
            BigDecimal bd1 = new BigDecimal(100);
            BigDecimal bd2 = bd1.setScale(0, roundingMode);
            int percent = bd2.intValueExact();
            viewDelegate.mPercentMotorTv.setText(percent + "%");

            viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mMotorBlinkingTimer != null) {
                mMotorBlinkingTimer.cancel();
            }
            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same scheme as changeMotor with a limit of 43200, that is 30 days of 1440; over the limit
     * the text switches to R.string.mode_big2 and the filter arrow blinks.
     */
    private void changeFilter(int changeFilter) {
        viewDelegate.mChangeFilterBigTv.setText(R.string.change_filter_remind);
        if (changeFilter > 0) {
            if (changeFilter >= 43200) {//当前滤芯30天时间
                isFilterExpired = true;
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setText("0%");
                viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.mode_big2));
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setFilterBlinking();
            } else {
                int day = changeFilter / 1440;
                isFilterExpired = false;
                String s = getResources().getString(R.string.change_filter_all);
                String replace = s.replace("xx", String.valueOf(30 - day));
                viewDelegate.mChangeFilterSmallTv.setText(replace);

                //占比
                float a = 43200 - (float) changeFilter;
                float b = 43200;
                // Worked example: a counter of 21600 is day 15, so 15 days are left, and (43200 -
                // 21600) / 43200 * 100 = 50%.
                float c = a / b * 100;
                int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
                BigDecimal bd1 = new BigDecimal(c);
                BigDecimal bd2 = bd1.setScale(0, roundingMode);
                int percent = bd2.intValueExact();
                viewDelegate.mPercentFilterTv.setText(percent + "%");

                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));

                // The blinking timer is stopped and the arrow is made visible, since it may have
                // been left GONE mid-blink.
                if (mFilterBlinkingTimer != null) {
                    mFilterBlinkingTimer.cancel();
                }
                viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isFilterExpired = false;
            String s = getResources().getString(R.string.change_filter_all);
            String replace = s.replace("xx", String.valueOf(30));
            viewDelegate.mChangeFilterSmallTv.setText(replace);

            //占比
            int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
            // Zero or negative means a fresh filter: 30 days and 100%.
            BigDecimal bd1 = new BigDecimal(100);
            BigDecimal bd2 = bd1.setScale(0, roundingMode);
            int percent = bd2.intValueExact();
            viewDelegate.mPercentFilterTv.setText(percent + "%");

            viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));

            if (mFilterBlinkingTimer != null) {
                mFilterBlinkingTimer.cancel();
            }
            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same scheme with a limit of 7200, that is 5 days of 1440; over the limit the row turns red
     * and setWaterBlinking starts the arrow blinking.
     */
    private void changeWater(int changeWater) {
        viewDelegate.mChangeWaterBigTv.setText(R.string.change_water_remind);
        if (changeWater > 0) {
            if (changeWater >= 7200) {//当前水箱5天时间
                isWaterExpired = true;
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setText("0%");
                viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.water_has_expired));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setWaterBlinking();
            } else {
                int day = changeWater / 1440;
                isWaterExpired = false;
                String s = getResources().getString(R.string.change_water_all);
                String replace = s.replace("xx", String.valueOf(5 - day));
                viewDelegate.mChangWaterSmallTv.setText(replace);

                //占比
                float a = 7200 - (float) changeWater;
                float b = 7200;
                // Worked example: a counter of 1000 is day 0, so 5 days are left, and (7200 -
                // 1000) / 7200 * 100 = 86.1, rounded to 86%.
                float c = a / b * 100;
                int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
                BigDecimal bd1 = new BigDecimal(c);
                BigDecimal bd2 = bd1.setScale(0, roundingMode);
                int percent = bd2.intValueExact();
                viewDelegate.mPercentWaterTv.setText(percent + "%");

                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Here the blinking task is cancelled rather than its Timer; that stops the
                // toggling, and the Timer object stays until setWaterBlinking replaces it or
                // onDestroy cancels it.
                if (mWaterBlinkingTimerTask != null) {
                    mWaterBlinkingTimerTask.cancel();
                }
                viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
            }
        } else {
            isWaterExpired = false;
            String s = getResources().getString(R.string.change_water_all);
            String replace = s.replace("xx", String.valueOf(5));
            viewDelegate.mChangWaterSmallTv.setText(replace);

            //占比
            int roundingMode = BigDecimal.ROUND_HALF_UP;//四舍五入
            // Zero or negative shows a fresh water box: 5 days and 100%.
            BigDecimal bd1 = new BigDecimal(100);
            BigDecimal bd2 = bd1.setScale(0, roundingMode);
            int percent = bd2.intValueExact();
            viewDelegate.mPercentWaterTv.setText(percent + "%");

            viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mWaterBlinkingTimerTask != null) {
                mWaterBlinkingTimerTask.cancel();
            }
            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param i 0:缺纯,1:低水位,2:分段,3:分段,4:分段
     */
    private boolean setWave(int i) {

        // Returns true when the views are not ready and false after drawing; the callers ignore
        // the result. Levels 0–4 are handled, and any other value only sets the layouts and
        // background.
        if (viewDelegate == null || viewDelegate.mWave == null) {
            return true;
        }

        // Levels 0 and 1 show the low-water layouts, which also accept clicks that open the
        // low-level hint dialog; higher levels show the normal layouts.
        if (i == 0 || i == 1) {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);

            // An empty level gets a white background instead of the power color, matching the
            // hidden wave below.
            if (i == 0) {
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.device_info_switch_off));
            }
        } else {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.device_info_switch_off));
        }

        if (viewDelegate == null || viewDelegate.mWave == null) {
            return true;
        }
        viewDelegate.mWave.setVisibility(View.VISIBLE);
        // Level 0 hides the wave at progress 0 and grays all four segment labels and markers.
        if (i == 0) {//缺纯时,波浪隐藏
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

        } else if (i == 1) {// 低水位时,波浪出现并闪烁提示
            // Level 1 shows a low wave and starts the 300 ms blink of the first segment label; it
            // is the only level that starts the low-level blinking.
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

        } else if (i == 2) {// 第一段设置为白色
            // Levels 2 to 4 cancel the low-level blink started at level 1 and light one, two or
            // three segments in white.
            viewDelegate.mWave.setProgress(43);

            if (mBlinkingTimer != null) {
                mBlinkingTimer.cancel();
            }

            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));

            viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
            viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);


        } else if (i == 3) {// 前两段设置为白色
            // Level 3 lights the first two segments.
            viewDelegate.mWave.setProgress(66);

            if (mBlinkingTimer != null) {
                mBlinkingTimer.cancel();
            }
            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));

            viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian);
            viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian);
            viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);

        } else if (i == 4) {// 前三段设置为白色
            // Level 4 lights three segments; the fourth label stays in the normal text color at
            // every level shown here.
            viewDelegate.mWave.setProgress(91);

            if (mBlinkingTimer != null) {
                mBlinkingTimer.cancel();
            }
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

    /**
     * Used while the bottom panel is open: it only hides the wave for level 0 and switches between
     * the low and normal layouts, leaving progress and colors as the panel set them.
     */
    private void setWatrLevel(int watrLevel) {
        if (viewDelegate == null || viewDelegate.mWave == null) {
            return;
        }
        //缺纯时,波浪隐藏
        viewDelegate.mWave.setVisibility(watrLevel == 0 ? View.INVISIBLE : View.VISIBLE);
        if (watrLevel == 0 || watrLevel == 1) {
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

    // 控制净化器开关
    public void controlPowerSwitch(boolean turnOn) {
        // Publishes dp 101 and closes the loading dialog either way. The UI is not redrawn here;
        // the icon changes when the device pushes dp 101 back through onDpUpdate.
        HashMap<String, Object> dsp1 = new HashMap<>();
        dsp1.put("101", turnOn);
        mTuyaDevice.publishDps(JSON.toJSONString(dsp1), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
            }
        });
    }

    // 控制led灯开关
    public void controlLdSwitch(final int state) {
        // Publishes dp 102 with 0 (off), 1 (timer on) or 10 (manual on).
        HashMap<String, Object> dsp1 = new HashMap<>();
        dsp1.put("102", state);
        mTuyaDevice.publishDps(JSON.toJSONString(dsp1), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                // Turning the light off by hand while the light timer is enabled also disables the
                // light timer pair, so it does not switch the light back on.
                if (state == 0 && isLedTimerTask) {
                    updateLedTaskStatus(false);// 指示灯关闭时，同时关闭指示灯定时任务
                }
            }
        });
    }

    // 控制UV灯开关
    public void controlUvSwitch() {
        // Publishes dp 107 as true only; the UV is stopped by the countdown ending, not from this
        // screen.
        HashMap<String, Object> dsp1 = new HashMap<>();
        dsp1.put("107", true);
        mTuyaDevice.publishDps(JSON.toJSONString(dsp1), new IResultCallback() {
            // On failure the UV switch comes back unchecked and the sterilizing text is hidden,
            // undoing what the switch listener showed before publishing.
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                viewDelegate.mUvTimeSwitch.setVisibility(View.VISIBLE);
                viewDelegate.mUvTimeSwitch.setChecked(false);
                viewDelegate.mUvInSterilization.setVisibility(View.GONE);
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * 水泵
     */
    private void setMotorBlinking() {
        // A new Timer is made each time and the previous Timer and task are cancelled, so they
        // stop toggling. The task first runs after 1000 ms, then every 300 ms.
        if (mMotorBlinkingTimer != null) {
            mMotorBlinkingTimer.cancel();
        }
        mMotorBlinkingTimer = new Timer();
        if (mMotorBlinkingTimerTask != null) {
            mMotorBlinkingTimerTask.cancel();
        }
        mMotorBlinkingTimerTask = new MotorBlinkingTimerTask();
        mMotorBlinkingTimer.schedule(mMotorBlinkingTimerTask, 1000, 300);
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread. blink3 moves between 0 and 1,
     * so the motor arrow alternates GONE and VISIBLE every 300 ms.
     */
    class MotorBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if (blink3 == 0) {
                        blink3 = blink3 + 1;

                        // The arrow view is null-checked before each change.
                        if (viewDelegate.mMotorRightIv != null) {
                            viewDelegate.mMotorRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink3 == 1) {
                        blink3 = blink3 - 1;

                        if (viewDelegate.mMotorRightIv != null) {
                            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 滤芯
     */
    private void setFilterBlinking() {
        // Same replace-and-reschedule steps as the motor version: the old Timer and task are
        // cancelled, then a new task starts after 1000 ms and repeats every 300 ms.
        if (mFilterBlinkingTimer != null) {
            mFilterBlinkingTimer.cancel();
        }
        mFilterBlinkingTimer = new Timer();
        if (mFilterBlinkingTimerTask != null) {
            mFilterBlinkingTimerTask.cancel();
        }
        mFilterBlinkingTimerTask = new FilterBlinkingTimerTask();
        mFilterBlinkingTimer.schedule(mFilterBlinkingTimerTask, 1000, 300);
    }

    /**
     * blink2 drives the filter arrow the same way blink3 drives the motor arrow.
     */
    class FilterBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if (blink2 == 0) {
                        blink2 = blink2 + 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mFilterRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink2 == 1) {
                        blink2 = blink2 - 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * 水箱
     */
    private void setWaterBlinking() {
        // Same steps for the water arrow, driven by blink1.
        if (mWaterBlinkingTimer != null) {
            mWaterBlinkingTimer.cancel();
        }
        mWaterBlinkingTimer = new Timer();
        if (mWaterBlinkingTimerTask != null) {
            mWaterBlinkingTimerTask.cancel();
        }
        mWaterBlinkingTimerTask = new WaterBlinkingTimerTask();
        mWaterBlinkingTimer.schedule(mWaterBlinkingTimerTask, 1000, 300);
    }

    class WaterBlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if (blink1 == 0) {
                        blink1 = blink1 + 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mWaterRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink1 == 1) {
                        blink1 = blink1 - 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }


    /**
     * 低水位
     */
    private void setBlinking() {
        // Same steps for the low-water blink; setWave at levels 2 to 4 cancels this Timer.
        if (mBlinkingTimer != null) {
            mBlinkingTimer.cancel();
        }
        mBlinkingTimer = new Timer();
        if (mBlinkingTimerTask != null) {
            mBlinkingTimerTask.cancel();
        }
        mBlinkingTimerTask = new BlinkingTimerTask();
        mBlinkingTimer.schedule(mBlinkingTimerTask, 1000, 300);
    }

    /**
     * Toggles the first segment label between transparent and the normal text color on each tick,
     * which makes it blink while the level is 1.
     */
    class BlinkingTimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    if (col == 0) {
                        col = col + 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mDuanqueTv.setTextColor(Color.TRANSPARENT);
                        }
                    } else if (col == 1) {
                        col = col - 1;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the four TDS text colors to the blue shade, then writes the three-digit value.
     */
    private void checkTdsChange(final int tds) {
        viewDelegate.mTdsTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        threetdsColor(tds);
    }

    /**
     * Pads the value to three digits and dims the padding zeros with a span. Examples: 7 gives
     * "007" with two dimmed digits, 45 gives "045" with one, 0 gives "000" all dimmed, and 100 or
     * more is plain text. A negative value returns without changing the text.
     */
    public void threetdsColor(final int nowTds) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave_50));
        SpannableString span;
        if (nowTds < 100) {
            if (nowTds < 10) {
                if (nowTds <= 0) {
                    if (nowTds == 0) {
                        span = new SpannableString("000");
                        span.setSpan(colorSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        viewDelegate.mTdsTv.setText(span);
                        viewDelegate.mTdsBgTv.setText(span);
                    }
                    return;
                }
                String tdsStr = "00" + nowTds;
                span = new SpannableString(tdsStr);
                span.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(span);
                viewDelegate.mTdsBgTv.setText(span);
            } else {
                String tdsStr = "0" + nowTds;
                span = new SpannableString(tdsStr);
                span.setSpan(colorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewDelegate.mTdsTv.setText(span);
                viewDelegate.mTdsBgTv.setText(span);
            }
        } else {
            viewDelegate.mTdsTv.setText(nowTds + "");
            viewDelegate.mTdsBgTv.setText(nowTds + "");
        }
    }

    /**
     * Registers clicks for the listed ids, the panel and wave callbacks, three switch listeners
     * and both countdown end listeners.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user presses are handled; the setChecked calls made by the status callbacks
                // also fire this listener but are skipped by this test.
                if (buttonView.isPressed()) {
                    // Without a usable pair, the switch goes back off and the time dialog opens;
                    // the switch turns on later, when the new pair is created and its status
                    // update succeeds.
                    if (isCreateWorkTask) {// 为true需要重新创建--直接弹框设置时间
                        showTimeDialog();
                        viewDelegate.mWorkingSwitch.setChecked(false);
                    } else {
                        if (isChecked) {// 开启定时任务时，若当前时间在定时时间内则打开设备
                            // Times are compared as HHMM integers: 8:05 becomes "8" + "05" = 805
                            // and 22:30 becomes 2230. If the start is later than the end the
                            // window crosses midnight: start 2200, end 600 and current 2330 passes
                            // the first test.
                            int workTimeStart = StaticUtils.parseInt(workTimeArr[0] + StaticUtils.stringFormat("%02d", workTimeArr[1]));
                            int workTimeEnd = StaticUtils.parseInt(workTimeArr[2] + StaticUtils.stringFormat("%02d", workTimeArr[3]));
                            int workTimeCurrent = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                            if (workTimeStart > workTimeEnd) {// 跨天
                                if (workTimeCurrent >= workTimeStart || workTimeCurrent <= workTimeEnd) {
                                    controlPowerSwitch(true);
                                }
                            } else {
                                if (workTimeCurrent >= workTimeStart && workTimeCurrent <= workTimeEnd) {
                                    controlPowerSwitch(true);
                                }
                            }
                        }
                        // Runs for both on and off; the power is switched on only when enabling
                        // inside the window, and disabling leaves the power as it is.
                        updateWorkTaskStatus(isChecked);// 更新定时任务开关
                    }
                }
            }
        });

        viewDelegate.mAdjustLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isCreateLedTask) {// 为true需要重新创建--直接弹框设置时间
                        showLedDialog();
                        viewDelegate.mAdjustLightSwitch.setChecked(false);
                    } else {
                        if (isChecked) {// 开启定时任务时，若当前时间在定时时间内则改变指示灯状态
                            // Same HHMM window test as the work switch, but turning the timer on
                            // inside the window sets dp 102 to 1.
                            int workTimeStart = StaticUtils.parseInt(ledTimeArr[0] + StaticUtils.stringFormat("%02d", ledTimeArr[1]));
                            int workTimeEnd = StaticUtils.parseInt(ledTimeArr[2] + StaticUtils.stringFormat("%02d", ledTimeArr[3]));
                            int workTimeCurrent = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                            if (workTimeStart > workTimeEnd) {// 跨天
                                if (workTimeCurrent >= workTimeStart || workTimeCurrent <= workTimeEnd) {
                                    controlLdSwitch(1);
                                }
                            } else {
                                if (workTimeCurrent >= workTimeStart && workTimeCurrent <= workTimeEnd) {
                                    controlLdSwitch(1);
                                }
                            }
                        }
                        updateLedTaskStatus(isChecked);// 更新定时任务开关
                    }
                }
            }
        });

        viewDelegate.mUvTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // With an empty water level the UV cannot be started; the switch goes back off
                    // at once.
                    if (mWaterLevel == 0) {// 缺水
                        Tip.closeLoadDialog();
                        viewDelegate.mUvTimeSwitch.setChecked(false);
                        return;
                    }
                    // Only when no countdown is running; the switch is then swapped for the
                    // sterilizing text and the loading dialog stays until the publish callback or
                    // a nonzero run time closes it.
                    if (isFirstDownTime) {// 有倒计时显示时不进行操作
                        viewDelegate.mUvTimeSwitch.setVisibility(View.GONE);
                        viewDelegate.mUvInSterilization.setVisibility(View.VISIBLE);
                        controlUvSwitch();// 打开uv杀菌
                        Tip.showLoadDialog(UvDeviceInfoActivity.this);
                    }
                }
            }
        });

        // 倒计时回调
        viewDelegate.mCvCountdownView.setOnCountdownEndListener(this);
        // Both countdown views report to onEnd, so it can run twice for one countdown; its steps
        // repeat harmlessly.
        viewDelegate.mCvCountdownViewBg.setOnCountdownEndListener(this);
    }


    /**
     * Enables or disables both timers of the work pair in turn, start (key true) then end (key
     * false). It returns at once unless workTaskMap holds two ids.
     */
    private void updateWorkTaskStatus(final boolean status) {// 更新定时任务开关
        if (workTaskTimeIdArr == null || workTaskMap.size() != 2) return;
        TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Work_Task", mInfo.getDevId(), workTaskMap.get(true), status, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                // The end timer is updated only after the start timer update succeeds. The switch
                // shows the new status only when both succeed, and goes back to the last
                // confirmed status if either fails.
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Work_Task", mInfo.getDevId(), workTaskMap.get(false), status, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        isWorkTimerTask = status;
                        // The switch is checked only from this callback, so it shows on only after
                        // both timers report success.
                        if (viewDelegate != null && viewDelegate.mWorkingSwitch != null) {
                            viewDelegate.mWorkingSwitch.setChecked(status);
                        }
                    }

                    @Override
                    public void onError(String s, String s1) {
                        viewDelegate.mWorkingSwitch.setChecked(isWorkTimerTask);
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                viewDelegate.mWorkingSwitch.setChecked(isWorkTimerTask);
            }
        });
    }

    /**
     * Same chained update for the light pair; unlike the work version, each outcome also closes
     * the loading dialog.
     */
    private void updateLedTaskStatus(final boolean status) {// 更新定时任务开关
        if (ledTaskTimeIdArr == null || ledTaskMap.size() != 2) return;
        TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Led_Task", mInfo.getDevId(), ledTaskMap.get(true), status, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                // Chained like the work timer. isLedTimerTask changes only after both updates
                // succeed, and the switch goes back to it if either fails.
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask("Led_Task", mInfo.getDevId(), ledTaskMap.get(false), status, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        isLedTimerTask = status;
                        // Since the switch listener ignores non-pressed changes, this setChecked
                        // does not start another update.
                        viewDelegate.mAdjustLightSwitch.setChecked(status);
                        Tip.closeLoadDialog();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        viewDelegate.mAdjustLightSwitch.setChecked(isLedTimerTask);
                        Tip.closeLoadDialog();
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                viewDelegate.mAdjustLightSwitch.setChecked(isLedTimerTask);
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Back closes the bottom panel first; a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (viewDelegate.mSbp.isPanelShowing()) {
            viewDelegate.mSbp.hide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Progress and onprogress callbacks from the wave are not used on this screen.
     */
    @Override
    public void getNowProgress(int si) {

    }

    /**
     * Called when the panel is fully shown: the wave goes to progress 99 and the background takes
     * the on or off color.
     */
    @Override
    public void isopen() {// 滚到上面
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
        viewDelegate.mToTopTv.setVisibility(View.INVISIBLE);

        viewDelegate.mWave.setProgress(99);//满水状态

        if (!isOpen) {
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
        } else {
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
        }
    }

    /**
     * Called when the panel is closed: the wave and level layouts are redrawn from the stored
     * water level.
     */
    @Override
    public void isclose() {// 滚到下面
        viewDelegate.mTestRl.setVisibility(View.VISIBLE);
        viewDelegate.mToTopTv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);// 回到第一状态

        setWave((int) mWaterLevel);//设置波浪位置
    }

    /**
     * While the panel is moving, the test layout is hidden and the arrow points down.
     */
    @Override
    public void ismove() {
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
    }

    @Override
    public void onprogress(int progress) {

    }


    /**
     * Routes clicks by view id. Dialogs opened here are kept in fields where onDestroy cancels
     * them, and other screens are started for a result handled in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tds_tv:
                // Each click makes a new dialog and the field keeps only the latest for onDestroy.
                mTdsDialog = new NADialog(this, getResources().getString(R.string._about_tds), getResources().getString(R.string._tds_description));
                mTdsDialog.show();
                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.working_timing_rl:// 正常工作时间点击事件
                showTimeDialog();//设置列表
                break;
            case R.id.zhishideng_iv:
                // 指示灯开关：定时开启且当前时间在定时时间内时不允许手动关闭
                int workTimeStart1 = StaticUtils.parseInt(ledTimeArr[0] + StaticUtils.stringFormat("%02d", ledTimeArr[1]));
                // The end minute is excluded here (< end), while the switch listener includes it
                // (<= end). Example: window 1900–2330, light on, timer on, current 2000: the toast
                // is shown and the light stays on.
                int workTimeEnd1 = StaticUtils.parseInt(ledTimeArr[2] + StaticUtils.stringFormat("%02d", ledTimeArr[3]));
                int workTimeCurrent1 = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                if (workTimeStart1 > workTimeEnd1) {// 跨天
                    if (isLight && (workTimeCurrent1 >= workTimeStart1 || workTimeCurrent1 < workTimeEnd1)
                            && viewDelegate.mAdjustLightSwitch.isChecked()) {
                        new ToastUtil().Short(UvDeviceInfoActivity.this, R.string.please_disable_dim).show();
                        return;
                    }
                } else {
                    if (isLight && workTimeCurrent1 >= workTimeStart1 && workTimeCurrent1 < workTimeEnd1
                            && viewDelegate.mAdjustLightSwitch.isChecked()) {
                        new ToastUtil().Short(UvDeviceInfoActivity.this, R.string.please_disable_dim).show();
                        return;
                    }
                }
                // isLight is flipped before publishing and a lit state is sent as 10; the icon
                // itself changes only when the device pushes dp 102 back.
                Tip.showLoadDialog(this);
                isLight = !isLight;
                controlLdSwitch(isLight ? 10 : 0);
                break;
            case R.id.kaiguan_iv:
                // 净化器开关：定时开启且当前时间在定时时间内时不允许手动关闭
                int workTimeStart = StaticUtils.parseInt(workTimeArr[0] + StaticUtils.stringFormat("%02d", workTimeArr[1]));
                // Same HHMM guard for power: while the power is on, the work timer is enabled and
                // the current time is inside the window, the toast blocks turning it off.
                int workTimeEnd = StaticUtils.parseInt(workTimeArr[2] + StaticUtils.stringFormat("%02d", workTimeArr[3]));
                int workTimeCurrent = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                if (workTimeStart > workTimeEnd) {// 跨天
                    if (isOpen && (workTimeCurrent >= workTimeStart || workTimeCurrent < workTimeEnd) && viewDelegate.mWorkingSwitch.isChecked()) {
                        new ToastUtil().Short(UvDeviceInfoActivity.this, R.string.please_disable_working).show();
                        return;
                    }
                } else {
                    if (isOpen && workTimeCurrent >= workTimeStart && workTimeCurrent < workTimeEnd && viewDelegate.mWorkingSwitch.isChecked()) {
                        new ToastUtil().Short(UvDeviceInfoActivity.this, R.string.please_disable_working).show();
                        return;
                    }
                }

                // Turning off asks for confirmation; isOpen flips and the loading dialog shows
                // only after the user confirms.
                if (isOpen) {// 关闭前先确认
                    SimpleDialog simpleDialog = new SimpleDialog(this, getString(R.string.make_sure_to_close));
                    simpleDialog.show();
                    simpleDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                        @Override
                        public void onCancel() {
                            simpleDialog.cancel();
                        }

                        @Override
                        public void onConfirm() {
                            simpleDialog.cancel();
                            Tip.showLoadDialog(UvDeviceInfoActivity.this);
                            isOpen = !isOpen;
                            controlPowerSwitch(isOpen);
                        }
                    });
                } else {
                    // Turning on skips the dialog and publishes straight away.
                    isOpen = true;
                    controlPowerSwitch(true);
                }
                break;
            case R.id.shezhi_iv:
                //设备设置
                Intent intent = new Intent();
                // Request code 111 marks the settings screen; its rename result (code 101) is
                // handled in onActivityResult.
                intent.putExtra("deviceInfo", mInfo);
                intent.setClass(this, DeviceSettingActivity.class);
                startActivityForResult(intent, 111);
                break;
            case R.id.change_water_rl:
                // "which" 1, 2 and 3 select water, filter and motor; a result of 100 carrying the
                // same "which" resets the matching counter dp.
                Intent intent2 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("which", 1);
                bundle2.putBoolean("tiqian", isWaterExpired);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, 1);
                break;
            case R.id.change_filter_rl:
                Intent intent3 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("which", 2);
                bundle3.putBoolean("tiqian", isFilterExpired);
                intent3.putExtras(bundle3);
                startActivityForResult(intent3, 1);
                break;
            case R.id.change_motor_rl:
                Intent intent4 = new Intent(getApplicationContext(), CleanRecordingActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("which", 3);
                bundle4.putBoolean("tiqian", isMotorExpired);
                intent4.putExtras(bundle4);
                startActivityForResult(intent4, 1);
                break;
            case R.id.to_top:
                // The same button opens and closes the bottom panel.
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.hide();
                } else {
                    viewDelegate.mSbp.displayPanel();
                }
                break;
            case R.id.low_water_level_bg_rl:
            case R.id.low_water_level_rl:
                // Both low-water layouts share one hint dialog.
                mNADialog = new NADialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string._tds_hint));
                mNADialog.show();
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(UvDeviceInfoActivity.this);
                break;
            case R.id.adjust_light_rl:// 指示灯时间点击事件
                showLedDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog opens with the last parsed light window and gets its listener right after it is
     * shown.
     */
    private void showLedDialog() {
        mAdjustLightTimingDialog = new SetTimingDialog(this, getString(R.string.set_time_light_10), ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]);
        mAdjustLightTimingDialog.show();
        setAdjustLightDialog();
    }

    /**
     * Same for the work window; createWorkTime and updateWorkTime later dismiss this dialog on
     * success.
     */
    private void showTimeDialog() {
        mSetTimingDialog = new SetTimingDialog(this, getString(R.string.set_time_working), workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]);
        mSetTimingDialog.show();
        setTimingDialog();
    }

    /**
     * On confirm with distinct times, the formatted strings are stored before toChangeLedTimingNet
     * runs, because the create and update calls read ledStartTime and ledEndTime rather than
     * ledTimeArr.
     */
    private void setAdjustLightDialog() {
        mAdjustLightTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View v) {
                mAdjustLightTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }
            }

            @Override
            public void onTimingconfirmClick(String startHour, String startMinute, String endHour, String endMinute) {
                // An identical start and end is rejected with a toast and the dialog stays open.
                if (startHour.equals(endHour) && startMinute.equals(endMinute)) {
                    new ToastUtil().Short(UvDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(UvDeviceInfoActivity.this);
                    ledStartTime = CommonUtils.numFormat(startHour, startMinute);
                    ledEndTime = CommonUtils.numFormat(endHour, endMinute);
                    toChangeLedTimingNet();

                    // ledTimeArr is refreshed after the network call has started; the HHMM test
                    // below then switches the light on at once if the new window already covers
                    // the current time.
                    ledTimeArr = new int[]{StaticUtils.parseInt(startHour), StaticUtils.parseInt(startMinute)
                            , StaticUtils.parseInt(endHour), StaticUtils.parseInt(endMinute)};
                    int ledTimeStart = StaticUtils.parseInt(startHour + StaticUtils.stringFormat("%02d", StaticUtils.parseInt(startMinute)));
                    int ledTimeEnd = StaticUtils.parseInt(endHour + StaticUtils.stringFormat("%02d", StaticUtils.parseInt(endMinute)));
                    int ledTimeCurrent = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                    if (ledTimeStart > ledTimeEnd) {
                        if (ledTimeCurrent >= ledTimeStart || ledTimeCurrent <= ledTimeEnd) {// 跨天
                            controlLdSwitch(1);
                        }
                    } else {
                        if (ledTimeCurrent >= ledTimeStart && ledTimeCurrent <= ledTimeEnd) {// 在开始时间 - 结束时间
                            controlLdSwitch(1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Work-time version of the same flow: the strings are stored, the timers change, and the power
     * is switched on if the current time is inside the new window.
     */
    private void setTimingDialog() {
        mSetTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View v) {
                mSetTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }
            }

            @Override
            public void onTimingconfirmClick(String startHour, String startMinute, String endHour, String endMinute) {
                if (startHour.equals(endHour) && startMinute.equals(endMinute)) {
                    new ToastUtil().Short(UvDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(UvDeviceInfoActivity.this);
                    workStartTime = CommonUtils.numFormat(startHour, startMinute);
                    workEndTime = CommonUtils.numFormat(endHour, endMinute);
                    toChangeWorkTimingNet();

                    workTimeArr = new int[]{StaticUtils.parseInt(startHour), StaticUtils.parseInt(startMinute)
                            , StaticUtils.parseInt(endHour), StaticUtils.parseInt(endMinute)};
                    int workTimeStart = StaticUtils.parseInt(startHour + StaticUtils.stringFormat("%02d", StaticUtils.parseInt(startMinute)));
                    int workTimeEnd = StaticUtils.parseInt(endHour + StaticUtils.stringFormat("%02d", StaticUtils.parseInt(endMinute)));
                    int workTimeCurrent = StaticUtils.parseInt(StaticUtils.getCurHour() + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                    // Example: start 22:00 and end 06:00 give 2200 > 600, so current 0500 counts
                    // as inside (0500 <= 600) and the power is switched on.
                    if (workTimeStart > workTimeEnd) {
                        if (workTimeCurrent >= workTimeStart || workTimeCurrent <= workTimeEnd) {// 跨天
                            controlPowerSwitch(true);
                        }
                    } else {
                        if (workTimeCurrent >= workTimeStart && workTimeCurrent <= workTimeEnd) {// 在开始时间 - 结束时间
                            controlPowerSwitch(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Result 100 comes from the record screen and resets one counter dp to 0; the device's push of
     * that value then redraws the row through changeWater, changeFilter or changeMotor. Both
     * branches read from data, so it must be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {// 重置对应的提醒计时
            int which = data.getIntExtra("which", 0);
            String flag = "";
            switch (which) {
                // 1 maps to 103 (water), 2 to 104 (filter) and 3 to 105 (motor).
                case 1:
//                重置水箱:103
                    flag = "103";
                    break;
                case 2:
//                重置滤芯:104
                    flag = "104";
                    break;
                case 3:
//                重置水泵:105
                    flag = "105";
                    break;
            }
            // The loading dialog closed in both callbacks is not opened in this method.
            HashMap<String, Object> dsp2 = new HashMap<>();
            dsp2.put(flag, 0);
            mTuyaDevice.publishDps(JSON.toJSONString(dsp2), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Tip.closeLoadDialog();
                    ILogger.d("onError switch");
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                }
            });
        } else if (resultCode == 101 && requestCode == 111) {// 设备设置界面的重命名操作
            // An empty or missing rename leaves the title and the bean name unchanged.
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                viewDelegate.mTitleCenter.setText(rename);
                if (mInfo != null)
                    mInfo.setName(rename);
            }
        }
    }

    /**
     * Builds the timer payload used by updateLedTime: a one-element list holding a NormalTaskBean
     * with the given time and dps {"102": status}, serialized with Gson. Example: ("19:00", 1) is
     * a single entry setting dp 102 to 1 at 19:00.
     */
    private String setJson(String time, int status) {
        Gson gson = new Gson();
        HashMap<String, Integer> map = new HashMap<>();
        List<NormalTaskBean> nomalTaskList = new ArrayList<>();
        NormalTaskBean normalTaskBean = new NormalTaskBean();
        normalTaskBean.setTime(time);
        map.put("102", status);
        normalTaskBean.setDps(map);
        nomalTaskList.add(normalTaskBean);
        return gson.toJson(nomalTaskList);
    }

    // Work_Task
    private void toChangeWorkTimingNet() {
        // Leftover ids from a query that did not return exactly two are deleted first in either
        // case, and the handler then creates a new pair; with none left, the flag chooses between
        // creating a pair and updating the two timers in place.
        if (isCreateWorkTask) {
            if (workTaskTimeIdArr.size() > 0) {
                deleteWorkTime();// 删除定时任务、再添加
            } else {
                createWorkTime();// 创建定时任务
            }
        } else {
            if (workTaskTimeIdArr.size() > 0) {
                deleteWorkTime();// 删除定时任务、再添加
            } else {
                updateWorkTime();// 只需要更新当前定时任务
            }
        }
    }

    // Led_Task
    private void toChangeLedTimingNet() {
        // Same routing for the light pair, using isCreateLedTask and ledTaskTimeIdArr.
        if (isCreateLedTask) {
            if (ledTaskTimeIdArr.size() > 0) {
                deleteLedTime();// 删除定时任务、再添加
            } else {
                createLedTime();// 创建定时任务
            }
        } else {
            if (ledTaskTimeIdArr.size() > 0) {
                deleteLedTime();// 删除定时任务、再添加
            } else {
                updateLedTime();// 只需要更新当前定时任务
            }
        }
    }

    // 发送dp 110，成功后打开UV灯
    private void toChangeUvTimingNet(int i) {
        // Publishes dp 110 with the given value and, only after it succeeds, asks for the UV to
        // start through controlUvSwitch.
        HashMap<String, Object> dsp1 = new HashMap<>();
        dsp1.put("110", i);
        mTuyaDevice.publishDps(JSON.toJSONString(dsp1), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                controlUvSwitch();
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * Adds the start timer (dp 101 true at workStartTime) and, only after it succeeds, the end
     * timer (dp 101 false at workEndTime), both with the loop string "1111111". It is reached from
     * the time dialog, which it dismisses on success.
     */
    private void createWorkTime() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("101", true);
        // 【1.1 添加智能定时】
        // 参数说明：
        // taskName:任务名字
        // devId:设备ID
        // loops:执行周期(比如:"0000000")
        // dps:定时数据(数据点,值)
        // time:定时触发时间
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Work_Task", mInfo.getDevId(), "1111111", map, workStartTime, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                // The same map is reused for the second timer, so it is cleared and refilled with
                // the off value.
                map.clear();
                map.put("101", false);
                TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Work_Task", mInfo.getDevId(), "1111111", map, workEndTime, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        mSetTimingDialog.dismiss();
                        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                        // The status call uses the current workTaskMap, which still holds the ids
                        // from before; the requery that follows rebuilds the map from the new pair
                        // and pushes the enabled state it reads.
                        updateWorkTaskStatus(true);
                        // 重新获取一次定时任务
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
     * Writes the new times into the two existing timers, start (key true, dp 101 true) then end
     * (key false, dp 101 false); this path is taken only when isCreateWorkTask is false and no
     * leftover ids remain.
     */
    private void updateWorkTime() {
        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Work_Task", "1111111", mInfo.getDevId(), workTaskMap.get(true), "101", workStartTime, true, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Work_Task", "1111111", mInfo.getDevId(), workTaskMap.get(false), "101", workEndTime, false, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        mSetTimingDialog.dismiss();
                        viewDelegate.mWorkingTimeTv.setText(workStartTime + "~" + workEndTime);
                        updateWorkTaskStatus(true);
                        // 重新获取一次定时任务
                        initWorkTimer();
                        Tip.closeLoadDialog();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        Tip.closeLoadDialog();
                        // The SDK's error message text is shown to the user as is.
                        new ToastUtil().Short(UvDeviceInfoActivity.this, s1).show();
                        ILogger.e("s:" + s + "//s1:" + s1);
                    }
                });
            }

            @Override
            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(UvDeviceInfoActivity.this, s1).show();
                ILogger.e("s:" + s + "//s1:" + s1);
            }
        });
    }


    /**
     * Issues one removal per leftover id. Only the success callback of the last index posts
     * WORK_TIMER_DELETE_SUCCESS, after 200 ms; the handler then closes the loading dialog and
     * calls createWorkTime. Example: with three ids, only the success for index 2 posts.
     */
    private void deleteWorkTime() {
        for (int i = 0, len = workTaskTimeIdArr.size(); i < len; i++) {
            int finalI = i;
            TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask("Work_Task", mInfo.getDevId(), workTaskTimeIdArr.get(i), new IResultStatusCallback() {
                @Override
                public void onSuccess() {
                    // len and finalI are captured per iteration, so each callback knows whether it
                    // belongs to the last id.
                    if (len == finalI + 1) {
                        mHandler.sendEmptyMessageDelayed(WORK_TIMER_DELETE_SUCCESS, 200);
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                    ILogger.e("s:" + s + "//s1:" + s1);
                }
            });
        }
    }

    private void createLedTime() {
        HashMap<String, Object> map = new HashMap<>();
        // The light start timer sets dp 102 to 1 and the end timer sets it to 10, which is what
        // initLedTimer later uses to tell them apart.
        map.put("102", 1);
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Led_Task", mInfo.getDevId(), "1111111", map, ledStartTime, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                map.clear();
                map.put("102", 10);
                TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask("Led_Task", mInfo.getDevId(), "1111111", map, ledEndTime, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // Dismisses the light dialog, updates the label, pushes the enabled state
                        // and requeries the pair, as in createWorkTime.
                        mAdjustLightTimingDialog.dismiss();
                        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);
                        updateLedTaskStatus(true);
                        // 重新获取一次定时任务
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
     * Updates the existing light pair in place with setJson payloads: the start timer under key
     * true with dp 102 = 1, then the end timer under key false with dp 102 = 10.
     */
    private void updateLedTime() {
        String ledJson = setJson(ledStartTime, 1);
        TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Led_Task", "1111111", mInfo.getDevId(), ledTaskMap.get(true), ledJson, new IResultStatusCallback() {
            @Override
            public void onSuccess() {
                String ledEndJson = setJson(ledEndTime, 10);
                TuyaHomeSdk.getTimerManagerInstance().updateTimerWithTask("Led_Task", "1111111", mInfo.getDevId(), ledTaskMap.get(false), ledEndJson, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                        mAdjustLightTimingDialog.dismiss();
                        viewDelegate.mAdjustLightTv.setText(ledStartTime + "~" + ledEndTime);
                        updateLedTaskStatus(true);
                        // 重新获取一次定时任务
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
     * Same last-index hand-off as deleteWorkTime, posting LED_TIMER_DELETE_SUCCESS so the handler
     * calls createLedTime.
     */
    private void deleteLedTime() {
        for (int i = 0, len = ledTaskTimeIdArr.size(); i < len; i++) {
            int finalI = i;
            TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask("Led_Task", mInfo.getDevId(), ledTaskTimeIdArr.get(i), new IResultStatusCallback() {
                @Override
                public void onSuccess() {
                    if (len == finalI + 1) {
                        mHandler.sendEmptyMessageDelayed(LED_TIMER_DELETE_SUCCESS, 200);
                    }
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
     * Sets the gravity view height from the level: 0 for levels 0 and 1, otherwise level × 40 dp,
     * except level 4 uses 50 per step. Examples: 2 gives 80 dp, 3 gives 120 dp, 4 gives 200 dp.
     */
    private void ChangeHeight(int i) {
        int a = 40;
        if (i == 4) {
            a = 50;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewDelegate.mOnGrav.getLayoutParams();
        params.height = DensityUtils.dp2px(this, i == 0 || i == 1 ? 0 : i * a);
        viewDelegate.mOnGrav.setLayoutParams(params);
    }

    /**
     * Asks the OTA service for upgrade info; any entry with upgrade status 1 sets isNeedUpdateVer
     * and turns the settings icon red. Failures are ignored, so the flag stays false after a
     * failed query.
     */
    private void getFirmwareVer() {
        IGetOtaInfoCallback callback = new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                if (upgradeInfoBeans != null && upgradeInfoBeans.size() != 0) {
                    for (int i = 0, len = upgradeInfoBeans.size(); i < len; i++) {
                        if (upgradeInfoBeans.get(i).getUpgradeStatus() == 1) {
                            isNeedUpdateVer = true;
                            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        };
        // A new OTA instance is created for each query, and the callback may run after onResume
        // has returned.
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(callback);
    }
}
