/*
 * A borderless confirm/cancel dialog that shows a message and, when one is given, a title.
 * onCreate inflates the layout, then runs initView, initData and initEvent in that order, because
 * the later two use the views that initView finds. Neither button dismisses the dialog itself, so
 * it stays open unless the listener or other code closes it after onConfirm or onCancel.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;

public class HorSimpleDialog extends Dialog {

    private onSimpleOnclickListener mOnSimpleOnclickListener;
    /**
     * These are public so callers can reach the confirm and cancel views, but they are null until
     * onCreate has run.
     */
    public TextView mQueren;
    public TextView mQuxiao;
    private String mMsg;
    private TextView mTishiMsgTv;
    private String mTitle;
    private TextView mTitleTv;

    /**
     * Leaves mTitle null, so initData skips the title view and it keeps the visibility set in the
     * layout.
     */
    public HorSimpleDialog(Context context, String msg) {
        super(context);
        mMsg = msg;
    }

    public HorSimpleDialog(Context context, String title, String msg) {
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
        setContentView(R.layout.hor_simple_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mQueren = findViewById(R.id.queren_tv);
        mQuxiao = findViewById(R.id.quxiao_tv);
        mTishiMsgTv = findViewById(R.id.tishi_msg_tv);
        mTitleTv = findViewById(R.id.name_tv);
        // The message runs right to left when BaseConfig.language is 22, and left to right for any
        // other value.
        mTishiMsgTv.setTextDirection(BaseConfig.language == 22 ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    private void initData() {
        mTishiMsgTv.setText(mMsg);
        // A null or empty title leaves the title view untouched, so it is made visible only when
        // real title text exists.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
        }
    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener both buttons do nothing. With one, they still do not dismiss
                // the dialog.
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });

        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onCancel();
                }
            }
        });
    }

    public interface onSimpleOnclickListener {

        void onCancel();

        void onConfirm();

    }
}
