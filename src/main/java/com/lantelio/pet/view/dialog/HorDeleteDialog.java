/*
 * A borderless, untitled dialog offering a partial delete, a full delete and a cancel. The caller
 * registers a listener before the dialog is shown. onCreate then inflates the layout, blocks
 * closing by outside touch and wires the three buttons in initEvent. Each delete button forwards
 * to its listener method and then dismisses. Cancel dismisses without calling the listener.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lantelio.pet.R;

public class HorDeleteDialog extends Dialog {

    /**
     * Set through setSimpleOnclickListener. While it is null, the two delete buttons do nothing
     * and do not even dismiss.
     */
    private onSimpleOnclickListener mOnSimpleOnclickListener;

    public HorDeleteDialog(Context context) {
        super(context);
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onSimpleOnclickListener) {
        mOnSimpleOnclickListener = onSimpleOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.hor_delete_voide_popupwindow);
        setCanceledOnTouchOutside(false);
        initEvent();
    }

    private void initEvent() {

        findViewById(R.id.part_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss sits inside the null check, so with no listener this tap leaves the
                // dialog open.
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onPartDelete();
                    dismiss();
                }
            }
        });

        findViewById(R.id.all_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onAllDelete();
                    dismiss();
                }
            }
        });

        // Cancel needs no listener and always closes the dialog.
        findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface onSimpleOnclickListener {

        void onPartDelete();

        void onAllDelete();

    }
}
