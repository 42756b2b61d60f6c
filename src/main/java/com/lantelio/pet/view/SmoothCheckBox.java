/*
 * Draws a round check box whose checked state is animated through mFraction. setChecked flips
 * mChecked at once, starts a 200 ms animator from the current fraction toward 1 or 0, and then
 * calls the listener. Each animator frame stores the new fraction and invalidates. onDraw always
 * paints the grey ring and, while the fraction is above zero, also a theme-colour disc of radius
 * times fraction and a white tick faded by the same fraction.
 */
package com.lantelio.pet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

/**
 * Round check box: a grey ring when unchecked, a filled theme-colour disc with a white tick when
 * checked, the change animated. A tap toggles it; like CompoundButton, isPressed() is true
 * during the listener call only for a tap.
 */
public class SmoothCheckBox extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset and rebuilt in every onDraw, so no path is allocated while drawing.
     */
    private final Path mTick = new Path();
    private boolean mChecked;
    // 0 shows the unchecked ring, 1 the full checked disc.
    private float mFraction;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The round cap shapes the two ends of the tick path; the ring is a closed circle and has
        // no ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click goes through setChecked, so the animation and listener run exactly as
                // for a call from code.
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener hears only real changes.
     */
    public void setChecked(boolean checked) {
        if (checked == mChecked) return;
        mChecked = checked;
        // Only one animator may write mFraction at a time. Because the new one starts from the
        // current fraction, reversing mid-way continues from there: unchecking at 0.6 animates
        // from 0.6 down to 0.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mFraction, checked ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
        // The listener runs synchronously with the new state, right after the animation starts and
        // before any frame is drawn.
        if (mOnCheckedChangeListener != null) mOnCheckedChangeListener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 48 by 60 view, size is 48, radius 24 and stroke 4. The ring is drawn at radius 22,
        // so the outer edge of the stroke stays inside the view.
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f;
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.grayTextColor));
        canvas.drawCircle(cx, cy, radius - stroke / 2, mPaint);
        if (mFraction <= 0) return;
        // The disc grows from the centre; the tick appears with it.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.mainThemeColor));
        canvas.drawCircle(cx, cy, radius * mFraction, mPaint);
        mTick.reset();
        // The tick points are fractions of the radius, so the tick scales with the view.
        mTick.moveTo(cx - radius * 0.45f, cy);
        mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // setColor also resets the alpha to that colour's own alpha, so the fade must be applied
        // after it.
        mPaint.setAlpha((int) (255 * mFraction));
        canvas.drawPath(mTick, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
