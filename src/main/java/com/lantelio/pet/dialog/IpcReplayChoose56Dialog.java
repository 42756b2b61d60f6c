/*
 * Offers two replay sources, cloud storage and TF storage, as tappable images and reports the
 * chosen one through a single listener. Tapping the root layout dismisses the dialog instead. The
 * constructor does all the setup, so the views and handlers are ready before show. Neither choice
 * dismisses the dialog, so the host closes it after handling the choice.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantelio.pet.R;

public class IpcReplayChoose56Dialog extends Dialog {
    private ImageView mCloudStorageIv;
    private ImageView mTFStorageIv;
    private LinearLayout mIpcReplayChooseRootLl;

    public IpcReplayChoose56Dialog(Context context) {
        // Defaults to the CustomProgressDialog1 style.
        this(context, R.style.CustomProgressDialog1);
    }

    public IpcReplayChoose56Dialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_hagen_ipc_replay_choose_56);
        // Taps outside the window do not close it; closing by touch goes through the root layout's
        // click handler instead.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * Holds the storage-choice callback; while it is null, both image taps do nothing.
     */
    private onClickListener onJumpAlbumClickListener;

    public void setOnClickListener(onClickListener onJumpAlbumClickListener) {
        this.onJumpAlbumClickListener = onJumpAlbumClickListener;
    }

    public interface onClickListener {
        void onCloudStorageClick();

        void onTFStorageClick();
    }

    private void initView() {
        // Each lookup must succeed in this layout, because initEvent attaches listeners to all
        // three views without null checks.
        mTFStorageIv = findViewById(R.id.tf_storage_iv);
        mCloudStorageIv = findViewById(R.id.cloud_storage_iv);
        mIpcReplayChooseRootLl = findViewById(R.id.ipc_replay_choose_root_ll);
    }

    private void initEvent() {
        mTFStorageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpAlbumClickListener != null) {
                    onJumpAlbumClickListener.onTFStorageClick();
                }
            }
        });

        mCloudStorageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpAlbumClickListener != null) {
                    onJumpAlbumClickListener.onCloudStorageClick();
                }
            }
        });

        // Taps on the image views are consumed by their own listeners, so only taps on the
        // remaining area of the root reach this handler and close the dialog.
        mIpcReplayChooseRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {

    }

}
