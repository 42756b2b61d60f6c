/*
 * Looks up the double-meal feeder's views in initWidget: the shared header (title, BLE, settings,
 * battery) and two mirrored sets of seven views, one for the left bowl and one for the right. Both
 * sets use matching ids with left_ and right_ prefixes, so a change made to one side usually needs
 * the same change on the other. After the lookups, the floating frame icon is made visible when
 * both the show flag and the open-frame list allow it; nothing here hides it again.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.BatteryView;

/**
 * Double-meal feeder screen: for each bowl the next-meal countdown, quick-feed button, plan time and
 * plan switch; battery, BLE state and the feeding log row (plan_list_ll).
 */
public class DoubleMealFeederDeviceInfoDelegate extends AppDelegate {
    public TextView mTitleTv;
    public ImageView mBleIv;
    public ImageView mSetIv;
    public LinearLayout mBatteryLevelLl;
    public BatteryView mBatteryView;
    public TextView mBatteryLevelTv;
    public RelativeLayout mLeftTimeRl;
    public TextView mLeftTipTv;
    /**
     * Unlike the CountdownView on the other device screens, this countdown is a plain TextView, so
     * its text must be updated by the calling code.
     */
    public TextView mLeftTimeCountdown;
    public TextView mLeftPlanDoneTv;
    public RelativeLayout mLeftTimingPlanRl;
    public TextView mLeftTimeTv;
    /**
     * Plan switch of the left bowl; mRightWorkSwitch is its right-bowl twin.
     */
    public SwitchCompat mLeftWorkSwitch;
    public RelativeLayout mRightTimeRl;
    public TextView mRightTipTv;
    public TextView mRightTimeCountdown;
    public TextView mRightPlanDoneTv;
    public RelativeLayout mRightTimingPlanRl;
    public TextView mRightTimeTv;
    public SwitchCompat mRightWorkSwitch;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleTv = get(R.id.title_tv);
        mBleIv = get(R.id.ble_iv);
        mSetIv = get(R.id.set_iv);
        mBatteryLevelLl = get(R.id.battery_level_ll);
        mBatteryView = get(R.id.battery_view);
        mBatteryLevelTv = get(R.id.battery_level_tv);
        // The left-bowl lookups start here; the right-bowl block below repeats them in the same
        // order.
        mLeftTimeRl = get(R.id.left_time_rl);
        mLeftTipTv = get(R.id.left_tip_tv);
        mLeftTimeCountdown = get(R.id.left_time_countdown);
        mLeftPlanDoneTv = get(R.id.left_plan_done_tv);
        mLeftTimingPlanRl = get(R.id.left_timing_plan_rl);
        mLeftTimeTv = get(R.id.left_time_tv);
        mLeftWorkSwitch = get(R.id.left_work_switch);
        mRightTimeRl = get(R.id.right_time_rl);
        mRightTipTv = get(R.id.right_tip_tv);
        mRightTimeCountdown = get(R.id.right_time_countdown);
        mRightPlanDoneTv = get(R.id.right_plan_done_tv);
        mRightTimingPlanRl = get(R.id.right_timing_plan_rl);
        mRightTimeTv = get(R.id.right_time_tv);
        mRightWorkSwitch = get(R.id.right_work_switch);

        // The floating frame shows only when the flag is on and some frame is open.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_double_meal_feeder_device_info;
    }
}
