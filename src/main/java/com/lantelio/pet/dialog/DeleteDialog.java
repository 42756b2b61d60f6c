/*
 * Shows a confirm/cancel dialog with one of two layouts. When isEn is true it uses
 * air_master_leave_mode_dialog with that layout's own text. Otherwise it uses delete_dialog with
 * the constructor's title and message filled in. onCreate sets the layout, then initView, initData
 * and initEvent run in that order on its views. Both buttons pass taps to the registered listener
 * without dismissing.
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

public class DeleteDialog extends Dialog {


    private onDeleteOnclickListener mOnDeleteOnclickListener;

    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private TextView mMsgTv;
    private TextView mTitleTv;

    private String mMsg = "";

    private String mTitle = "";
    /**
     * Only the four-argument constructor sets this. When true, initData is skipped, so the title
     * and message are ignored.
     */
    private boolean isEn;

    public DeleteDialog(Context context) {
        super(context);
    }

    public DeleteDialog(Context context, String msg) {
        super(context);
        mMsg = msg;

    }

    public DeleteDialog(Context context, String title, String msg) {
        super(context);
        mTitle = title;
        mMsg = msg;

    }

    public DeleteDialog(Context context, String title, String msg, boolean isEn) {
        super(context);
        mTitle = title;
        mMsg = msg;
        this.isEn = isEn;
    }

    public void setOnDeleteOnclickListener(onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features to take
        // effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除矩形框
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Both layouts are searched for the same four ids. Because initData returns early for the
        // alternate layout, only delete_dialog's msg_tv and title are ever written.
        setContentView(isEn? R.layout.air_master_leave_mode_dialog:R.layout.delete_dialog);

        // 点击外部可关闭
        this.setCanceledOnTouchOutside(true);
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
        if (isEn){
            // Leaves the alternate layout's fixed text as it is.
            return;
        }
        // An empty message keeps the layout's default text.
        if (!mMsg.equals("")) {
            mMsgTv.setText(mMsg);
        }
        // The title is hidden when it is null or empty and shown otherwise.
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

    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onConfirmClick();
    }

}
