/*
 * Sets an activity's status bar colour and icon shade in one call and leaves the other visibility
 * flags already on the decor view as they were.
 */
package com.lantelio.pet.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusBarUtil {

    /**
     * Paints the status bar with colorRes; isDark asks for dark icons and text on it.
     */
    public static void setStatusBarMode(Activity activity, boolean isDark, @ColorRes int colorRes) {
        Window window = activity.getWindow();
        // Clearing translucent status and drawing bar backgrounds are both needed before
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decorView = window.getDecorView();
        // Reading the current flags and changing only the light-status bit keeps layout flags such
        // as the ones ImmersionTools sets.
        int flags = decorView.getSystemUiVisibility();
        if (isDark) {
            // The light-status flag gives dark icons, so isDark true sets the bit and false clears
            // it.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
