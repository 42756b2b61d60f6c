/*
 * Shows a fixed loading layout that outside taps never close; the back key cancels it only when
 * cancelable is true, as the one-argument constructor sets it.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lantelio.pet.R;

/**
 * description: 加载中弹框
 */
public class HorCustomProgressDialog extends Dialog {
    public HorCustomProgressDialog(Context context) {
        this(context, true, R.style.CustomProgressDialog);
    }

    //注意syle 的Dialog：R.style.CustomProgressDialog
    public HorCustomProgressDialog(Context context, boolean cancelable, int theme) {
        super(context, theme);
        setContentView(R.layout.hor_loading);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
    }
}
