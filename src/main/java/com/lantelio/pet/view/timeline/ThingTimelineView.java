package com.lantelio.pet.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lantelio.pet.view.ruler.RulerView;
import com.lantelio.pet.view.ruler.bean.TimeSlot;
import com.tuya.smart.android.camera.timeline.TimelineUnitMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloud-playback timeline: a RulerView fed with clips in seconds and reporting in seconds. It can
 * also show a selection box whose edges the user drags to choose a range (to delete or download);
 * dragging elsewhere still scrolls the time under the box.
 */
public class ThingTimelineView extends RulerView {

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mEdgeSlop;
    private List<TimeBean> mClips = new ArrayList<>();
    private OnBarMoveListener mOnBarMoveListener;
    private OnSelectedTimeListener mOnSelectedTimeListener;
    // A finish is reported only while queries are allowed and no new data is awaited.
    private boolean mCanQueryData = true;
    private boolean mQueryNewVideoData;

    private boolean mShowSelection;
    private float mBoxLeft, mBoxRight;
    // -1 none, 0 the left edge, 1 the right edge is being dragged.
    private int mDragEdge = -1;

    public ThingTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeSlop = 24 * getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(mEdgeSlop / 8);
    }

    /**
     * Mode_60 puts one minute, Mode_600 ten minutes, in 60 dp.
     */
    public void setUnitMode(TimelineUnitMode mode) {
        long unitMillis = mode == TimelineUnitMode.Mode_60 ? 60_000L : 600_000L;
        setMsPerPx(unitMillis / (60 * getResources().getDisplayMetrics().density));
    }

    public void setContentShader(Shader shader) {
        mSlotPaint.setShader(shader);
        invalidate();
    }

    public void setSelectionBoxColor(int color) {
        mBoxPaint.setColor(color);
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        mOnBarMoveListener = onBarMoveListener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener onSelectedTimeListener) {
        mOnSelectedTimeListener = onSelectedTimeListener;
    }

    public void setRecordDataExistTimeClipsList(List<TimeBean> clips) {
        mClips = clips;
        List<TimeSlot> slots = new ArrayList<>();
        for (TimeBean clip : clips) {
            slots.add(new TimeSlot(System.currentTimeMillis(), clip.getStartTime() * 1000L, clip.getEndTime() * 1000L, 0));
        }
        setVedioTimeSlot(slots);
    }

    /**
     * Moves the centre line even while the user is dragging.
     */
    public void setCurrentTimeConfig(long millis) {
        moveTo(millis);
    }

    /**
     * Playback position; ignored while the user is dragging.
     */
    public void setCurrentTimeInMillisecond(long millis) {
        setCurrentTimeMillis(millis);
    }

    public void setCanQueryData() {
        mCanQueryData = true;
    }

    public void setQueryNewVideoData(boolean queryNewVideoData) {
        mQueryNewVideoData = queryNewVideoData;
    }

    /**
     * Shows the box over the middle third of the view, or hides it.
     */
    public void showSelectTimeArea(boolean show) {
        mShowSelection = show;
        mBoxLeft = getWidth() / 3f;
        mBoxRight = getWidth() * 2 / 3f;
        onViewportChanged();
        invalidate();
    }

    @Override
    protected void onViewportChanged() {
        if (mShowSelection && mOnSelectedTimeListener != null) {
            mOnSelectedTimeListener.onDragging(timeAtX(mBoxLeft) / 1000, timeAtX(mBoxRight) / 1000);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowSelection) canvas.drawRect(mBoxLeft, 0, mBoxRight, getHeight(), mBoxPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mShowSelection && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (Math.abs(event.getX() - mBoxLeft) < mEdgeSlop) mDragEdge = 0;
            else if (Math.abs(event.getX() - mBoxRight) < mEdgeSlop) mDragEdge = 1;
        }
        if (mDragEdge < 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The edges keep at least one slop apart and stay in the view.
                if (mDragEdge == 0) {
                    mBoxLeft = Math.max(0, Math.min(mBoxRight - mEdgeSlop, event.getX()));
                } else {
                    mBoxRight = Math.min(getWidth(), Math.max(mBoxLeft + mEdgeSlop, event.getX()));
                }
                onViewportChanged();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragEdge = -1;
                break;
        }
        return true;
    }

    @Override
    protected void notifyDragStart(long millis) {
        if (mOnBarMoveListener != null) mOnBarMoveListener.onBarActionDown();
    }

    @Override
    protected void notifyMoving(long millis) {
        if (mOnBarMoveListener == null) return;
        mOnBarMoveListener.onBarMove(rangeStart(), rangeEnd(), millis / 1000);
    }

    @Override
    protected void notifyFinish(long millis) {
        if (mOnBarMoveListener == null || !mCanQueryData || mQueryNewVideoData) return;
        mCanQueryData = false;
        mOnBarMoveListener.onBarMoveFinish(rangeStart(), rangeEnd(), millis / 1000);
    }

    // The time range on screen, or -1 while no clips are loaded.
    private long rangeStart() {
        return mClips.isEmpty() ? -1 : timeAtX(0) / 1000;
    }

    private long rangeEnd() {
        return mClips.isEmpty() ? -1 : timeAtX(getWidth()) / 1000;
    }
}
