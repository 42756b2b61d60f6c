/*
 * Collects the deodoriser screen's views into public fields in initWidget, then decides from two
 * shared static settings, BaseConfig.sISShowFloatingFrame and AppConfig.sAllOpenFloatingFrameList,
 * whether the floating frame icon is shown. Fields are null before initWidget. The icon check runs
 * only there and only ever makes the icon visible, so a later change to either setting does not
 * hide it.
 */
package com.lantelio.pet.deletages.air;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import com.google.android.material.tabs.TabLayout;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.BatteryView;
import com.lantelio.pet.view.circleview.CircleView;

/**
 * BLE deodoriser screen: working animation, remaining-time countdown, battery, usage chart with
 * day/week/month tabs and the last-use row (item_rl).
 */
public class BleAirDeviceInfoDelegate extends AppDelegate {
    public TextView mTitleTv;
    public CircleView mCircleView;
    /**
     * Countdown of the remaining time; it is neither started nor stopped in this class.
     */
    public CountdownView mCountdownView;
    public TextView mLiveTipTv;
    public LinearLayout mBatteryLevelLl;
    public BatteryView mBatteryView;
    public TextView mBatteryLevelTv;
    /**
     * Tabs for the day, week and month ranges; the tabs and their selection handling are not set
     * here.
     */
    public TabLayout mTabLayout;
    public TextView mCountTv;
    public RecyclerView mRcv;
    public LinearLayout mItemTimeLl;
    public TextView mItemTimeTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleTv = get(R.id.title_tv);
        mCircleView = get(R.id.circle_view);
        mCountdownView = get(R.id.countdown_view);
        mLiveTipTv = get(R.id.live_tip_tv);
        mBatteryLevelLl = get(R.id.battery_level_ll);
        mBatteryView = get(R.id.battery_view);
        mBatteryLevelTv = get(R.id.battery_level_tv);
        mTabLayout = get(R.id.tab_layout);
        mCountTv = get(R.id.count_tv);
        mRcv = get(R.id.rcv);
        // item_time_ll and item_time_tv make up the last-use time row.
        mItemTimeLl = get(R.id.item_time_ll);
        mItemTimeTv = get(R.id.item_time_tv);

        // The floating frame shows only when the flag is on and some frame is open.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ble_air_device_info;
    }
}
