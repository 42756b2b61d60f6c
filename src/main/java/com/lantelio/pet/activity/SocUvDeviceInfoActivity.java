/*
 * Shows and controls one connected device, a water unit with a UV countdown, a light, power, water
 * level, a TDS reading and three replacement counters. On create, it loads the cached dp values
 * into fields, registers a device listener, and renders every field through small init/change
 * methods. Later dp updates flow through onDpUpdate into the same methods. User actions publish
 * dps through publishDps or StaticUtils.controlDp, and most views only change once the device
 * reports the dp back. Four Timer/TimerTask pairs blink warning views, and the isFirst* flags
 * decide whether a switch opens a schedule dialog or starts a countdown.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.john.waveview.WaveView;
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
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.SetTimingDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.lantelio.pet.view.slidebottompanel.SlideBottomPanel;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the slide panel callbacks (isopen, isclose, ismove), the wave progress callbacks,
 * click handling and countdown end. All of these are registered in bindEvenListener.
 */
public class SocUvDeviceInfoActivity extends ActivityPresenter<UVDeviceInfoDelegate>
        implements SlideBottomPanel.SbpCallBack, WaveView.WavecallBack, View.OnClickListener, CountdownView.OnCountdownEndListener {

    /**
     * Device bean read from the "deviceInfo" extra. Its dev id keys the device handle, the dp
     * cache and the OTA query, and the bean itself is forwarded to the settings screen.
     */
    private TuYaDeviceBean mInfo;
    /**
     * Device handle created in onCreate. Every publish goes through it, and onDestroy unregisters
     * its listener and destroys it.
     */
    private ITuyaDevice mTuyaDevice;

    /**
     * Mirror of dp "1". The power click flips it before publishing, so it can lead the device
     * until the dp update arrives.
     */
    private boolean isOpen;
    /**
     * Water level from dp "9", which arrives as a string and is parsed. It is cast to int, and
     * setWave draws levels 0 to 4.
     */
    private double mWaterLevel;
    /**
     * Counter from dp "101", rendered by changeWater. It is read as an Integer from the cache and
     * as a Double from update payloads.
     */
    private double mWaterAlert;
    /**
     * Counter from dp "102", rendered by changeFilter.
     */
    private double mFilterAlert;
    /**
     * Counter from dp "103", rendered by changeMotor.
     */
    private double mPumpAlert;
    /**
     * Reading from dp "13", rendered as three digits by threetdsColor.
     */
    private double mTDS;
    /**
     * Value of dp "12". Any nonzero value counts as the light being on in initLedSwith.
     */
    private double mLedSwitch;
    /**
     * Value of dp "15". initRunTime subtracts it from 180 to size the countdown, and a value of
     * zero means no UV run is shown.
     */
    private double mUvRunTime;
    /**
     * Mirror of dp "14". When false, initUvSwitch hides the countdown and re-arms isFirstDownTime.
     */
    private boolean mUvSwitch;
    /**
     * Nine-digit string from dp "105", zero padded with %09d. Digit 0 is the on flag, and digits
     * 1-8 are start hour, start minute, end hour and end minute.
     */
    private String mLedBringTimeRw;
    /**
     * Same layout for dp "104". For example, the int 12300800 pads to "012300800", so the flag
     * reads 0 and the window reads 12:30~08:00. Without the padding the fields would shift.
     */
    private String mWorkTimeRw;
    /**
     * Each Timer/TimerTask pair below is replaced as a whole by its set*Blinking method. A
     * cancelled java.util.Timer cannot schedule again, and a TimerTask can be scheduled only once.
     */
    private Timer mBlinkingTimer;
    private BlinkingTimerTask mBlinkingTimerTask;
    private Timer mMotorBlinkingTimer;
    private MotorBlinkingTimerTask mMotorBlinkingTimerTask;
    private Timer mWaterBlinkingTimer;
    private WaterBlinkingTimerTask mWaterBlinkingTimerTask;
    private Timer mFilterBlinkingTimer;
    private FilterBlinkingTimerTask mFilterBlinkingTimerTask;
    /**
     * Local light state. It is flipped on click before the dp is published and recomputed from
     * mLedSwitch if the publish fails.
     */
    private boolean isLight;
    /**
     * The three expired flags are set by the change* methods and passed as the "tiqian" extra to
     * the record screen.
     */
    private boolean isWaterExpired = false;
    private boolean isFilterExpired = false;
    private boolean isMotorExpired = false;
    /**
     * Set when the OTA query finds an entry with upgrade status 1. It is cleared on each resume,
     * and initPower uses it to pick the red settings icon.
     */
    private boolean isNeedUpdateVer;
    /**
     * Toggle state for BlinkingTimerTask. blink1, blink2 and blink3 do the same for the water,
     * filter and motor arrows.
     */
    private int col = 0;
    private int blink1 = 0;
    private int blink2 = 0;
    private int blink3 = 0;
    /**
     * Start hour, start minute, end hour and end minute. They stay zero until dp "104" or "105" is
     * parsed or a dialog is confirmed, and they are both the dialog's initial values and the
     * source of switch publishes.
     */
    private int[] workTimeArr = {0, 0, 0, 0};
    private int[] ledTimeArr = {0, 0, 0, 0};

    private SetTimingDialog mSetTimingDialog; //工作时间弹框
    private SetTimingDialog mAdjustLightTimingDialog; //亮度调节弹框
    private NADialog mNADialog;
    private NADialog mTdsDialog;
    /**
     * True while no schedule is stored (empty or all-zero raw string). The work switch then opens
     * the dialog instead of publishing.
     */
    private boolean isFirstCreateWorkTime = true;
    /**
     * Same meaning for the light schedule and mAdjustLightSwitch.
     */
    private boolean isFirstLedBringTime = true;
    /**
     * True while no countdown is running. initRunTime only starts the countdown when it is set,
     * and onEnd and initUvSwitch set it again.
     */
    private boolean isFirstDownTime = true;


    /**
     * Tells the presenter base which delegate type to build. Every viewDelegate field used below
     * belongs to that type.
     */
    @Override
    protected Class<UVDeviceInfoDelegate> getDelegateClass() {
        return UVDeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate's views must exist before toShow runs, since toShow writes to them
        // directly.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The extra must be present, because the next line dereferences it to get the dev id.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        // Runs after mTuyaDevice is assigned, because toShow registers the device listener on it.
        toShow();
    }

    /**
     * Re-renders every dp-backed field from its stored value and is called once at the end of
     * toShow. Doubles are truncated to int for the change* and TDS methods.
     */
    private void initDpStatus() {
        initLedSwith();
        initPower();
        initRunTime();
        initUvSwitch();
        initWaterLevel();
        checkTdsChange((int) mTDS);
        changeFilter((int) mFilterAlert);
        changeMotor((int) mPumpAlert);
        changeWater((int) mWaterAlert);
    }

    @Override
    protected void onResume() {
        // Font and OTA state are refreshed on each resume, so a return from the settings screen
        // re-queries the firmware.
        super.onResume();
        setTypeface();
        // Cleared before the new query so that only a fresh positive result sets it again. The
        // icon already shown changes on the next initPower or OTA success.
        isNeedUpdateVer = false;
        getFirmwareVer();
    }
    private void setTypeface() {
        // Loads the font from assets on every resume and applies it to each TDS text and its
        // background copy.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mTdsTv.setTypeface(typeface);
        viewDelegate.mTdsBgTv.setTypeface(typeface);
        viewDelegate.mTdsBiaoqianTv.setTypeface(typeface);
        viewDelegate.mTdsBiaoqianBgTv.setTypeface(typeface);
        viewDelegate.mNaTv.setTypeface(typeface);
        viewDelegate.mNaBgTv.setTypeface(typeface);
    }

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The floating frame is a singleton shown from onClick, so it is torn down with the
        // screen.
        FloatingFrame.getInstance().destroy();
        if (null != mTuyaDevice) {
            // Unregistering stops onDpUpdate from touching views after destruction.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (null != mNADialog) {
            mNADialog.cancel();
        }
        if (null != mTdsDialog) {
            mTdsDialog.cancel();
        }
        // Both countdown views are stopped so neither keeps ticking or calls onEnd afterwards.
        viewDelegate.mCvCountdownView.stop();
        viewDelegate.mCvCountdownViewBg.stop();
        // Each blinking Timer is cancelled so its thread stops posting UI work to a dead activity.
        if (null != mBlinkingTimer) {
            mBlinkingTimer.cancel();
        }
        if (null != mMotorBlinkingTimer) {
            mMotorBlinkingTimer.cancel();
        }
        if (null != mWaterBlinkingTimer) {
            mWaterBlinkingTimer.cancel();
        }
        if (null != mFilterBlinkingTimer) {
            mFilterBlinkingTimer.cancel();
        }
    }

    /**
     * Power-dependent colouring of the wave and the colour band. When on, the wave speed is set to
     * 0 and blue tones are used. When off, the speed is 3 and the off tones are used.
     */
    private void colorViewChange(boolean b) {
        if (b) {
            viewDelegate.mWave.setWaveHz(0);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.shen_blue_wave));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.qian_blue_wave));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.shen_blue_wave));
        } else {
            viewDelegate.mWave.setWaveHz(3);
            viewDelegate.mWave.setAboveWaveColor(getResources().getColor(R.color.device_info_switch_off));
            viewDelegate.mWave.setBlowWaveColor(getResources().getColor(R.color.device_info_switch_off_qianse));
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.device_info_switch_off));
        }
    }

    private void toShow() {
        // Cached dp values for this device. A null map skips loading, so every field keeps its
        // default and is still rendered by initDpStatus.
        Map devMap = StaticUtils.getDps(mInfo.getDevId());
        if (null != devMap) {
            // Each key is checked with a type helper before the cast, so a missing or differently
            // typed value leaves the field unchanged instead of throwing.
            if (StaticUtils.dp2Boolean(devMap, "1")) {
                isOpen = (boolean) devMap.get("1");
            }
            if (StaticUtils.dp2Integer(devMap, "12")) {
                mLedSwitch = (int) devMap.get("12");
            }
            if (StaticUtils.dp2Integer(devMap, "101")) {
                mWaterAlert = (int) devMap.get("101");
            }
            if (StaticUtils.dp2Integer(devMap, "102")) {
                mFilterAlert = (int) devMap.get("102");
            }
            if (StaticUtils.dp2Integer(devMap, "103")) {
                mPumpAlert = (int) devMap.get("103");
            }
            if (StaticUtils.dp2Integer(devMap, "13")) {
                mTDS = (int) devMap.get("13");
            }
            if (StaticUtils.dp2Boolean(devMap, "14")) {
                mUvSwitch = (boolean) devMap.get("14");
                // Called right away so a cached UV-off state hides the countdown before anything
                // else renders.
                initUvSwitch();
            }
            if (StaticUtils.dp2String(devMap, "9")) {
                // dp "9" is stored as a string and parsed to a number here and in onDpUpdate.
                mWaterLevel = StaticUtils.str2Int((String) devMap.get("9"));
            }
            if (StaticUtils.dp2Integer(devMap, "15")) {
                mUvRunTime = (int) devMap.get("15");
            }
            if (StaticUtils.dp2Integer(devMap, "104")) {
                int s = (int) devMap.get("104");
                // The cached int is padded to nine digits before setWorkTime slices it by
                // position.
                mWorkTimeRw = StaticUtils.stringFormat("%09d", s);
                setWorkTime();
            }
            if (StaticUtils.dp2Integer(devMap, "105")) {
                mLedBringTimeRw = StaticUtils.stringFormat("%09d", (int) devMap.get("105"));
                setLedBringTime();
            }
        }
        // Registered after the cache is read, so live updates overwrite the cached values.
        devListener();

        // Default texts with full counts (5, 30, 60). initDpStatus then calls the change* methods,
        // which replace them according to the counters.
        viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.change_water_all).replace("xx", "5"));
        viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.change_filter_all).replace("xx", "30"));
        viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.change_motor_all).replace("xx", "60"));

        // An empty BaseConfig.DEVICE_NAME falls back to the bean's name.
        viewDelegate.mTitleCenter.setText(BaseConfig.DEVICE_NAME.equals("") ? mInfo.getName() : BaseConfig.DEVICE_NAME);
        viewDelegate.mToTopIv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
        initDpStatus();
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                // The payload s1 is JSON. Numeric dps are checked and cast as Double here, not as
                // Integer as in toShow, and any key the helper rejects is skipped.
                Map map = CommonUtils.json2map(s1);
                Log.e("dp更新数据222:", "s:" + s + ",s1:" + s1 + "集合：" +map.toString());
                // Each key is handled on its own, so a payload may carry any subset of dps. Only
                // the matching render method runs.
                if (StaticUtils.dp2Double(map, "15")) {
                    mUvRunTime = (double) map.get("15");
                    initRunTime();
                }
                if (StaticUtils.dp2String(map, "9")) {
                    mWaterLevel = StaticUtils.str2Int((String) map.get("9"));
                    initWaterLevel();
                }
                if (StaticUtils.dp2Boolean(map, "1")) {
                    isOpen = (boolean) map.get("1");
                    initPower();
                }
                if (StaticUtils.dp2Double(map, "101")) {
                    mWaterAlert = (double) map.get("101");
                    changeWater((int) mWaterAlert);
                }
                if (StaticUtils.dp2Double(map, "102")) {
                    mFilterAlert = (double) map.get("102");
                    changeFilter((int) mFilterAlert);
                }
                if (StaticUtils.dp2Double(map, "103")) {
                    mPumpAlert = (double) map.get("103");
                    changeMotor((int) mPumpAlert);
                }
                if (StaticUtils.dp2Double(map, "13")) {
                    mTDS = (double) map.get("13");
                    checkTdsChange((int) mTDS);
                }
                if (StaticUtils.dp2Double(map, "12")) {
                    mLedSwitch = (double) map.get("12");
                    initLedSwith();
                }
                if (StaticUtils.dp2Boolean(map, "14")) {
                    mUvSwitch = (boolean) map.get("14");
                    initUvSwitch();
                }
                if (StaticUtils.dp2Double(map, "104")) {
                    // The double is truncated to int before padding, so 112300800.0 becomes
                    // "112300800".
                    double d = (double) map.get("104");
                    mWorkTimeRw = StaticUtils.stringFormat("%09d", (int) d);
                    setWorkTime();
                }
                if (StaticUtils.dp2Double(map, "105")) {
                    double d = (double) map.get("105");
                    mLedBringTimeRw = StaticUtils.stringFormat("%09d", (int) d);
                    Log.e("dp更新数据led:", mLedBringTimeRw);
                    setLedBringTime();
                }
            }

            @Override
            public void onRemoved(String s) {
                // Removal of the device from the account shows the tip dialog with the same
                // message used when it goes offline.
                CommonUtils.showTipDialog(SocUvDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                // Only the offline transition shows the dialog. Coming back online does nothing
                // here.
                if (!b) {
                    CommonUtils.showTipDialog(SocUvDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {
                ILogger.d("onNetworkStatusChanged" + s + b);
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                // Only the bean's name is refreshed. The title text is changed by onActivityResult
                // after a rename.
                String devName = StaticUtils.getTuyaName(devId);
                mInfo.setName(devName);
            }
        });
    }

    /**
     * Decodes mWorkTimeRw into workTimeArr, the work switch and the window text. For example,
     * "122000630" checks the switch and shows "22:00~06:30". An empty or all-zero value only marks
     * the schedule as unset and leaves the views and array as they were.
     */
    private void setWorkTime() {
        if (TextUtils.isEmpty(mWorkTimeRw) || mWorkTimeRw.equals("000000000")) {
            isFirstCreateWorkTime = true;
        } else {
            // Strings of any other length are ignored and leave isFirstCreateWorkTime unchanged.
            if (mWorkTimeRw.length() == 9) {
                isFirstCreateWorkTime = false;
                //1开启 0关闭
                viewDelegate.mWorkingSwitch.setChecked(mWorkTimeRw.substring(0, 1).equals("1"));
                workTimeArr = new int[]{
                        StaticUtils.parseInt(mWorkTimeRw.substring(1, 3)),
                        StaticUtils.parseInt(mWorkTimeRw.substring(3, 5)),
                        StaticUtils.parseInt(mWorkTimeRw.substring(5, 7)),
                        StaticUtils.parseInt(mWorkTimeRw.substring(7, 9))
                };
                int startHour = workTimeArr[0];
                int startMin = workTimeArr[1];
                int endHour = workTimeArr[2];
                int endMin = workTimeArr[3];
                viewDelegate.mWorkingTimeTv.setText(StaticUtils.stringFormat("%02d:%02d~%02d:%02d", startHour, startMin, endHour, endMin));
            }
        }
    }

    /**
     * Same decoding for dp "105" into ledTimeArr, mAdjustLightSwitch and the light window text.
     */
    private void setLedBringTime() {
        if (TextUtils.isEmpty(mLedBringTimeRw) || mLedBringTimeRw.equals("000000000")) {
            isFirstLedBringTime = true;
        } else {
            if (mLedBringTimeRw.length() == 9) {
                isFirstLedBringTime = false;
                viewDelegate.mAdjustLightSwitch.setChecked(mLedBringTimeRw.substring(0, 1).equals("1"));
                ledTimeArr = new int[]{
                        StaticUtils.parseInt(mLedBringTimeRw.substring(1, 3)),
                        StaticUtils.parseInt(mLedBringTimeRw.substring(3, 5)),
                        StaticUtils.parseInt(mLedBringTimeRw.substring(5, 7)),
                        StaticUtils.parseInt(mLedBringTimeRw.substring(7, 9))
                };
                int startHour = ledTimeArr[0];
                int startMin = ledTimeArr[1];
                int endHour = ledTimeArr[2];
                int endMin = ledTimeArr[3];
                viewDelegate.mAdjustLightTv.setText(StaticUtils.stringFormat("%02d:%02d~%02d:%02d", startHour, startMin, endHour, endMin));
            }
        }
    }

    private void initLedSwith() {
        // Any nonzero dp "12" counts as on. controlLdSwitch sends 10 or 0.
        isLight = mLedSwitch == 0 ? false : true;
        viewDelegate.mZhishidengIv.setImageResource(isLight ? R.mipmap.zhishideng_kai2x : R.mipmap.zhishideng_guan2x);
        viewDelegate.mZhishidengTv.setTextColor(getResources().getColor(isLight ? R.color.shen_blue_wave : R.color.textColor));
    }

    private void initPower() {
        // Recolours first, because setWave below also sets the band colour from isOpen.
        colorViewChange(isOpen);
        // With the bottom panel open the wave is pinned near full (108 on, 100 off) instead of
        // tracking the water level. isopen uses 99 when the panel first opens.
        if (viewDelegate.mSbp.isPanelShowing()) {
            viewDelegate.mWave.setProgress(isOpen ? 108 : 100);
        } else {
            setWave((int) mWaterLevel);
        }
        if (isNeedUpdateVer) {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
        } else {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_kai2x : R.mipmap.shezhi_guan2x);
        }
        viewDelegate.mKaiguanIv.setImageResource(isOpen ? R.mipmap.kaiguan_kai2x : R.mipmap.kaiguan_guan2x);
        viewDelegate.mShezhiTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
        viewDelegate.mKaiguanTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
        // The UV indicators are only recoloured while a run time is reported, matching
        // initRunTime, which shows them only then.
        if (mUvRunTime * 1000 != 0) {
            viewDelegate.mUnderGrav.changeColor(isOpen);
            viewDelegate.mOnGrav.changeColor(isOpen);
        }
    }

    private void initWaterLevel() {
        // While the panel is open, only the low/normal layouts are switched by setWatrLevel, so
        // the pinned wave progress is not overwritten.
        if (viewDelegate.mSbp.isPanelShowing()) {
            setWatrLevel((int) mWaterLevel);
        } else {
            setWave((int) mWaterLevel);
        }
        // The upper indicator height is updated in both cases.
        ChangeHeight((int) mWaterLevel);
    }

    private void initRunTime() {
        // A countdown needs UV on and a nonzero run time. Otherwise every UV indicator is hidden
        // and the start is re-armed.
        if (mUvSwitch && mUvRunTime * 1000 != 0) {
            // Closes the loader shown by the UV switch once the device confirms a run.
            Tip.closeLoadDialog();
            // Repeated dp "15" updates during a run would otherwise restart the countdown from a
            // fresh value.
            if (!isFirstDownTime) {
                return;
            }
            viewDelegate.mOnGrav.changeColor(isOpen);
            viewDelegate.mUnderGrav.changeColor(isOpen);
            viewDelegate.mUnderGrav.setVisibility(View.VISIBLE);
            // The upper indicator is hidden when the water level is 0, matching the UV switch
            // refusing to start at that level.
            viewDelegate.mOnGrav.setVisibility(mWaterLevel == 0.0 ? View.GONE : View.VISIBLE);
            viewDelegate.mUvCountDownLl.setVisibility(View.VISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.VISIBLE);
            // The remaining time is (180 − run time) × 1000, passed to CountdownView.start in
            // milliseconds. For example, a run time of 30 gives 150000, which is 150 s.
            long allTime = (60 * 3 - (long) mUvRunTime) * 1000;
            viewDelegate.mCvCountdownView.start(allTime);
            viewDelegate.mCvCountdownViewBg.start(allTime);
            isFirstDownTime = false;
            // The switch is hidden during the run. onEnd or a failed publish shows it again.
            viewDelegate.mUvTimeSwitch.setVisibility(View.GONE);
            viewDelegate.mUvInSterilization.setVisibility(View.VISIBLE);
        } else {
            viewDelegate.mUvCountDownLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUnderGrav.setVisibility(View.GONE);
            viewDelegate.mOnGrav.setVisibility(View.GONE);
            isFirstDownTime = true;
        }
    }

    private void initUvSwitch() {
        // Only the off state is handled. Turning on is left to initRunTime, which also needs a run
        // time.
        if (!mUvSwitch) {
            viewDelegate.mUvCountDownLl.setVisibility(View.INVISIBLE);
            viewDelegate.mUvCountDownBgLl.setVisibility(View.INVISIBLE);
            isFirstDownTime = true;
        }
    }


    /**
     * Renders the motor counter against a limit of 86400 (60 × 1440). For example, 43200 gives
     * 43200 / 1440 = 30, so the text shows 60 − 30 = 30, and the percentage is (86400 − 43200) /
     * 86400 × 100 = 50%. At or above the limit it shows red, 0% and blinking. Zero or negative
     * shows 100%.
     */
    private void changeMotor(int PUMP2) {
        viewDelegate.mChangeMotorBigTv.setText(R.string.change_motor_remind);

        if (PUMP2 > 0) {
            if (PUMP2 >= 86400) {
                isMotorExpired = true;
                //已过期
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setText("0" + "%");
                viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.motor_has_expired));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                // Starts or restarts the arrow blink each time an expired value arrives.
                setMotorBlinking();
            } else {
                int i = PUMP2 / 1440;
                isMotorExpired = false;
                String s = getResources().getString(R.string.change_motor_all).replace("xx", 60 - i + "");
                viewDelegate.mChangeMotorSmallTv.setText(s);

                float i1 = 60 * 24 * 60;
                //百分比
                float p = (float) (i1 - PUMP2) / i1 * 100;
                BigDecimal decimal = new BigDecimal(p);
                // HALF_UP rounding to a whole number, so 98.84 becomes 99 and 49.5 becomes 50. The
                // result lies between 0 and 100 in this branch, so intValueExact cannot overflow.
                int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

                viewDelegate.mPercentMotorTv.setText(percent + "%");
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Cancelling stops further toggles, and the arrow is forced visible because the
                // last tick may have left it GONE.
                if (null != mMotorBlinkingTimer) {
                    mMotorBlinkingTimer.cancel();
                    viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A counter of zero or below is shown as fully fresh, with the whole 60 count and
            // 100%.
            isMotorExpired = false;
            String s = getResources().getString(R.string.change_motor_all).replace("xx", 60 + "");
            viewDelegate.mChangeMotorSmallTv.setText(s);
            //百分比
            BigDecimal decimal = new BigDecimal(100);
            int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

            viewDelegate.mPercentMotorTv.setText(percent + "%");
            viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (null != mMotorBlinkingTimer) {
                mMotorBlinkingTimer.cancel();
                viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Filter counter with a limit of 43200 (30 × 1440). For example, 21600 gives 21600 / 1440 =
     * 15, so the text shows 30 − 15 = 15, and the percentage is (43200 − 21600) / 43200 × 100 =
     * 50%. At or above the limit it shows red, 0% and a blinking arrow.
     */
    private void changeFilter(int PUMP1) {
        viewDelegate.mChangeFilterBigTv.setText(R.string.change_filter_remind);

        if (PUMP1 > 0) {
            if (PUMP1 >= 43200) {
                isFilterExpired = true;
                //已过期
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setText("0" + "%");
                viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.mode_big2));
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setFilterBlinking();
            } else {
                // Integer division drops the remainder. For example, 1439 still gives 0, so the
                // text shows the full 30.
                int i = PUMP1 / 1440;
                isFilterExpired = false;
                String s = getResources().getString(R.string.change_filter_all).replace("xx", 30 - i + "");
                viewDelegate.mChangeFilterSmallTv.setText(s);

                float i1 = 30 * 24 * 60;
                //百分比
                float p = (float) (i1 - PUMP1) / i1 * 100;
                BigDecimal decimal = new BigDecimal(p);
                // For example, 1000 gives (43200 − 1000) / 43200 × 100 ≈ 97.69, which rounds to
                // 98.
                int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

                viewDelegate.mPercentFilterTv.setText(percent + "%");
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
                if (null != mFilterBlinkingTimer) {
                    mFilterBlinkingTimer.cancel();
                    viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Zero or negative counters show the full 30 and 100% and stop any running blink.
            isFilterExpired = false;
            String s = getResources().getString(R.string.change_filter_all).replace("xx", 30 + "");
            viewDelegate.mChangeFilterSmallTv.setText(s);
            //百分比
            BigDecimal decimal = new BigDecimal(100);
            int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

            viewDelegate.mPercentFilterTv.setText(percent + "%");
            viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
            if (null != mFilterBlinkingTimer) {
                mFilterBlinkingTimer.cancel();
                viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Water counter with a limit of 5 × 24 × 60 = 7200. For example, 3600 gives 3600 / 1440 = 2,
     * so the text shows 5 − 2 = 3, and the percentage is (7200 − 3600) / 7200 × 100 = 50%. At 7200
     * or more it shows red, 0% and a blinking arrow.
     */
    private void changeWater(int PUMP) {
        viewDelegate.mChangeWaterBigTv.setText(R.string.change_water_remind);

        if (PUMP > 0) {
            if (PUMP >= 5 * 24 * 60) {
                isWaterExpired = true;
                //已过期
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setText("0" + "%");
                viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.water_has_expired));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);
                setWaterBlinking();
            } else {
                int i = PUMP / 1440;
                isWaterExpired = false;
                String s = getResources().getString(R.string.change_water_all).replace("xx", 5 - i + "");
                viewDelegate.mChangWaterSmallTv.setText(s);

                float i1 = 5 * 24 * 60;
                //百分比
                float p = (float) (i1 - PUMP) / i1 * 100;
                BigDecimal decimal = new BigDecimal(p);
                // HALF_UP rounding. For example, 100 gives (7200 − 100) / 7200 × 100 ≈ 98.61,
                // which becomes 99.
                int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

                viewDelegate.mPercentWaterTv.setText(percent + "%");

                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                if (null != mWaterBlinkingTimer) {
                    mWaterBlinkingTimer.cancel();
                    viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Zero or negative counters show the full 5 days' text and 100%.
            isWaterExpired = false;
            String s = getResources().getString(R.string.change_water_all).replace("xx", 5 + "");
            viewDelegate.mChangWaterSmallTv.setText(s);
            //百分比
            BigDecimal decimal = new BigDecimal(100);
            int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();

            viewDelegate.mPercentWaterTv.setText(percent + "%");

            viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (null != mWaterBlinkingTimer) {
                mWaterBlinkingTimer.cancel();
                viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 水位显示
     */
    private boolean setWave(int mConnect_state) {
        // Returns true when the delegate or wave view is missing and false after drawing. No shown
        // caller reads the result.
        if (null == viewDelegate || null == viewDelegate.mWave) {
            return true;
        }

        int shenlan = R.color.shen_blue_wave;

        // Levels 0 and 1 use the low-water layouts and every other value uses the normal ones.
        // Level 0 also whitens the band, while level 1 keeps the power colour.
        if (mConnect_state == 0 || mConnect_state == 1) {
            //低水位
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);

            if (mConnect_state == 0) {
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(!isOpen ? R.color.device_info_switch_off : shenlan));
            }
        } else {
            //正常
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(!isOpen ? R.color.device_info_switch_off : shenlan));
        }


        if (null == viewDelegate || null == viewDelegate.mWave) {
            return true;
        }
        // Made visible first, so level 0 below is the only level that hides the wave.
        viewDelegate.mWave.setVisibility(View.VISIBLE);
        // Level 0 leaves the wave empty and every marker grey. Values above 4 keep the normal
        // layout but leave progress and markers as they were.
        if (mConnect_state == 0) {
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
        } else if (mConnect_state == 1) {
            viewDelegate.mWave.setProgress(19);
            // Level 1 starts the low-water text blink, and each higher level cancels it.
            setBlinking();
            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mPianshaoTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mZhengcangTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mChongzuTv.setTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mDuanqueIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mPianshaoIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mZhengcangIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
            viewDelegate.mChongzuIv.setImageResource(R.mipmap.middle_kong_xuxian_gray);
        } else if (mConnect_state == 2) {
            // Levels 2, 3 and 4 map to progress 43, 66 and 91 and light one, two or three markers
            // white. The fourth marker stays grey at every level.
            viewDelegate.mWave.setProgress(43);
            if (null != mBlinkingTimer) {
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
        } else if (mConnect_state == 3) {
            viewDelegate.mWave.setProgress(66);
            if (null != mBlinkingTimer) {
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
        } else if (mConnect_state == 4) {
            viewDelegate.mWave.setProgress(91);
            if (null != mBlinkingTimer) {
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
     * 水位显示
     */
    private void setWatrLevel(int mConnect_state) {
        // Lighter version used while the bottom panel is open. It only switches the wave
        // visibility and the low/normal layouts, leaving progress, markers and blinking alone.
        if (null == viewDelegate || null == viewDelegate.mWave) {
            return;
        }
        viewDelegate.mWave.setVisibility(mConnect_state == 0 ? View.INVISIBLE : View.VISIBLE);
        if (mConnect_state == 0 || mConnect_state == 1) {
            //低水位
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);

        } else {
            //正常
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
        }
    }

    public void controlPowerSwitch(boolean b){
        HashMap<String, Object> map = new HashMap<>();
        // Serialized with fastjson as a one-entry map, for example {"1":true}.
        map.put("1", b);
        // The callbacks close the load dialog, and onError restores isOpen. The screen is updated
        // when the device reports the new dp through onDpUpdate.
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                isOpen = !b;
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();

            }
        });
    }

    /**
     * Publishes dp "12" with the given value, which is 10 or 0 from the light click. The icon is
     * not changed here and waits for the dp "12" update.
     */
    public void controlLdSwitch(int i){
        HashMap<String, Object> map = new HashMap<>();
        map.put("12", i);
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // On failure, isLight is derived again from the last reported dp instead of simply
                // flipped back.
                isLight = mLedSwitch != 0;
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();

            }
        });
    }
    /**
     * Only ever sends true for dp "14". Ending a run is left to the countdown and the device's own
     * updates.
     */
    public void controlUvSwitch(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("14", true);
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // Undoes the switch-to-sterilizing swap done in the switch listener before the
                // publish.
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


    //马达寿命警示闪烁
    private void setMotorBlinking() {
        // Each call cancels the previous Timer and task and makes a new Timer, so only the new task
        // toggles the counter. It first fires after 1000 ms and then every 300 ms.
        if (null != mMotorBlinkingTimer) {
            mMotorBlinkingTimer.cancel();
        }
        mMotorBlinkingTimer = new Timer();
        if (null != mMotorBlinkingTimerTask) {
            mMotorBlinkingTimerTask.cancel();
        }
        mMotorBlinkingTimerTask = new MotorBlinkingTimerTask();
        mMotorBlinkingTimer.schedule(mMotorBlinkingTimerTask, 1000, 300);
    }

    //滤芯使用过长警示闪烁
    private void setFilterBlinking() {
        // Same replacement scheme as the motor timer, driving FilterBlinkingTimerTask on the
        // filter arrow.
        if (null != mFilterBlinkingTimer) {
            mFilterBlinkingTimer.cancel();
        }
        mFilterBlinkingTimer = new Timer();
        if (null != mFilterBlinkingTimerTask) {
            mFilterBlinkingTimerTask.cancel();
        }
        mFilterBlinkingTimerTask = new FilterBlinkingTimerTask();
        mFilterBlinkingTimer.schedule(mFilterBlinkingTimerTask, 1000, 300);
    }

    //水箱容量警示闪烁
    private void setWaterBlinking() {
        // Same scheme for the water arrow, driven by WaterBlinkingTimerTask.
        if (null != mWaterBlinkingTimer) {
            mWaterBlinkingTimer.cancel();
        }
        mWaterBlinkingTimer = new Timer();
        if (null != mWaterBlinkingTimerTask) {
            mWaterBlinkingTimerTask.cancel();
        }
        mWaterBlinkingTimerTask = new WaterBlinkingTimerTask();
        mWaterBlinkingTimer.schedule(mWaterBlinkingTimerTask, 1000, 300);
    }

    //缺水闪烁
    private void setBlinking() {
        // Same scheme for the low-water text, driven by BlinkingTimerTask. setWave calls it for
        // level 1.
        if (null != mBlinkingTimer) {
            mBlinkingTimer.cancel();
        }
        mBlinkingTimer = new Timer();
        if (null != mBlinkingTimerTask) {
            mBlinkingTimerTask.cancel();
        }
        mBlinkingTimerTask = new BlinkingTimerTask();
        mBlinkingTimer.schedule(mBlinkingTimerTask, 1000, 300);
    }

    /**
     * Resets the TDS texts to the full colour before threetdsColor adds a faded span to the
     * padding zeros.
     */
    private void checkTdsChange(int mert) {
        viewDelegate.mTdsTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        threetdsColor(mert);

    }


    /**
     * Pads the reading to three digits and fades the added zeros. For example, 7 becomes "007"
     * with the first two digits faded, 42 becomes "042" with the first faded, 0 becomes "000"
     * fully faded, and 100 or more is shown plain. Negative values match no branch and leave the
     * text as it was.
     */
    public void threetdsColor(int mCurMert) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave_50));
        if(mCurMert>=100){
            viewDelegate.mTdsTv.setText(mCurMert+"");
            viewDelegate.mTdsBgTv.setText(mCurMert+"");
        }else if(mCurMert<10&&mCurMert>0){
            SpannableString spannableString = new SpannableString("00" + mCurMert);
            spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        }else if(mCurMert>=10){
            SpannableString spannableString = new SpannableString("0" + mCurMert);
            spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        }else if(mCurMert==0){
            SpannableString spannableString = new SpannableString("000");
            spannableString.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        }


    }
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Status bar setup runs here with the listener binding.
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

        // The panel reports open, close and move through isopen, isclose and ismove, and the wave
        // reports through the two progress callbacks.
        viewDelegate.mSbp.setCallBackListener(this);
        viewDelegate.mWave.setCallBackProgressListener(this);
        viewDelegate.mWorkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed screens out setChecked calls made by code (setWorkTime, the dialogs),
                // so only a real tap publishes.
                if (compoundButton.isPressed()) {
                    // With no stored schedule, a tap opens the dialog and unchecks the switch.
                    // Confirming the dialog publishes with the flag set, and the later dp update
                    // checks the switch.
                    if (isFirstCreateWorkTime) {
                        showTimeDialog();
                        viewDelegate.mWorkingSwitch.setChecked(false);
                    } else {
                        // Builds the flag digit plus HHMMHHMM from the current window. For
                        // example, switching on with 22:00~06:30 sends 122000630, and switching
                        // off sends 22000630, which setWorkTime pads back to "022000630".
                        int dpInfo = StaticUtils.str2Int((b ? "1" : "0") + StaticUtils.stringFormat("%02d%02d%02d%02d",
                                workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]));
                        StaticUtils.controlDp(mTuyaDevice, "104", dpInfo);
                    }
                }
            }
        });

        viewDelegate.mAdjustLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    if (isFirstLedBringTime) {
                        showLedDialog();
                        viewDelegate.mAdjustLightSwitch.setChecked(false);
                    } else {
                        // Same encoding for the light schedule on dp "105".
                        int dpInfo = StaticUtils.str2Int((b ? "1" : "0") + StaticUtils.stringFormat("%02d%02d%02d%02d",
                                ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]));
                        StaticUtils.controlDp(mTuyaDevice, "105", dpInfo);
                    }
                }
            }
        });

        viewDelegate.mUvTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed()) {
                    // At water level 0 the run is refused and the switch is unchecked. The loader
                    // call matches the other exits even though none was shown here.
                    if (mWaterLevel == 0.0) {
                        Tip.closeLoadDialog();
                        viewDelegate.mUvTimeSwitch.setChecked(false);
                        return;
                    }
                    // A tap during a running countdown does nothing. Otherwise the switch swaps to
                    // the sterilizing label, dp "14" is published, and the loader waits for
                    // initRunTime or the error callback to close it.
                    if (isFirstDownTime) {
                        viewDelegate.mUvTimeSwitch.setVisibility(View.GONE);
                        viewDelegate.mUvInSterilization.setVisibility(View.VISIBLE);
                        controlUvSwitch();
                        Tip.showLoadDialog(SocUvDeviceInfoActivity.this);
                    }
                }
            }
        });
        // Both the foreground and background countdown views end through onEnd.
        viewDelegate.mCvCountdownView.setOnCountdownEndListener(this);
        viewDelegate.mCvCountdownViewBg.setOnCountdownEndListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open bottom panel first and leaves the screen only when the panel is
        // hidden.
        if (viewDelegate.mSbp.isPanelShowing()) {
            viewDelegate.mSbp.hide();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void isopen() {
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
        viewDelegate.mTestRl.setVisibility(View.VISIBLE);
        viewDelegate.mToTopTv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
        setWave((int) mWaterLevel);
    }

    @Override
    public void ismove() {
        viewDelegate.mTestRl.setVisibility(View.GONE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_down);
    }

    @Override
    public void getNowProgress(int value) {

    }

    @Override
    public void onprogress(int value) {

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle extras;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.kaiguan_iv:
                // Window ends are joined as H plus MM into one number. For example, {22, 0, 6, 30}
                // gives start 2200 and end 630, and the current time 23:15 gives 2315.
                int workingStart = StaticUtils.parseInt(String.valueOf(workTimeArr[0]) + StaticUtils.stringFormat("%02d", workTimeArr[1]));
                int workingEnd = StaticUtils.parseInt(String.valueOf(workTimeArr[2]) + StaticUtils.stringFormat("%02d", workTimeArr[3]));
                int nowtime = StaticUtils.parseInt(String.valueOf(StaticUtils.getCurHour()) + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                // A start later than the end means the window crosses midnight, so "inside" is at
                // or after the start or before the end. For example, 2315 ≥ 2200 is inside.
                if (workingStart > workingEnd) {
                    // Turning power off is blocked while it is on, the current time is inside the
                    // window, and the work schedule is enabled.
                    if (isOpen && (nowtime >= workingStart || nowtime < workingEnd)) {
                        if (viewDelegate.mWorkingSwitch.isChecked()) {
                            new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string.please_disable_working).show();
                            return;
                        }
                    }
                } else {
                    if (isOpen && (nowtime >= workingStart && nowtime < workingEnd)) {
                        if (viewDelegate.mWorkingSwitch.isChecked()) {
                            new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string.please_disable_working).show();
                            return;
                        }
                    }
                }

                // Turning off asks for confirmation first. Turning on is sent at once with the
                // flag set to true.
                if (isOpen) {
                    SimpleDialog dialog = new SimpleDialog(SocUvDeviceInfoActivity.this, getString(R.string.make_sure_to_close));
                    dialog.show();
                    dialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
                        @Override
                        public void onCancel() {
                            dialog.cancel();
                        }

                        @Override
                        public void onConfirm() {
                            dialog.cancel();
                            Tip.showLoadDialog(SocUvDeviceInfoActivity.this);
                            // The local flag is flipped before the request is sent. If the request
                            // fails, onError restores the flag.
                            isOpen = !isOpen;
                            controlPowerSwitch(isOpen);
                        }
                    });

                } else {
                    isOpen = true;
                    controlPowerSwitch(true);
                }

                break;
            case R.id.zhishideng_iv:
                // Same window test using the light schedule, which blocks turning the light off
                // while it is scheduled on.
                int ledOnStart = StaticUtils.parseInt(String.valueOf(ledTimeArr[0]) + StaticUtils.stringFormat("%02d", ledTimeArr[1]));
                int ledOnEnd = StaticUtils.parseInt(String.valueOf(ledTimeArr[2]) + StaticUtils.stringFormat("%02d", ledTimeArr[3]));
                int nowtimeLed = StaticUtils.parseInt(String.valueOf(StaticUtils.getCurHour()) + StaticUtils.stringFormat("%02d", StaticUtils.getCurMinute()));
                if (ledOnStart > ledOnEnd) {
                    if (isLight && (nowtimeLed >= ledOnStart || nowtimeLed < ledOnEnd)) {
                        if (viewDelegate.mAdjustLightSwitch.isChecked()) {
                            new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string.please_disable_dim).show();
                            return;
                        }
                    }
                } else {
                    if (isLight && (nowtimeLed >= ledOnStart && nowtimeLed < ledOnEnd)) {
                        if (viewDelegate.mAdjustLightSwitch.isChecked()) {
                            new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string.please_disable_dim).show();
                            return;
                        }
                    }
                }


                Tip.showLoadDialog(this);
                // Flipped before publishing. controlLdSwitch's error path recomputes it from
                // mLedSwitch, and the icon waits for dp "12".
                isLight = !isLight;
                controlLdSwitch(isLight?10:0);
                break;
            case R.id.shezhi_iv:
                intent = new Intent();
                intent.putExtra("deviceInfo", mInfo);
                intent.setClass(this, DeviceSettingActivity.class);
                // Request code 111. A result of 101 carrying "rename" updates the title in
                // onActivityResult.
                startActivityForResult(intent, 111);
                break;
            case R.id.to_top:
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.hide();
                } else {
                    viewDelegate.mSbp.displayPanel();
                }
                break;
            case R.id.change_water_rl:
                intent = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                extras = new Bundle();
                // The which values 1, 2 and 3 select water, filter and motor. A result of 100
                // returns the same "which", and onActivityResult maps it to dp 101, 102 or 103 to
                // reset that counter.
                extras.putInt("which", 1);
                extras.putBoolean("tiqian", isWaterExpired);
                intent.putExtras(extras);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_filter_rl:
                intent = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                extras = new Bundle();
                extras.putInt("which", 2);
                extras.putBoolean("tiqian", isFilterExpired);
                intent.putExtras(extras);
                startActivityForResult(intent, 1);
                break;
            case R.id.change_motor_rl:
                intent = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                extras = new Bundle();
                extras.putInt("which", 3);
                extras.putBoolean("tiqian", isMotorExpired);
                intent.putExtras(extras);
                startActivityForResult(intent, 1);
                break;
            case R.id.low_water_level_rl:
            case R.id.low_water_level_bg_rl:
                // Each tap builds a new dialog in the same field, and onDestroy cancels only the
                // dialog it holds.
                mNADialog = new NADialog(SocUvDeviceInfoActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string._tds_hint));
                mNADialog.show();
                break;
            case R.id.working_timing_rl:
                showTimeDialog();
                break;
            case R.id.adjust_light_rl:
                showLedDialog();
                break;
            case R.id.tds_tv:
                mTdsDialog = new NADialog(SocUvDeviceInfoActivity.this, getResources().getString(R.string._about_tds), getResources().getString(R.string._tds_description));
                mTdsDialog.show();
                break;
            case R.id.floating_frame_iv:
                // Shows the singleton frame, which onDestroy destroys.
                FloatingFrame.getInstance().show(SocUvDeviceInfoActivity.this);
                break;
        }
    }

    private void showLedDialog() {
        // Opens with the current ledTimeArr values. The listener is attached after show by
        // setAdjustLightDialog.
        mAdjustLightTimingDialog = new SetTimingDialog(SocUvDeviceInfoActivity.this, getString(R.string.set_time_light_10), ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]);
        mAdjustLightTimingDialog.show();
        setAdjustLightDialog();
    }

    //工作时间弹框
    private void showTimeDialog() {
        // Opens with the current workTimeArr values. setTimingDialog attaches the listener.
        mSetTimingDialog = new SetTimingDialog(SocUvDeviceInfoActivity.this, getString(R.string.set_time_working), workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]);
        mSetTimingDialog.show();
        setTimingDialog();
    }

    //亮度调节弹框
    private void setAdjustLightDialog() {
        mAdjustLightTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                // Cancel dismisses the dialog, displays the bottom panel again if it was showing,
                // and unchecks the light switch if no schedule is stored yet.
                mAdjustLightTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }
                if (isFirstLedBringTime) {
                    viewDelegate.mAdjustLightSwitch.setChecked(false);
                }
            }

            @Override
            public void onTimingconfirmClick(String starthour, String startminute, String endhour, String endminute) {

                // A window whose start equals its end is rejected with a toast. The dialog is
                // still dismissed below, so nothing is sent.
                if (starthour.equals(endhour) && startminute.equals(endminute)) {
                    new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(SocUvDeviceInfoActivity.this);
                    // The array is updated before the device confirms, so a later switch tap
                    // encodes this window even if the publish fails.
                    ledTimeArr = new int[]{
                            StaticUtils.parseInt(starthour),
                            StaticUtils.parseInt(startminute),
                            StaticUtils.parseInt(endhour),
                            StaticUtils.parseInt(endminute)
                    };
                    // Confirming always sets the flag digit to 1, which enables the schedule. For
                    // example, 07:05 to 19:45 sends 107051945.
                    int dpInfo = StaticUtils.str2Int("1" + StaticUtils.stringFormat("%02d%02d%02d%02d",
                            StaticUtils.parseInt(starthour), StaticUtils.parseInt(startminute), StaticUtils.parseInt(endhour), StaticUtils.parseInt(endminute)));
                    StaticUtils.controlDp(mTuyaDevice, "105", dpInfo);
                }
                mAdjustLightTimingDialog.dismiss();
            }
        });

    }

    //工作时间弹框
    private void setTimingDialog() {
        mSetTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                // Same cancel handling as the light dialog, for the work switch.
                mSetTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }
                if (isFirstCreateWorkTime) {
                    viewDelegate.mWorkingSwitch.setChecked(false);
                }
            }

            @Override
            public void onTimingconfirmClick(String starthour, String startminute, String endhour, String endminute) {

                if (starthour.equals(endhour) && startminute.equals(endminute)) {
                    new ToastUtil().Short(SocUvDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(SocUvDeviceInfoActivity.this);
                    // The work window is stored before publishing, so power clicks test against it
                    // at once.
                    workTimeArr = new int[]{
                            StaticUtils.parseInt(starthour),
                            StaticUtils.parseInt(startminute),
                            StaticUtils.parseInt(endhour),
                            StaticUtils.parseInt(endminute)
                    };
                    // Same encoding with the flag set to 1, sent on dp "104". For example, 08:00
                    // to 20:00 sends 108002000.
                    int dpInfo = StaticUtils.str2Int("1" + StaticUtils.stringFormat("%02d%02d%02d%02d",
                            StaticUtils.parseInt(starthour), StaticUtils.parseInt(startminute), StaticUtils.parseInt(endhour), StaticUtils.parseInt(endminute)));
                    StaticUtils.controlDp(mTuyaDevice, "104", dpInfo);
                }
                mSetTimingDialog.dismiss();
            }
        });

    }



    //重置滤芯-水箱
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 comes from the record screen and is handled whatever the request code
        // was. It resets the selected counter dp to 0.
        if (resultCode == 100) {
            String dpCode = "";
            int which = data.getIntExtra("which", 0);
            switch (which) {
                case 1:
                    dpCode = "101";
                    break;
                case 2:
                    dpCode = "102";
                    break;
                case 3:
                    dpCode = "103";
                    break;

            }
            HashMap<String, Object> map = new HashMap<>();
            map.put(dpCode, 0);
            // The counter views are not reset here. They update when the device reports the dp
            // with its new value.
            mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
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

        } else if (resultCode == 101 && requestCode == 111) {
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                viewDelegate.mTitleCenter.setText(rename);
                if (null != mInfo) {
                    mInfo.setName(rename);
                }
            }
        }
    }

    // Height of the upper UV indicator follows the water level; levels 0 and 1 collapse it
    private void ChangeHeight(int connect_state) {
        // For example, level 3 gives 3 × 40 = 120 dp, level 4 gives 4 × 50 = 200 dp, and level 2
        // gives 80 dp, each converted to pixels by DensityUtils.dp2px.
        int step = connect_state == 4 ? 50 : 40;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDelegate.mOnGrav.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this, connect_state != 0 && connect_state != 1 ? connect_state * step : 0.0F);
        viewDelegate.mOnGrav.setLayoutParams(layoutParams);
    }

    /**
     * Runs on the Timer thread and hands each tick to the UI thread. It alternates the low-water
     * text between colour 0 (fully transparent ARGB) and the normal text colour, so each state
     * lasts one 300 ms period.
     */
    class BlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            SocUvDeviceInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (col == 0) {
                        col = 1;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mDuanqueTv.setTextColor(0);
                        }

                    } else if (col == 1) {
                        col = 0;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mDuanqueTv.setTextColor(SocUvDeviceInfoActivity.this.getResources().getColor(R.color.textColor));
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toggle for the water arrow, switching it between GONE and VISIBLE each period.
     */
    class WaterBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            SocUvDeviceInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink1 == 0) {
                        blink1 = 1;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mWaterRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink1 == 1) {
                        blink1 = 0;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toggle for the filter arrow using blink2.
     */
    class FilterBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            SocUvDeviceInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink2 == 0) {
                        blink2 = 1;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mFilterRightIv.setVisibility(View.GONE);
                        }
                    } else if (blink2 == 1) {
                        blink2 = 0;
                        if (!SocUvDeviceInfoActivity.this.isDestroyed() || !SocUvDeviceInfoActivity.this.isFinishing()) {
                            viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same toggle for the motor arrow using blink3. It checks the arrow view for null instead of
     * the activity state.
     */
    class MotorBlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            SocUvDeviceInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blink3 == 0) {
                        blink3 = 1;
                        if (null != viewDelegate.mMotorRightIv) {
                            viewDelegate.mMotorRightIv.setVisibility(View.GONE);
                        }

                    } else if (blink3 == 1) {
                        blink3 = 0;
                        if (null != viewDelegate.mMotorRightIv) {
                            viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void getFirmwareVer() {
        // Asks the SDK for this device's OTA entries. Failures are ignored, so the settings icon
        // keeps its normal form.
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfos) {
                // A null or empty list leaves isNeedUpdateVer false, as onResume set it.
                if (null == upgradeInfos || 0 == upgradeInfos.size()) {
                    return;
                }
                for (int j = 0, size = upgradeInfos.size(); j < size; j++) {
                    UpgradeInfoBean ugb = upgradeInfos.get(j);
                    int upgradeStatus = ugb.getUpgradeStatus();
                    // Any entry with upgrade status 1 marks an update as needed and switches the
                    // settings icon to its red form, matching power. initPower keeps that form on
                    // later redraws.
                    if (1== upgradeStatus) {
                        isNeedUpdateVer = true;
                        viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
                    }
                }
            }

            @Override
            public void onFailure(String code, String error) {

            }
        });
    }

}
