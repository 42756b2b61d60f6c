/*
 * Shows a bottom-anchored confirm/cancel sheet. The title and message come from the constructor
 * and are applied once in onCreate. onCreate adds the inflated layout, then initView binds the
 * four text views, initData fills them and initEvent wires the two buttons. That order matters
 * because initData and initEvent use the views that initView looks up. Button taps are passed to
 * the single registered listener. Nothing here dismisses the dialog on a tap, so the caller
 * decides when to close it.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;

public class CancelUserDialog extends Dialog {


    /**
     * Optional, and it can be set before or after show, because the click handlers read it at tap
     * time. While it is null, button taps do nothing.
     */
    private onDeleteOnclickListener mOnDeleteOnclickListener;

    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private TextView mMsgTv;
    private TextView mTitleTv;

    /**
     * The empty default leaves the layout's own message text in place; see initData.
     */
    private String mMsg = "";

    /**
     * The empty default hides the title view.
     */
    private String mTitle = "";

    public CancelUserDialog(Context context) {
        super(context);
    }

    public CancelUserDialog(Context context, String msg) {
        super(context);
        mMsg = msg;

    }

    public CancelUserDialog(Context context, String title, String msg) {
        super(context);
        mTitle = title;
        mMsg = msg;

    }

    public CancelUserDialog(Context context, String title, String msg, boolean isEn) {
        super(context);
        mTitle = title;
        mMsg = msg;

    }

    public CancelUserDialog(Context context, int theme, String title, String msg) {
        super(context, theme);
        mTitle = title;
        mMsg = msg;
    }

    public void setOnDeleteOnclickListener(onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载dialog的内容控件
        View view = getLayoutInflater().inflate(R.layout.cancel_user_dialog, null);
        //初始化布局(宽,高)
        addContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        //展示位置
        getWindow().setGravity(Gravity.BOTTOM);
        //外部是否可点击
        this.setCanceledOnTouchOutside(true);
        // Must run after addContentView, otherwise findViewById finds none of the ids.
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        mQuerenTv = (TextView) findViewById(R.id.queren_tv);
        mQuxiaoTv = (TextView) findViewById(R.id.quxiao_tv);
        mMsgTv = (TextView) findViewById(R.id.msg_tv);
        mTitleTv = (TextView) findViewById(R.id.title);

    }

    private void initData() {
        // Only a non-empty message replaces the layout text, so the one-argument constructor shows
        // the layout's default message.
        if (!mMsg.equals("")) {
            mMsgTv.setText(mMsg);
        }
        // TextUtils.isEmpty treats null and "" alike, so a null title also hides the view.
        mTitleTv.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTitleTv.setText(mTitle);
    }

    private void initEvent() {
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

    /**
     * Callback for the two buttons only. Touching outside still closes the dialog through Dialog's
     * own cancel path, without calling either method.
     */
    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onConfirmClick();
    }

}
