package com.lantelio.pet.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.lantelio.pet.dialog.CustomProgressDialog;
import com.lantelio.pet.dialog.JumpAlbumDialog;
import com.lantelio.pet.dialog.SimpleCustomProgressDialog;
import com.lantelio.pet.utils.logger.ILogger;

/**
 * 方便使用的tip管理类 (portrait screens; HorTip is the landscape twin)
 */
public class Tip {

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queuing.
     */
    protected static Toast toast;
    private static String oldMsg;

    static CustomProgressDialog mLoadDialog;

    static SimpleCustomProgressDialog mSimpleLoadDialog;

    static JumpAlbumDialog mJumpAlbumDialog;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else if (!msg.equals(oldMsg)) {
            toast.setText(msg);
        }
        oldMsg = msg;
        toast.show();
    }

    public static void showToast(Context context, int msgResId) {
        showToast(context, context.getString(msgResId));
    }

    /**
     * 显示加载的等待框. A dialog already showing is kept, so calls never stack.
     */
    public static void showLoadDialog(Context context) {
        if (context == null || isShowing(mLoadDialog)) return;
        mLoadDialog = new CustomProgressDialog(context);
        show(mLoadDialog);
    }

    /**
     * 关闭加载的等待框
     */
    public static void closeLoadDialog() {
        dismiss(mLoadDialog);
        mLoadDialog = null;
    }

    /**
     * Lighter loading dialog of the live video screens.
     */
    public static void showSimpleLoadDialog(Context context) {
        if (context == null || isShowing(mSimpleLoadDialog)) return;
        mSimpleLoadDialog = new SimpleCustomProgressDialog(context);
        show(mSimpleLoadDialog);
    }

    public static void closeSimpleLoadDialog() {
        dismiss(mSimpleLoadDialog);
        mSimpleLoadDialog = null;
    }

    /**
     * 显示跳转相册dialog: tells where a snapshot or recording was saved and offers the album.
     */
    public static void showJumpAlbumDialog(Context context, String title, String content, JumpAlbumDialog.onJumpAlbumClickListener onJumpAlbumClickListener) {
        if (context == null) return;
        closeJumpAlbumDialog();
        mJumpAlbumDialog = new JumpAlbumDialog(context, title, content);
        mJumpAlbumDialog.setOnJumpAlbumClickListener(onJumpAlbumClickListener);
        show(mJumpAlbumDialog);
    }

    public static void closeJumpAlbumDialog() {
        dismiss(mJumpAlbumDialog);
        mJumpAlbumDialog = null;
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * A context that cannot show windows (a finished activity, the application) only logs.
     */
    private static void show(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
            ILogger.d(e.getMessage());
        }
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (isShowing(dialog)) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
