/*
 * Shows a screenshot with a tip text and one action, and reports taps on that action to a single
 * listener the host supplies. The constructor does all of the setup at once: it sets the layout,
 * stores the tip and image source, looks up the views, loads the image and text, and wires the
 * click. As a result the dialog is fully filled before show is called. Outside taps never close
 * it, and the back key closes it only when cancelable is true.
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

/**
 * description:  横屏时的跳转相册弹框
 */
public class HorJumpAlbumDialog extends Dialog {
    private TextView mJumpAlbumTipTv;
    private ImageView mScreenshotIv;
    private TextView mJumpAlbumTv;
    private String tip;
    private String imgSrc;

    /**
     * Uses the CustomProgressDialog style and lets the back key cancel the dialog.
     */
    public HorJumpAlbumDialog(Context context, String tip, String imgSrc) {
        this(context, true, R.style.CustomProgressDialog, tip, imgSrc);
    }

    //注意syle 的Dialog：R.style.CustomProgressDialog
    public HorJumpAlbumDialog(Context context, boolean cancelable, int theme, String tip, String imgSrc) {
        super(context, theme);
        setContentView(R.layout.dialog_hor_jump_album);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        // These fields must be assigned before initData runs, because it reads both; with them set
        // later it would load a null source and show no tip.
        this.tip = tip;
        this.imgSrc = imgSrc;
        initView();
        initData();
        initEvent();
    }

    /**
     * Read at click time rather than captured when the handler is built, so it can be set after
     * construction. While it is null, the action does nothing.
     */
    private onJumpAlbumClickListener onJumpAlbumClickListener;

    public void setOnJumpAlbumClickListener(HorJumpAlbumDialog.onJumpAlbumClickListener onJumpAlbumClickListener) {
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
        // Binds the load to the application context rather than to this dialog, and shows the
        // default video drawable if the source fails to load.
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
