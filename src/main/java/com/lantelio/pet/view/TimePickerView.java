package com.lantelio.pet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items that loops round. The selected item is drawn large in the middle,
 * its neighbours smaller and fainter. Dragging rolls the wheel; on release it settles on the
 * nearest item and reports it.
 */
public class TimePickerView extends View {

    // Items drawn on each side of the selected one.
    private static final int SIDE_ITEMS = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mData = new ArrayList<>();
    private int mSelected;
    // Drag offset of the wheel in pixels; positive moves the items down.
    private float mOffset;
    private float mLastY;
    private ValueAnimator mSettle;
    private onSelectListener mOnSelectListener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    /**
     * Index into the list given to setData.
     */
    public void setSelected(int index) {
        mSelected = index;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mOnSelectListener = listener;
    }

    private float itemHeight() {
        return getHeight() / (2f * SIDE_ITEMS + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        if (size == 0) return;
        float itemHeight = itemHeight();
        int selectedColor = ContextCompat.getColor(getContext(), R.color.mainThemeColor);
        int otherColor = ContextCompat.getColor(getContext(), R.color.grayTextColor);
        for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
            float y = getHeight() / 2f + i * itemHeight + mOffset;
            // 0 at the centre line, 1 an item away or more.
            float distance = Math.min(1f, Math.abs(y - getHeight() / 2f) / itemHeight);
            mPaint.setTextSize(itemHeight * (0.7f - 0.25f * distance));
            mPaint.setColor(distance < 0.5f ? selectedColor : otherColor);
            mPaint.setAlpha((int) (255 * (1f - 0.5f * Math.abs(y - getHeight() / 2f) / (getHeight() / 2f))));
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(mData.get(((mSelected + i) % size + size) % size), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) mSettle.cancel();
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = itemHeight();
                int size = mData.size();
                // Each whole item rolled moves the selection and takes that item off the offset.
                while (mOffset > itemHeight / 2) {
                    mSelected = (mSelected - 1 + size) % size;
                    mOffset -= itemHeight;
                }
                while (mOffset < -itemHeight / 2) {
                    mSelected = (mSelected + 1) % size;
                    mOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        mSettle = ValueAnimator.ofFloat(mOffset, 0);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.start();
        if (mOnSelectListener != null) mOnSelectListener.onSelect(mData.get(mSelected));
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
