package com.lantelio.pet.deletages.feed;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.TimePickerView;

/**
 * Add or edit one feeding plan: time and portion pickers and the repeat days. mToggle1 to mToggle7
 * are week_1_tb to week_7_tb; in week_ll they run from Sunday (week_7_tb) to Saturday.
 */
public class NewAddFeedingDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public TimePickerView mHourPv;
    public TimePickerView mMinutePv;
    public TimePickerView mFeedNumPv;
    public LinearLayout mWeekLl;
    public ToggleButton mToggle1;
    public ToggleButton mToggle2;
    public ToggleButton mToggle3;
    public ToggleButton mToggle4;
    public ToggleButton mToggle5;
    public ToggleButton mToggle6;
    public ToggleButton mToggle7;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mHourPv = get(R.id.hour_pv);
        mMinutePv = get(R.id.minute_pv);
        mFeedNumPv = get(R.id.feed_num_pv);
        mWeekLl = get(R.id.week_ll);
        mToggle1 = get(R.id.week_1_tb);
        mToggle2 = get(R.id.week_2_tb);
        mToggle3 = get(R.id.week_3_tb);
        mToggle4 = get(R.id.week_4_tb);
        mToggle5 = get(R.id.week_5_tb);
        mToggle6 = get(R.id.week_6_tb);
        mToggle7 = get(R.id.week_7_tb);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_new_add_feeding;
    }
}
