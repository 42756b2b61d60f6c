/*
 * Colour and brightness screen for one device, whose id comes from a serialized TuYaDeviceBean in
 * the Intent. The light state is an 8-character hex string under dp "232", read as two hex digits
 * each for red, green, blue and brightness. It is loaded from cached dps and live dp updates,
 * decoded by setLightColor into mCurColor, mCurLight and isOpen, and edited locally as the user
 * picks a colour, drags brightness, taps white or toggles the switch. The device receives the
 * string only when the confirm button calls StaticUtils.controlDp, and onDestroy unregisters the
 * listener and destroys the device instance.
 */
package com.lantelio.pet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.SetColorDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.ColorView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

public class SetColorActivity extends ActivityPresenter<SetColorDelegate> implements ColorView.LightColorCallBack, View.OnClickListener {

    public static final String TAG = "SetColorActivity";
    /**
     * Set from brightness != 0 when decoding, flipped by setSwitch and forced true by picking a
     * colour or white; when false, confirm zeroes the brightness byte.
     */
    private boolean isOpen = false;

    /**
     * mCurColor is the colour at full value; mCurLight is the brightness set by the seekbar, the
     * picker or the last hex byte of the device value.
     */
    private int mCurColor, mCurLight;
    /**
     * mCurColorValue starts empty, so every length-8 guard skips its edit until a device value
     * arrives or a colour is picked.
     */
    private String mLightColorValue, mCurColorValue = "";
    private ITuyaDevice mTuyaDevice;
    private TuYaDeviceBean mInfo;

    @Override
    protected Class<SetColorDelegate> getDelegateClass() {
        return SetColorDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "deviceInfo" extra is required; its id drives both the cached dp lookup and the
        // device instance.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        Log.d(TAG, "onCreate: " + mInfo.getDevId());

        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        // Called after mTuyaDevice is created because toShow registers its listener on that
        // instance.
        toShow();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:                //返回
                finish();
                break;
            case R.id.title_right_tv:               //确定
                Tip.showLoadDialog(this);
                Log.e("toChangeBr ", "    :" + mCurColorValue);
                // When switched off, the brightness byte is replaced before sending, e.g.
                // "ff000064" becomes "ff000000"; a string that is not 8 characters is passed as it
                // is.
                if (!isOpen && mCurColorValue.length() == 8) {
                    mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + "00";
                }
                StaticUtils.controlDp(mTuyaDevice, "232", mCurColorValue);
                break;

            case R.id.light_strip_color_white:      //亮光
                toChangeWhite();
                break;
            default:
                break;
        }
    }

    //调色
    @Override
    public void setColor(int curColor) {
        Log.e("setSwitch ", "    setColoraaaaaa" + curColor);
        // The picked colour is pushed to full value, brightness reset to 100 and the light forced
        // on, whatever the previous state.
        float[] hsv = StaticUtils.getHsv(curColor);
        hsv[2] = 1;
        mCurColor = Color.HSVToColor(hsv);
        viewDelegate.mColorView.setColor(mCurColor);
        mCurLight = 100;
        viewDelegate.mSeekbright.setProgress(mCurLight);
        isOpen = true;
        mCurColorValue = StaticUtils.getToNetColorString(mCurColor, mCurLight);
    }

    //开关切换
    @Override
    public void setSwitch(boolean b) {
        // Ignores the b argument and flips its own flag, so each call toggles the state.
        isOpen = !isOpen;
        if (isOpen) {
            viewDelegate.mColorView.setColor(mCurColor);
            viewDelegate.mSeekbright.setProgress(mCurLight);
            // Restores the brightness byte from mCurLight, mapping 0 to 1 so turning on never
            // writes "00"; 100 becomes "64" and 0 becomes "1", each passed through addZeroForNum
            // with length 2.
            if (mCurColorValue.length() == 8)
                mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + StaticUtils.addZeroForNum(Integer.toHexString(mCurLight == 0 ? 1 : mCurLight), 2);
        } else {
            // Turning off changes only the display and the byte; mCurColor and mCurLight are kept
            // so turning on restores them.
            viewDelegate.mSeekbright.setProgress(0);
            viewDelegate.mColorView.setColor(Color.GRAY);
            if (mCurColorValue.length() == 8)
                mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + "00";
        }
        Log.e("setSwitch ", "    mCurColorValue : " + mCurColorValue + "     isOpen : " + isOpen);
    }

    private void initListener() {
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.light_strip_color_white);
        viewDelegate.setOnClickListener(this, R.id.red_tv);
        viewDelegate.setOnClickListener(this, R.id.green_tv);
        viewDelegate.setOnClickListener(this, R.id.blue_tv);

        //给view赋值一个具体大小
        ViewGroup.LayoutParams layoutParams = viewDelegate.mColorViewRl.getLayoutParams();
        // Passes the container's declared layout width and height to the colour view before it is
        // used.
        viewDelegate.mColorView.SetScal(layoutParams.width, layoutParams.height);
        viewDelegate.mColorView.setCallBackListener(this);
        viewDelegate.mSeekbright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {        //调节亮度
                Log.d("onProgressChanged", "progress:" + progress + "   fromUser:" + fromUser);
                // Programmatic setProgress calls elsewhere arrive with fromUser false and are
                // ignored; progress 0 and 1 both become 1, so dragging to the bottom never turns
                // the light off.
                if (fromUser) {
                    toChangeBr(progress <= 1 ? 1 : progress);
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
        // Seeds the screen from cached dps before any live update, only when StaticUtils.dp2String
        // accepts the "232" entry.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            ILogger.d("dp更新数据:dps:" + dps.toString());
            if (StaticUtils.dp2String(dps, "232")) {
                mCurColorValue = mLightColorValue = (String) dps.get("232");
                setLightColor();
            }
        }
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                // Live updates arrive as a JSON string; an accepted "232" value overwrites any
                // unsent local edits in mCurColorValue.
                Map<String, Object> map = CommonUtils.json2map(s1);
                ILogger.d("dp更新数据:s:" + s + ",s1:" + s1);
                if (StaticUtils.dp2String(map, "232")) {
                    mCurColorValue = mLightColorValue = (String) map.get("232");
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

    //显示状态色
    private void setLightColor() {
        Log.e("setLightColor", "   mLightColorValueL:" + mLightColorValue);
        // Values that are not exactly 8 characters show black with the seekbar at 0 and leave
        // isOpen and mCurColor unchanged.
        if (!TextUtils.isEmpty(mLightColorValue) && mLightColorValue.length() == 8) {
            // Worked example "ff800032": brightness 0x32 = 50 so the light is on, r=255 g=128 b=0,
            // and HSV value 0.5.
            mCurLight = Integer.valueOf(mLightColorValue.substring(6, 8), 16);
            isOpen = mCurLight != 0;
            int r = Integer.valueOf(mLightColorValue.substring(0, 2), 16);
            int g = Integer.valueOf(mLightColorValue.substring(2, 4), 16);
            int b = Integer.valueOf(mLightColorValue.substring(4, 6), 16);
            float[] hsv = StaticUtils.getHsv(Color.rgb(r, g, b));
            hsv[2] = mCurLight / 100f;
            mCurColor = Color.HSVToColor(hsv);
            Log.e("setLightColor ", "    mCurLight:" + mCurLight + "     " + isOpen + "      mCurColor:" + mCurColor);
            viewDelegate.mSeekbright.setProgress(mCurLight);
            if (isOpen) {
                viewDelegate.mColorView.setColor(mCurColor);
            } else {
                viewDelegate.mColorView.setColor(Color.GRAY);
            }
        } else {
            viewDelegate.mSeekbright.setProgress(0);
            viewDelegate.mColorView.setColor(Color.BLACK);
        }
    }

    //亮度 0-100
    private void toChangeBr(int progress) {
        // Brightness changes only the preview colour; mCurColor keeps full value, so later drags
        // start from the same hue. Progress 40 writes "28" as the last byte.
        float[] hsv = StaticUtils.getHsv(mCurColor);
        hsv[2] = progress / 100f;
        mCurLight = progress;
        if (mCurColorValue.length() == 8)
            mCurColorValue = mCurColorValue.substring(0, mCurColorValue.length() - 2) + StaticUtils.addZeroForNum(Integer.toHexString(progress), 2);
        Log.e("toChangeBr  ", "    mCurColorValue:" + mCurColorValue);
        viewDelegate.mColorView.setColor(Color.HSVToColor(hsv));
    }

    //开启亮色
    private void toChangeWhite() {
        // White has hue 0 and saturation 0, so value 1 keeps mCurColor pure white at brightness
        // 100.
        float[] hsv = StaticUtils.getHsv(Color.rgb(255, 255, 255));
        hsv[2] = 1;
        mCurColor = Color.HSVToColor(hsv);
        mCurLight = 100;
        viewDelegate.mSeekbright.setProgress(mCurLight);
        viewDelegate.mColorView.setColor(mCurColor);
        isOpen = true;
        mCurColorValue = StaticUtils.getToNetColorString(mCurColor, mCurLight);
    }
}
