/*
 * Holds the list view of this screen; mRecycleview stays null until initWidget has run, and other
 * code reads it from the public field.
 */
package com.lantelio.pet.deletages;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Feeding plan list (Hagen) with the add button (add_schedule_tv).
 */
public class HagenFeedPlanListDelegate extends AppDelegate {
    public RecyclerView mRecycleview;

    @Override
    public void initWidget() {
        super.initWidget();
        mRecycleview = get(R.id.recycleview);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_feed_plan_list;
    }
}
