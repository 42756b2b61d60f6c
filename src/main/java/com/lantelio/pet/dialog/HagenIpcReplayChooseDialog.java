/*
 * Chooser dialog offering two sources, TF storage and device photos. It is built entirely in the
 * constructor, so the layout is set and the views are bound and wired before any show. Tapping
 * either icon goes to the listener without dismissing, while tapping the root layout dismisses.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantelio.pet.R;

public class HagenIpcReplayChooseDialog extends Dialog {
    private ImageView mTFStorageIv;
    private ImageView mDevPhotosIv;

    private onClickListener onJumpAlbumClickListener;
    private LinearLayout mIpcReplayChooseRootLl;

    public HagenIpcReplayChooseDialog(Context context) {
        this(context,R.style.CustomProgressDialog1);
    }

    public HagenIpcReplayChooseDialog(Context context, int themeResId) {
        super(context,themeResId);
        // The content is set here rather than in onCreate, so findViewById works straight away in
        // initView.
        this.setContentView(R.layout.dialog_hagen_ipc_replay_choose);
        this.setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * Can be set at any time because the handlers read the field at tap time. While it is null,
     * icon taps do nothing.
     */
    public void setOnClickListener(onClickListener onJumpAlbumClickListener){
        this.onJumpAlbumClickListener = onJumpAlbumClickListener;
    }

    private void initView() {
        mTFStorageIv = (ImageView) findViewById(R.id.tf_storage_iv);
        mDevPhotosIv = (ImageView) findViewById(R.id.dev_photos_iv);
        mIpcReplayChooseRootLl = (LinearLayout) findViewById(R.id.ipc_replay_choose_root_ll);


    }

    private void initEvent(){
        mTFStorageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onJumpAlbumClickListener != null){
                    onJumpAlbumClickListener.onTFStorageClick();
                }
            }
        });

        mDevPhotosIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onJumpAlbumClickListener != null){
                    onJumpAlbumClickListener.onPhotosClick();
                }
            }
        });

        // Taps on the two icons are handled by their own click listeners and do not reach this
        // one. Outside touches are disabled, so this and dismiss calls from the caller are the
        // ways to close the dialog.
        mIpcReplayChooseRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
    }

    public interface onClickListener{
        public void onPhotosClick();
        public void onTFStorageClick();
    }
}
