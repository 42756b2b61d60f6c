/*
 * Binds the views of one device's status screen: work state, consumable percentage and remaining
 * time, pump time and cleaning, a UV countdown, effluent, mode and geyser controls, and LED and UV
 * status images. getRootLayoutId names the layout. initWidget fills the fields, then conditionally
 * shows a floating frame image that is not kept in a field. Fields are null until initWidget runs.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;

public class MiniUv58DeviceInfoDelegate extends AppDelegate {

    public TextView mTitleCenter;
    public ImageView mSetIv;
    public TextView mWorkTv;
    public TextView mWorkStatusTv;
    public TextView mConsumablesPercentageTv;
    public TextView mConsumablesRemainingTv;
    public TextView mWaterPumpTimeTv;
    public TextView mWaterPumpCleaningTv;
    public LinearLayout mUvCountdownLl;
    /**
     * Countdown widget bound to uv_countdown, shown inside mUvCountdownLl.
     */
    public CountdownView mCvCountdownView;
    public TextView mImmediatelySterilizationTv;
    public TextView mEffluentTv;
    public ImageView mEffluentIv;
    public TextView mModeTv;
    public ImageView mModeIv;
    public TextView mGeyserTv;
    public ImageView mGeyserIv;
    public ImageView mDeviceIv;
    /**
     * Status images laid over the device picture: red LED, Wi-Fi LED and UV state.
     */
    public ImageView mDeviceRedLedStatusIv;
    public ImageView mDeviceWifiLedStatusIv;
    public ImageView mDeviceUvStatusIv;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mini_uv_58_device_info;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenter = get(R.id.title_center_tv);
        mSetIv = get(R.id.set_iv);
        mWorkTv = get(R.id.work_tv);
        mWorkStatusTv = get(R.id.work_status_tv);
        mConsumablesPercentageTv = get(R.id.consumables_percentage_tv);
        // 剩余使用时间
        mConsumablesRemainingTv = get(R.id.consumables_remaining_tv);
        mWaterPumpTimeTv = get(R.id.water_pump_time_tv);
        mWaterPumpCleaningTv = get(R.id.water_pump_cleaning_tv);
        // 紫外线倒计时
        mUvCountdownLl = get(R.id.uv_countdown_ll);
        mCvCountdownView = get(R.id.uv_countdown);
        // 立即消毒
        mImmediatelySterilizationTv = get(R.id.immediately_sterilization_tv);
        mEffluentTv = get(R.id.effluent_tv);
        mEffluentIv = get(R.id.effluent_iv);
        mModeTv = get(R.id.mode_tv);
        mModeIv = get(R.id.mode_iv);
        mGeyserTv = get(R.id.geyser_tv);
        mGeyserIv = get(R.id.geyser_iv);
        mDeviceIv = get(R.id.device_iv);
        mDeviceRedLedStatusIv = get(R.id.device_red_led_iv);
        mDeviceWifiLedStatusIv = get(R.id.device_wifi_led_iv);
        mDeviceUvStatusIv = get(R.id.device_uv_status_iv);
        /* 是否显示悬浮框 */
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }
}
