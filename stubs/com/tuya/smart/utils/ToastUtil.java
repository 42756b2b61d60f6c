// Stand-in for the Tuya Home SDK: short toasts.
package com.tuya.smart.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Call on a thread with a Looper, as Toast.makeText needs.
 */
public class ToastUtil {
    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
