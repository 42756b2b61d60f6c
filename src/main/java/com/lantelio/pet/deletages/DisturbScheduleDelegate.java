/*
 * Binds the do-not-disturb schedule screen: initWidget sets the title and looks up the swipe-menu
 * schedule list, the add-schedule label, and the disturb switch and its row in
 * activity_disturb_schedule. These fields are null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.SwipeMenuRecyclerView;

public class DisturbScheduleDelegate extends AppDelegate {
    /**
     * Private, so the title text stays fixed after initWidget sets it.
     */
    private TextView mTitleCenterTv;
    /**
     * SwipeMenuRecyclerView from the app's own view package. The delegate only binds it and does
     * not attach an adapter here.
     */
    public SwipeMenuRecyclerView mRecycleview;
    public TextView mAddScheduleTv;
    public SwitchCompat mDisturbSwitch;
    public RelativeLayout mDisturbSwitchRl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv =get(R.id.title_center_tv);
        mTitleCenterTv.setText(R.string.do_not_disturb_schedule);
        mRecycleview = get(R.id.recycleview);
        mAddScheduleTv = get(R.id.add_schedule_tv);
        mDisturbSwitch = get(R.id.disturb_switch);
        mDisturbSwitchRl = get(R.id.disturb_switch_rl);
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_disturb_schedule;
    }
}
