/*
 * Draws a square ring centred in the view: a full track in the item background colour, a
 * theme-coloured arc for mProgress running clockwise from the top, and the rounded percentage
 * inside. setAnimProgress drives mProgress through a ValueAnimator whose updates redraw the view.
 */
package com.lantelio.pet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

/**
 * Ring progress (0-100) with the percentage in the middle; new values are animated to.
 */
public class CircleProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.textColor));
    }

    /**
     * Animates from the shown value to progress over 300 ms.
     */
    public void setAnimProgress(int progress) {
        // Cancelling a running animation and starting from mProgress lets a new value take over
        // smoothly from wherever the ring is.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0, Math.min(100, progress)));
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        mRingPaint.setStrokeWidth(stroke);
        // Insetting by a full stroke leaves half a stroke of margin, since the stroke is centred
        // on the oval.
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        // Centres the square of side size in a view that is not square.
        mOval.offset((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.itemBackgroundColor));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.mainThemeColor));
        // Each percent is 3.6 degrees, starting at -90, the top: 25 sweeps 90 degrees to the
        // right-hand side.
        canvas.drawArc(mOval, -90, mProgress * 3.6f, false, mRingPaint);
        mTextPaint.setTextSize(size / 5f);
        // ascent is negative, so this moves the baseline down by half the text height to centre
        // the digits vertically.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(Math.round(mProgress) + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
