// Stand-in for john990 WaveView (customised): two moving sine waves filled up to the progress level, with colour/speed setters and a progress callback.
package com.john.waveview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lantelio.pet.R;

/**
 * Draws both waves itself on one View, each with a fixed amplitude of 3% of the height. The level
 * closes a tenth of the gap to the progress each frame and snaps once within half a percent. Wave
 * height and wave length cannot be set in this stub.
 */
public class WaveView extends View {
    private final Paint mAbovePaint = new Paint(Paint.ANTI_ALIAS_FLAG), mBlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mProgress, mWaveHz, mReported = -1;
    private float mLevel, mPhase;
    private WavecallBack mCallBack;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        mAbovePaint.setColor(a.getColor(R.styleable.WaveView_above_wave_color, 0xFF3F8FD2));
        mBlowPaint.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, 0x803F8FD2));
        mProgress = a.getInt(R.styleable.WaveView_progress, 0);
        mWaveHz = a.getInt(R.styleable.WaveView_wave_hz, 1);
        a.recycle();
        mLevel = mProgress;
    }

    /** Water level in percent of the height; above 100 the view is full. */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mCallBack != null) mCallBack.onprogress(progress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** Wave speed: 0 is fastest, larger values are slower. */
    public void setWaveHz(int waveHz) {
        mWaveHz = waveHz;
    }

    public void setAboveWaveColor(int color) {
        mAbovePaint.setColor(color);
        invalidate();
    }

    public void setBlowWaveColor(int color) {
        mBlowPaint.setColor(color);
        invalidate();
    }

    public void setCallBackProgressListener(WavecallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawn level eases toward the progress, reporting each whole step; the waves move every frame.
        mLevel += (mProgress - mLevel) * 0.1f;
        if (Math.abs(mProgress - mLevel) < 0.5f) mLevel = mProgress;
        if (mCallBack != null && Math.round(mLevel) != mReported) mCallBack.getNowProgress(mReported = Math.round(mLevel));
        mPhase += 0.15f / (mWaveHz + 1);
        drawWave(canvas, mBlowPaint, mPhase + (float) Math.PI / 2);
        drawWave(canvas, mAbovePaint, mPhase);
        postInvalidateOnAnimation();
    }

    private void drawWave(Canvas canvas, Paint paint, float phase) {
        int w = getWidth(), h = getHeight();
        float amplitude = h * 0.03f, base = h * (1 - mLevel / 100f);
        mPath.reset();
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, base + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }

    public interface WavecallBack {
        default void getNowProgress(int progress) {
        }

        default void onprogress(int progress) {
        }
    }
}
