/*
 * Shows a screenshot image with a tip text and a single action whose taps go to one host-supplied
 * listener. The constructor stores the tip and image source, then looks up the views, loads the
 * content and wires the click in that order, so everything is ready before show. Outside taps
 * never close it, and the back key does only when cancelable is true.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

public class JumpAlbumDialog extends Dialog {
    private TextView mJumpAlbumTipTv;
    private ImageView mScreenshotIv;
    private TextView mJumpAlbumTv;
    private String tip;
    private String imgSrc;

    public JumpAlbumDialog(Context context, String tip, String imgSrc) {
        // Uses the CustomProgressDialog style, with back-key cancelling allowed.
        this(context, true, R.style.CustomProgressDialog, tip, imgSrc);
    }

    //注意syle 的Dialog：R.style.CustomProgressDialog
    public JumpAlbumDialog(Context context, boolean cancelable, int theme, String tip, String imgSrc) {
        super(context, theme);
        setContentView(R.layout.dialog_jump_album);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        // These must be assigned before initData, which reads both; if they were assigned after
        // it, a null source and an empty tip would be shown.
        this.tip = tip;
        this.imgSrc = imgSrc;
        initView();
        initData();
        initEvent();
    }

    /**
     * Checked on each tap, so a null value simply makes the action do nothing.
     */
    private onJumpAlbumClickListener onJumpAlbumClickListener;

    public void setOnJumpAlbumClickListener(JumpAlbumDialog.onJumpAlbumClickListener onJumpAlbumClickListener) {
        this.onJumpAlbumClickListener = onJumpAlbumClickListener;
    }

    public interface onJumpAlbumClickListener {
        void onJumpAlbumClick();
    }

    private void initView() {
        mScreenshotIv = findViewById(R.id.screenshot_iv);
        mJumpAlbumTipTv = findViewById(R.id.jump_album_tip_tv);
        mJumpAlbumTv = findViewById(R.id.jump_album_tv);
    }

    private void initData() {
        // Tied to the application context rather than the dialog; if the source cannot be loaded,
        // the default video drawable is shown.
        Glide.with(MyApplication.getInstance()).load(imgSrc).error(R.drawable.ic_defaultvideo).into(mScreenshotIv);
        mJumpAlbumTipTv.setText(tip);
    }

    private void initEvent() {
        mJumpAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpAlbumClickListener != null) {
                    onJumpAlbumClickListener.onJumpAlbumClick();
                }
            }
        });
    }
}
