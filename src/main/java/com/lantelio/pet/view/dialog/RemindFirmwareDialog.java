/*
 * A borderless dialog that shows a title and a message with update and not-now buttons. Each
 * button notifies an optional listener and then dismisses. Text comes from a constructor or from
 * setDate. setDate rewrites both fields and views, so it needs onCreate to have found the views
 * first.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;

public class RemindFirmwareDialog extends Dialog {
    /**
     * These are public so callers can reach the buttons, but they are null until onCreate has run.
     */
    public TextView mNotNowTv;
    public TextView mUpdateTv;
    private onSimpleOnclickListener mOnSimpleOnclickListener;
    private String mMsg;
    private String mTitle;
    private TextView mTishiMsgTv;
    private TextView mTitleTv;

    /**
     * Leaves title and message null, so both text views show empty until setDate supplies text.
     */
    public RemindFirmwareDialog(Context context) {
        super(context);
    }

    public RemindFirmwareDialog(Context context, String msg) {
        super(context);
        mMsg = msg;
    }

    public RemindFirmwareDialog(Context context, String title, String msg) {
        super(context);
        mTitle = title;
        mMsg = msg;
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onSimpleOnclickListener) {
        mOnSimpleOnclickListener = onSimpleOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.remind_firmware_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * Writes straight to the views, so calling it before onCreate throws a NullPointerException
     * while mTishiMsgTv is still null.
     */
    public void setDate(String name, String versionName) {
        mTitle = name;
        mMsg = versionName;
        mTishiMsgTv.setText(mMsg);
        mTitleTv.setText(mTitle);
    }

    private void initView() {
        mUpdateTv = findViewById(R.id.update_tv);
        mNotNowTv = findViewById(R.id.not_now_tv);
        mTishiMsgTv = findViewById(R.id.tishi_msg_tv);
        mTitleTv = findViewById(R.id.name_tv);
        // A language value of 22 makes the message right to left. Any other value keeps it left to
        // right.
        mTishiMsgTv.setTextDirection(BaseConfig.language == 22 ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    private void initData() {
        mTishiMsgTv.setText(mMsg);
        mTitleTv.setText(mTitle);
    }

    private void initEvent() {
        mUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is inside the null check, so with no listener neither button closes the
                // dialog.
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onConfirm();
                    dismiss();
                }
            }
        });
        mNotNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onCancel();
                    dismiss();
                }
            }
        });
    }

    public interface onSimpleOnclickListener {
        void onCancel();

        void onConfirm();

    }
}
