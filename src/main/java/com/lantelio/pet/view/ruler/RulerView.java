/*
 * Draws a horizontal time axis centred on mCurrentMillis, with mMsPerPx mapping pixels to
 * milliseconds: slots as bars in the lower half, local-time ticks and HH:mm labels at the top, and
 * a red centre line. A one-finger drag shifts mCurrentMillis by the finger's pixel delta times the
 * scale, and a pinch divides the scale by the gesture factor within fixed bounds. Every change to
 * time or scale goes through onViewportChanged and then invalidate, and timeAtX/xOfTime convert
 * between the two units from that shared state. Subclasses hook in through the protected notify
 * methods and onViewportChanged.
 */
package com.lantelio.pet.view.ruler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.view.ruler.bean.OnBarMoveListener;
import com.lantelio.pet.view.ruler.bean.TimeSlot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Horizontal time ruler for playback. The time under the centre line is the current time;
 * recorded slots are drawn as bars, with labelled ticks in local time above them. Dragging
 * scrolls through time and pinching zooms between one minute and six hours per 100 dp.
 */
public class RulerView extends View {

    /**
     * One minute in milliseconds; all times in this class are epoch milliseconds.
     */
    private static final long MINUTE = 60_000L;
    // Tick intervals, from the finest; the finest one whose labels are at least 60 dp apart is used.
    private static final long[] TICK_INTERVALS = {MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE,
            60 * MINUTE, 2 * 60 * MINUTE, 6 * 60 * MINUTE};

    /**
     * Protected so a subclass can restyle the slot bars, for example with a shader.
     */
    protected final Paint mSlotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Formats in the default time zone, matching the local-time tick alignment in onDraw.
     */
    private final SimpleDateFormat mLabelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final ScaleGestureDetector mScaleDetector;
    private final float mDensity;
    /**
     * Zoom bounds in ms per pixel, fixed at construction from the screen density.
     */
    private final float mMinMsPerPx;
    private final float mMaxMsPerPx;
    private final int mLabelColor;

    /**
     * Stored by reference and iterated in onDraw and notifyFinish, so it must not be null.
     */
    private List<TimeSlot> mSlots = new ArrayList<>();
    private long mCurrentMillis = System.currentTimeMillis();
    /**
     * Current scale. With density 2, 100 dp is 200 px, so the default one hour gives 3,600,000 /
     * 200 = 18,000 ms per pixel.
     */
    private float mMsPerPx;
    /**
     * True from touch-down to up or cancel; while set, setCurrentTimeMillis is ignored so playback
     * does not pull the ruler away from the finger.
     */
    private boolean mDragging;
    private float mLastX;
    private OnBarMoveListener mOnBarMoveListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // One minute per 100 dp: 60,000 / 200 = 300 ms per pixel at density 2.
        mMinMsPerPx = MINUTE / (100 * mDensity);
        // Six hours per 100 dp: 21,600,000 / 200 = 108,000 ms per pixel at density 2.
        mMaxMsPerPx = 360 * MINUTE / (100 * mDensity);
        mMsPerPx = 60 * MINUTE / (100 * mDensity);
        mSlotPaint.setColor(ContextCompat.getColor(context, R.color.qian_blue_wave));
        // Ticks and labels take the theme's secondary text colour, so they read on the band they lie on.
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        mLabelColor = theme.getColor(0, ContextCompat.getColor(context, R.color.grayTextColor));
        // The TypedArray must be recycled once its colour has been read.
        theme.recycle();
        mLinePaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers gives a factor above 1, which lowers ms per pixel and
                // zooms in; 18,000 / 1.2 = 15,000.
                float scale = mMsPerPx / detector.getScaleFactor();
                mMsPerPx = Math.max(mMinMsPerPx, Math.min(mMaxMsPerPx, scale));
                // The unclamped value is compared with the bounds, so each scale event past a
                // limit reports again.
                if (mOnBarMoveListener != null && scale < mMinMsPerPx) mOnBarMoveListener.onMaxScale();
                if (mOnBarMoveListener != null && scale > mMaxMsPerPx) mOnBarMoveListener.onMinScale();
                onViewportChanged();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Moves the centre line to millis, unless the user is dragging the ruler.
     */
    public void setCurrentTimeMillis(long millis) {
        if (!mDragging) moveTo(millis);
    }

    public void setVedioTimeSlot(List<TimeSlot> slots) {
        mSlots = slots;
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        mOnBarMoveListener = onBarMoveListener;
    }

    /**
     * Single path for moving the centre line; it lets subclasses react through onViewportChanged.
     */
    protected void moveTo(long millis) {
        mCurrentMillis = millis;
        onViewportChanged();
        invalidate();
    }

    protected long getCurrentMillis() {
        return mCurrentMillis;
    }

    /**
     * Unlike the pinch path, this does not clamp to mMinMsPerPx or mMaxMsPerPx.
     */
    protected void setMsPerPx(float msPerPx) {
        mMsPerPx = msPerPx;
        onViewportChanged();
        invalidate();
    }

    /**
     * Width 1000 and 18,000 ms per pixel put x = 0 at mCurrentMillis - 500 * 18,000, that is 2.5
     * hours earlier.
     */
    protected long timeAtX(float x) {
        return mCurrentMillis + (long) ((x - getWidth() / 2f) * mMsPerPx);
    }

    /**
     * Inverse of timeAtX; times outside the view give x below 0 or beyond the width.
     */
    private float xOfTime(long millis) {
        return getWidth() / 2f + (millis - mCurrentMillis) / mMsPerPx;
    }

    /**
     * Called whenever the time range on screen changes.
     */
    protected void onViewportChanged() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        for (TimeSlot slot : mSlots) {
            // Bars fill the lower half; parts outside the view are clipped by the canvas.
            canvas.drawRect(xOfTime(slot.getStartTime()), height / 2f, xOfTime(slot.getEndTime()), height, mSlotPaint);
        }
        // Falls back to six hours when even that interval is under 60 dp.
        long interval = TICK_INTERVALS[TICK_INTERVALS.length - 1];
        for (long candidate : TICK_INTERVALS) {
            // Pixel spacing of the candidate. At 18,000 ms/px and density 2 (120 px needed): 30
            // min gives 100 px and 60 min gives 200 px, so 60 min is chosen.
            if (candidate / mMsPerPx >= 60 * mDensity) {
                interval = candidate;
                break;
            }
        }
        // Ticks fall on whole local-time intervals; minor ticks split each interval in five.
        long minor = interval / 5;
        long left = timeAtX(0);
        // Offset of the default zone at the left edge; adding it to t gives local wall-clock
        // millis, so ticks fall on local whole intervals.
        long offset = TimeZone.getDefault().getOffset(left);
        mLinePaint.setColor(mLabelColor);
        mLinePaint.setStrokeWidth(mDensity);
        // Rounds the local left time down to a minor step and adds one, so the first tick is just
        // after the left edge. With a 12-minute step, 10:05 becomes 10:12.
        for (long t = ((left + offset) / minor + 1) * minor - offset; t <= timeAtX(getWidth()); t += minor) {
            float x = xOfTime(t);
            // Major ticks land on local multiples of the interval, for example 11:00 with a
            // 60-minute interval.
            boolean major = (t + offset) % interval == 0;
            canvas.drawLine(x, 0, x, height / (major ? 4f : 8f), mLinePaint);
            if (major) canvas.drawText(mLabelFormat.format(new Date(t)), x, height * 0.4f, mLinePaint);
        }
        // Drawn last so the centre line lies over slots and ticks.
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        mLinePaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, height, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track a pinch across pointer changes.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                mLastX = event.getX();
                // Keeps scrolling parents from taking the horizontal drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyDragStart(mCurrentMillis);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen continues the drag from where it is.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves during a pinch, but still updates mLastX below, so the drag
                // resumes without a jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    // Moving the finger right goes back in time: 10 px at 18,000 ms/px is 3
                    // minutes earlier.
                    moveTo(mCurrentMillis - (long) ((event.getX() - mLastX) * mMsPerPx));
                    notifyMoving(mCurrentMillis);
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Also fires when a pinch ends, not only after a drag.
                notifyFinish(mCurrentMillis);
                break;
        }
        // Consumes every event, including the up that follows the down.
        return true;
    }

    protected void notifyDragStart(long millis) {
        if (mOnBarMoveListener != null) mOnBarMoveListener.onDragBar(true, millis);
    }

    protected void notifyMoving(long millis) {
        if (mOnBarMoveListener != null) mOnBarMoveListener.onBarMoving(millis);
    }

    /**
     * Reports the drag end, then whether the time lies outside all slots, then the finish. Gaps
     * between slots are not checked.
     */
    protected void notifyFinish(long millis) {
        if (mOnBarMoveListener == null) return;
        mOnBarMoveListener.onDragBar(false, millis);
        if (!mSlots.isEmpty()) {
            // Slots may come in any order; the overall earliest start and latest end are scanned.
            long start = Long.MAX_VALUE, end = Long.MIN_VALUE;
            for (TimeSlot slot : mSlots) {
                start = Math.min(start, slot.getStartTime());
                end = Math.max(end, slot.getEndTime());
            }
            if (millis < start) mOnBarMoveListener.onMoveExceedStartTime();
            if (millis > end) mOnBarMoveListener.onMoveExceedEndTime();
        }
        mOnBarMoveListener.onBarMoveFinish(millis);
    }
}
