/*
 * Lets the user pick a number on a CicleAddAndSubView seeded from the constructor's value, then
 * reports the view's current value through onQuantityBtn, or onCancel from the delete icon. The
 * start value waits in mNum until onCreate finds the views and pushes it into the view; from then
 * on the view, not mNum, holds the live value. Outside touches are ignored, and neither button
 * dismisses the dialog.
 */
package com.lantelio.pet.dialog.fdw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantelio.pet.R;
import com.lantelio.pet.view.CicleAddAndSubView;

public class SimpleFoodDialog extends Dialog {
    private Button mBtn;
    /**
     * Only the start value; later changes made in the view are not written back here.
     */
    private int mNum;
    private ImageView mDeleteIv;
    private CicleAddAndSubView mAddAndSubView;

    private onDialogOnClick mOnclickListener;

    public interface onDialogOnClick {
        public void onQuantityBtn(int num);

        void onCancel();
    }


    public void setOnclickListener(onDialogOnClick onclickListener) {
        this.mOnclickListener = onclickListener;
    }

    public SimpleFoodDialog(Context context, int num) {
        super(context);
        mNum = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.simple_food_dialog);
        setCanceledOnTouchOutside(false);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mDeleteIv = (ImageView) findViewById(R.id.delete_iv);
        mAddAndSubView = (CicleAddAndSubView) findViewById(R.id.add_and_sub_view);
        mBtn = (Button) findViewById(R.id.btn);
    }


    private void initData() {
        mAddAndSubView.setNum(mNum);
    }

    private void initEvent() {
        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnclickListener) {
                    mOnclickListener.onCancel();
                }
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored, so the chosen number is lost unless the
                // caller reads getNum.
                if (null == mOnclickListener) {
                    return;
                }
                mOnclickListener.onQuantityBtn(mAddAndSubView.getNum());
            }
        });

        mAddAndSubView.setOnNumChangeListener(new CicleAddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int oldNum, int num) {
            }

            @Override
            public void onMinNum(int minNum) {
                // Shown whenever the view calls onMinNum; the minNum argument is not used.
                Toast.makeText(getContext(), R.string._max_feeder_plan, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the live value from the view, so it works only after onCreate has found it; before the
     * dialog is first shown the field is still null.
     */
    public int getNum() {
        return mAddAndSubView.getNum();
    }

}
