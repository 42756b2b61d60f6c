/*
 * Draws a working animation of three ovals that share one rectangle and are drawn rotated about
 * the view centre. onSizeChanged rebuilds the ovals and stroke width for the current size.
 * startAnimation runs an endless linear animator whose value, mTurn, is added to every oval's own
 * angle on each frame. The animator is cancelled when the view leaves the window.
 */
package com.lantelio.pet.view.circleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lantelio.pet.view.circleview.model.Oval;

import java.util.ArrayList;
import java.util.List;

/**
 * Working animation: three ovals turning around the centre, each at its own angle and alpha.
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Oval> mOvals = new ArrayList<>();
    private ValueAnimator mAnimator;
    private float mTurn;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0x4F, 0xA8, 0xE0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mOvals.clear();
        // For a 300 by 300 view the stroke is 5 and the rect is (5, 75, 295, 225): the full width
        // minus the stroke, and the middle half of the height.
        float stroke = Math.min(w, h) / 60f;
        mPaint.setStrokeWidth(stroke);
        RectF rect = new RectF(stroke, h / 4f, w - stroke, h * 3 / 4f);
        // Clearing first makes a size change replace the three ovals rather than add three more.
        mOvals.add(new Oval(rect, 0, 255));
        mOvals.add(new Oval(rect, 60, 170));
        // The ovals differ by the two numbers after the rect, which onDraw reads back as
        // mRotateAngle and mAlpha.
        mOvals.add(new Oval(rect, 120, 85));
    }

    public boolean isAnimation() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimation() {
        // One full turn takes 3000 ms; the linear interpolator keeps the speed steady, so the wrap
        // from 360 to 0 looks seamless.
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTurn = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever; it stops with the screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Oval oval : mOvals) {
            // save and restore keep each oval's rotation from adding onto the next one.
            canvas.save();
            canvas.rotate(oval.mRotateAngle + mTurn, getWidth() / 2f, getHeight() / 2f);
            mPaint.setAlpha(oval.mAlpha);
            canvas.drawOval(oval.mRectF, mPaint);
            canvas.restore();
        }
    }
}
