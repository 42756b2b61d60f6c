/*
 * Shows short toasts in two ways. An instance builds a toast and shows it later, and the static
 * helpers build one and show it at once. Every call makes a new Toast.
 */
package com.lantelio.pet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * new ToastUtil().Short(context, text).show() builds a short toast; shortToast shows one at once.
 */
public class ToastUtil {
    /**
     * Null until a Short overload runs, and each Short call replaces the toast held before.
     */
    private Toast mToast;

    public ToastUtil Short(Context context, CharSequence message) {
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        return this;
    }

    public ToastUtil Short(Context context, int resId) {
        mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        // Calling show before any Short call does nothing.
        if (mToast != null) {
            mToast.show();
        }
    }

    public static void shortToast(Context context, CharSequence message) {
        // Each call makes its own Toast, so quick calls queue up instead of replacing the text as
        // Tip.showToast does.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
