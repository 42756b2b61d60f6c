/*
 * Shows a modal message with an optional title and a confirm and a cancel button, and reports
 * which one was pressed to a listener that the caller supplies. Constructors store the texts.
 * onCreate inflates the layout, then looks up the views, fills them and wires the clicks, in that
 * order. A null or empty title or button text leaves whatever the layout already shows. Neither
 * button closes the dialog on its own.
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

public class SimpleDialog extends Dialog {

    /**
     * These buttons are public so callers can reach them, but they stay null until onCreate has
     * run.
     */
    public TextView mQueren;
    public TextView mQuxiao;
    private TextView mTishiMsgTv;
    private TextView mTitleTv;
    private String mMsg;
    /**
     * The left text labels the cancel button, and the right text labels the confirm button.
     */
    private String mLeft;
    private String mRight;
    private String mTitle;
    private onSimpleOnclickListener mOnSimpleOnclickListener;

    public SimpleDialog(Context context, String mMsg) {
        super(context);
        this.mMsg = mMsg;
    }

    public SimpleDialog(Context context, String title, String mMsg) {
        super(context);
        this.mTitle = title;
        this.mMsg = mMsg;
    }

    public SimpleDialog(Context context, String title, String msg, String left, String right) {
        super(context);
        mTitle = title;
        mMsg = msg;
        mLeft = left;
        mRight = right;
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onclickListener) {
        this.mOnSimpleOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.simple_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mQueren = (TextView) findViewById(R.id.queren_tv);
        mQuxiao = (TextView) findViewById(R.id.quxiao_tv);
        mTishiMsgTv = (TextView) findViewById(R.id.tishi_msg_tv);
        mTitleTv = (TextView) findViewById(R.id.name_tv);
        // language 22 is shown right-to-left
        mTishiMsgTv.setTextDirection(BaseConfig.language == 22
                ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    private void initData() {
        mTishiMsgTv.setText(mMsg);
        // TextUtils.isEmpty treats null and "" alike, so the two shorter constructors leave the
        // title view at its layout visibility.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mLeft)) {
            mQuxiao.setText(mLeft);
        }
        if (!TextUtils.isEmpty(mRight)) {
            mQueren.setText(mRight);
        }
    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing, and the dialog stays open until
                // the caller dismisses it.
                if (null != mOnSimpleOnclickListener) mOnSimpleOnclickListener.onConfirm();
            }
        });
        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnSimpleOnclickListener) mOnSimpleOnclickListener.onCancel();
            }
        });
    }

    public interface onSimpleOnclickListener {
        void onConfirm();

        void onCancel();
    }
}
