/*
 * Keeps a list of polygons as arrays of PointF in view pixels, draws each with a translucent fill,
 * a white outline and corner dots, and lets touch gestures move them. ACTION_DOWN picks a target
 * with findTarget, ACTION_MOVE moves a corner or the whole polygon within the view, and ACTION_UP
 * or ACTION_CANCEL ends the drag. The listener hears when tracking starts and stops and after
 * every change. getPolygons and Polygon.getPoints hand out the live list and arrays, so edits made
 * through them change what is drawn.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws editable polygons (motion-detection zones) over the video. A touch near a corner drags
 * that corner; a touch inside a polygon drags the whole polygon. Points stay inside the view.
 */
public class DragPolygonView extends View {

    private final List<Polygon> mPolygons = new ArrayList<>();
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * 24dp in pixels: the radius within which a touch grabs a corner; the line width and the dot
     * radius are derived from it.
     */
    private final float mTouchRadius;
    private OnChangeListener mOnChangeListener;

    // Index of the polygon being dragged, or -1; mDragPoint is its corner, or -1 for the whole shape.
    private int mDragPolygon = -1;
    private int mDragPoint = -1;
    private float mLastX, mLastY;

    public DragPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchRadius = 24 * getResources().getDisplayMetrics().density;
        // White at alpha 0x40, about a quarter opaque, so the video shows through the zone.
        mFillPaint.setColor(0x40FFFFFF);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(mTouchRadius / 8);
    }

    /**
     * The points array is stored as given, and the listener gets the new polygon's index, which is
     * the size minus one.
     */
    public void addPolygon(PointF... points) {
        mPolygons.add(new Polygon(points));
        invalidate();
        if (mOnChangeListener != null) mOnChangeListener.onChanged(mPolygons.size() - 1, false);
    }

    public void removePolygon(int index) {
        mPolygons.remove(index);
        invalidate();
        // The listener gets the index the removed polygon had; each later polygon has moved down
        // by one.
        if (mOnChangeListener != null) mOnChangeListener.onChanged(index, true);
    }

    public List<Polygon> getPolygons() {
        return mPolygons;
    }

    public int getPolygonSum() {
        return mPolygons.size();
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        mOnChangeListener = onChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Polygon polygon : mPolygons) {
            PointF[] points = polygon.getPoints();
            mPath.reset();
            mPath.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                mPath.lineTo(points[i].x, points[i].y);
            }
            mPath.close();
            mLinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, mFillPaint);
            canvas.drawPath(mPath, mLinePaint);
            mLinePaint.setStyle(Paint.Style.FILL);
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, mTouchRadius / 3, mLinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                findTarget(x, y);
                // Returning false when nothing was hit leaves the gesture to the views beneath,
                // and this view gets no further events of it.
                if (mDragPolygon < 0) return false;
                mLastX = x;
                mLastY = y;
                if (mOnChangeListener != null) mOnChangeListener.onStartTrackingTouch(mDragPolygon);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragPolygon < 0) return false;
                PointF[] points = mPolygons.get(mDragPolygon).getPoints();
                if (mDragPoint >= 0) {
                    // A corner drag puts the corner at the finger, clamped to 0..width and
                    // 0..height.
                    points[mDragPoint].set(clamp(x, getWidth()), clamp(y, getHeight()));
                } else {
                    // The step is shrunk so that no corner leaves the view.
                    float dx = x - mLastX, dy = y - mLastY;
                    for (PointF point : points) {
                        // Each clamp can only shrink the step toward zero, so corners already
                        // checked stay inside; for width 100, corners at x 20 and 90 and a step of
                        // 15, the second corner cuts dx to 10 and the shape moves 10.
                        dx = clamp(point.x + dx, getWidth()) - point.x;
                        dy = clamp(point.y + dy, getHeight()) - point.y;
                    }
                    for (PointF point : points) {
                        point.offset(dx, dy);
                    }
                }
                // The last position is the finger's, not the shape's, so after a step cut at an
                // edge the shape moves back as soon as the finger reverses.
                mLastX = x;
                mLastY = y;
                invalidate();
                if (mOnChangeListener != null) mOnChangeListener.onChanged(mDragPolygon, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragPolygon >= 0 && mOnChangeListener != null) mOnChangeListener.onStopTrackingTouch(mDragPolygon);
                // Clearing the index makes any MOVE that arrives without a new DOWN ignored.
                mDragPolygon = -1;
                return true;
        }
        return true;
    }

    /**
     * Corners win over insides, and later polygons (drawn on top) over earlier ones.
     */
    private void findTarget(float x, float y) {
        mDragPolygon = -1;
        mDragPoint = -1;
        for (int i = mPolygons.size() - 1; i >= 0; i--) {
            PointF[] points = mPolygons.get(i).getPoints();
            for (int k = 0; k < points.length; k++) {
                if (Math.hypot(points[k].x - x, points[k].y - y) <= mTouchRadius) {
                    mDragPolygon = i;
                    mDragPoint = k;
                    return;
                }
            }
        }
        // Insides are tested only after every corner of every polygon has missed.
        for (int i = mPolygons.size() - 1; i >= 0; i--) {
            if (contains(mPolygons.get(i).getPoints(), x, y)) {
                mDragPolygon = i;
                return;
            }
        }
    }

    // Ray casting: a point is inside when a ray from it crosses the edges an odd number of times.
    private static boolean contains(PointF[] points, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            // Only edges that straddle the ray's y count, which also keeps the division below from
            // being by zero; the x test then asks whether the crossing lies to the right of the
            // point.
            if ((points[i].y > y) != (points[j].y > y)
                    && x < (points[j].x - points[i].x) * (y - points[i].y) / (points[j].y - points[i].y) + points[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    public static class Polygon {
        private final PointF[] mPoints;

        Polygon(PointF[] points) {
            mPoints = points;
        }

        /**
         * The live corner points in view pixels, in the order they were added.
         */
        public PointF[] getPoints() {
            return mPoints;
        }
    }

    public interface OnChangeListener {
        void onStartTrackingTouch(int currentPolygon);

        void onStopTrackingTouch(int currentPolygon);

        /**
         * isRemove is true only from removePolygon; adding and dragging report false.
         */
        void onChanged(int currentPolygon, boolean isRemove);
    }
}
