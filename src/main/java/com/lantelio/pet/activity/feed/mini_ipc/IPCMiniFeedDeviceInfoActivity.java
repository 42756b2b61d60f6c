/*
 * Plugs the mini camera feeder's parts into the IPCFeedLiveActivity base by overriding its hooks:
 * the delegate class, seven day pages, the plan dp key, and the settings, plan and full-screen
 * screens. Which settings screen opens depends on the product id. The full-screen launch carries
 * the stored portion count for the device.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.content.Intent;

import androidx.viewpager.widget.PagerAdapter;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.activity.feed.ipc.IPCFeedLiveActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.adapters.IPCMiniFdwViewPagerAdapter;
import com.lantelio.pet.deletages.LiveVideoDelegate;
import com.lantelio.pet.fragment.feedpage.IPCMiniPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Mini camera feeder (type 11, extra "deviceInfo"): live video, the days of plan dp 234, quick
 * feed dp 201. Full screen opens MiniLiveVideoActivity, the landscape live view with its own feed
 * and album buttons.
 */
public class IPCMiniFeedDeviceInfoActivity extends IPCFeedLiveActivity<LiveVideoDelegate> {

    @Override
    protected Class<LiveVideoDelegate> getDelegateClass() {
        return LiveVideoDelegate.class;
    }

    @Override
    protected PagerAdapter createAdapter() {
        // Each page gets its day index, 0 to 6. The same fragments go into the inherited mPages
        // list and into the adapter, so data pushed through mPages reaches the pages the pager
        // shows.
        List<IPCMiniPageFragment> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            pages.add(IPCMiniPageFragment.newInstance(i));
        }
        mPages.addAll(pages);
        return new IPCMiniFdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    protected String getPlanKey() {
        return BaseConfig.MINI_IPC_FEED_PLAN_LIST_KEY;
    }

    @Override
    protected Class<?> getSettingActivity() {
        // The same choice as MainFragment makes.
        return BaseConfig.NEW_IPC_PID.contains(mInfo.getProductId()) ? IPCNewFeedDeviceSettingActivity.class : FeedDeviceSettingActivity.class;
    }

    @Override
    protected void openPlan() {
        Intent intent = new Intent(this, HagenIPCMiniFeedingPlanActivity.class);
        // Only the device id travels to the plan screen. The bean is not passed.
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    protected void onFullScreen() {
        Intent intent = new Intent(this, MiniLiveVideoActivity.class);
        intent.putExtra("deviceInfo", mInfo);
        // The count comes from the per-device preference written by the settings screens. It is 1
        // when none was saved, and it is read once at launch.
        intent.putExtra("qty", FeedDeviceSettingActivity.getQty(devId));
        startActivity(intent);
    }
}
