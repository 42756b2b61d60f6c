/*
 * Fills the hooks of FeedDeviceInfoActivity for the mini feeder: seven MiniPageFragment day pages,
 * the mini plan and settings screens, and the new-feeder quick-feed and history keys.
 */
package com.lantelio.pet.activity.feed.mini;

import androidx.viewpager.widget.PagerAdapter;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.adapters.MiniFdwViewPagerAdapter;
import com.lantelio.pet.fragment.feedpage.MiniPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Info screen of the mini feeder (type 10): the feeder info screen with the mini day pages, the
 * mini plan screen and the mini settings screen.
 */
public class MiniFeedDeviceInfoActivity extends FeedDeviceInfoActivity {

    @Override
    protected PagerAdapter createAdapter() {
        List<MiniPageFragment> pages = new ArrayList<>();
        // One fragment per day index, 0 to 6. The same instances are added to the inherited mPages
        // list and given to the adapter.
        for (int i = 0; i < 7; i++) {
            pages.add(MiniPageFragment.newInstance(i));
        }
        mPages.addAll(pages);
        return new MiniFdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    protected Class<?> getPlanActivity() {
        // Unlike the BLE + Wi-Fi screen, the plan screen here is fixed and does not depend on the
        // flavour.
        return MiniFeedingPlanActivity.class;
    }

    @Override
    protected Class<?> getSettingActivity() {
        return MiniFeedDeviceSettingActivity.class;
    }

    @Override
    protected String getQuickFeedKey() {
        return BaseConfig.NEW_FEED_EXPRESS_FEED_KEY;
    }

    @Override
    protected String getLogKey() {
        return BaseConfig.NEW_FEED_HISTORY_DATA_KEY;
    }
}
