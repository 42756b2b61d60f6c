package com.lantelio.pet.deletages;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Add or edit a heating plan: time row, repeat days and the plan switch. The toggles of week_ll
 * run from Sunday (week_7_tb) to Saturday.
 */
public class SofaBenAddPlanDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public TextView mPlanTimeTv;
    public LinearLayout mWeekLl;
    public SwitchCompat mPlanSwitch;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mPlanTimeTv = get(R.id.plan_time_tv);
        mWeekLl = get(R.id.week_ll);
        mPlanSwitch = get(R.id.plan_switch);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_sofa_ben_add_plan;
    }
}
