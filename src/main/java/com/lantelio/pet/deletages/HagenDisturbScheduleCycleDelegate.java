package com.lantelio.pet.deletages;

import android.widget.LinearLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Repeat days of a do-not-disturb period (Hagen). The seven toggles of week_ll run from Monday
 * (week_1_tb) to Sunday (week_7_tb).
 */
public class HagenDisturbScheduleCycleDelegate extends AppDelegate {
    public LinearLayout mWeekLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mWeekLl = get(R.id.week_ll);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_disturb_schedule_cycle;
    }
}
