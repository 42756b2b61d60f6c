/*
 * Shows one vision feeder's status and a week of day pages, and keeps them in step with the
 * device's dp reports while the screen is open. onCreate reads the device bean passed in the
 * intent and builds seven day fragments in a pager. It gives each fragment the plan string read
 * from the cached dps. The registered device listener then pushes later plan reports, online
 * changes and renames into the same views. The week calendar and the pager share one position
 * scheme in which the position modulo 7 is the day, Monday first. Taps hand the bean or its id to
 * the settings, live video, plan and cloud screens, and onDestroy releases the device listener.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.mini_ipc.HagenIPCMiniFeedingPlanActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.HagenIPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.adapters.HagenIPCFdwViewPagerAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.HagenIPCFeedDeviceInfoDelegate;
import com.lantelio.pet.fragment.feedpage.HagenIPCPageFragment;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Hagen vision feeder (type 20, extra "deviceInfo"): the days of this week from plan dp 234, picked
 * on the week calendar or by swiping; the plan screen, cloud recordings and settings. The device
 * picture opens the live video (HagenIPCLiveVideoActivity, with the portions chosen in settings),
 * which leads to the album, SD card replay and events.
 */
public class HagenIPCFeedDeviceInfoActivity extends ActivityPresenter<HagenIPCFeedDeviceInfoDelegate> implements View.OnClickListener {

    /**
     * The seven day pages, index 0 to 6 matching dayIndex; showPlan sends every plan update to all
     * of them.
     */
    private final List<HagenIPCPageFragment> mPages = new ArrayList<>();
    /**
     * Bean from the intent. onStatusChanged keeps its online flag current; that flag gates the
     * live video tap, and the bean is passed on to the settings and video screens.
     */
    private TuYaDeviceBean mDeviceInfo;
    /**
     * Device handle used only for the dp listener; onDestroy unregisters the listener and destroys
     * the handle.
     */
    private ITuyaDevice mTuyaDevice;

    @Override
    protected Class<HagenIPCFeedDeviceInfoDelegate> getDelegateClass() {
        return HagenIPCFeedDeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The title, the online text and the device handle all come from this bean, so the screen
        // cannot start without the "deviceInfo" extra.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        viewDelegate.mTitleCenterTv.setText(mDeviceInfo.getName());
        showOnline(mDeviceInfo.isOnline());
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());

        for (int i = 0; i < 7; i++) {
            mPages.add(HagenIPCPageFragment.newInstance(i));
        }
        viewDelegate.mContentVp.setAdapter(new HagenIPCFdwViewPagerAdapter(getSupportFragmentManager(), mPages));
        // The pager wraps positions onto the 7 days, so starting far from 0 lets it swipe both ways.
        viewDelegate.mContentVp.setCurrentItem(7 * 1000 + dayIndex(Calendar.getInstance()));
        viewDelegate.mWeekCaledar.setOnDateSelectedListener((year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, so the month from the week calendar is lowered by one
            // before set.
            calendar.set(year, month - 1, day);
            // Stays in the current block of seven. From 7003 (Thursday), picking a Monday gives
            // 7003 - 3 + 0 = 7000, so the pager moves within the week and does not jump back near
            // 0.
            int current = viewDelegate.mContentVp.getCurrentItem();
            viewDelegate.mContentVp.setCurrentItem(current - current % 7 + dayIndex(calendar));
        });

        // Cached dps give the plan at once. If none are cached or dp 234 is not a string, the
        // pages wait until onDpUpdate brings one.
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null && StaticUtils.dp2String(dps, BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY)) {
            showPlan((String) dps.get(BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY));
        }
        // The loading indicator is hidden straight away, because nothing on this screen waits on a
        // load.
        viewDelegate.mAvi.setVisibility(View.GONE);
        devListener();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.set_iv, R.id.device_iv, R.id.cloud_storage_tv, R.id.plan_tv);
    }

    /**
     * Monday is 0, as on the day pages.
     */
    private static int dayIndex(Calendar calendar) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7: Monday 2 gives (2 + 5) % 7 = 0, and Sunday
        // 1 gives 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private void showOnline(boolean online) {
        viewDelegate.mLineTv.setText(online ? R.string.device_line : R.string.device_line_off);
    }

    private void showPlan(String plan) {
        for (HagenIPCPageFragment page : mPages) {
            page.setPlan(plan);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                // A report without a string plan dp leaves the pages as they are.
                if (StaticUtils.dp2String(dps, BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY)) {
                    showPlan((String) dps.get(BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY));
                }
            }

            @Override
            public void onRemoved(String devId) {
                finish();
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Stored on the bean too, so the device picture tap and the screens opened later
                // see the new state.
                mDeviceInfo.setOnline(online);
                showOnline(online);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                viewDelegate.mTitleCenterTv.setText(StaticUtils.getTuyaName(devId));
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.set_iv:
                // Skipped when CommonUtils.isFastClick reports a repeat tap, so the settings
                // screen is not opened twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                intent = new Intent(this, HagenIPCNewFeedDeviceSettingActivity.class);
                intent.putExtra("deviceInfo", mDeviceInfo);
                intent.putExtra("isIpc", true);
                startActivity(intent);
                break;
            case R.id.device_iv:
                // The live video opens only for an online device; otherwise the tap does nothing.
                if (!mDeviceInfo.isOnline()) {
                    return;
                }
                intent = new Intent(this, HagenIPCLiveVideoActivity.class);
                intent.putExtra("deviceInfo", mDeviceInfo);
                // Quick feed on the video screen uses the portion count the settings screen stored
                // for this device id.
                intent.putExtra("qty", FeedDeviceSettingActivity.getQty(mDeviceInfo.getDevId()));
                startActivity(intent);
                break;
            case R.id.plan_tv:
                intent = new Intent(this, HagenIPCMiniFeedingPlanActivity.class);
                intent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(intent);
                break;
            case R.id.cloud_storage_tv:
                intent = new Intent(this, HagenCameraCloudStorageActivity.class);
                intent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the handle is destroyed, so no later dp report touches
        // the views of a finished screen.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }
}
