package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Multi-meal feeder screen: turntable, next-meal countdown, previous/next slot buttons, meal list,
 * battery, BLE state and the feeding log row (plan_list_ll).
 */
public class MultipleMealFeederDeviceInfoDelegate extends AppDelegate {
    public TextView mTitleTv;
    public ImageView mBleIv;
    public ImageView mBatteryIv;
    public ImageView mSetIv;
    public ImageView mTurntableIv;
    public RelativeLayout mTimeRl;
    public CountdownView mTimeCountdown;
    public TextView mEmptyTimeTv;
    public RecyclerView mRecycleView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleTv = get(R.id.title_tv);
        mBleIv = get(R.id.ble_iv);
        mBatteryIv = get(R.id.battery_iv);
        mSetIv = get(R.id.set_iv);
        mTurntableIv = get(R.id.turntable_iv);
        mTimeRl = get(R.id.time_rl);
        mTimeCountdown = get(R.id.time_countdown);
        mEmptyTimeTv = get(R.id.empty_time_tv);
        mRecycleView = get(R.id.recycleview);

        // The floating frame shows only when the flag is on and some frame is open.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_multiple_meal_feeder_device_info;
    }
}
