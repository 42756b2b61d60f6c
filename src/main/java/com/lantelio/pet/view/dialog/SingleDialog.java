/*
 * Shows a modal message with a title and a single confirm button. Pressing the button notifies an
 * optional listener and then closes the dialog. onCreate inflates the layout, looks up the views,
 * fills in the title and message, and wires the button, in that order. The message can be changed
 * later through setData.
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

public class SingleDialog extends Dialog {
    private TextView mQueren;
    private TextView mMsgTv;
    private String mMsg;
    private onSimpleOnclickListener mOnSimpleOnclickListener;
    private TextView mTitle;
    private String title;

    /**
     * The text is kept in mMsg, so initDate still uses it if the dialog has not been created yet.
     * Once the view exists, it is also updated at once.
     */
    public void setData(String msg) {
        mMsg = msg;
        if (mMsgTv != null)
            mMsgTv.setText(msg);
    }

    public SingleDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;
    }

    public SingleDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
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
        setContentView(R.layout.single_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
        mQueren = (TextView) findViewById(R.id.confirm_tv);
        mMsgTv = (TextView) findViewById(R.id.tishi_msg_tv);
        mTitle = (TextView) findViewById(R.id.name_tv);

    }

    private void initDate() {
        mMsgTv.setText(mMsg);
        // With the message-only constructor the title is null, so the title view is given no text.
        mTitle.setText(title);

    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSimpleOnclickListener) {
                    mOnSimpleOnclickListener.onConfirm();
                }
                // Dismiss runs after the callback, so it happens even when no listener is set, and
                // the listener still sees the dialog showing.
                dismiss();
            }
        });
    }

    public interface onSimpleOnclickListener {
        void onConfirm();
    }
}
