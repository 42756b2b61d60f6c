package com.lantelio.pet.oem.hagen.activity;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Feeding plan of the Hagen mini feeders: meal count and portions, repeat days, the plan list and
 * the add button (add_tv). mToggle1 to mToggle7 are week_1_tb to week_7_tb; in week_ll they run
 * from Monday (week_1_tb) to Sunday (week_7_tb).
 */
public class HagenFeedingPlanDelegate extends AppDelegate {
    public TextView mTitleRightTv;
    public TextView mCountTv;
    public TextView mPortionTv;
    public TextView mTotalCountTv;
    public LinearLayout mWeekLl;
    public ToggleButton mToggle1;
    public ToggleButton mToggle2;
    public ToggleButton mToggle3;
    public ToggleButton mToggle4;
    public ToggleButton mToggle5;
    public ToggleButton mToggle6;
    public ToggleButton mToggle7;
    public RecyclerView mRecycleview;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleRightTv = get(R.id.title_right_tv);
        mCountTv = get(R.id.count_tv);
        mPortionTv = get(R.id.portion_tv);
        mTotalCountTv = get(R.id.total_count_tv);
        mWeekLl = get(R.id.week_ll);
        mToggle1 = get(R.id.week_1_tb);
        mToggle2 = get(R.id.week_2_tb);
        mToggle3 = get(R.id.week_3_tb);
        mToggle4 = get(R.id.week_4_tb);
        mToggle5 = get(R.id.week_5_tb);
        mToggle6 = get(R.id.week_6_tb);
        mToggle7 = get(R.id.week_7_tb);
        mRecycleview = get(R.id.recycleview);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_feeding_plan;
    }
}
