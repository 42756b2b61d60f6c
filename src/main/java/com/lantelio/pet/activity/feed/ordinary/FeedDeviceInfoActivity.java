/*
 * Shows one feeder's week and lets the user start a quick feed. onCreate reads the bean, makes a
 * Tuya device instance and builds seven day pages through createAdapter, which also fills mPages.
 * It then hands the cached plan (dp "1") and log dp to every page and registers a listener that
 * repeats this on each report. Subclasses swap the adapter, plan and settings screens and the dp
 * keys through the protected getters. onDestroy unregisters the listener, then releases the device
 * instance.
 */
package com.lantelio.pet.activity.feed.ordinary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.activity.feed.NewFeedingPlanActivity;
import com.lantelio.pet.adapters.FdwViewPagerAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.fragment.feedpage.PageFragment;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Info screen of the standard feeder (type 4, extra "deviceInfo"): a pager of the seven days of
 * this week built from plan dp "1" and the log dp, a quick feed of the portions chosen in
 * settings, and the plan and settings screens.
 */
public class FeedDeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled only by createAdapter. showPlan and showLog loop over it, so a subclass adapter must
     * add its pages here too.
     */
    protected final List<PageFragment> mPages = new ArrayList<>();
    private TuYaDeviceBean mDeviceInfo;
    private ITuyaDevice mTuyaDevice;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_feed_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.set_iv).setOnClickListener(this);
        findViewById(R.id.plan_tv).setOnClickListener(this);
        findViewById(R.id.feed_tv).setOnClickListener(this);
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTitleTv = findViewById(R.id.title_center_tv);
        mTitleTv.setText(mDeviceInfo.getName());
        // One instance per activity, released in onDestroy.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());

        ViewPager viewPager = findViewById(R.id.content_vp);
        // createAdapter must run before the cached dps below are shown, or mPages is still empty
        // and the values are dropped. For the start position, Monday (DAY_OF_WEEK 2) gives (2+5)%7
        // = 0 and Sunday (1) gives 6, so page 0 is Monday. 7000 is a multiple of 7, so the start
        // position modulo 7 equals today's index.
        viewPager.setAdapter(createAdapter());
        // The pager wraps positions onto the 7 days, so starting far from 0 lets it swipe both ways.
        viewPager.setCurrentItem(7 * 1000 + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);

        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        // A null map means nothing is cached. The dp2String check comes before the String cast.
        if (dps != null && StaticUtils.dp2String(dps, "1")) {
            showPlan((String) dps.get("1"));
        }
        // The log dp comes from getLogKey, so a subclass override changes it both here and in the
        // listener.
        if (dps != null && StaticUtils.dp2String(dps, getLogKey())) {
            showLog((String) dps.get(getLogKey()));
        }
        devListener();
    }

    /**
     * Fills mPages with the 7 day pages and returns the pager adapter of this family.
     */
    protected PagerAdapter createAdapter() {
        List<PageFragment> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            pages.add(PageFragment.newInstance(i));
        }
        mPages.addAll(pages);
        return new FdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    protected Class<?> getPlanActivity() {
        return NewFeedingPlanActivity.class;
    }

    protected Class<?> getSettingActivity() {
        return FeedDeviceSettingActivity.class;
    }

    protected String getQuickFeedKey() {
        return BaseConfig.FEED_FAST_FEED_KEY;
    }

    protected String getLogKey() {
        return BaseConfig.FEED_HISTORY_RECORD_KEY;
    }

    private void showPlan(String plan) {
        for (PageFragment page : mPages) {
            page.setPlan(plan);
        }
    }

    private void showLog(String log) {
        for (PageFragment page : mPages) {
            page.setLog(log);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // Reports go through the same checks as the cached values, so a report that lacks
                // a dp leaves that part of the pages unchanged.
                if (StaticUtils.dp2String(dps, "1")) {
                    showPlan((String) dps.get("1"));
                }
                if (StaticUtils.dp2String(dps, getLogKey())) {
                    showLog((String) dps.get(getLogKey()));
                }
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Going offline is passed to onRemoved. Coming back online does nothing here.
                if (!online) {
                    onRemoved(devId);
                }
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                mTitleTv.setText(StaticUtils.getTuyaName(devId));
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
                // Only the settings button is guarded against a quick double tap. The plan and
                // feed buttons are not.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                startActivity(settingIntent(this, getSettingActivity(), mDeviceInfo));
                break;
            case R.id.plan_tv:
                Intent planIntent = new Intent(this, getPlanActivity());
                // The plan screen gets both the id and the whole bean.
                planIntent.putExtra("devId", mDeviceInfo.getDevId());
                planIntent.putExtra("deviceInfo", mDeviceInfo);
                startActivity(planIntent);
                break;
            case R.id.feed_tv:
                Tip.showLoadDialog(this);
                // The load dialog opens before the write goes out.
                quickFeed(mTuyaDevice, mDeviceInfo.getDevId(), getQuickFeedKey());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the instance is destroyed.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    /**
     * The settings intent as MainFragment builds it, with the linked camera when there is one.
     */
    public static Intent settingIntent(Context context, Class<?> settingClass, TuYaDeviceBean deviceInfo) {
        Intent intent = new Intent(context, settingClass);
        intent.putExtra("deviceInfo", deviceInfo);
        // With no linked camera id, only the bean is passed, and the settings screen then hides
        // its camera rows. Otherwise isBind and ipcDivId tell it which camera to drive.
        if (!TextUtils.isEmpty(deviceInfo.getLinkIPCdevId())) {
            intent.putExtra("isBind", true);
            intent.putExtra("ipcDivId", deviceInfo.getLinkIPCdevId());
            intent.putExtra("ipcName", StaticUtils.getTuyaName(deviceInfo.getLinkIPCdevId()));
        }
        return intent;
    }

    /**
     * Sends the portions set in the settings screen (default 1) to the quick-feed dp.
     */
    public static void quickFeed(ITuyaDevice tuyaDevice, String devId, String dp) {
        // The portion count is sent as an int dp value.
        StaticUtils.controlDp(tuyaDevice, dp, FeedDeviceSettingActivity.getQty(devId));
    }
}
