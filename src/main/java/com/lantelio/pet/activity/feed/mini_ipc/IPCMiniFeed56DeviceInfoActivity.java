/*
 * Shows the 110056 camera feeder: a seven-day pager, a quick feed button, and buttons that open
 * the live video, plan and settings screens. onCreate builds the pages, opens the pager on today's
 * page, fills the pages from the cached dps and registers a device listener. Both the cached
 * values and each dp report pass through showPlan, which gives the plan string to every page. The
 * listener also closes the screen when the device is removed or goes offline, and it updates the
 * title on info changes. onDestroy unregisters the listener before releasing the device.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.FeedingPlan56Activity;
import com.lantelio.pet.activity.feed.ipc.IPCLiveVideo56Activity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice56SettingActivity;
import com.lantelio.pet.adapters.IPCMini56FdwViewPagerAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.fragment.feedpage.IPCMiniPage56Fragment;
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
 * 110056 mini camera feeder (type 24, extra "deviceInfo"): the days of plan dp 240, quick feed
 * dp 234, and the live video (IPCLiveVideo56Activity, which also leads to replay, cloud and
 * events), plan and settings screens.
 */
public class IPCMiniFeed56DeviceInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are the same seven fragments that the adapter shows, so showPlan updates them
     * directly.
     */
    private final List<IPCMiniPage56Fragment> mPages = new ArrayList<>();
    private TuYaDeviceBean mDeviceInfo;
    private ITuyaDevice mTuyaDevice;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_ipc_mini_feed56_device_info);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        for (int id : new int[]{R.id.title_left_iv, R.id.set_iv, R.id.live_tv, R.id.plan_tv, R.id.feed_tv}) {
            findViewById(id).setOnClickListener(this);
        }
        // The serialized device bean. Its name sets the title, and its id opens the device handle
        // and reads the cached dps.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTitleTv = findViewById(R.id.title_center_tv);
        mTitleTv.setText(mDeviceInfo.getName());
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDeviceInfo.getDevId());

        // Pages 0 to 6. The start item formula maps Monday to 0 and Sunday to 6.
        for (int i = 0; i < 7; i++) {
            mPages.add(IPCMiniPage56Fragment.newInstance(i));
        }
        ViewPager viewPager = findViewById(R.id.content_vp);
        // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7 gives Monday 0
        // through Sunday 6. On a Wednesday (4), the start item is 7000 + 2 = 7002.
        viewPager.setAdapter(new IPCMini56FdwViewPagerAdapter(getSupportFragmentManager(), mPages));
        // The pager wraps positions onto the 7 days, so starting far from 0 lets it swipe both ways.
        viewPager.setCurrentItem(7 * 1000 + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);

        // The cached dp values show a plan before any report arrives. A null map or a failed
        // dp2String check leaves the pages unchanged.
        Map<String, Object> dps = StaticUtils.getDps(mDeviceInfo.getDevId());
        if (dps != null && StaticUtils.dp2String(dps, BaseConfig.MINI_IPC_110056_FEED_PLAN_LIST_KEY)) {
            showPlan((String) dps.get(BaseConfig.MINI_IPC_110056_FEED_PLAN_LIST_KEY));
        }
        devListener();
    }

    private void showPlan(String plan) {
        for (IPCMiniPage56Fragment page : mPages) {
            page.setPlan(plan);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Each report is parsed into a map. Only reports that pass dp2String for the plan
                // key refresh the pages.
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dps, BaseConfig.MINI_IPC_110056_FEED_PLAN_LIST_KEY)) {
                    showPlan((String) dps.get(BaseConfig.MINI_IPC_110056_FEED_PLAN_LIST_KEY));
                }
            }

            @Override
            public void onRemoved(String devId) {
                // Removing the device closes this screen.
                finish();
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Going offline also closes the screen, while coming back online does nothing
                // here.
                if (!online) {
                    finish();
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                // The title follows a rename through StaticUtils.getTuyaName.
                mTitleTv.setText(StaticUtils.getTuyaName(devId));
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
                // Only the settings button is guarded by isFastClick. The other buttons act on
                // every tap.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                intent = new Intent(this, IPCFeedDevice56SettingActivity.class);
                intent.putExtra("deviceInfo", mDeviceInfo);
                intent.putExtra("isIpc", true);
                startActivity(intent);
                break;
            case R.id.live_tv:
                intent = new Intent(this, IPCLiveVideo56Activity.class);
                intent.putExtra("deviceInfo", mDeviceInfo);
                // The qty extra comes from FeedDeviceSettingActivity.getQty for this device id.
                intent.putExtra("qty", FeedDeviceSettingActivity.getQty(mDeviceInfo.getDevId()));
                startActivity(intent);
                break;
            case R.id.plan_tv:
                intent = new Intent(this, FeedingPlan56Activity.class);
                // The plan screen receives only the device id, not the bean.
                intent.putExtra("devId", mDeviceInfo.getDevId());
                startActivity(intent);
                break;
            case R.id.feed_tv:
                // Quick feed is sent from here with the 110056 control key, and no screen opens.
                FeedDeviceInfoActivity.quickFeed(mTuyaDevice, mDeviceInfo.getDevId(), BaseConfig.MINI_IPC_110056_FEED_CONTROL_KEY);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered first, so that no report reaches showPlan or finish after
        // the handle is released.
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }
}
