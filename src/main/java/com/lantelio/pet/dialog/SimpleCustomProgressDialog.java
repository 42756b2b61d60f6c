/*
 * Loading dialog that sets its layout in the constructor; outside touches never close it, and the
 * cancel flag, true by default with the CustomProgressDialog style, decides whether back closes
 * it.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lantelio.pet.R;

/**
 * 自定义加载中的dialog
 */
public class SimpleCustomProgressDialog extends Dialog {


    public SimpleCustomProgressDialog(Context context) {
        this(context, true, R.style.CustomProgressDialog);
    }


    public SimpleCustomProgressDialog(Context context, boolean cancel, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.simple_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancel);
    }
}
