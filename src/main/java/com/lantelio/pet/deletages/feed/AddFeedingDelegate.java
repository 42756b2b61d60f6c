/*
 * Holds the title, the hour and minute pickers and the portion counter for one feeding plan; each
 * field is null until initWidget assigns it.
 */
package com.lantelio.pet.deletages.feed;

import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.CicleAddAndSubView;
import com.lantelio.pet.view.TimePickerView;

/**
 * Add or edit one feeding plan (Hagen): hour and minute pickers and the portion count.
 */
public class AddFeedingDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    /**
     * Hour and minute share the TimePickerView type, and their value ranges are not set in this
     * class.
     */
    public TimePickerView mHourPv;
    public TimePickerView mMinutePv;
    public CicleAddAndSubView mAddAndSubView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mHourPv = get(R.id.hour_pv);
        mMinutePv = get(R.id.minute_pv);
        mAddAndSubView = get(R.id.add_and_sub_view);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_add_feeding;
    }
}
