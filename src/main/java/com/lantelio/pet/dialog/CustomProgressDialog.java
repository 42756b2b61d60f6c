/*
 * Loading dialog that shows the activity_loading layout. Outside touches never close it, and the
 * constructor flag decides whether the back key can.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lantelio.pet.R;

public class CustomProgressDialog extends Dialog {

    /**
     * 默认对话框动画样式 true表示可以通过返回键取消对话框
     */
    public CustomProgressDialog(Context context) {
        this(context,true,R.style.CustomProgressDialog);
    }

    public CustomProgressDialog(Context context, boolean cancelable,int themeResId) {
        super(context,themeResId);
        this.setContentView(R.layout.activity_loading);
        this.setCanceledOnTouchOutside(false);
        // With false, the back key cannot close it either, so the caller must dismiss it.
        this.setCancelable(cancelable);
    }
}
