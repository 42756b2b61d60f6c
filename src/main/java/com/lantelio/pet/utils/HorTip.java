/*
 * Keeps one shared Toast and two shared dialog references in static fields, so code on any screen
 * can show or hide them without holding instances. showToast reuses the single Toast and changes
 * its text only when the message differs from the last recorded one. Each dialog is created by its
 * show method and cleared by the matching close method, which dismisses it and sets the field to
 * null. Because all state is static, calls from different screens act on the same Toast and
 * dialogs. A dialog built with one Context stays referenced until its close method runs.
 */
package com.lantelio.pet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lantelio.pet.dialog.ConnectionProgressDialog;
import com.lantelio.pet.dialog.HorCustomProgressDialog;
import com.lantelio.pet.dialog.HorJumpAlbumDialog;
import com.lantelio.pet.utils.logger.ILogger;

/**
 * 方便使用的tip管理类
 */
public class HorTip {

    private static final String TAG = "Tip";
    /**
     * Created on the first showToast call with that call's Context, then reused by every later
     * call.
     */
    protected static Toast toast;
    private static long oneTime;
    private static long twoTime;
    /**
     * Set only on the reuse path, so the text of the very first toast is not recorded here and a
     * repeat of it goes through setText.
     */
    private static String oldMsg;
    /**
     * 自定义的等待框
     */
    static HorCustomProgressDialog mLoadDialog;

    static ConnectionProgressDialog mConnectionLoadDialog;

    static HorJumpAlbumDialog mJumpAlbumDialog;


    /**
     * 显示提示信息
     *
     * @param context 上下文
     * @param msg     提示信息
     */
    public static void showToast(Context context, String msg) {
        // First call: build and show the Toast; later calls reuse it.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // Same text as the recorded message: show again without setText. Different text:
            // record it, replace the text, then show.
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0L) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // Carries this call's time forward for the same-text check on the next call.
        oneTime = twoTime;
    }


    public static void showToast(Context context, int msgResId) {
        // Resolves the string resource, then goes through the same reuse logic as the String
        // overload.
        showToast(context, context.getString(msgResId));
    }

    /**
     * 显示加载的等待框
     *
     * @param context context
     */
    public static void showLoadDialog(Context context) {
        if (context == null) return;
        // A loading dialog that is already showing makes the call a no-op, so repeated calls do
        // not stack dialogs; one that exists but is hidden is replaced.
        if (mLoadDialog != null && mLoadDialog.isShowing()) return;
        mLoadDialog = new HorCustomProgressDialog(context);
        mLoadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Failures from show() are logged and swallowed, and the new dialog stays referenced in
        // the field.
        try {
            mLoadDialog.show();
        } catch (Exception e) {
            ILogger.d(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 关闭加载的等待框
     */
    public static void closeLoadDialog() {
        try {
            // Only a showing dialog is dismissed and cleared; one that is not showing stays in the
            // field until the next show call replaces it.
            if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
                mLoadDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示跳转相册dialog
     */
    public static void showJumpAlbumDialog(Context context, String title, String content, HorJumpAlbumDialog.onJumpAlbumClickListener onJumpAlbumClickListener) {
        if (context == null) return;
        // Unlike the loading dialog, each call builds a new dialog and replaces the reference; one
        // that is still showing is dismissed first.
        closeJumpAlbumDialog();
        mJumpAlbumDialog = new HorJumpAlbumDialog(context, title, content);
        mJumpAlbumDialog.setOnJumpAlbumClickListener(onJumpAlbumClickListener);
        try {
            mJumpAlbumDialog.show();
        } catch (Exception e) {
            ILogger.d(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 关闭跳转相册dialog
     */
    public static void closeJumpAlbumDialog() {
        try {
            // As with the loading dialog, only a showing dialog is dismissed and nulled.
            if (mJumpAlbumDialog != null && mJumpAlbumDialog.isShowing()) {
                mJumpAlbumDialog.dismiss();
                mJumpAlbumDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
