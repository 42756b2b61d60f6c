/*
 * A bottom-anchored dialog for picking an hour and a minute with two number pickers. The preset
 * time and the message are stored by the constructors or setData, then applied to the views once,
 * in initData during onCreate. The confirm and cancel buttons only forward to the registered
 * listener, so closing the dialog is left to that listener. Confirm reads the pickers' current
 * values at the moment of the click.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.view.CustomNumberPicker;

/**
 * 时间选择器
 *
 */
public class BottomSetTimingDialog extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    private CustomNumberPicker mStartHour;
    private CustomNumberPicker mStartMin;
    private TextView mQuxiaoTv;
    private TextView mQuerenTv;
    private TextView mMsgTv;
    /**
     * Optional. With none set, both buttons do nothing.
     */
    private onTimingOnclickListener mOnTimingOnclickLlistener;
    /**
     * The preset hour and minute are read only in initData. They should lie in 0..23 and 0..59 to
     * match the picker ranges.
     */
    private int startHour = 0;
    private int startMin = 0;

    private Context context;
    private String mMsg;


    public BottomSetTimingDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.mMsg = msg;
    }

    public BottomSetTimingDialog(Context context, String msg, int startHour, int startMin) {
        super(context);
        this.context = context;
        this.mMsg = msg;
        this.startHour = startHour;
        this.startMin = startMin;

    }

    public void setTimingOnclickListener(onTimingOnclickListener onTimingOnclickListener) {
        this.mOnTimingOnclickLlistener = onTimingOnclickListener;
    }

    public interface onTimingOnclickListener {
        void onTimingconfirmClick(String startHour, String startMin);

        void onTimingCancelClick(View view);
    }

    /**
     * Only stores the values. The pickers read them in initData, which runs when the dialog is
     * first created, so a call after that does not move them.
     */
    public void setData(int startHour, int startMin) {
        this.startHour = startHour;
        this.startMin = startMin;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = this.getLayoutInflater().inflate(R.layout.set_timing_dialog, null);
        // Added with full width and wrapped height, so the content spans the window's width at the
        // bottom of the screen.
        this.addContentView(rootView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.getWindow().setGravity(Gravity.BOTTOM);//window的位置
        setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mStartHour = findViewById(R.id.start_hour);
        mStartMin = findViewById(R.id.start_min);
        mQuerenTv = findViewById(R.id.queren_tv);
        mQuxiaoTv = findViewById(R.id.quxiao_tv);
        mMsgTv = findViewById(R.id.work_msg_tv);
    }

    private void initData() {
        // The range is set before setValue because NumberPicker keeps its value within min..max.
        // Under the default range a preset hour of 9 would not survive.
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        mStartHour.setValue(startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // rather than typing.
        mStartHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Both pickers share this dialog as their scroll and value listener, and onValueChange
        // tells them apart by view id.
        mStartHour.setOnScrollListener(this);
        mStartHour.setOnValueChangedListener(this);
        mStartMin.setMaxValue(59);
        mStartMin.setMinValue(0);
        mStartMin.setValue(startMin);
        mStartMin.setOnScrollListener(this);
        mStartMin.setOnValueChangedListener(this);
        mStartMin.setNumberPickerDividerColor(mStartMin);
        mStartMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMsgTv.setText(mMsg);
    }

    private void initEvent() {
        //确定事件
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTimingOnclickLlistener != null) {
                    // Values are passed as plain decimal strings with no padding, so hour 7 and
                    // minute 5 arrive as "7" and "5".
                    mOnTimingOnclickLlistener.onTimingconfirmClick(String.valueOf(mStartHour.getValue()),
                            String.valueOf(mStartMin.getValue()));
                }
            }
        });


        //取消事件
        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTimingOnclickLlistener != null) {
                    // Cancel does not dismiss the dialog. The listener receives the clicked view
                    // and decides what happens next.
                    mOnTimingOnclickLlistener.onTimingCancelClick(view);
                }
            }
        });
    }

    /**
     * Scroll state is ignored. The method exists only to satisfy OnScrollListener.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The picker's id from set_timing_dialog selects the branch, and each branch logs the old
        // and new value.
        switch (picker.getId()) {
            case R.id.start_hour:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                if (newVal == 24) {
                    mStartMin.setValue(0);
                }
                break;
            case R.id.start_min:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                if (mStartHour.getValue() == 59) {
                    mStartMin.setValue(0);
                }

                break;
        }
    }
}
