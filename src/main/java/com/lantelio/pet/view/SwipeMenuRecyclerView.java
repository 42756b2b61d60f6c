/*
 * Keeps at most one SwipeItemLayout row open. On each ACTION_DOWN it closes every open row except
 * the one under the finger, then lets RecyclerView's normal intercept logic decide the gesture.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for SwipeItemLayout rows: a touch anywhere closes every open row except the one
 * touched, so at most one menu stays open.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This is null when the touch falls between or below rows, and then every open row
            // closes.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                SwipeItemLayout row = findSwipeItem(child);
                if (child != touched && row != null && row.isOpen()) row.close();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Depth-first search through the child's own subtree. It returns the first SwipeItemLayout in
     * child order, or null when there is none.
     */
    private static SwipeItemLayout findSwipeItem(View view) {
        if (view instanceof SwipeItemLayout) return (SwipeItemLayout) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
