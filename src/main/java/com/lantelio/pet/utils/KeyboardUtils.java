/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager: for an Activity's
 * window, for a given EditText, or on a touch-down event passed in from an Activity. The show
 * helpers first make the EditText focusable and request focus, because the input method attaches
 * to the focused view.
 */
package com.lantelio.pet.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    private static final String TAG = "KeyBoardUtils";
    // 私有构造器
    private KeyboardUtils() {
        // Throwing here also stops reflective construction; the class is used only through its
        // static methods.
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    // 隐藏键盘
    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet; then there is no token
        // to hide from, and nothing is done.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, EditText editText) {
        editText.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * 触摸任意位置关闭键盘
     *
     * 在Activity的dispatchTouchEvent中调用：
     * KeyboardUtils.clickBlankArea2HideSoftInput0(this, event);
     * @param activity activity
     * @param event 触摸事件
     */
    public static void clickBlankArea2HideSoftInput0(Activity activity,MotionEvent event){
        Log.i(TAG,"U should copy the following code.");
        // Only ACTION_DOWN is handled, so this runs once per gesture. It hides the keyboard on
        // every touch-down, including one on the focused field itself, provided the focused view
        // has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (activity.getCurrentFocus() != null
                    && activity.getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                activity.getCurrentFocus().getWindowToken(),
                                0);
            }
        }
    }

    /**
     * 只输出提示日志
     */
    public static void clickBlankArea2HideSoftInput1(){
        Log.i("tips","U should copy the following code.");
    }


    public static void showSoftInput(Context context, EditText editText) {
        // The field must be focusable in touch mode for requestFocus to succeed on a touch screen,
        // and showSoftInput targets the view holding focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     *   强制打开或关闭输入法
     *
     * @param context
     */
    public static void toggleSoftInput(Context context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED with toggle hides the keyboard if it is showing and shows it otherwise,
        // whatever field has focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
