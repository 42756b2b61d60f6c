/*
 * Shows a message with one confirm button that forwards to an optional listener, picking one of
 * two layouts with the isWaterDev flag. The message and flag are stored by the constructor and
 * applied in onCreate, after the layout is set and the views are found. Outside touches are
 * ignored but back still closes it, and confirm does not dismiss it.
 */
package com.lantelio.pet.dialog.fdw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.pet.R;

public class FdwTipsDialog extends Dialog {

    private TextView mConfirmTv, mMsgTv;

    private String mMsg;
    private onSimpleOnclickListener mOnSimpleOnclickListener;

    /**
     * Leaves mMsg null and isWaterDev false, so the default layout is used and the message view
     * shows no text.
     */
    public FdwTipsDialog(Context context) {
        super(context);
    }

    private boolean isWaterDev;


    public FdwTipsDialog(Context context, String msg, boolean isWaterDev) {
        super(context);
        mMsg = msg;
        this.isWaterDev = isWaterDev;
    }

    public void setSimpleOnclickListener(onSimpleOnclickListener OnSimpleOnclickListener) {
        this.mOnSimpleOnclickListener = OnSimpleOnclickListener;
    }

    public interface onSimpleOnclickListener {
        public void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(isWaterDev ? R.layout.fdw_water_tips_dialog : R.layout.fdw_tips_dialog);

        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        initEvent();
    }

    private void initDate() {
        mMsgTv.setText(mMsg);

    }

    private void initView() {
        mConfirmTv = (TextView) findViewById(R.id.confirm_tv);
        mMsgTv = (TextView) findViewById(R.id.content_tv);
    }


    private void initEvent() {
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSimpleOnclickListener != null) {
                    mOnSimpleOnclickListener.onConfirm();
                }
            }
        });
    }
}
