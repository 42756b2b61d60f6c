/*
 * A two-button confirmation dialog built on the simple_dialog layout, with its confirm label
 * replaced by the delete string. The constructors store the message and an optional title, and
 * initData copies them into the views during onCreate. Both buttons only call the listener, so
 * dismissing is up to the caller. Touches outside the window do not close it.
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

public class DeleteDialog extends Dialog {


    /**
     * This field and mQuxiao are public but stay null until onCreate runs initView. Callers can
     * therefore change the buttons only after the dialog has been created.
     */
    public TextView mQueren;
    private TextView mTishiMsgTv;
    private onSimpleOnclickListener mOnSimpleOnclickListener;
    public TextView mQuxiao;
    private String mMsg;
    private TextView mTitleTv;
    private String mTitle;

    /**
     * The title stays null with this constructor.
     */
    public DeleteDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;
    }

    public DeleteDialog(Context context, String title, String msg) {
        super(context);
        this.mTitle = title;
        this.mMsg = msg;
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener onSimpleOnclickListener) {
        this.mOnSimpleOnclickListener = onSimpleOnclickListener;
    }

    public interface onSimpleOnclickListener {
        void onConfirm();

        void onCancel();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.simple_dialog);
        // Outside touches do not close this dialog, so leaving it depends on the listener or the
        // caller.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mQueren=findViewById(R.id.queren_tv);
        // Replaces the layout's confirm text with "Delete".
        mQueren.setText(R.string.delete);
        mQuxiao=findViewById(R.id.quxiao_tv);
        mTishiMsgTv = (TextView) findViewById(R.id.tishi_msg_tv);
        // Only the message view gets an explicit text direction below; the title keeps whatever
        // direction the layout gives it.
        mTitleTv = (TextView) findViewById(R.id.name_tv);
        // 方向
        mTishiMsgTv.setTextDirection(BaseConfig.language == 22 ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    private void initData() {
        mTishiMsgTv.setText(mMsg);
        mTitleTv.setText(mTitle);
    }

    private void initEvent() {
        //确定事件
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss the dialog. Without a listener the click has no effect.
                if (null != mOnSimpleOnclickListener) {
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });

        //取消事件
        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel likewise leaves the dialog open unless the listener closes it.
                if (null != mOnSimpleOnclickListener) {
                    mOnSimpleOnclickListener.onCancel();
                }

            }
        });

    }
}
