/*
 * Shows a bottom-anchored prompt with a close icon and one action row, and reports each tap to one
 * listener the host registers. onCreate inflates and attaches the layout, then looks up the views
 * and wires the clicks, so nothing exists before the first show. Neither tap dismisses the dialog
 * here, so the host closes it in its callbacks. Outside taps do close the dialog, without
 * informing the listener.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantelio.pet.R;

public class OpenBleDialog extends Dialog {
    private ImageView mDismissIv;
    private RelativeLayout mOpenWifiRl;

    public OpenBleDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The close icon maps to onCancelClick and the action row to onConfirmClick.
     */
    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onConfirmClick();
    }

    /**
     * Null until the host sets it; both handlers check it, so taps are ignored in the meantime.
     */
    private OpenBleDialog.onDeleteOnclickListener mOnDeleteOnclickListener;

    public void setOnDeleteOnclickListener(OpenBleDialog.onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.open_ble_dialog, null);
        // The view was inflated without a parent, so these parameters are what size it: the
        // window's full width and the content's height.
        addContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Anchors the attached layout to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mDismissIv = findViewById(R.id.dismiss_iv);
        mOpenWifiRl = findViewById(R.id.open_wifi_rl);
    }

    private void initEvent() {
        mDismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });

        // A tap anywhere on this row reports onConfirmClick.
        mOpenWifiRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onConfirmClick();
                }
            }
        });
    }

    private void initData() {

    }
}
