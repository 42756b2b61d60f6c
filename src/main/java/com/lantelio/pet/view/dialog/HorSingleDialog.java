/*
 * A borderless one-button dialog that shows a title and a message. The confirm button notifies an
 * optional listener and always dismisses. The message can be replaced through setData either
 * before or after the dialog is created.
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

public class HorSingleDialog extends Dialog {

    private onSimpleOnclickListener mOnSimpleOnclickListener;
    private TextView mQueren;
    private String mMsg;
    private TextView mMsgTv;
    private TextView mTitle;
    private String title;

    public HorSingleDialog(Context context, String msg) {
        super(context);
        mMsg = msg;

    }

    public HorSingleDialog(Context context, String title, String msg) {

        super(context);
        this.title = title;
        mMsg = msg;

    }

    /**
     * Before onCreate, mMsgTv is null, so only the field is stored and initDate shows it later.
     * After onCreate, the view is updated at once.
     */
    public void setData(String mMsg) {
        this.mMsg = mMsg;
        if (mMsgTv != null) {
            mMsgTv.setText(mMsg);
        }
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onSimpleOnclickListener) {
        mOnSimpleOnclickListener = onSimpleOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.hor_single_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
        mQueren = findViewById(R.id.confirm_tv);
        mMsgTv = findViewById(R.id.tishi_msg_tv);
        mTitle = findViewById(R.id.name_tv);
    }

    private void initDate() {
        mMsgTv.setText(mMsg);
        // With the two-argument constructor, title is null, and TextView shows null text as empty.
        mTitle.setText(title);
    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onConfirm();
                }
                // dismiss is outside the null check, so this button closes the dialog whether or
                // not a listener is set.
                dismiss();
            }
        });

    }

    public interface onSimpleOnclickListener {

        void onConfirm();

    }
}
