/*
 * Holds the empty hint and the plan list, both null until initWidget fills them; the add button
 * title_right_tv has no field here.
 */
package com.lantelio.pet.deletages.feed;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Feeding plan list with an empty hint; title_right_tv adds a plan.
 */
public class NewFeedingPlanDelegate extends AppDelegate {
    public TextView mEmptyTipTv;
    public RecyclerView mRecycleview;

    @Override
    public void initWidget() {
        super.initWidget();
        // empty_tip_tv is the hint shown for a list with no plans.
        mEmptyTipTv = get(R.id.empty_tip_tv);
        mRecycleview = get(R.id.recycleview);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_new_feeding_plan;
    }
}
