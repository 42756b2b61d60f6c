/*
 * A single-button dialog on the force_dialog layout that shows a message and an optional title.
 * The constructors store the strings, and onCreate copies them into the views. Outside touches do
 * not close it, and the confirm button only calls the listener without dismissing. The dialog
 * therefore stays up until the listener or the caller closes it.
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

public class ForceDialog extends Dialog {


    private TextView mQueren;
    private TextView mMsgTv;
    private onSimpleOnclickListener mOnSimpleOnclickListener;
    private String mMsg;
    private TextView mTitle;
    private String title;

    /**
     * The title stays null with this constructor.
     */
    public ForceDialog(Context context, String msg) {
        super(context);
        this.mMsg = msg;
    }

    public ForceDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.mMsg = msg;
    }

    /**
     * Replaces any earlier listener. With none set, confirm does nothing.
     */
    public void setSimpleOnclickListener(onSimpleOnclickListener onSimpleOnclickListener) {
        this.mOnSimpleOnclickListener = onSimpleOnclickListener;
    }

    public interface onSimpleOnclickListener {
        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.force_dialog);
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

    /**
     * Runs after initView, so the text views have already been looked up.
     */
    private void initDate() {
        mMsgTv.setText(mMsg);
        mTitle.setText(title);
    }

    private void initEvent() {
        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike BigSingleDialog, confirm leaves this dialog showing after notifying the
                // listener.
                if (null != mOnSimpleOnclickListener) {
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });
    }
}
