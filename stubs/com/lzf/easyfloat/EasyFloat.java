// Stand-in for EasyFloat 1.3.x: one app-wide float window (overlay) holding the app's layout, with show/hide/dismiss and dragging.
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

/**
 * Holds a single float with no tags: while one exists, a second show() is ignored, whereas
 * EasyFloat keys floats by tag. setShowPattern and init's debug flag are ignored, and every float
 * behaves as FOREGROUND. show() neither checks nor requests the overlay permission, unlike
 * EasyFloat, which requests it automatically. Dragging moves the window by the raw finger deltas,
 * with no edge snapping or side pattern. No float callbacks or animators exist in this stub.
 */
public class EasyFloat {
    private static FloatLayout sFloat;
    private static boolean sHidden, sInForeground = true;
    private static int sStarted;

    /** Tracks the app's started activities so a FOREGROUND float hides while the app is in the background. */
    public static void init(Application application, boolean isDebug) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                if (sStarted++ == 0) setForeground(true);
            }

            public void onActivityStopped(Activity activity) {
                if (--sStarted == 0) setForeground(false);
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** null when no float exists, otherwise whether it is visible. */
    public static Boolean isShow() {
        return sFloat == null ? null : sFloat.getVisibility() == View.VISIBLE;
    }

    public static void dismissAppFloat() {
        if (sFloat == null) return;
        sFloat.windowManager.removeView(sFloat);
        sFloat = null;
    }

    public static void hideAppFloat() {
        sHidden = true;
        update();
    }

    public static void showAppFloat() {
        sHidden = false;
        update();
    }

    public static void appFloatDragEnable(boolean dragEnable) {
        if (sFloat != null) sFloat.dragEnable = dragEnable;
    }

    private static void setForeground(boolean foreground) {
        sInForeground = foreground;
        update();
    }

    private static void update() {
        if (sFloat != null) sFloat.setVisibility(!sHidden && sInForeground ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final Activity mActivity;
        private boolean mDragEnable = true, mWidthMatch, mHeightMatch;
        private int mGravity = Gravity.TOP | Gravity.START, mOffsetX, mOffsetY, mLayoutId;
        private OnInvokeView mInvokeView;

        Builder(Activity activity) {
            mActivity = activity;
        }

        /** FOREGROUND (the only pattern): shown only while the app is in the foreground. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            mDragEnable = dragEnable;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            mWidthMatch = widthMatch;
            mHeightMatch = heightMatch;
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        /** Adds the float window unless one is already there. */
        public void show() {
            if (sFloat != null) return;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    mWidthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    mHeightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = mGravity;
            if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) lp.gravity |= Gravity.TOP;
            if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) lp.gravity |= Gravity.START;
            lp.x = mOffsetX;
            lp.y = mOffsetY;
            WindowManager wm = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            FloatLayout layout = new FloatLayout(mActivity, wm, lp);
            layout.dragEnable = mDragEnable;
            View content = LayoutInflater.from(mActivity).inflate(mLayoutId, layout, false);
            layout.addView(content);
            sFloat = layout;
            sHidden = false;
            update();
            wm.addView(layout, lp);
            if (mInvokeView != null) mInvokeView.invoke(content);
        }
    }

    // Holds the float's content and moves the window while dragging is enabled.
    private static class FloatLayout extends FrameLayout {
        final WindowManager windowManager;
        final WindowManager.LayoutParams params;
        boolean dragEnable, dragging;
        float lastX, lastY;

        FloatLayout(Context context, WindowManager windowManager, WindowManager.LayoutParams params) {
            super(context);
            this.windowManager = windowManager;
            this.params = params;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!dragEnable) return false;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging = Math.abs(ev.getRawX() - lastX) > slop || Math.abs(ev.getRawY() - lastY) > slop;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragEnable) return super.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                params.x += (int) (ev.getRawX() - lastX);
                params.y += (int) (ev.getRawY() - lastY);
                windowManager.updateViewLayout(this, params);
            }
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            return true;
        }
    }
}
