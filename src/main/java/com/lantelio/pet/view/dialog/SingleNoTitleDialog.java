/*
 * Shows a modal message with one confirm button and no title, and forwards the button press to an
 * optional listener. onCreate inflates the layout, then looks up the views, sets the message and
 * wires the click, in that order, because each step uses the views found earlier.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.pet.R;

public class SingleNoTitleDialog extends Dialog {
    private TextView mQueren;
    private TextView mMsgTv;
    private String mMsg;
    private onSimpleOnclickListener mOnSimpleOnclickListener;

    public SingleNoTitleDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onclickListener) {
        this.mOnSimpleOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.single_no_title_dialog);
        // Taps outside do not close the dialog, so the button handler or the back key are the ways
        // out.
        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
        mQueren = (TextView) findViewById(R.id.confirm_tv);
        mMsgTv = (TextView) findViewById(R.id.tishi_msg_tv);
    }

    private void initDate() {
        mMsgTv.setText(mMsg);
    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not dismiss the dialog, so the listener has to close it. With
                // no listener set, the button does nothing.
                if (null != mOnSimpleOnclickListener) mOnSimpleOnclickListener.onConfirm();
            }
        });
    }

    public interface onSimpleOnclickListener {
        void onConfirm();
    }
}
