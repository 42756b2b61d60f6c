/*
 * A dialog with four number pickers for a start time and an end time, each in hours and minutes,
 * plus a message and confirm/cancel buttons. onCreate inflates the layout. Then initView finds the
 * views, initData sets each picker's range and starting value, and initEvent wires the buttons.
 * Any time value passed in as zero is replaced by what the matching StaticUtils method returns.
 * Confirm hands the four current picker values to the listener as strings and does not dismiss.
 * The dialog registers itself as scroll and value listener, but those callbacks change nothing.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.view.CustomNumberPicker;

public class MiniSetTimingDialog extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    private Context context;
    private onTimingOnclickListener mOnTimingOnclickLlistener;
    private CustomNumberPicker mStartHour;
    private CustomNumberPicker mStartMin;
    private  CustomNumberPicker mEndHour;
    private  CustomNumberPicker mEndMin;
    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private TextView mMsgTv;
    private String mMsg;
    /**
     * Zero means "not supplied". initData swaps each zero for a StaticUtils value, so passing 0
     * (for example hour 0) never preselects 0.
     */
    private int startHour=0;
    private int startMin =0;
    private int endHour =0;
    private int endMin = 0;

    public MiniSetTimingDialog(Context context, String msg) {
        super(context);
        this.context = context;
        mMsg = msg;
    }

    /**
     * Each argument becomes its picker's starting value only when nonzero. Hours fit 0 to 23 and
     * minutes 0 to 59, the ranges initData sets.
     */
    public MiniSetTimingDialog(Context context, String msg,int startHour,int startMin,int endHour,int endMin) {
        super(context);
        this.context = context;
        mMsg = msg;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    public void setTimingOnclickListener(onTimingOnclickListener onTimingOnclickLlistener) {
        mOnTimingOnclickLlistener = onTimingOnclickLlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.settiming_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mStartHour = findViewById(R.id.start_hour);
        mStartMin =  findViewById(R.id.start_min);
        mEndHour =  findViewById(R.id.end_hour);
        mEndMin = findViewById(R.id.end_min);
        mQuerenTv = findViewById(R.id.queren_tv);
        mQuxiaoTv = findViewById(R.id.quxiao_tv);
        mMsgTv = findViewById(R.id.work_msg_tv);
    }

    private void initData() {
        // The range is set before setValue, and NumberPicker keeps setValue inside that range. A
        // passed hour of 30, for example, cannot show as 30.
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        // Example: startHour 9 shows 9, while startHour 0 shows whatever getAfter60Minutes2Hour
        // returns.
        mStartHour.setValue(startHour == 0 ? StaticUtils.getAfter60Minutes2Hour() : startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change by scrolling.
        mStartHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mStartHour.setOnScrollListener(this);
        mStartHour.setOnValueChangedListener(this);
        mStartMin.setMaxValue(59);
        mStartMin.setMinValue(0);
        // Same rule as the hour: a startMin of 0 is replaced by getAfter60Minutes2Minute's result.
        mStartMin.setValue(startMin == 0 ? StaticUtils.getAfter60Minutes2Minute() : startMin);
        mStartMin.setOnScrollListener(this);
        mStartMin.setOnValueChangedListener(this);
        mStartMin.setNumberPickerDividerColor(mStartMin);
        mStartMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndHour.setMaxValue(23);
        mEndHour.setMinValue(0);
        // The end pickers take their defaults from the 120-minute StaticUtils methods instead of
        // the 60-minute ones.
        mEndHour.setValue(endHour == 0 ? StaticUtils.getAfter120Minutes2Hour() : endHour);
        mEndHour.setNumberPickerDividerColor(mEndHour);
        mEndHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndHour.setOnScrollListener(this);
        mEndHour.setOnValueChangedListener(this);
        mEndMin.setMaxValue(59);
        mEndMin.setMinValue(0);
        mEndMin.setValue(endMin == 0 ? StaticUtils.getAfter120Minutes2Minute() : endMin);
        mEndMin.setOnScrollListener(this);
        mEndMin.setOnValueChangedListener(this);
        mEndMin.setNumberPickerDividerColor(mEndMin);
        mEndMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The message is set last and is not direction-adjusted, unlike the message views in the
        // other dialogs.
        mMsgTv.setText(mMsg);
    }

    private void initEvent() {
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimingOnclickLlistener != null) {
                    // Values go out unpadded, so 9:05 arrives as "9" and "5". Nothing here checks
                    // that the end time follows the start time.
                    mOnTimingOnclickLlistener.onTimingconfirmClick(String.valueOf(mStartHour.getValue()), String.valueOf(mStartMin.getValue()), String.valueOf(mEndHour.getValue()), String.valueOf(mEndMin.getValue()));
                }
            }
        });

        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimingOnclickLlistener != null) {
                    // Cancel passes the tapped view and leaves dismissal to the listener.
                    mOnTimingOnclickLlistener.onTimingCancelClick(v);
                }
            }
        });
    }

    /**
     * This only logs the old and new values for the four known picker ids. No picker value or
     * field is changed.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.start_hour:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
            case R.id.start_min:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
            case R.id.end_hour:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
            case R.id.end_min:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
        }
    }

    /**
     * Required by OnScrollListener. Scroll state changes have no effect.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    public interface onTimingOnclickListener {

        void onTimingconfirmClick(String startHour, String startMin, String endHour, String endMin);

        void onTimingCancelClick(View v);
    }
}
