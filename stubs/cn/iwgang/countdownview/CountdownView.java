// Stand-in for iwgang CountdownView (customised fork): counts down to zero (start/stop) or up from zero (recordingStart/recordingStop) and draws the time as text.
package cn.iwgang.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lantelio.pet.R;

public class CountdownView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean mShowHour, mShowMinute, mShowSecond;
    private long mEndTime, mStartTime, mShown;
    private boolean mRecording;
    private OnCountdownEndListener mOnCountdownEndListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            if (mRecording) {
                mShown = now - mStartTime;
                postDelayed(this, 1000 - mShown % 1000);
            } else {
                mShown = Math.max(0, mEndTime - now);
                if (mShown == 0) {
                    invalidate();
                    if (mOnCountdownEndListener != null) mOnCountdownEndListener.onEnd(CountdownView.this);
                    return;
                }
                postDelayed(this, mShown % 1000 == 0 ? 1000 : mShown % 1000);
            }
            invalidate();
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        mPaint.setTextSize(a.getDimension(R.styleable.CountdownView_timeTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        // Without timeTextColor the time takes the theme's text colour, so it reads on a dark band too.
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        mPaint.setColor(a.getColor(R.styleable.CountdownView_timeTextColor, theme.getColor(0, 0xFF000000)));
        theme.recycle();
        mShowHour = a.getBoolean(R.styleable.CountdownView_isShowHour, true);
        mShowMinute = a.getBoolean(R.styleable.CountdownView_isShowMinute, true);
        mShowSecond = a.getBoolean(R.styleable.CountdownView_isShowSecond, true);
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Counts down from millisecond to 0, then calls the end listener. */
    public void start(long millisecond) {
        if (millisecond <= 0) return;
        removeCallbacks(mTick);
        mRecording = false;
        mEndTime = SystemClock.elapsedRealtime() + millisecond;
        mTick.run();
    }

    public void stop() {
        removeCallbacks(mTick);
    }

    public void allShowZero() {
        removeCallbacks(mTick);
        mShown = 0;
        invalidate();
    }

    /** Counts up from 0 (elapsed recording time) until recordingStop. */
    public void recordingStart() {
        removeCallbacks(mTick);
        mRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        mTick.run();
    }

    public void recordingStop() {
        removeCallbacks(mTick);
        mRecording = false;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    private String text() {
        long s = mShown / 1000;
        StringBuilder sb = new StringBuilder();
        if (mShowHour) two(sb, s / 3600);
        if (mShowMinute) two(sb, mShowHour ? s / 60 % 60 : s / 60);
        if (mShowSecond) two(sb, mShowHour || mShowMinute ? s % 60 : s);
        return sb.toString();
    }

    private static void two(StringBuilder sb, long value) {
        if (sb.length() > 0) sb.append(':');
        if (value < 10) sb.append('0');
        sb.append(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int w = (int) Math.ceil(mPaint.measureText(text().replaceAll("\\d", "0"))) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - fm.descent - fm.ascent) / 2f;
        canvas.drawText(text(), getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f, y, mPaint);
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
