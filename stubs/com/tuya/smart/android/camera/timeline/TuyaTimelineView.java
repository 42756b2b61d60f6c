// Stand-in for the Tuya camera timeline ruler: draws the recorded clips around a centre bar, scrolls by drag and reports the bar position and, when shown, a selected range centred on the bar (seconds).
package com.tuya.smart.android.camera.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TuyaTimelineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TimeBean> clips = new ArrayList<>();
    private long barMs;
    private int spanSec = 3600;
    private boolean dragging, selecting;
    private float lastX;
    private int boxColor = 0x553F8CFF;
    private Shader shader;
    private OnBarMoveListener barListener;
    private OnSelectedTimeListener selectListener;

    public TuyaTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The view shows six units: 6 minutes in Mode_60, an hour in Mode_600.
    public void setUnitMode(TimelineUnitMode mode) {
        spanSec = mode == TimelineUnitMode.Mode_60 ? 360 : 3600;
        invalidate();
    }

    public void setCurrentTimeConfig(long millis) {
        barMs = millis;
        invalidate();
    }

    public void setCurrentTimeInMillisecond(long millis) {
        if (dragging) return;
        barMs = millis;
        select();
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<TimeBean> list) {
        clips = new ArrayList<>(list);
        invalidate();
    }

    // The stand-in loads no more data while scrolling, so these query flags change nothing.
    public void setCanQueryData() {
    }

    public void setQueryNewVideoData(boolean query) {
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        barListener = listener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener listener) {
        selectListener = listener;
    }

    public void showSelectTimeArea(boolean show) {
        selecting = show;
        select();
        invalidate();
    }

    public void setSelectionBoxColor(int color) {
        boxColor = color;
        invalidate();
    }

    public void setContentShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

    private float x(long sec, int w) {
        return w / 2f + (sec * 1000 - barMs) * w / (spanSec * 1000f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(0x66C0C0C0); // light grey that lets a video behind it show
        paint.setShader(shader);
        paint.setColor(0xFF3F8CFF);
        for (TimeBean b : clips) canvas.drawRect(x(b.getStartTime(), w), h / 4f, x(b.getEndTime(), w), h * 3 / 4f, paint);
        paint.setShader(null);
        if (selecting) {
            paint.setColor(boxColor);
            canvas.drawRect(w / 3f, 0, w * 2 / 3f, h, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawRect(w / 2f - 1, 0, w / 2f + 1, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastX = e.getX();
                if (barListener != null) barListener.onBarActionDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                barMs -= (long) ((e.getX() - lastX) * spanSec * 1000f / Math.max(1, getWidth()));
                lastX = e.getX();
                report(false);
                select();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                report(true);
                return true;
        }
        return super.onTouchEvent(e);
    }

    private void report(boolean finished) {
        if (barListener == null) return;
        long pos = barMs / 1000, start = -1, end = -1;
        for (TimeBean b : clips) {
            if (pos >= b.getStartTime() && pos <= b.getEndTime()) {
                start = b.getStartTime();
                end = b.getEndTime();
            }
        }
        if (finished) barListener.onBarMoveFinish(start, end, pos);
        else barListener.onBarMove(start, end, pos);
    }

    // The selection box spans the middle third of the view.
    private void select() {
        if (selecting && selectListener != null)
            selectListener.onDragging(barMs / 1000 - spanSec / 6, barMs / 1000 + spanSec / 6);
    }
}
