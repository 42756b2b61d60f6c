/*
 * Shows and controls one Tuya-connected water device: power, ambient light, TDS reading, water
 * level, reminders for changing water, filter and pump, and two daily on/off schedules. onCreate
 * reads the device bean from the intent, and toShow seeds the fields from the SDK's cached data
 * points and registers a device listener. Both that start-up path and later updates in onDpUpdate
 * store values in fields and then call the same render methods. User actions publish data points
 * through publishDps or controlDp, usually flipping the local flag first, and later updates
 * repaint the screen. Four Timers blink warning views, and the slide-bottom panel's callbacks
 * switch between a full wave view and a compact one.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.john.waveview.WaveView;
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

import static com.lantelio.pet.utils.CommonUtils.showTipDialog;
import static com.lantelio.pet.utils.StaticUtils.controlDp;
import static com.lantelio.pet.utils.StaticUtils.dp2Boolean;
import static com.lantelio.pet.utils.StaticUtils.dp2Double;
import static com.lantelio.pet.utils.StaticUtils.dp2Integer;
import static com.lantelio.pet.utils.StaticUtils.dp2String;
import static com.lantelio.pet.utils.StaticUtils.getDps;
import static com.lantelio.pet.utils.StaticUtils.getTuyaName;
import static com.lantelio.pet.utils.StaticUtils.parseInt;
import static com.lantelio.pet.utils.StaticUtils.str2Int;
import static com.lantelio.pet.utils.StaticUtils.stringFormat;
import static com.lantelio.pet.utils.Tip.closeLoadDialog;

/**
 * SbpCallBack supplies isopen, isclose and ismove for the slide panel, WavecallBack supplies the
 * two progress hooks (left empty here), and OnClickListener receives every click registered in
 * bindEvenListener.
 */
public class SocDeviceInfoActivity extends ActivityPresenter<DeviceInfoDelegate> implements SlideBottomPanel.SbpCallBack, WaveView.WavecallBack, View.OnClickListener {
    /**
     * Local copy of data point "1" (power); it is read by initPower, setWave, isopen and the
     * power-button click to choose colours and dialogs.
     */
    private boolean isOpen;
    /**
     * Derived flag: true whenever mLedSwitch is non-zero, recomputed in initLedSwith and flipped
     * by the light-button click before publishing.
     */
    private boolean isLight;
    private TuYaDeviceBean mInfo;
    /**
     * Stays true until setWorkTime sees a non-zero 9-digit schedule; while true, touching the
     * working switch opens the time dialog instead of publishing.
     */
    private boolean isFirstCreateWorkTime = true;
    /**
     * Same role as isFirstCreateWorkTime for the ambient-light schedule kept in data point "105".
     */
    private boolean isFirstLedBringTime = true;
    /**
     * Raw schedule text, zero-padded to nine digits: switch digit, start hour, start minute, end
     * hour, end minute, e.g. "108301730".
     */
    private String mWorkTimeRw;
    private String mLedBringTimeRw;
    /**
     * Each set*Blinking call replaces its Timer with a new one, because a cancelled
     * java.util.Timer accepts no further tasks.
     */
    private Timer mBlinkingTimer;
    private BlinkingTimerTask mBlinkingTimerTask;
    private Timer mFilterBlinkingTimer;
    private FilterBlinkingTimerTask mFilterBlinkingTimerTask;
    private Timer mMotorBlinkingTimer;
    private MotorBlinkingTimerTask mMotorBlinkingTimerTask;
    private Timer mWaterBlinkingTimer;
    private WaterBlinkingTimerTask mWaterBlinkingTimerTask;
    private SetTimingDialog mSetTimingDialog;
    private SetTimingDialog mAdjustLightTimingDialog;
    private ITuyaDevice mTuyaDevice;
    /**
     * Water level parsed from the string data point "9"; setWave treats levels 0 to 4 specially.
     */
    private double mWaterLevel;
    /**
     * Treated by changeFilter as elapsed minutes; 43200 or more marks the filter as expired.
     */
    private double mFilterAlert;  //102
    /**
     * Treated by changeMotor as elapsed minutes; 86400 or more marks the pump as expired.
     */
    private double mPumpAlert;//泵 103
    /**
     * Treated by changeWater as elapsed minutes; 7200 or more marks the water as expired.
     */
    private double mWaterAlert;  //101
    /**
     * TDS reading; checkTdsChange receives it truncated to int and pads it to three digits.
     */
    private double mTDS; //13
    /**
     * Ambient-light level; only zero versus non-zero matters for the icon, and the light button
     * writes 10 or 0.
     */
    private double mLedSwitch; //12

    /**
     * Kept as fields so onDestroy can cancel whichever dialog is still showing; each click creates
     * a fresh instance.
     */
    private NADialog mNADialog,mTdsDialog;

    /**
     * Set by getFirmwareVer when any OTA entry reports status 1; initPower then picks the settings
     * icon variants with the red dot.
     */
    private boolean isNeedUpdateVer;

    /**
     * The three expired flags are passed as the "tiqian" extra when opening the matching
     * clean-record screen.
     */
    private boolean isWaterExpired = false;
    private boolean isFilterExpired = false;
    private boolean isMotorExpired = false;

    /**
     * Two-state toggles (0 or 1) flipped on every tick of their blinking task: col for the
     * shortage label, blink1 to blink3 for the water, filter and pump arrows.
     */
    private int col = 0;
    private int blink1 = 0;
    private int blink2 = 0;
    private int blink3 = 0;

    /**
     * Schedules as {startHour, startMinute, endHour, endMinute}; they seed the timing dialogs and
     * the in-window check in onClick.
     */
    private int[] workTimeArr = new int[]{0, 0, 0, 0};
    private int[] ledTimeArr = new int[]{0, 0, 0, 0};

    @Override
    protected Class<DeviceInfoDelegate> getDelegateClass() {
        return DeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTuyaDevice is created before toShow runs because devListener registers on it; a missing
        // "deviceInfo" extra would fail at getDevId.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent intent = getIntent();
        // The bean arrives as a Serializable extra under "deviceInfo"; the settings screen
        // receives the same object back through the same key.
        mInfo = (TuYaDeviceBean) intent.getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        toShow();
    }

    /**
     * Replays every stored field through its renderer so the screen matches the cached data
     * points; the double fields are truncated to int for the reminder and TDS methods.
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
        // The typeface is reloaded from assets each time the screen resumes.
        setTypeface();
        // The flag is reset before the asynchronous OTA query, so only a fresh query result turns
        // the red dot on again; the icon itself follows the flag at the next initPower call.
        isNeedUpdateVer = false;

        getFirmwareVer();

    }

    /**
     * Applies the bundled abel_regular font to the six TDS and NA text views, which hold the
     * padded number rendered by threetdsColor.
     */
    private void setTypeface() {
        Typeface Typeface = android.graphics.Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mTdsTv.setTypeface(Typeface);
        viewDelegate.mTdsBgTv.setTypeface(Typeface);
        viewDelegate.mTdsBiaoqianTv.setTypeface(Typeface);
        viewDelegate.mTdsBiaoqianBgTv.setTypeface(Typeface);
        viewDelegate.mNaTv.setTypeface(Typeface);
        viewDelegate.mNaBgTv.setTypeface(Typeface);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed and the device handle destroyed so that no further callbacks try
        // to update this finished activity.
        FloatingFrame.getInstance().destroy();
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (mNADialog != null) {
            mNADialog.cancel();
        }
        if (mTdsDialog!= null) {
            mTdsDialog.cancel();
        }
        // Cancelling all four Timers stops their tasks from posting further runOnUiThread updates
        // once the activity is gone.
        if (mBlinkingTimer != null) mBlinkingTimer.cancel();
        if (mWaterBlinkingTimer != null) mWaterBlinkingTimer.cancel();
        if (mFilterBlinkingTimer != null) mFilterBlinkingTimer.cancel();
        if (mMotorBlinkingTimer != null) mMotorBlinkingTimer.cancel();

    }

    /**
     * Power on sets wave frequency 0 with the blue palette; power off sets frequency 3 with the
     * "switch off" palette, for the wave and the coloured header block.
     */
    private void colorViewChange(boolean swith) {
        if (swith) {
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
        // getDps returns the SDK's cached data points for this device; when it is null no field is
        // seeded and the renderers below use the field defaults, e.g. water level 0.
        Map<String, Object> dps = getDps(mInfo.getDevId());
        if (dps != null) {
            // 电源键
            if (dp2Boolean(dps, "1")) {
                isOpen = (Boolean) dps.get("1");
            }
            // 氛围灯
            if (dp2Integer(dps, "12")) {
                mLedSwitch = (int) dps.get("12");
            }
            // 换水提醒
            if (dp2Integer(dps, "101")) {
                mWaterAlert = (int) dps.get("101");
            }
            // 滤芯提醒
            if (dp2Integer(dps, "102")) {
                mFilterAlert = (int) dps.get("102");
            }
            // 水泵提醒
            if (dp2Integer(dps, "103")) {
                mPumpAlert = (int) dps.get("103");
            }
            // TDS
            if (dp2Integer(dps, "13")) {
                mTDS = (int) dps.get("13");
            }
            // 水位
            if (dp2String(dps, "9")) {
                String water_level = (String) dps.get("9");
                mWaterLevel = str2Int(water_level);
            }
            // 工作定时
            if (dp2Integer(dps, "104")) {
                // "%09d" restores leading zeros dropped by the integer form; e.g. 8301730 becomes
                // "008301730", which is switch off, 08:30~17:30.
                mWorkTimeRw = stringFormat("%09d",(int) dps.get("104"));
                setWorkTime();
            }
            // 氛围灯定时
            if (dp2Integer(dps, "105")) {
                mLedBringTimeRw = stringFormat("%09d",(int)dps.get("105"));
                setLedBringTime();
            }
        }
        // Registered only after the cached values are stored, so later updates overwrite them
        // rather than the reverse.
        devListener();
        // Placeholder texts with the full periods of 5, 30 and 60 days; initDpStatus then
        // overwrites them through changeWater, changeFilter and changeMotor.
        viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.change_water_all).replace("xx", "5"));
        viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.change_filter_all).replace("xx", "30"));
        viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.change_motor_all).replace("xx", "60"));
        // An empty BaseConfig.DEVICE_NAME falls back to the name in the device bean.
        viewDelegate.mTitleCenter.setText(BaseConfig.DEVICE_NAME.equals("") ? mInfo.getName() : BaseConfig.DEVICE_NAME);
        viewDelegate.mToTopIv.setVisibility(View.VISIBLE);
        viewDelegate.mToTopIv.setImageResource(R.mipmap.to_top_gray);
        initDpStatus();
    }

    /**
     * 监听元数据
     */
    private void devListener() {
        // Each callback handles only the keys present in the update JSON, so a partial update
        // repaints just the affected parts of the screen.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override //dp数据更新
            public void onDpUpdate(String s, String s1) {
                ILogger.d("onDpUpdate:s:" + s + ",s1:" + s1);
                // s1 is the JSON of changed data points; it is turned into a map so the same dp2*
                // checks as in toShow can be used.
                Map<String, Object> dps = CommonUtils.json2map(s1);

                // 水位
                if (dp2String(dps, "9")) {
                    String water = (String) dps.get("9");
                    mWaterLevel = str2Int(water);
                    initWaterLevel();
                }
                // 电源键
                if (dp2Boolean(dps, "1")) {
                    isOpen = (Boolean) dps.get("1");
                    initPower();
                }
                // TDS
                if (dp2Double(dps, "13")) {
                    mTDS = (double) dps.get("13");
                    checkTdsChange((int) mTDS);
                }
                // 氛围灯亮度
                if (dp2Double(dps, "12")) {
                    mLedSwitch = (double) dps.get("12");
                    initLedSwith();
                }
                // 换水提醒
                if (dp2Double(dps, "101")) {
                    mWaterAlert = (double) dps.get("101");
                    changeWater((int) mWaterAlert);
                }
                // 滤芯提醒
                if (dp2Double(dps, "102")) {
                    mFilterAlert = (double) dps.get("102");
                    changeFilter((int) mFilterAlert);
                }
                // 水泵提醒
                if (dp2Double(dps, "103")) {
                    mPumpAlert = (double) dps.get("103");
                    changeMotor((int) mPumpAlert);
                }
                // 工作定时
                if (dp2Double(dps, "104")) {
                    double work_timing = (double) dps.get("104");
                    // The double is truncated to int, then padded to nine digits before
                    // setWorkTime splits it.
                    mWorkTimeRw = stringFormat("%09d",(int)work_timing);
                    setWorkTime();
                }
                // 氛围灯定时
                if (dp2Double(dps, "105")) {
                    double led_timing = (double) dps.get("105");
                    mLedBringTimeRw = stringFormat("%09d",(int)led_timing);
                    setLedBringTime();
                }

            }

            @Override
            public void onRemoved(String s) {
                // Removing the device and the device going offline (onStatusChanged with false)
                // both show this same tip dialog.
                showTipDialog(SocDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                if (!b) {
                    showTipDialog(SocDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), true);
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {
                // Only mInfo is renamed here; the title text changes through onActivityResult
                // after a rename in the settings screen.
                String tuyaName = getTuyaName(s);
                mInfo.setName(tuyaName);
            }
        });
    }

    /**
     * Splits the 9-digit schedule: digit 0 sets the switch, digits 1-8 give two hours and two
     * minutes. Worked example: "108301730" checks the switch, sets workTimeArr to {8, 30, 17, 30}
     * and shows "08:30~17:30".
     */
    private void setWorkTime() {
        // An empty or all-zero value means no schedule exists, so the next switch touch opens the
        // dialog rather than publishing.
        if (TextUtils.isEmpty(mWorkTimeRw) || mWorkTimeRw.equals("000000000")) {
            isFirstCreateWorkTime = true;
            return;
        }
        // Values longer than nine digits keep the previous array and text unchanged; the
        // first-time flag is also left as it was.
        if (mWorkTimeRw.length() == 9) {
            isFirstCreateWorkTime = false;
            // setChecked from here does not publish, because the switch listener acts only while
            // the button is pressed by the user.
            viewDelegate.mWorkingSwitch.setChecked(mWorkTimeRw.substring(0, 1).equals("1"));
            workTimeArr = new int[]{parseInt(mWorkTimeRw.substring(1, 3)),
                    parseInt(mWorkTimeRw.substring(3, 5)),
                    parseInt(mWorkTimeRw.substring(5, 7)),
                    parseInt(mWorkTimeRw.substring(7, 9))};
            viewDelegate.mWorkingTimeTv.setText(stringFormat("%02d:%02d~%02d:%02d",
                    workTimeArr[0], workTimeArr[1],workTimeArr[2], workTimeArr[3]));
        }
    }

    /**
     * Same 9-digit layout as setWorkTime, applied to data point "105", ledTimeArr and the
     * adjust-light switch and text.
     */
    private void setLedBringTime() {
        if (TextUtils.isEmpty(mLedBringTimeRw) || mLedBringTimeRw.equals("000000000")) {
            isFirstLedBringTime = true;
            return;
        }
        if (mLedBringTimeRw.length() == 9) {
            isFirstLedBringTime = false;
            viewDelegate.mAdjustLightSwitch.setChecked(mLedBringTimeRw.substring(0, 1).equals("1"));
            ledTimeArr = new int[]{parseInt(mLedBringTimeRw.substring(1, 3)),
                    parseInt(mLedBringTimeRw.substring(3, 5)),
                    parseInt(mLedBringTimeRw.substring(5, 7)),
                    parseInt(mLedBringTimeRw.substring(7, 9))};
            viewDelegate.mAdjustLightTv.setText(stringFormat("%02d:%02d~%02d:%02d",
                    ledTimeArr[0], ledTimeArr[1],ledTimeArr[2], ledTimeArr[3]));
        }
    }

    /**
     * With the panel open only panel visibility is switched (setWatrLevel); with it closed the
     * full wave and level labels are redrawn (setWave).
     */
    private void initWaterLevel() {
        if (viewDelegate.mSbp.isPanelShowing())
            setWatrLevel((int) mWaterLevel);
        else
            setWave((int) mWaterLevel);
    }

    /**
     * Repaints everything tied to the power flag: palette, wave, settings icon, power icon and the
     * two label colours.
     */
    private void initPower() {
        colorViewChange(isOpen);
        if (viewDelegate.mSbp.isPanelShowing()) {
            // With the panel open the wave gets a fixed progress chosen only by the power state
            // rather than by the water level.
            viewDelegate.mWave.setProgress(isOpen ? 108 : 110);
        } else {
            setWave((int) mWaterLevel);
        }

        // The red-dot icons appear only after getFirmwareVer has found a pending upgrade during
        // this resume.
        if (isNeedUpdateVer) {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_red_open : R.mipmap.shezhi_red_close);
        } else {
            viewDelegate.mShezhiIv.setImageResource(isOpen ? R.mipmap.shezhi_kai2x : R.mipmap.shezhi_guan2x);
        }

        viewDelegate.mKaiguanIv.setImageResource(isOpen ? R.mipmap.kaiguan_kai2x : R.mipmap.kaiguan_guan2x);
        viewDelegate.mShezhiTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
        viewDelegate.mKaiguanTv.setTextColor(getResources().getColor(isOpen ? R.color.shen_blue_wave : R.color.textColor));
    }

    private void initLedSwith() {
        isLight = mLedSwitch != 0 ? true : false;
        viewDelegate.mZhishidengIv.setImageResource(isLight ? R.mipmap.zhishideng_kai2x : R.mipmap.zhishideng_guan2x);
        viewDelegate.mZhishidengTv.setTextColor(getResources().getColor(isLight ? R.color.shen_blue_wave : R.color.textColor));
    }

    /**
     * 水泵
     *
     * @param minute
     */
    private void changeMotor(int minute) {
        // Minutes run up toward 86400 (60 days at 60*24 minutes per day). Example: 43200 gives day
        // 30, the text shows 30 days left and the percentage is (86400-43200)/86400*100 = 50%.
        viewDelegate.mChangeMotorBigTv.setText(R.string.change_motor_remind);
        if (minute > 0) {
            // At or past the limit the texts turn red, the percentage is fixed at 0% and the arrow
            // starts blinking.
            if (minute >= 86400) {
                isMotorExpired = true;
                // 水泵提醒超过60天,文字显示为红色
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentMotorTv.setText("0%");
                viewDelegate.mChangeMotorSmallTv.setText(getResources().getString(R.string.motor_has_expired));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_red2x);// 箭头变红色
                setMotorBlinking();
            } else {
                int day = minute / 60 / 24;
                isMotorExpired = false;
                String text = getResources().getString(R.string.change_motor_all).replace("xx", String.valueOf(60 - day));
                viewDelegate.mChangeMotorSmallTv.setText(text);
                // BigDecimal rounds half-up to a whole percent; e.g. 100 minutes gives 99.88...
                // and shows 100%.
                viewDelegate.mPercentMotorTv.setText(new BigDecimal(((float) (86400 - minute) / (float) 86400) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                // 水泵提示不超过60天,文字显示为白色
                viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // Stopping the timer can leave the arrow in its hidden blink phase, so it is made
                // visible again here.
                if (mMotorBlinkingTimer != null) {
                    mMotorBlinkingTimer.cancel();
                    viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            isMotorExpired = false;
            String text = getResources().getString(R.string.change_motor_all).replace("xx", String.valueOf(60));
            viewDelegate.mChangeMotorSmallTv.setText(text);
            viewDelegate.mPercentMotorTv.setText(new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
            // 水泵提示不超过60天,文字显示为白色
            viewDelegate.mChangeMotorBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeMotorSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentMotorTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mMotorRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mMotorBlinkingTimer != null) {
                mMotorBlinkingTimer.cancel();
                viewDelegate.mMotorRightIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 滤芯
     *
     * @param minute
     */
    private void changeFilter(int minute) {
        // Same scheme as changeMotor with a 43200-minute (30-day) limit. Example: 21600 minutes
        // gives day 15, 15 days left and (43200-21600)/43200*100 = 50%.
        viewDelegate.mChangeFilterBigTv.setText(R.string.change_filter_remind);
        if (minute > 0) {
            if (minute >= 43200) {
                isFilterExpired = true;
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentFilterTv.setText("0%");
                viewDelegate.mChangeFilterSmallTv.setText(getResources().getString(R.string.mode_big2));
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);//变红色
                setFilterBlinking();
            } else {
                int day = minute / 60 / 24;
                isFilterExpired = false;
                String text = getResources().getString(R.string.change_filter_all).replace("xx", String.valueOf(30 - day));
                viewDelegate.mChangeFilterSmallTv.setText(text);
                viewDelegate.mPercentFilterTv.setText(new BigDecimal(((float) (43200 - minute) / (float) 43200) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // 滤芯提示不超过30天,文字显示为白色
                viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
                if (mFilterBlinkingTimer != null) {
                    mFilterBlinkingTimer.cancel();
                    viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            isFilterExpired = false;
            String text = getResources().getString(R.string.change_filter_all).replace("xx", String.valueOf(30));
            viewDelegate.mChangeFilterSmallTv.setText(text);
            viewDelegate.mPercentFilterTv.setText(new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
            viewDelegate.mFilterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            // 滤芯提示不超过30天,文字显示为白色
            viewDelegate.mChangeFilterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangeFilterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentFilterTv.setTextColor(getResources().getColor(R.color.white));
            if (mFilterBlinkingTimer != null) {
                mFilterBlinkingTimer.cancel();
                viewDelegate.mFilterRightIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 换水
     *
     * @param minute
     */
    private void changeWater(int minute) {
        // Same scheme as changeMotor with a 7200-minute (5-day) limit. Example: 1440 minutes gives
        // day 1, 4 days left and (7200-1440)/7200*100 = 80%.
        viewDelegate.mChangeWaterBigTv.setText(R.string.change_water_remind);
        if (minute > 0) {
            if (minute >= 7200) {
                isWaterExpired = true;
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.red));
                viewDelegate.mPercentWaterTv.setText("0%");
                viewDelegate.mChangWaterSmallTv.setText(getResources().getString(R.string.water_has_expired));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_red2x);//变红色
                setWaterBlinking();
            } else {
                int day = minute / 60 / 24;
                isWaterExpired = false;
                String text = getResources().getString(R.string.change_water_all).replace("xx", String.valueOf(5 - day));
                viewDelegate.mChangWaterSmallTv.setText(text);
                viewDelegate.mPercentWaterTv.setText(new BigDecimal(((float) (7200 - minute) / (float) 7200) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
                viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
                viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
                // This branch cancels the water TimerTask itself, which ends its ticks while the
                // Timer thread remains until onDestroy or the next setWaterBlinking.
                if (mWaterBlinkingTimerTask != null) {
                    mWaterBlinkingTimerTask.cancel();
                    viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
                }
            }
        } else {
            isWaterExpired = false;
            String text = getResources().getString(R.string.change_water_all).replace("xx", String.valueOf(5));
            viewDelegate.mChangWaterSmallTv.setText(text);
            viewDelegate.mPercentWaterTv.setText(new BigDecimal(100).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact() + "%");
            viewDelegate.mChangeWaterBigTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mChangWaterSmallTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mPercentWaterTv.setTextColor(getResources().getColor(R.color.white));
            viewDelegate.mWaterRightIv.setImageResource(R.mipmap.btn_more_right_white2x);
            if (mWaterBlinkingTimerTask != null) {
                mWaterBlinkingTimerTask.cancel();
                viewDelegate.mWaterRightIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置水波
     *
     * @param progress 水位的等级
     * @return 视图不可用时为 true
     */
    private boolean setWave(int progress) {
        // Returns true when the views are missing and false after drawing; nothing is drawn in the
        // first case.
        if (viewDelegate == null || viewDelegate.mWave == null) return true;
        int colorResourceId = R.color.shen_blue_wave;
        // Levels 0 and 1 show the low-water panels (which open the NA hint dialog on click); every
        // other value shows the normal panels.
        if (progress == 0 || progress == 1) {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.VISIBLE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.GONE);
            if (progress == 0) {
                // Level 0 uses a white background regardless of power; level 1 and above use the
                // blue or "switch off" colour.
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(!isOpen ? R.color.device_info_switch_off : colorResourceId));
            }
        } else {
            viewDelegate.mLowWaterLeveBglRl.setVisibility(View.GONE);
            viewDelegate.mLowWaterLevelRl.setVisibility(View.GONE);
            viewDelegate.mNormalWaterLevelBgRl.setVisibility(View.VISIBLE);
            viewDelegate.mNormalWaterLevelRl.setVisibility(View.VISIBLE);
            viewDelegate.mColorChangeLl.setBackgroundColor(getResources().getColor(!isOpen ? R.color.device_info_switch_off : colorResourceId));
        }
        if (viewDelegate != null && viewDelegate.mWave != null) {
            viewDelegate.mWave.setVisibility(View.VISIBLE);
            // Level 0 hides the wave and greys all four labels and markers without touching the
            // shortage blink timer.
            if (progress == 0) {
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
            } else if (progress == 1) {
                // Level 1 starts the blinking of the first label; levels 2 to 4 cancel that timer,
                // and each higher level lights one more label, e.g. level 3 lights the first two.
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

            } else if (progress == 2) {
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
            } else if (progress == 3) {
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
            } else if (progress == 4) {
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
     * Panel-open counterpart of setWave: it only hides the wave at level 0 and swaps low and
     * normal panels, leaving labels and colours as they were.
     */
    private void setWatrLevel(int position) {
        if (viewDelegate == null || viewDelegate.mWave == null) return;
        if (position == 0) {
            viewDelegate.mWave.setVisibility(View.INVISIBLE);
        } else {
            viewDelegate.mWave.setVisibility(View.VISIBLE);
        }
        if (position == 0 || position == 1) {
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
     * Publishes {"1": b}; callers have already set isOpen to b, so onError restores the previous
     * flag without repainting, and the icons follow the next power update.
     */
    public void controlPowerSwitch(boolean b) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("1", b);
        mTuyaDevice.publishDps(JSON.toJSONString(map1), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                closeLoadDialog();
                isOpen = !b;
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                closeLoadDialog();
            }
        });
    }

    /**
     * Publishes {"12": b}; on error isLight is recomputed from the last reported mLedSwitch,
     * undoing the flip made in onClick.
     */
    public void controlLdSwitch(int b) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("12", b);
        mTuyaDevice.publishDps(JSON.toJSONString(map1), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                closeLoadDialog();
                isLight = mLedSwitch != 0;
                ILogger.d("onError switch");
            }

            @Override
            public void onSuccess() {
                closeLoadDialog();
            }
        });
    }


    /**
     * 水泵提醒
     */
    private void setMotorBlinking() {
        // Cancel before replacing: a cancelled Timer cannot schedule again and a TimerTask cannot
        // be scheduled twice, so both are renewed each call. Ticks start after 1000 ms and repeat
        // every 300 ms.
        if (mMotorBlinkingTimer != null) mMotorBlinkingTimer.cancel();
        mMotorBlinkingTimer = new Timer();
        if (mMotorBlinkingTimerTask != null) mMotorBlinkingTimerTask.cancel();
        mMotorBlinkingTimerTask = new MotorBlinkingTimerTask();
        mMotorBlinkingTimer.schedule(mMotorBlinkingTimerTask, 1000, 300);
    }

    /**
     * 滤芯提醒
     */
    private void setFilterBlinking() {
        if (mFilterBlinkingTimer != null) mFilterBlinkingTimer.cancel();
        mFilterBlinkingTimer = new Timer();
        if (mFilterBlinkingTimerTask != null) mFilterBlinkingTimerTask.cancel();
        mFilterBlinkingTimerTask = new FilterBlinkingTimerTask();
        mFilterBlinkingTimer.schedule(mFilterBlinkingTimerTask, 1000, 300);
    }

    /**
     * 换水提醒
     */
    private void setWaterBlinking() {
        if (mWaterBlinkingTimer != null) mWaterBlinkingTimer.cancel();
        mWaterBlinkingTimer = new Timer();
        if (mWaterBlinkingTimerTask != null) mWaterBlinkingTimerTask.cancel();
        mWaterBlinkingTimerTask = new WaterBlinkingTimerTask();
        mWaterBlinkingTimer.schedule(mWaterBlinkingTimerTask, 1000, 300);
    }

    /**
     * 缺水提醒
     */
    private void setBlinking() {
        // Same renewal pattern as the other blinking setters; repeated calls from setWave at level
        // 1 leave only one running timer.
        if (mBlinkingTimer != null) mBlinkingTimer.cancel();
        mBlinkingTimer = new Timer();
        if (mBlinkingTimerTask != null)
            mBlinkingTimerTask.cancel();
        mBlinkingTimerTask = new BlinkingTimerTask();
        mBlinkingTimer.schedule(mBlinkingTimerTask, 1000, 300);
    }

    /**
     * Resets all four TDS text colours to the normal blue before threetdsColor sets the digits, so
     * a later span always starts from the same base colour.
     */
    private void checkTdsChange(int tdsValue) {
        viewDelegate.mTdsTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        viewDelegate.mTdsBiaoqianBgTv.setTextColor(getResources().getColor(R.color.shen_blue_wave));
        threetdsColor(tdsValue);
    }

    //tds 小于100变色
    public void threetdsColor(int tdsValue) {
        //变色  设置TextView中指定的文字颜色
        ForegroundColorSpan gray = new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave_50));

        // Values are shown as three digits, with the padding zeros coloured with the 50% blue
        // span. Examples: 5 becomes "005" with two light zeros, 42 becomes "042" with one, 0
        // becomes "000" all light and 150 stays plain. Negative values match no branch and leave
        // the text unchanged.
        if (tdsValue >= 100) {
            viewDelegate.mTdsTv.setText("" + tdsValue);
            viewDelegate.mTdsBgTv.setText("" + tdsValue);
        } else if (tdsValue < 10 && tdsValue > 0) {
            String a = "00" + tdsValue;
            SpannableString spannableString = new SpannableString(a);
            spannableString.setSpan(gray, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        } else if (tdsValue >= 10) {
            String a = "0" + tdsValue;
            SpannableString spannableString = new SpannableString(a);
            spannableString.setSpan(gray, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        } else if (tdsValue == 0) {
            SpannableString spannableString = new SpannableString("000");
            spannableString.setSpan(gray, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewDelegate.mTdsTv.setText(spannableString);
            viewDelegate.mTdsBgTv.setText(spannableString);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Every id registered here is handled by onClick below; an id added here without a case in
        // onClick does nothing.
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
        // The slide panel reports open, close and move through isopen, isclose and ismove.
        viewDelegate.mSbp.setCallBackListener(this);// 滑动面板 监听滑动
        viewDelegate.mWave.setCallBackProgressListener(this); // 水位高度

        /* 工作定时开关 */
        viewDelegate.mWorkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls made by setWorkTime and the
                // dialogs, so device updates are not published back to the device.
                if (buttonView.isPressed()) {
                    if (isFirstCreateWorkTime) {
                        showTimeDialog();
                        // No schedule exists yet, so the switch is reset and the choice is left to
                        // the dialog's confirm button.
                        viewDelegate.mWorkingSwitch.setChecked(false);
                    } else {
                        // 第一位为开关，后面依次为开始和结束的时、分
                        String workTime = (isChecked ? "1" : "0")
                                + stringFormat("%02d%02d%02d%02d", workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]);
                        // Example: checked with {8, 30, 17, 30} builds "108301730" and publishes
                        // 108301730; unchecked builds "008301730", published as 8301730, which
                        // "%09d" turns back into the same string.
                        controlDp(mTuyaDevice, "104", str2Int(workTime));
                    }
                }
            }
        });
        /* 调节灯光定时开关 */
        viewDelegate.mAdjustLightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // Same flow as the working switch, for ledTimeArr and data point "105".
                    if (isFirstLedBringTime) {
                        showLedDialog();
                        viewDelegate.mAdjustLightSwitch.setChecked(false);
                    } else {
                        // 第一位为开关，后面依次为开始和结束的时、分
                        String workTime = (isChecked ? "1" : "0")
                                + stringFormat("%02d%02d%02d%02d", ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]);
                        controlDp(mTuyaDevice, "105", str2Int(workTime));
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open slide panel; only a second press leaves the screen.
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
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are matched by view id; each case either publishes a data point, opens a dialog
        // or starts another activity.
        switch (i) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.kaiguan_iv:
                // Times are packed as hour*100+minute by concatenation, e.g. hour 8 and minute 30
                // give "830" = 830, so numeric comparison follows clock order.
                int workStartTime = parseInt(workTimeArr[0] + stringFormat("%02d", workTimeArr[1]));
                int workEndTime = parseInt(workTimeArr[2] + stringFormat("%02d", workTimeArr[3]));
                int curTime = parseInt(StaticUtils.getCurHour() + stringFormat("%02d", StaticUtils.getCurMinute()));
                boolean isInTime;
                // A start later than the end wraps past midnight. Example: 22:00~06:00 gives 2200
                // > 600, so 23:30 (2330) and 05:00 (500) are both inside.
                if (workStartTime > workEndTime) {
                    isInTime = isOpen && (curTime >= workStartTime || curTime < workEndTime) && viewDelegate.mWorkingSwitch.isChecked();
                } else {
                    isInTime = isOpen && curTime >= workStartTime && curTime < workEndTime && viewDelegate.mWorkingSwitch.isChecked();
                }
                // While the device is on inside an enabled working window, turning it off is
                // refused with a toast.
                if (isInTime) {
                    new ToastUtil().Short(this, R.string.please_disable_working).show();
                } else {
                    // Turning off needs confirmation and shows the loading dialog; turning on
                    // publishes at once with no dialog.
                    if (isOpen) {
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
                                Tip.showLoadDialog(SocDeviceInfoActivity.this);
                                isOpen = !isOpen;
                                controlPowerSwitch(isOpen);
                            }
                        });
                    } else {
                        isOpen = true;
                        controlPowerSwitch(isOpen);
                    }
                }
                break;
            case R.id.zhishideng_iv:
                // The same window test runs on the light schedule, using isLight and the
                // adjust-light switch.
                workStartTime = parseInt(ledTimeArr[0] + stringFormat("%02d", ledTimeArr[1]));
                workEndTime = parseInt(ledTimeArr[2] + stringFormat("%02d", ledTimeArr[3]));
                curTime = parseInt(StaticUtils.getCurHour() + stringFormat("%02d", StaticUtils.getCurMinute()));
                if (workStartTime > workEndTime) {
                    isInTime = isLight && (curTime >= workStartTime || curTime < workEndTime) && viewDelegate.mAdjustLightSwitch.isChecked();
                } else {
                    isInTime = isLight && curTime >= workStartTime && curTime < workEndTime && viewDelegate.mAdjustLightSwitch.isChecked();
                }
                if (isInTime) {
                    new ToastUtil().Short(this, R.string.please_disable_dim).show();
                } else {
                    Tip.showLoadDialog(this);
                    isLight = !isLight;
                    // The new state is written as level 10 for on and 0 for off.
                    controlLdSwitch(isLight ? 10 : 0);
                }
                break;
            case R.id.shezhi_iv:    // 设置
                Intent intent = new Intent();
                intent.putExtra("deviceInfo", mInfo);
                intent.setClass(SocDeviceInfoActivity.this, DeviceSettingActivity.class);
                // Request 111 is matched in onActivityResult with result 101 to apply a rename.
                startActivityForResult(intent, 111);
                break;
            case R.id.working_timing_rl:   // 调节工作定时
                showTimeDialog();
                break;
            case R.id.change_water_rl:   // 清理记录：1
                // Cases 1 to 3 open the same record screen; "which" tells it which reminder it
                // covers, and it reports back via result 100 with the same "which".
                Intent intent1 = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                Bundle extras1 = new Bundle();
                extras1.putInt("which", 1);
                extras1.putBoolean("tiqian", isWaterExpired);
                intent1.putExtras(extras1);
                startActivityForResult(intent1, 1);
                break;
            case R.id.change_filter_rl:   // 清理记录：2
                Intent intent2 = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                Bundle extras2 = new Bundle();
                extras2.putInt("which", 2);
                extras2.putBoolean("tiqian", isFilterExpired);
                intent2.putExtras(extras2);
                startActivityForResult(intent2, 1);
                break;
            case R.id.change_motor_rl:   // 清理记录：3
                Intent intent3 = new Intent(getApplicationContext(), SocCleanRecordingActivity.class);
                Bundle extras3 = new Bundle();
                extras3.putInt("which", 3);
                extras3.putBoolean("tiqian", isMotorExpired);
                intent3.putExtras(extras3);
                startActivityForResult(intent3, 1);
                break;
            case R.id.to_top: //滑动
                // The same view toggles the panel: it opens when hidden and hides when shown.
                if (!viewDelegate.mSbp.isPanelShowing()) { // 向下 滑动
                    viewDelegate.mSbp.displayPanel();
                } else  //向上 滑动
                    viewDelegate.mSbp.hide();
                break;
            case R.id.low_water_level_bg_rl:// 缺水调整水位
            case R.id.low_water_level_rl:// 缺水调整水位
                mNADialog = new NADialog(SocDeviceInfoActivity.this, getResources().getString(R.string.prompt),
                        getResources().getString(R.string._tds_hint));
                mNADialog.show();
                break;
            case R.id.tds_tv:    // 弹出TDS介绍
                mTdsDialog = new NADialog(SocDeviceInfoActivity.this, getResources().getString(R.string._about_tds),
                        getResources().getString(R.string._tds_description));
                mTdsDialog.show();
                break;
            case R.id.adjust_light_rl:      //调节灯光
                showLedDialog();
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;

        }
    }

    /**
     * The dialog opens at the current schedule, and its listener is attached right after it is
     * shown.
     */
    private void showTimeDialog() {
        mSetTimingDialog = new SetTimingDialog(SocDeviceInfoActivity.this,
                getString(R.string.set_time_working),
                workTimeArr[0], workTimeArr[1], workTimeArr[2], workTimeArr[3]);
        mSetTimingDialog.show();
        setTimingDialog();
    }

    private void showLedDialog() {
        mAdjustLightTimingDialog = new SetTimingDialog(SocDeviceInfoActivity.this,
                getString(R.string.set_time_light_10),
                ledTimeArr[0], ledTimeArr[1], ledTimeArr[2], ledTimeArr[3]);
        mAdjustLightTimingDialog.show();
        setAdjustLightDialog(); //调节灯光
    }

    /**
     * Confirm rejects equal start and end times; otherwise it updates ledTimeArr, builds the
     * switch-on 9-digit value and publishes it as data point "105". The dialog closes in both
     * cases.
     */
    private void setAdjustLightDialog() {
        mAdjustLightTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mAdjustLightTimingDialog.dismiss();
                // The panel is shown again if it was open when the dialog appeared.
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }
                // If no schedule exists yet the switch is reset, undoing the check made by the
                // touch that opened the dialog.
                if (isFirstLedBringTime) {
                    viewDelegate.mAdjustLightSwitch.setChecked(false);
                }
            }

            @Override
            public void onTimingconfirmClick(String workHour, String workMinute, String closeHour, String closeMinute) {
                if (workHour.equals(closeHour) && workMinute.equals(closeMinute)) {
                    new ToastUtil().Short(SocDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(SocDeviceInfoActivity.this);
                    // The local array is updated before the device confirms, so it already holds
                    // the new times if the next switch toggle is published.
                    ledTimeArr = new int[]{parseInt(workHour), parseInt(workMinute), parseInt(closeHour), parseInt(closeMinute)};
                    // 第一位为开关，后面依次为开始和结束的时、分
                    String workTimeString = "1" + stringFormat("%02d%02d%02d%02d", parseInt(workHour), parseInt(workMinute), parseInt(closeHour), parseInt(closeMinute));
                    controlDp(mTuyaDevice, "105", str2Int(workTimeString));
                }
                mAdjustLightTimingDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as setAdjustLightDialog, for workTimeArr and data point "104".
     */
    private void setTimingDialog() {
        mSetTimingDialog.setTimingOnclickListener(new SetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mSetTimingDialog.dismiss();
                if (viewDelegate.mSbp.isPanelShowing()) {
                    viewDelegate.mSbp.displayPanel();
                }

                if (isFirstCreateWorkTime) {
                    viewDelegate.mWorkingSwitch.setChecked(false);
                }
            }

            @Override
            public void onTimingconfirmClick(String workHour, String workMinute, String closeHour, String closeMinute) {

                if (workHour.equals(closeHour) && workMinute.equals(closeMinute)) {
                    new ToastUtil().Short(SocDeviceInfoActivity.this, R.string._err_same_time).show();
                } else {
                    Tip.showLoadDialog(SocDeviceInfoActivity.this);
                    // Example: confirm with 08, 30, 17, 30 stores {8, 30, 17, 30} and publishes
                    // "108301730" as 108301730, which also turns the schedule switch on.
                    workTimeArr = new int[]{parseInt(workHour), parseInt(workMinute), parseInt(closeHour), parseInt(closeMinute)};
                    // 第一位为开关，后面依次为开始和结束的时、分
                    String workTimeString = "1" + stringFormat("%02d%02d%02d%02d", parseInt(workHour), parseInt(workMinute), parseInt(closeHour), parseInt(closeMinute));
                    controlDp(mTuyaDevice, "104", str2Int(workTimeString));
                }
                mSetTimingDialog.dismiss();
            }
        });
    }

    @Override
    public void getNowProgress(int progress) {

    }

    @Override
    public void onprogress(int progress) {

    }

    /**
     * TimerTask.run executes on the Timer's own thread, so every view change is posted to the UI
     * thread with runOnUiThread.
     */
    class BlinkingTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Alternates the shortage label between transparent and the normal text colour
                    // on each 300 ms tick.
                    if (col == 0) {
                        col = 1;
                        // 闪烁变暗
                        if (!isDestroyed() || !isFinishing())
                            viewDelegate.mDuanqueTv.setTextColor(Color.TRANSPARENT);
                    } else if (col == 1) {
                        col = 0;
                        if (!isDestroyed() || !isFinishing()) {
                            viewDelegate.mDuanqueTv.setTextColor(getResources().getColor(R.color.textColor));
                        }
                    }
                }
            });
        }
    }

    /**
     * Alternates the water arrow between GONE and VISIBLE on each tick; changeWater makes it
     * visible again when it stops the blinking.
     */
    class WaterBlinkingTimerTask extends TimerTask {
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

    class FilterBlinkingTimerTask extends TimerTask {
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
     * Pump arrow blink; it checks the view for null instead of the activity state.
     */
    class MotorBlinkingTimerTask extends TimerTask {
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

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 comes from the clean-record screen for any request code; "which" 1, 2 or 3
        // selects data point 101, 102 or 103, and 0 is published to reset that reminder.
        if (resultCode == 100) {
            int extra = data.getIntExtra("which", 0);//标记
            String dp = "";
            switch (extra) {
                case 1: //换水
                    dp = "101";
                    break;
                case 2: //换滤芯
                    dp = "102";
                    break;
                case 3: //洗水泵
                    dp = "103";
                    break;
            }
            Map<String, Object> publishMap = new HashMap<>();
            // Publishing 0 resets the counter; a reported 0 renders as the full-period, 100% state
            // in changeWater, changeFilter and changeMotor.
            publishMap.put(dp, 0);
            mTuyaDevice.publishDps(JSON.toJSONString(publishMap), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    closeLoadDialog();
                    ILogger.d("onError switch");
                }

                @Override
                public void onSuccess() {
                    closeLoadDialog();
                }
            });
        } else if (requestCode == 111 && resultCode == 101) {
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                viewDelegate.mTitleCenter.setText(rename);
                if (mInfo != null)
                    mInfo.setName(rename);
            }
        }
    }

    /**
     * 获取固件版本号
     */
    private void getFirmwareVer() {
        // OTA info is fetched on each resume; failures are ignored and leave the flag false.
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> otaBeans) {
                if (otaBeans == null || otaBeans.size() == 0)
                    return;
                int statusTotal = otaBeans.size();
                for (int a = 0; a < statusTotal; a++) {
                    int upgradeStatus = otaBeans.get(a).getUpgradeStatus();
                    // 1 表示有版本待升级
                    if (upgradeStatus == 1) {
                        isNeedUpdateVer = true;
                        // 根据状态显示 icon是否有小圆点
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
