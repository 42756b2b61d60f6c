/*
 * Shows one feeder from the device bean passed in the intent: seven day pages on a pager, an
 * online line, a fault line and the plan. The plan and fault views are filled first from the
 * cached dp map, then from dp pushes caught by a Tuya device listener. Taps go to back, settings,
 * the plan screen, quick feed and the floating frame. The Tuya device instance made in onCreate
 * serves both the listener and quick feed, and onDestroy releases it.
 */
package com.lantelio.pet.oem.hagen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.feed.mini.HagenFeedingPlanActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.adapters.MiniFdwViewPagerAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.HagenFeedDeviceInfoDelegate;
import com.lantelio.pet.fragment.feedpage.MiniPageFragment;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.FloatingFrame;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import test.wangkai.week.CalendarView;

/**
 * Mini feeder (type 10) screen of the Hagen flavour. The week calendar picks the day page of the
 * pager (mini day pages of plan dp "1"); the fault dp shows the error line. Opens the Hagen plan
 * screen and the mini settings screen, and quick-feeds the portions chosen in settings.
 */
public class HagenFeedDeviceInfoActivity extends ActivityPresenter<HagenFeedDeviceInfoDelegate> implements View.OnClickListener {

    /**
     * Read from the intent once in onCreate and handed unchanged to the settings and plan screens.
     */
    private TuYaDeviceBean mDeviceInfo;
    /**
     * Created in onCreate from the bean's devId. The listener and quick feed share it until
     * onDestroy tears it down.
     */
    private ITuyaDevice mTuyaDevice;
    private final List<MiniPageFragment> mPages = new ArrayList<>();

    @Override
    protected Class<HagenFeedDeviceInfoDelegate> getDelegateClass() {
        return HagenFeedDeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a "deviceInfo" extra, because the next line dereferences it at
        // once.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());
        viewDelegate.mTitleCenterTv.setText(mDeviceInfo.getName());
        showOnline(mDeviceInfo.isOnline());

        // Indices 0 to 6 are the day slots that showDay maps weekdays onto, Monday at 0.
        for (int i = 0; i < 7; i++) {
            mPages.add(MiniPageFragment.newInstance(i));
        }
        viewDelegate.mContentVp.setAdapter(new MiniFdwViewPagerAdapter(getSupportFragmentManager(), mPages));
        // Opens on today's page before any dp is known.
        showDay(Calendar.getInstance());

        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        // The dp2String guard comes before the String cast, so a missing or non-text dp 1 leaves
        // the pages without a plan.
        if (dps != null && StaticUtils.dp2String(dps, "1")) {
            showPlan((String) dps.get("1"));
        }
        // The cached map is read as Integer here, while pushed dps are read as Double in onDps.
        // With no cache the fault counts as 0 and the error line is hidden.
        showFault(dps != null && StaticUtils.dp2Integer(dps, BaseConfig.NEW_FEED_FAULT_KEY) ? (Integer) dps.get(BaseConfig.NEW_FEED_FAULT_KEY) : 0);
        devListener();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Each of these ids is handled in onClick.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.set_iv, R.id.plan_tv, R.id.feed_tv, R.id.floating_frame_iv);
        viewDelegate.mWeekCaledar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // The month is lowered by one because Calendar months count from 0; the listener's
                // month is taken to start at 1.
                calendar.set(year, month - 1, day);
                showDay(calendar);
            }
        });
    }

    /**
     * Pages are the days of this week, Monday first; positions wrap, so start far from 0.
     */
    private void showDay(Calendar calendar) {
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (d+5)%7 gives Monday (2) 0 and Sunday (1) 6.
        // Because 7000 is a multiple of 7, Tuesday lands on 7001, whose slot is still 1.
        viewDelegate.mContentVp.setCurrentItem(7 * 1000 + (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    private void showPlan(String plan) {
        // All seven pages get the same plan string.
        for (MiniPageFragment page : mPages) {
            page.setPlan(plan);
        }
    }

    private void showOnline(boolean online) {
        viewDelegate.mLineTv.setText(online ? R.string.device_line : R.string.device_line_off);
    }

    private void showFault(int fault) {
        // Any non-zero fault code shows the error line; 0 hides it.
        viewDelegate.mErrorTv.setVisibility(fault != 0 ? View.VISIBLE : View.GONE);
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // Each dp is checked on its own, so a push carrying only one of them leaves the
                // other view untouched.
                if (StaticUtils.dp2String(dps, "1")) {
                    showPlan((String) dps.get("1"));
                }
                if (StaticUtils.dp2Double(dps, BaseConfig.NEW_FEED_FAULT_KEY)) {
                    // The Double is truncated to int before the zero test.
                    showFault(((Double) dps.get(BaseConfig.NEW_FEED_FAULT_KEY)).intValue());
                }
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                showOnline(online);
                if (!online) {
                    // Going offline also runs the listener's removal handling for this device.
                    onRemoved(devId);
                }
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                viewDelegate.mTitleCenterTv.setText(StaticUtils.getTuyaName(devId));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.set_iv:
                // Only the settings button drops taps repeated within a second.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                startActivity(FeedDeviceInfoActivity.settingIntent(this, MiniFeedDeviceSettingActivity.class, mDeviceInfo));
                break;
            case R.id.plan_tv:
                Intent planIntent = new Intent(this, HagenFeedingPlanActivity.class);
                planIntent.putExtra("devId", mDeviceInfo.getDevId());
                planIntent.putExtra("deviceInfo", mDeviceInfo);
                startActivity(planIntent);
                break;
            case R.id.feed_tv:
                // The loading dialog opens here and is not closed anywhere in this class.
                Tip.showLoadDialog(this);
                FeedDeviceInfoActivity.quickFeed(mTuyaDevice, mDeviceInfo.getDevId(), BaseConfig.NEW_FEED_EXPRESS_FEED_KEY);
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingFrame.getInstance().destroy();
        // The listener is unregistered before the device instance is destroyed, so no dp push
        // reaches the activity after teardown.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }
}
