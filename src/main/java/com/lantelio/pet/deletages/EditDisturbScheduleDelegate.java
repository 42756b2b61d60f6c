/*
 * View side of the do-not-disturb editor: initWidget binds the title, a start block (a time text
 * plus hour and minute pickers), an end block (a time text, next_time_tv, and hour and minute
 * pickers), the devices text and the repeat text. No picker range, value or listener is set here.
 */
package com.lantelio.pet.deletages;

import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.TimePickerView;

/**
 * Add or edit a do-not-disturb period: start and end pickers, devices row and repeat row.
 */
public class EditDisturbScheduleDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public TextView mStartTimeTv;
    /**
     * Hour and minute are separate pickers, so a start time is made of two values, one read from
     * each.
     */
    public TimePickerView mStartHourPv;
    public TimePickerView mStartMinutePv;
    public TextView mEndTimeTv;
    /**
     * Only the end block has this extra text; the start block has none.
     */
    public TextView mNextTimeTv;
    /**
     * Like the start pair, the end time is split over an hour picker and a minute picker.
     */
    public TimePickerView mEndHourPv;
    public TimePickerView mEndMinutePv;
    public TextView mNotDisturbDeviceTv;
    public TextView mRepeatTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mStartTimeTv = get(R.id.start_time_tv);
        mStartHourPv = get(R.id.start_hour_pv);
        mStartMinutePv = get(R.id.start_minute_pv);
        mEndTimeTv = get(R.id.end_time_tv);
        mNextTimeTv = get(R.id.next_time_tv);
        mEndHourPv = get(R.id.end_hour_pv);
        mEndMinutePv = get(R.id.end_minute_pv);
        mNotDisturbDeviceTv = get(R.id.not_disturb_device_tv);
        mRepeatTv = get(R.id.repeat_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_edit_disturb_schedule;
    }
}
