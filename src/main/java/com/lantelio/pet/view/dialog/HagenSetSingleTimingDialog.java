/*
 * A dialog for editing a single time entry, with hour and minute pickers plus confirm, cancel and
 * delete buttons. The constructors store the message, the preset time and whether to show a time
 * label, and initData applies them to the views once during onCreate. Every button only forwards
 * to the registered listener, so none of them closes the dialog. The optional label shows the
 * preset time and is not refreshed when the pickers move.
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

/**
 * 时间选择器
 *
 */
public class HagenSetSingleTimingDialog extends Dialog implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {

    private CustomNumberPicker mStartHour;
    private CustomNumberPicker mStartMin;
    private TextView mQuxiaoTv;
    private TextView mQuerenTv;
    private TextView mMsgTv;
    private TextView mWrokTimeTv;
    private String mTime;
    /**
     * Optional. Without it, all three buttons do nothing.
     */
    private onTimingOnclickListener mOnTimingOnclickLlistener;
    private int startHour = 0;
    private int startMin = 0;

    private Context context;
    private String mMsg;
    /**
     * Defaults to false, so only the five-argument constructor can turn on the time label.
     */
    private boolean isShowTimeTip;


    /**
     * With this constructor both pickers start at 0:00.
     */
    public HagenSetSingleTimingDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.mMsg = msg;
    }

    public HagenSetSingleTimingDialog(Context context, String msg, int startHour, int startMin) {
        super(context);
        this.context = context;
        this.mMsg = msg;
        this.startHour = startHour;
        this.startMin = startMin;

    }

    public HagenSetSingleTimingDialog(Context context, String msg, int startHour, int startMin,boolean isShowTimeTip) {
        super(context);
        this.context = context;
        this.mMsg = msg;
        this.startHour = startHour;
        this.startMin = startMin;
        this.isShowTimeTip = isShowTimeTip;

    }

    public void setTimingOnclickListener(onTimingOnclickListener onTimingOnclickListener) {
        this.mOnTimingOnclickLlistener = onTimingOnclickListener;
    }

    public interface onTimingOnclickListener {
        void onTimingconfirmClick(String startHour, String startMin);

        void onTimingCancelClick(View view);

        /**
         * Called from the delete_tv button, which initEvent looks up directly without keeping a
         * field for it.
         */
        void onDeleteItemClick(View view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(R.layout.hagen_set_single_timing_dialog);
        // Outside touches do not close this dialog.
        this.setCanceledOnTouchOutside(false);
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
        mWrokTimeTv = findViewById(R.id.work_time_tv);
    }

    private void initData() {
        // The ranges are set before setValue because NumberPicker keeps its value within min..max.
        mStartHour.setMaxValue(23);
        mStartHour.setMinValue(0);
        mStartHour.setValue(startHour);
        mStartHour.setNumberPickerDividerColor(mStartHour);
        // Keeps the inner text field from taking focus, so values are chosen by scrolling.
        mStartHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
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

        // When the flag is false, the label keeps whatever visibility the layout gives it.
        if (isShowTimeTip) {
            mWrokTimeTv.setVisibility(View.VISIBLE);
            // The pattern asks for two zero-padded digits per field, so a preset of 9 and 5 reads
            // as 09:05.
            mWrokTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", startHour, startMin));
        }
    }

    private void initEvent() {
        //确定事件
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTimingOnclickLlistener != null) {
                    // Values are unpadded decimal strings, for example "9" and "5", unlike the
                    // padded label.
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
                    // Cancel leaves the dialog open; the listener decides whether to dismiss it.
                    mOnTimingOnclickLlistener.onTimingCancelClick(view);
                }
            }
        });

        // 删除
        findViewById(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete passes the clicked view on and, like the other buttons, does not dismiss
                // the dialog.
                if (mOnTimingOnclickLlistener != null) {
                    mOnTimingOnclickLlistener.onDeleteItemClick(v);
                }
            }
        });
    }

    /**
     * Scroll state is ignored.
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both pickers share this listener and the id picks the branch. Each branch only logs, so
        // moving a picker changes no other state.
        switch (picker.getId()) {
            case R.id.start_hour:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
            case R.id.start_min:
                Log.i("aaa", "oldval" + oldVal + ",newval:" + newVal);
                break;
        }
    }
}
