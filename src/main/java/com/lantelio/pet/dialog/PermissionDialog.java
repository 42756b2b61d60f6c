/*
 * Shows a two-button prompt with an optional title and a message. It reuses the delete dialog
 * layout, with the confirm button relabelled to the settings string. The constructors only store
 * strings; onCreate builds the window and then runs initView, initData and initEvent in that
 * order, because the later two use the views that initView finds. Both buttons report to one
 * listener and neither dismisses the dialog here. Outside taps do not close it.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.pet.R;

public class PermissionDialog extends Dialog {
    private TextView mQuxiaoTv, mQuerenTv;
    /**
     * Defaults to empty so constructors that omit a value still leave something to compare. The
     * message must not be null, because initData calls equals on it.
     */
    private String mMsg = "";
    private String mTitle = "";
    private TextView mMsgTv;
    private TextView mTitleTv;

    public PermissionDialog(Context context) {
        super(context);
    }

    public PermissionDialog(Context context, String msg) {
        super(context);
        mMsg = msg;
    }

    public PermissionDialog(Context context, String title, String msg) {
        super(context);
        mTitle = title;
        mMsg = msg;
    }

    public PermissionDialog(Context context, String title, String msg, boolean cancel) {
        super(context);
        mTitle = title;
        mMsg = msg;
    }

    //定义回调事件，用于dialog的点击事件
    public interface onDeleteOnclickListener {
        public void onCancelClick();

        public void onConfirmClick();
    }

    private PermissionDialog.onDeleteOnclickListener mOnDeleteOnclickListener;

    public void setOnDeleteOnclickListener(PermissionDialog.onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Swaps the theme's window background for an empty drawable, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.delete_dialog);
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mQuerenTv = findViewById(R.id.queren_tv);
        // Replaces the layout's own confirm label with the settings string.
        mQuerenTv.setText(R.string.setting);
        mQuxiaoTv = findViewById(R.id.quxiao_tv);
        mMsgTv = findViewById(R.id.msg_tv);
        mTitleTv = findViewById(R.id.title);

    }

    private void initData() {
        // An empty message keeps whatever default text the layout gives the message view.
        if (!mMsg.equals("")) {
            mMsgTv.setText(mMsg);
        }
        // A null or empty title hides the title view entirely. For example, the one-argument and
        // message-only constructors leave the title empty, so no title row appears.
        mTitleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleTv.setText(mTitle);
    }

    private void initEvent() {
        // The confirm button reports onConfirmClick and does not dismiss; the host must close the
        // dialog if it needs to.
        mQuerenTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onConfirmClick();
                }
            }
        });

        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });
    }

}
