/*
 * Shows a modal picker for a single hour and minute and hands the chosen pair to a listener that
 * the caller supplies. A constructor stores the message and an optional starting time. onCreate
 * then inflates the layout and runs initView, initData and initEvent in that order, because each
 * later step uses the views the earlier one looked up. The confirm button reads both pickers at
 * click time, and the cancel button forwards the clicked view. Neither handler dismisses the
 * dialog, so the listener must close it.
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

public class SetSingleTimingDialog extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    private CustomNumberPicker mStartHour;
    private CustomNumberPicker mStartMin;

    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private TextView mMsgTv;
    private TextView mWrokTimeTv;
    /**
     * These are the initial picker positions. They stay 0 (00:00) when the message-only
     * constructor is used, and scrolling the pickers never writes back to them.
     */
    private int startHour = 0;
    private int startMin = 0;

    private Context context;
    private String mMsg;
    private onTimingOnclickListener mOnTimingOnclickLlistener;
    /**
     * Only the five-argument constructor sets this. Otherwise it stays false, and the time label
     * keeps the visibility the layout gives it.
     */
    private boolean isShowTimeTip;
    private String mTime;

    public SetSingleTimingDialog(Context context, String mMsg) {
        super(context);
        this.context = context;
        this.mMsg = mMsg;
    }

    public SetSingleTimingDialog(Context context, String mMsg, int startHour, int startMin) {
        super(context);
        this.context = context;
        this.mMsg = mMsg;
        this.startHour = startHour;
        this.startMin = startMin;
    }

    public SetSingleTimingDialog(Context context, String msg, int hour,int min,boolean isShowTimeTip) {
        super(context);
        this.context = context;
        mMsg = msg;
        startHour = hour;
        startMin = min;
        this.isShowTimeTip = isShowTimeTip;
    }

    /**
     * The click handlers read this field at click time, so it may be set before or after show().
     * With no listener set, both buttons do nothing.
     */
    public void setTimingOnclickListener(onTimingOnclickListener onclickLlistener) {
        this.mOnTimingOnclickLlistener = onclickLlistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal has to come first, because a window feature cannot be requested once
        // setContentView has added content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable replaces the window's default dialog background, so only the
        // layout's own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.set_single_timing_dialog);
        // Taps outside the dialog do not close it, but the back key still cancels it by default.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mStartHour = (CustomNumberPicker) findViewById(R.id.start_hour);
        mStartMin = (CustomNumberPicker) findViewById(R.id.start_min);
        mQuerenTv = (TextView) findViewById(R.id.queren_tv);
        mQuxiaoTv = (TextView) findViewById(R.id.quxiao_tv);
        mMsgTv = (TextView) findViewById(R.id.work_msg_tv);
        mWrokTimeTv = (TextView) findViewById(R.id.work_time_tv);
    }

    private void initData() {

        // The range is set before setValue, so the stored hour is applied within 0–23.
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        mStartHour.setValue(startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than typing.
        mStartHour.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mStartHour.setOnScrollListener(this);
        mStartHour.setOnValueChangedListener(this);
        mStartMin.setMaxValue(59);
        mStartMin.setMinValue(0);
        mStartMin.setValue(startMin);
        mStartMin.setOnScrollListener(this);
        mStartMin.setOnValueChangedListener(this);
        mStartMin.setNumberPickerDividerColor(mStartMin);
        mStartMin.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMsgTv.setText(mMsg);
        // The label shows the starting time zero-padded, so hour 7 and minute 5 give "07:05". It
        // is set once here and does not follow the pickers.
        if(isShowTimeTip) {
            mWrokTimeTv.setVisibility(View.VISIBLE);
            mWrokTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", startHour, startMin));
        }
    }

    private void initEvent() {
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are sent as unpadded decimal strings, so 7:05 arrives as "7" and "5",
                // unlike the padded label.
                if(null != mOnTimingOnclickLlistener)
                    mOnTimingOnclickLlistener.onTimingconfirmClick(String.valueOf(mStartHour.getValue()), String.valueOf(mStartMin.getValue()));
            }
        });

        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mOnTimingOnclickLlistener)
                    mOnTimingOnclickLlistener.onTimingCancelClick(v);
            }
        });
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    /**
     * Value changes are only logged here. The confirm handler reads the pickers directly, so
     * nothing in this method affects what the listener receives.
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
        }
    }

    /**
     * This is the callback contract for the dialog's two buttons, called from their click
     * handlers.
     */
    public interface onTimingOnclickListener {
        void onTimingconfirmClick(String startHour, String startMin);

        void onTimingCancelClick(View v);
    }
}
