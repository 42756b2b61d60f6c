package com.lantelio.pet.view.slidebottompanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame whose last child is a panel that slides up from the bottom edge. displayPanel and hide
 * animate it; the shown panel can also be dragged down, and is hidden if let go past its middle.
 * The callback hears when the panel starts moving and when it comes to rest open or closed.
 */
public class SlideBottomPanel extends FrameLayout {

    private static final int DURATION = 250;

    private boolean mPanelShowing;
    private SbpCallBack mCallBack;
    private float mDownY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View panel() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A hidden panel waits just below the bottom edge.
        if (getChildCount() > 0 && !mPanelShowing && !mDragging) panel().setTranslationY(panelDistance());
    }

    // How far the panel travels: from resting on the bottom edge to below it.
    private float panelDistance() {
        return getHeight() - panel().getTop();
    }

    public boolean isPanelShowing() {
        return mPanelShowing;
    }

    public void displayPanel() {
        slideTo(true);
    }

    public void hide() {
        slideTo(false);
    }

    private void slideTo(final boolean show) {
        mPanelShowing = show;
        if (mCallBack != null) mCallBack.ismove();
        if (getChildCount() == 0) {
            settled();
            return;
        }
        panel().animate().translationY(show ? 0 : panelDistance()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A newer slide may have replaced this one; only the last one reports.
                        if (mPanelShowing == show) settled();
                    }
                });
    }

    private void settled() {
        if (mCallBack == null) return;
        if (mPanelShowing) mCallBack.isopen();
        else mCallBack.isclose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPanelShowing || getChildCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a clear downward drag is taken from the panel's own children.
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                    if (mCallBack != null) mCallBack.ismove();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                panel().setTranslationY(Math.max(0, Math.min(panelDistance(), event.getY() - mDownY)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                slideTo(panel().getTranslationY() < panelDistance() / 2);
                break;
        }
        return true;
    }

    public void setCallBackListener(SbpCallBack callBack) {
        mCallBack = callBack;
    }

    public interface SbpCallBack {
        /**
         * The panel came to rest fully shown.
         */
        void isopen();

        /**
         * The panel came to rest hidden.
         */
        void isclose();

        /**
         * The panel started moving.
         */
        void ismove();
    }
}
