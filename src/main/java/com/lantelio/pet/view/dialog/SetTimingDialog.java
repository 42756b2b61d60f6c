/*
 * Shows a modal picker for a time range, made up of a start hour and minute and an end hour and
 * minute, and passes all four values to a listener that the caller supplies when confirm is
 * clicked. Constructors only store the message and the starting positions. onCreate inflates the
 * layout and runs initView, initData and initEvent in that order, because the later two use the
 * views the first one found. Nothing here compares start with end, so a range such as 22:00 to
 * 06:00 reaches the listener exactly as picked. Dismissing the dialog is left to the listener.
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
import com.lantelio.pet.view.CustomNumberPicker;

public class SetTimingDialog extends Dialog implements NumberPicker.OnScrollListener,NumberPicker.OnValueChangeListener{

    private CustomNumberPicker mStartHour;
    private CustomNumberPicker mStartMin;
    private CustomNumberPicker mEndHour;
    private CustomNumberPicker mEndMin;
    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private TextView mMsgTv;
    /**
     * These are the initial picker positions, all 0 when the message-only constructor is used.
     * They are read once in initData and never written back from the pickers.
     */
    private int startHour = 0;
    private int startMin = 0;
    private int endHour = 0;
    private int endMin = 0;

    private Context context;
    private String mMsg;
    private onTimingOnclickListener mOnTimingOnclickLlistener;

    public SetTimingDialog(Context context, String mMsg) {
        super(context);
        this.context=context;
        this.mMsg = mMsg;
    }

    public SetTimingDialog(Context context,String mMsg,int startHour,int startMin,int endHour,int endMin){
        super(context);
        this.context=context;
        this.mMsg = mMsg;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
    }

    /**
     * The listener is read at click time, so it can be set before or after show(). With none set,
     * both buttons do nothing.
     */
    public void setTimingOnclickListener(onTimingOnclickListener listener){
        this.mOnTimingOnclickLlistener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal must come before setContentView, because a window feature cannot be
        // requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty drawable replaces the default dialog background, so only the layout draws.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.settiming_dialog);
        // Taps outside the dialog are ignored, but the back key still cancels it by default.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mStartHour = (CustomNumberPicker) findViewById(R.id.start_hour);
        mStartMin = (CustomNumberPicker) findViewById(R.id.start_min);
        mEndHour = (CustomNumberPicker) findViewById(R.id.end_hour);
        mEndMin = (CustomNumberPicker) findViewById(R.id.end_min);
        mQuerenTv = (TextView) findViewById(R.id.queren_tv);
        mQuxiaoTv = (TextView) findViewById(R.id.quxiao_tv);
        mMsgTv = (TextView) findViewById(R.id.work_msg_tv);
    }

    private void initData(){

        // The range is set before the value, so each stored time lands within 0–23 hours or 0–59
        // minutes.
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        mStartHour.setValue(startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Blocking descendant focus stops the picker's inner text field from taking focus, which
        // leaves scrolling as the way to change values.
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
        // The end pickers repeat the start pickers' setup. The two pairs are independent, and
        // neither limits the other.
        mEndHour.setMaxValue(23);
        mEndHour.setMinValue(0);
        mEndHour.setValue(endHour);
        mEndHour.setNumberPickerDividerColor(mEndHour);
        mEndHour.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mEndHour.setOnScrollListener(this);
        mEndHour.setOnValueChangedListener(this);
        mEndMin.setMaxValue(59);
        mEndMin.setMinValue(0);
        mEndMin.setValue(endMin);
        mEndMin.setOnScrollListener(this);
        mEndMin.setOnValueChangedListener(this);
        mEndMin.setNumberPickerDividerColor(mEndMin);
        mEndMin.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMsgTv.setText(mMsg);
    }

    private void initEvent(){
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is sent as an unpadded decimal string, in the order start hour, start
                // minute, end hour, end minute. For example, 08:30–17:05 arrives as "8", "30",
                // "17", "5".
                if(null != mOnTimingOnclickLlistener)
                mOnTimingOnclickLlistener.onTimingconfirmClick(String.valueOf(mStartHour.getValue()), String.valueOf(mStartMin.getValue()), String.valueOf(mEndHour.getValue()), String.valueOf(mEndMin.getValue()));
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

    /**
     * Scroll state is not used; the empty body only satisfies the listener interface.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    /**
     * Every branch only logs the old and new values. The listener's result comes from getValue at
     * confirm time, not from this callback.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()){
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
     * The parameter order matches the order in which the confirm handler reads the four pickers.
     */
    public interface onTimingOnclickListener{
        void onTimingconfirmClick(String startHour, String startMin, String endHour, String endMin);
        void onTimingCancelClick(View v);
    }
}
