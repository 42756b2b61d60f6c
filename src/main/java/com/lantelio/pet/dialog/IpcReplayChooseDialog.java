/*
 * Presents a cloud-storage image and a TF-storage image and forwards the tapped one to a single
 * listener; tapping elsewhere on the root layout closes the dialog. Views and handlers are set up
 * in the constructor, so they are ready before show. The choice handlers leave dismissal to the
 * host. This class shares its listener shape and behaviour with IpcReplayChoose56Dialog but
 * inflates a different layout.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantelio.pet.R;

public class IpcReplayChooseDialog extends Dialog {
    private ImageView mCloudStorageIv;
    private ImageView mTFStorageIv;
    private LinearLayout mIpcReplayChooseRootLl;

    public IpcReplayChooseDialog(Context context) {
        // Falls back to the CustomProgressDialog1 style when no theme is given.
        this(context, R.style.CustomProgressDialog1);
    }

    public IpcReplayChooseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_ipc_replay_choose);
        // Outside taps are ignored; the root-layout handler in initEvent is the touch path that
        // closes this dialog.
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    /**
     * Looked up on each click, so setting it after construction takes effect at once; a null value
     * leaves both images inert.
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
        mCloudStorageIv = findViewById(R.id.cloud_storage_iv);
        mTFStorageIv = findViewById(R.id.tf_storage_iv);
        mIpcReplayChooseRootLl = findViewById(R.id.ipc_replay_choose_root_ll);
    }

    private void initEvent() {
        mCloudStorageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpAlbumClickListener != null) {
                    onJumpAlbumClickListener.onCloudStorageClick();
                }
            }
        });

        mTFStorageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJumpAlbumClickListener != null) {
                    onJumpAlbumClickListener.onTFStorageClick();
                }
            }
        });

        // The child images consume their own clicks, so this handler fires only for taps on the
        // rest of the root, which dismisses without notifying the listener.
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
