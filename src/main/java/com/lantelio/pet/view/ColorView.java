package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: hue runs round the disc and saturation grows from the white centre to the rim.
 * Touching the disc reports the colour under the finger; tapping the centre button, which shows
 * the current colour, toggles the light.
 */
public class ColorView extends View {

    private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mButtonRadius;
    private float mMarkerX, mMarkerY;
    private int mColor = Color.BLACK;
    private boolean mSwitchOn;
    private LightColorCallBack mCallBack;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerPaint.setStrokeWidth(5);
    }

    /**
     * Sizes the wheel to the smaller of width and height, centred at (radius, radius). Must run
     * before the first draw.
     */
    public void SetScal(int width, int height) {
        mRadius = Math.min(width, height) / 2f;
        mButtonRadius = mRadius / 5f;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        mWheelPaint.setShader(new SweepGradient(mRadius, mRadius, hues, null));
        mWhitePaint.setShader(new RadialGradient(mRadius, mRadius, mRadius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        mMarkerX = mRadius;
        mMarkerY = mRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mRadius, mRadius, mRadius, mWheelPaint);
        canvas.drawCircle(mRadius, mRadius, mRadius, mWhitePaint);
        canvas.drawCircle(mMarkerX, mMarkerY, mButtonRadius / 3f, mMarkerPaint);
        mButtonPaint.setColor(mColor);
        canvas.drawCircle(mRadius, mRadius, mButtonRadius, mButtonPaint);
        canvas.drawCircle(mRadius, mRadius, mButtonRadius, mMarkerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mRadius;
        float dy = event.getY() - mRadius;
        double distance = Math.hypot(dx, dy);
        if (distance <= mButtonRadius) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && mCallBack != null) {
                mSwitchOn = !mSwitchOn;
                mCallBack.setSwitch(mSwitchOn);
            }
            return true;
        }
        if (distance < mRadius && mCallBack != null) {
            // Screen y grows downward, so atan2 runs clockwise like the sweep gradient.
            float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            mMarkerX = event.getX();
            mMarkerY = event.getY();
            mCallBack.setColor(Color.HSVToColor(new float[]{hue, (float) (distance / mRadius), 1f}));
            invalidate();
        }
        return true;
    }

    /**
     * Colour shown in the centre button.
     */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setCallBackListener(LightColorCallBack lightColorCallBack) {
        mCallBack = lightColorCallBack;
    }

    public interface LightColorCallBack {
        void setColor(int color);

        /**
         * The centre button was tapped; on alternates between taps.
         */
        void setSwitch(boolean on);
    }
}
