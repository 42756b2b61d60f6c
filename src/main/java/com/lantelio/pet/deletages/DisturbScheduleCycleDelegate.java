package com.lantelio.pet.deletages;

import android.widget.LinearLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Repeat days of a do-not-disturb period. The seven toggles of week_ll run from Sunday
 * (week_7_tb) to Saturday, the order of the screen's day array.
 */
public class DisturbScheduleCycleDelegate extends AppDelegate {
    public LinearLayout mWeekLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mWeekLl = get(R.id.week_ll);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_disturb_schedule_cycle;
    }
}
