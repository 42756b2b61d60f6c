/*
 * Shows a color wheel and brightness slider for one Tuya device and writes the chosen color to
 * data point "232" as an 8-character hex string: six RGB digits followed by two brightness digits.
 * The device's current value comes from the cached dps in toShow and is kept current by a
 * registered IDevListener, both going through setLightColor. The wheel callback setColor, the
 * slider through toChangeBr, setSwitch and toChangeWhite all edit the shared mCurColorValue,
 * mCurLight, mCurColor and isOpen. Nothing is sent until the title's right button is tapped, which
 * also stores the wheel's marker position for this device.
 */
package com.lantelio.pet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.HagenSetColorDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.HagenColorView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * 文件描述：色环
 */
public class HagenSetColorActivity extends ActivityPresenter<HagenSetColorDelegate> implements HagenColorView.LightColorCallBack, View.OnClickListener {
    public static final String TAG = "SetColorActivity";
    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Last value reported for dp "232"; the default's trailing "64" parses in setLightColor as
     * brightness 100.
     */
    private String mLightColorValue = "FFFFFF64";
    /**
     * Value sent on submit; its last two hex digits carry brightness and are forced to "00" while
     * the light is off.
     */
    private String mCurColorValue;
    /**
     * Brightness 0–100; paths that switch the light on keep it at 20 or more.
     */
    private int mCurLight = 20;
    private boolean isOpen = true;
    /**
     * Whether brightness or color was set on this screen; when false, switching on resets
     * brightness to 100.
     */
    private boolean isUserAdjust = false;
    /**
     * Color drawn on the wheel: the chosen hue with HSV value taken from brightness (full value in
     * setColor and toChangeWhite).
     */
    private int mCurColor;

    @Override
    protected Class<HagenSetColorDelegate> getDelegateClass() {
        return HagenSetColorDelegate.class;
    }

    @Override
    protected void onDestroy() {
        // Drops the dp listener registered in toShow and releases the device before the activity
        // goes.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        Log.d(TAG, "onCreate: " + mInfo.getDevId());
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        // setColorValue restores the marker before toShow paints the device state.
        isUserAdjust = false;
        setColorValue();
        toShow();
    }

    private void setColorValue() {
        // Marker position saved on the last submit, stored as "x:y"; a value without exactly two
        // parts leaves the wheel untouched.
        String value = (String) Preferences.getParam(this, "ipcColorAxisValue_" + mInfo.getDevId(), "");

        if (!TextUtils.isEmpty(value) && value.contains(":")) {
            String[] split = value.split(":");
            if (split != null && split.length == 2) {
                viewDelegate.mColorView.setAxisValue(StaticUtils.str2Int(split[0]), StaticUtils.str2Int(split[1]));
            }
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this,  true, R.color.white);

        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.on_off_iv:
                setSwitch();
                break;
            case R.id.reset_iv:
                toChangeWhite();
                break;
            case R.id.title_right_tv:
                //点击色盘后-给dp点赋值
                Tip.showLoadDialog(this);
                Log.e("toChangeBr ", "    :" + mCurColorValue);
                // When off, the brightness digits are zeroed just before sending, e.g. "FF000050"
                // becomes "FF000000".
                if (!isOpen && mCurColorValue.length() == 8) {
                    mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + "00";
                }
                StaticUtils.controlDp(mTuyaDevice, "232", mCurColorValue);
                // Saved only on submit, so a marker moved without submitting is not restored next
                // time.
                Preferences.setParam(this, "ipcColorAxisValue_" + mInfo.getDevId(), viewDelegate.mColorView.getAxisValue());
                break;
        }
    }

    @Override
    public void setColor(int color) {
        float[] hsv = StaticUtils.getHsv(color);
        // Wheel picks always use full value; brightness returns to 100 and the light is turned on,
        // so the string to send carries full brightness.
        hsv[2] = 1f;
        mCurColor = Color.HSVToColor(hsv);
        viewDelegate.mColorView.setColor(mCurColor);
        isUserAdjust = true;
        mCurLight = 100;
        viewDelegate.mSeekbright.setProgress(mCurLight);
        isOpen = true;
        mCurColorValue = StaticUtils.getToNetColorString(mCurColor, mCurLight);
        viewDelegate.mColorShowIv.setBackgroundColor(mCurColor);
        Log.e("setSwitch ", "    setColoraaaaaa    color:" + color + "    " + mCurColorValue);
    }

    public void setSwitch() {
        // If nothing has been loaded or picked yet, starts from the last reported value.
        if (mCurColorValue == null) {
            mCurColorValue = mLightColorValue;
        }
        isOpen = !isOpen;
        if (isOpen) {
            viewDelegate.mColorView.setColor(mCurColor);
            viewDelegate.mColorView.setMarker(true);

            if (!isUserAdjust) {
                mCurLight = 100;
            }

            // Clamps so switching on never gives a near-dark light, e.g. a stored 5 becomes 20.
            mCurLight = mCurLight >= 20 ? mCurLight : 20;

            viewDelegate.mSeekbright.setProgress(mCurLight);

            if (mCurColorValue.length() == 8) {
                // Replaces the brightness digits with the two-digit hex of mCurLight, e.g. 50
                // gives "32" and 100 gives "64".
                mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + StaticUtils.addZeroForNum(Integer.toHexString(mCurLight), 2);
            }


            if (isUserAdjust) {
                // Preview takes the RGB part with a prefix from StaticUtils.setAlpha(mCurLight),
                // so it dims with brightness.
                viewDelegate.mColorShowIv.setBackgroundColor(Color.parseColor(StaticUtils.setAlpha(mCurLight) + mCurColorValue.substring(0, 6)));
            } else {
                // Without user changes, mCurColor is rebuilt from the reported RGB at the new
                // brightness.
                int color = Color.parseColor("#FF" + mLightColorValue.substring(0, 6));
                float[] hsv = StaticUtils.getHsv(color);
                hsv[2] = mCurLight / 100f;
                mCurColor = Color.HSVToColor(hsv);
                viewDelegate.mColorShowIv.setBackgroundColor(Color.parseColor(StaticUtils.setAlpha(mCurLight) + mCurColorValue.substring(0, 6)));
            }
        } else {
            // Off state: slider parked at 20, wheel black, marker hidden and brightness digits
            // "00"; mCurColor is kept, so switching on restores it.
            viewDelegate.mSeekbright.setProgress(20);
            viewDelegate.mColorView.setColor(Color.BLACK);
            viewDelegate.mColorView.setMarker(false);

            if (mCurColorValue.length() == 8) {
                mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + "00";
            }

            viewDelegate.mColorShowIv.setBackgroundColor(Color.BLACK);
        }

        Log.e("setSwitch ", "    mCurColorValue : " + mCurColorValue + "     isOpen : " + isOpen);
    }

    private void initListener() {
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.reset_iv);
        viewDelegate.setOnClickListener(this, R.id.on_off_iv);
        ViewGroup.LayoutParams layoutParams = viewDelegate.mColorViewRl.getLayoutParams();
        viewDelegate.mColorView.SetScal(layoutParams.width, layoutParams.height);
        viewDelegate.mColorView.setCallBackListener(this);

        viewDelegate.mSeekbright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("onProgressChanged", "progress:" + progress + "   fromUser:" + fromUser);
                // setProgress calls made in code arrive with fromUser false, so only drags reach
                // toChangeBr and mark the change as the user's; drags at or below 20 are applied
                // as 20.
                if (fromUser) {
                    isUserAdjust = true;
                    toChangeBr(progress > 20 ? progress : 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void toShow() {
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            ILogger.d("dp更新数据:dps:" + dps);
            // Only a string dp "232" is applied; an empty one falls back to the default.
            if (StaticUtils.dp2String(dps, "232")) {
                mLightColorValue = (String) dps.get("232");
                if (TextUtils.isEmpty(mLightColorValue)) {
                    mLightColorValue = "FFFFFF64";
                }
                mCurColorValue = mLightColorValue;
                setLightColor();
                // A light that is already on counts as adjusted, so switching it off and on keeps
                // the reported brightness instead of jumping to 100.
                isUserAdjust = isOpen;
            }
        }

        //全局监听dp数据刷新
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                // Updates arrive as JSON and take the same path as the cached dps, overwriting any
                // edit not yet submitted.
                Map<String, Object> map = CommonUtils.json2map(s1);
                ILogger.d("dp更新数据:s:" + s + ",s1:" + s1);
                if (StaticUtils.dp2String(map, "232")) {
                    mLightColorValue = (String) map.get("232");
                    if (TextUtils.isEmpty(mLightColorValue)) {
                        mLightColorValue = "FFFFFF64";
                    }
                    mCurColorValue = mLightColorValue;
                    setLightColor();
                }
            }

            @Override
            public void onRemoved(String s) {

            }

            @Override
            public void onStatusChanged(String s, boolean b) {

            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {
                ILogger.d("onNetworkStatusChanged" + s + b);
            }

            @Override
            public void onDevInfoUpdate(String s) {

            }
        });
    }

    private void setLightColor() {

        Log.e("setLightColor", "   mLightColorValueL:" + mLightColorValue);
        // Values not exactly 8 characters are ignored and the screen stays as it was.
        if (!TextUtils.isEmpty(mLightColorValue) && mLightColorValue.length() == 8) {
            // e.g. "FF000032" gives mCurLight 50, isOpen true and an HSV value of 0.5; trailing
            // "00" means the light is off.
            mCurLight = Integer.valueOf(mLightColorValue.substring(6, 8), 16);
            isOpen = mCurLight != 0;
            int color = Color.parseColor("#FF" + mLightColorValue.substring(0, 6));

            float[] hsv = StaticUtils.getHsv(color);
            hsv[2] = mCurLight / 100f;

            mCurColor = Color.HSVToColor(hsv);
            Log.e("setLightColor ", "    mCurLight:" + mCurLight + "     " + isOpen + "      mCurColor:" + mCurColor);
            viewDelegate.mSeekbright.setProgress(mCurLight);
            if (isOpen) {
                viewDelegate.mColorView.setColor(mCurColor);
                // Both callers set mCurColorValue equal to mLightColorValue just before, so the
                // preview shows the reported RGB.
                viewDelegate.mColorShowIv.setBackgroundColor(Color.parseColor(StaticUtils.setAlpha(mCurLight) + mCurColorValue.substring(0, 6)));
            } else {
                viewDelegate.mColorView.setColor(Color.BLACK);
                viewDelegate.mColorShowIv.setBackgroundColor(Color.BLACK);
            }
            viewDelegate.mColorView.setMarker(isOpen);
        }
    }

    private void toChangeBr(int progress) {

        mCurLight = progress;
        if (mCurColorValue == null) {
            mCurColorValue = mLightColorValue;
        }

        // An 8-character value keeps its RGB and only gets new brightness digits; any other length
        // is rebuilt from mCurColor.
        if (mCurColorValue.length() == 8) {
            mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + StaticUtils.addZeroForNum(Integer.toHexString(progress), 2);
        } else {
            mCurColorValue = StaticUtils.getToNetColorString(mCurColor, progress);
        }

        // The wheel color comes from the RGB in mLightColorValue scaled by the new brightness,
        // e.g. progress 40 gives HSV value 0.4.
        int color = Color.parseColor("#FF" + mLightColorValue.substring(0, 6));
        float[] hsv = StaticUtils.getHsv(color);
        hsv[2] = mCurLight / 100f;
        mCurColor = Color.HSVToColor(hsv);

        Log.e("toChangeBr  ", "    mCurColorValue:" + mCurColorValue + "   mCurColor:" + mCurColor);

        viewDelegate.mColorView.setColor(mCurColor);
        viewDelegate.mColorShowIv.setBackgroundColor(Color.parseColor(StaticUtils.setAlpha(progress) + mCurColorValue.substring(0, 6)));
    }

    private void toChangeWhite() {
        // Resets to full white at brightness 100 and on; like the other edits it reaches the
        // device only on submit.
        float[] hsv = StaticUtils.getHsv(Color.rgb(255, 255, 255));
        hsv[2] = 1f;
        mCurColor = Color.HSVToColor(hsv);
        mCurLight = 100;
        viewDelegate.mSeekbright.setProgress(mCurLight);

        viewDelegate.mColorView.setColor(mCurColor);
        isOpen = true;

        mCurColorValue = StaticUtils.getToNetColorString(mCurColor, mCurLight);
        viewDelegate.mColorShowIv.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

    }
}
