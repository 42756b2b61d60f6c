/*
 * Draws a battery icon whose sizes all come from the view's size. setPower stores a clamped level
 * and redraws, and onDraw outlines the body, fills the cap and fills the body in proportion to the
 * level.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline with a cap on the right, filled by the power level (0 to 100).
 */
public class BatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPower = 100;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setPower(int power) {
        // Clamping keeps the fill inside the body; for example 130 is drawn as 100 and -5 as 0.
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getHeight() / 10f;
        float cap = getWidth() / 10f;
        float bodyRight = getWidth() - cap;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Insetting the outline by half a stroke keeps the whole stroke inside the view.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        // The fill is inset by two strokes on each side; at width 200 and height 100, stroke is
        // 10, the body ends at 180, inner is 140, and power 50 fills x from 20 to 90.
        float inner = bodyRight - 4 * stroke;
        canvas.drawRect(2 * stroke, 2 * stroke, 2 * stroke + inner * mPower / 100f, getHeight() - 2 * stroke, mPaint);
    }
}
