/*
 * Fills the hooks of FeedDeviceInfoActivity for the BLE + Wi-Fi feeder: seven day pages, a plan
 * screen chosen by build flavour, the settings screen it shares with the mini feeder, and the
 * new-feeder quick-feed and history keys.
 */
package com.lantelio.pet.activity.feed.mini;

import androidx.viewpager.widget.PagerAdapter;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.activity.NewHagenFeedPlanListActivity;
import com.lantelio.pet.activity.feed.NewFeedingPlanActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.adapters.BleWifiFdwViewPagerAdapter;
import com.lantelio.pet.fragment.feedpage.BleWifiPageFragment;
import com.lantelio.pet.utils.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Info screen of the BLE + Wi-Fi feeder (type 14). Its plan has a mask and switch per plan: the
 * Hagen flavour edits it in NewHagenFeedPlanListActivity, the others in NewFeedingPlanActivity.
 */
public class BleWifiFeedDeviceInfoActivity extends FeedDeviceInfoActivity {

    @Override
    protected PagerAdapter createAdapter() {
        // One fragment per day index, 0 to 6. The same instances go into the inherited mPages list
        // and to the adapter.
        List<BleWifiPageFragment> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            pages.add(BleWifiPageFragment.newInstance(i));
        }
        mPages.addAll(pages);
        return new BleWifiFdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    protected Class<?> getPlanActivity() {
        // The flavour is checked on every call, so the plan screen depends on the build and not on
        // the device.
        return FlavorUtils.isHagen() ? NewHagenFeedPlanListActivity.class : NewFeedingPlanActivity.class;
    }

    @Override
    protected Class<?> getSettingActivity() {
        // This is the same settings screen that MiniFeedDeviceInfoActivity returns.
        return MiniFeedDeviceSettingActivity.class;
    }

    @Override
    protected String getQuickFeedKey() {
        // This uses the same quick-feed and history keys as MiniFeedDeviceInfoActivity.
        return BaseConfig.NEW_FEED_EXPRESS_FEED_KEY;
    }

    @Override
    protected String getLogKey() {
        return BaseConfig.NEW_FEED_HISTORY_DATA_KEY;
    }
}
