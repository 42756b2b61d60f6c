/*
 * Builds a horizontal stepper in code from two circular text buttons around a number label, and
 * keeps the count mNum between the two limits. A click on either button changes mNum by one,
 * refreshes the label and the button dimming through showNum, then tells the listener the old and
 * new values. setNum sets the count directly and does not tell the listener.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

/**
 * Quantity stepper: a round "-" button, the number, and a round "+" button. The number stays
 * within MIN_NUM..MAX_NUM portions.
 */
public class CicleAddAndSubView extends LinearLayout implements View.OnClickListener {

    private static final int MIN_NUM = 1;
    // Plans store the portion count as one hex digit, so it stays below 16.
    private static final int MAX_NUM = 12;

    private final TextView mSubTv;
    private final TextView mNumTv;
    private final TextView mAddTv;
    private int mNum = MIN_NUM;
    private OnNumChangeListener mOnNumChangeListener;

    public CicleAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int color = ContextCompat.getColor(context, R.color.mainThemeColor);
        // 36dp converted to pixels; it sizes both buttons, and the number label gets twice that
        // width.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        mSubTv = circleButton(context, "-", color, size);
        mNumTv = new TextView(context);
        mNumTv.setGravity(Gravity.CENTER);
        mNumTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNumTv.setTextColor(ContextCompat.getColor(context, R.color.textColor));
        mAddTv = circleButton(context, "+", color, size);
        addView(mSubTv);
        addView(mNumTv, new LayoutParams(size * 2, size));
        addView(mAddTv);
        mSubTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);
        showNum();
    }

    private TextView circleButton(Context context, String text, int color, int size) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The ring width grows with the button: at 108 px the stroke is 108 / 18 + 1 = 7 px, and
        // the + 1 keeps it at least 1 px on tiny buttons.
        circle.setStroke(size / 18 + 1, color);
        TextView button = new TextView(context);
        button.setBackground(circle);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LayoutParams(size, size));
        return button;
    }

    @Override
    public void onClick(View v) {
        int oldNum = mNum;
        // Only the two buttons carry this listener, so any view that is not the minus button is
        // the plus button.
        if (v == mSubTv) {
            // At the minimum the listener hears onMinNum instead of a change; at the maximum a
            // press is simply ignored.
            if (mNum <= MIN_NUM) {
                if (mOnNumChangeListener != null) mOnNumChangeListener.onMinNum(MIN_NUM);
                return;
            }
            mNum--;
        } else {
            if (mNum >= MAX_NUM) return;
            mNum++;
        }
        showNum();
        // oldNum was saved before the change so the listener gets both values, for example 3 then
        // 4 after a plus.
        if (mOnNumChangeListener != null) mOnNumChangeListener.onNumChange(this, oldNum, mNum);
    }

    private void showNum() {
        mNumTv.setText(String.valueOf(mNum));
        // A button at its limit is dimmed to 40% opacity but stays clickable; onClick does the
        // limit check.
        mSubTv.setAlpha(mNum > MIN_NUM ? 1f : 0.4f);
        mAddTv.setAlpha(mNum < MAX_NUM ? 1f : 0.4f);
    }

    /**
     * Values outside MIN_NUM..MAX_NUM are clamped.
     */
    public void setNum(int num) {
        // Unlike a click, this makes no listener call.
        mNum = Math.max(MIN_NUM, Math.min(MAX_NUM, num));
        showNum();
    }

    public int getNum() {
        return mNum;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        mOnNumChangeListener = onNumChangeListener;
    }

    public interface OnNumChangeListener {
        void onNumChange(View view, int oldNum, int num);

        /**
         * "-" was pressed while already at the minimum.
         */
        void onMinNum(int minNum);
    }
}
