/*
 * Sizes a plain view to the system status bar height and pins it to the top of the window's decor
 * view. setStatusBarTintColor repaints that view.
 */
package com.lantelio.pet.tool;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar with a view laid over the top of the window.
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // The decor view is a FrameLayout, so the TOP gravity in these params puts the strip over
        // the content.
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimen is not found, the height is 0 and the tint view takes no space.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
