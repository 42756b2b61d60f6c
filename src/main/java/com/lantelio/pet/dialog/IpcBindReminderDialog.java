/*
 * Shows a bottom-anchored reminder card with a device's default image and name, plus two choices
 * reported to the host through one listener. All setup happens in onCreate, so the views exist
 * only after the first show. Neither outside taps nor the back key close it, and neither choice
 * dismisses it here, so it stays open until the host dismisses it.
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

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DeviceUtil;

public class IpcBindReminderDialog extends Dialog {
    private TextView mIKnowTv;
    private TextView mNoRemindersTv;
    private ImageView mDevIconIv;
    private TextView mDevNameTv;

    public IpcBindReminderDialog(Context context) {
        super(context);
    }

    /**
     * One callback per button; the dialog takes no further action on these taps.
     */
    public interface onDeleteOnclickListener {
        void onIKnowClick();

        void onNoReminders();
    }


    private IpcBindReminderDialog.onDeleteOnclickListener mOnDeleteOnclickListener;

    public void setOnDeleteOnclickListener(IpcBindReminderDialog.onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android requires window features to be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty bitmap drawable replaces the theme's window background, so only the layout's
        // own background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.ipc_bind_reminder_dialog);
        // Combined with the layout, this anchors the card to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mIKnowTv = findViewById(R.id.i_know_tv);
        mNoRemindersTv = findViewById(R.id.no_reminders_tv);
        mDevIconIv = findViewById(R.id.dev_icon_iv);
        mDevNameTv = findViewById(R.id.dev_name_tv);
    }

    private void initData() {
        // The image and the name both come from DeviceUtil with the same fixed code, so this
        // dialog always shows the same device entry.
        Glide.with(MyApplication.getInstance()).load(DeviceUtil.getTuyaDeviceDefaultImage(9)).into(mDevIconIv);
        mDevNameTv.setText(DeviceUtil.getTuyaDeviceDefaultName(9));
    }

    private void initEvent() {
        mIKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onIKnowClick();
                }
            }
        });

        // Reports the second choice; like the first, it leaves dismissing and any saved preference
        // to the host.
        mNoRemindersTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onNoReminders();
                }
            }
        });
    }
}
