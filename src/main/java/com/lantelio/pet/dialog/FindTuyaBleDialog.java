/*
 * Bottom sheet that shows a found device's name and its icon, loaded from a URL through the
 * GlideUtils helper, with confirm and cancel buttons. onCreate sets the layout, then binds the
 * views, fills them and wires the buttons, in that order. Taps go to the registered listener and
 * never dismiss the dialog here. Outside touches do not close it.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.base.utils.GlideUtils;
import com.lantelio.pet.R;

public class FindTuyaBleDialog extends Dialog {


    /**
     * Read at tap time; while it is null, both buttons do nothing.
     */
    private onDeleteOnclickListener mOnDeleteOnclickListener;

    private TextView mQuerenTv;
    private TextView mQuxiaoTv;
    private ImageView mDevIconIv;
    private TextView mDevNameTv;

    /**
     * Passed unchanged to the image loader in initData.
     */
    private String iconUrl;
    private String name;
    private int num;

    public FindTuyaBleDialog(Context context, String iconUrl, String name, int num) {
        super(context);
        this.iconUrl = iconUrl;
        this.name = name;
        this.num = num;

    }

    public void setOnDeleteOnclickListener(onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the no-title feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除矩形框
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        // Set before the gravity and the view lookups, which need the window content to exist.
        setContentView(R.layout.find_ble_dialog);

        //展示位置
        getWindow().setGravity(Gravity.BOTTOM);
        //外部是否可点击
        this.setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        mQuerenTv = (TextView) findViewById(R.id.queren_tv);
        mQuxiaoTv = (TextView) findViewById(R.id.quxiao_tv);
        mDevIconIv = (ImageView) findViewById(R.id.dev_icon_iv);
        mDevNameTv = (TextView) findViewById(R.id.dev_name_tv);
    }

    private void initData() {
        // The name is applied once in onCreate, so changing the field after the first show has no
        // effect.
        mDevNameTv.setText(name);
        GlideUtils.with().displayImage(iconUrl, mDevIconIv);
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
     * Same shape as the other dialogs' callbacks but a separate nested type, so a listener written
     * for one dialog class does not fit another.
     */
    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onConfirmClick();
    }

}
