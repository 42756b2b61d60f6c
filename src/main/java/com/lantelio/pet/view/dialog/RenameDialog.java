/*
 * A dialog for editing a name, with a clear icon, a cancel button and a confirm button. The isBle
 * flag chooses between two layouts, and in BLE mode it attaches a ByteLimitWatcher with a limit of
 * 20 to the edit field. onCreate inflates the chosen layout, finds the views, fills in the name,
 * places the cursor, then wires the buttons. Confirm passes the trimmed text to the listener, and
 * neither button dismisses the dialog.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.view.ByteLimitWatcher;

public class RenameDialog extends Dialog {

    private onRenameOnclickListener mOnRenameOnclickLlistener;
    private EditText mNameEdit;
    private TextView mQuxiao;
    private TextView mQueren;
    private ImageView mCleanIv;
    /**
     * Fixed by the constructor. onCreate reads it once to pick the layout and whether to attach
     * the watcher.
     */
    private boolean isBle = false;
    /**
     * Never null, because both constructors turn a null or empty name into an empty string.
     * initData relies on this when it reads mName.length().
     */
    private String mName;

    public RenameDialog(Context context, String name) {
        super(context);
        mName = TextUtils.isEmpty(name) ? "" : name;
    }

    public RenameDialog(Context context, String name, boolean isBle) {
        super(context);
        mName = TextUtils.isEmpty(name) ? "" : name;
        this.isBle = isBle;
    }

    public void setRenameOnclickListener(onRenameOnclickListener onRenameOnclickListener) {
        mOnRenameOnclickLlistener = onRenameOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(isBle ? R.layout.rename_ble_dialog : R.layout.rename_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mNameEdit = findViewById(R.id.name_edit);
        if (isBle) {
            // Added before initData sets the text, so the initial name passes through this watcher
            // too.
            mNameEdit.addTextChangedListener(new ByteLimitWatcher(mNameEdit, null, 20));
        }
        mCleanIv = findViewById(R.id.clean_iv);
        mQuxiao = findViewById(R.id.quxiao_tv);
        mQueren = findViewById(R.id.queren_tv);
    }

    private void initData() {
        mNameEdit.setText(mName);
        if (isBle) {
            // Puts the cursor at the end of the text, capped at 30 in BLE mode and 20 otherwise.
            // In BLE mode the end is taken after the watcher has limited the text; otherwise a
            // 25-character name gets position 20.
            mNameEdit.setSelection(mNameEdit.length() < 30 ? mNameEdit.length() : 30);
        } else {
            mNameEdit.setSelection(mName.length() < 20 ? mName.length() : 20);
        }
    }

    private void initEvent() {
        mCleanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not notify the listener. An empty name reaches it only if confirm
                // is tapped afterwards.
                mNameEdit.setText("");
            }
        });
        mQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRenameOnclickLlistener != null) {
                    mOnRenameOnclickLlistener.onRenamecancelClick(v);
                }
            }
        });

        mQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRenameOnclickLlistener != null) {
                    // The text is trimmed, so "  Rex " arrives as "Rex" and an all-space entry
                    // arrives as an empty string. No length or emptiness check is made here.
                    mOnRenameOnclickLlistener.onRenameconfirmClick(mNameEdit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Cancel receives the tapped view and confirm receives the trimmed name. Closing the dialog
     * after either call is left to the caller.
     */
    public interface onRenameOnclickListener {
        void onRenamecancelClick(View view);

        void onRenameconfirmClick(String name);
    }
}
