package com.lantelio.pet.oem.hagen.activity;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.feed.FeedingPlanDelegate;

/**
 * Feeding plan of the Hagen mini feeders: the views of FeedingPlanDelegate on its own layout, where
 * week_ll runs from Monday (week_1_tb) to Sunday (week_7_tb).
 */
public class HagenFeedingPlanDelegate extends FeedingPlanDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_feeding_plan;
    }
}
