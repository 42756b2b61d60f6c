package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner: a ring of dots whose brightest dot steps round while the view is shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOT_COUNT = 8;
    private static final int STEP_DELAY = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStep;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dot = Math.min(cx, cy) / 5f;
        float ring = Math.min(cx, cy) - dot;
        for (int i = 0; i < DOT_COUNT; i++) {
            double angle = 2 * Math.PI * i / DOT_COUNT;
            // The dot at mStep is opaque; each one behind it is fainter.
            int age = (mStep - i + DOT_COUNT) % DOT_COUNT;
            mPaint.setAlpha(255 - age * 255 / DOT_COUNT);
            canvas.drawCircle(cx + (float) (ring * Math.sin(angle)), cy - (float) (ring * Math.cos(angle)), dot, mPaint);
        }
        // Redraws only while shown; a hidden view is not drawn, so the loop stops by itself.
        if (isShown()) {
            mStep = (mStep + 1) % DOT_COUNT;
            postInvalidateDelayed(STEP_DELAY);
        }
    }
}
