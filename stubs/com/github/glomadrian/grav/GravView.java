// Stand-in for Grav's GravView (customised): slowly drifting points drawn in an "on" or an "off" colour (changeColor).
package com.github.glomadrian.grav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantelio.pet.R;

import java.util.Random;

/**
 * Draws a fixed 40 points that rise at random speeds and wrap back to the bottom. Grav's pluggable
 * point, paint and animation generators are absent in this stub, and the point count and radius
 * cannot be set.
 */
public class GravView extends View {
    private static final int POINTS = 40;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOnColor, mOffColor;
    private final float[] mX = new float[POINTS], mY = new float[POINTS], mSpeed = new float[POINTS];
    private final float mRadius;

    public GravView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GravView);
        mOnColor = a.getColor(R.styleable.GravView_grav_on_color, 0xCCFFFFFF);
        mOffColor = a.getColor(R.styleable.GravView_grav_off_color, 0x66FFFFFF);
        a.recycle();
        mRadius = 2 * getResources().getDisplayMetrics().density;
        Random random = new Random();
        for (int i = 0; i < POINTS; i++) {
            mX[i] = random.nextFloat();
            mY[i] = random.nextFloat();
            mSpeed[i] = 0.001f + random.nextFloat() * 0.003f;
        }
        mPaint.setColor(mOnColor);
    }

    public void changeColor(boolean on) {
        mPaint.setColor(on ? mOnColor : mOffColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Points rise and wrap around to the bottom.
        for (int i = 0; i < POINTS; i++) {
            mY[i] -= mSpeed[i];
            if (mY[i] < 0) mY[i] += 1;
            canvas.drawCircle(mX[i] * getWidth(), mY[i] * getHeight(), mRadius, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
