/*
 * View side of the Wi-Fi form: initWidget looks up the title, the Wi-Fi row, both text fields, the
 * eye icon, the tip text and the OK button once, and stores them in public fields that the screen
 * code reads and changes.
 */
package com.lantelio.pet.deletages;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Wi-Fi name and password form used to add a backup network or to switch to a new one.
 */
public class AddBackupNetworkDelegate extends AppDelegate {
    public TextView mTitleTv;
    public RelativeLayout mWifiRl;
    public EditText mWifiEdit;
    public EditText mPasswordEdit;
    public ImageView mEyeAgainIv;
    public TextView mTipTv;
    public Button mOkBtn;

    @Override
    public void initWidget() {
        super.initWidget();
        // Every field here is null until these assignments run, so code that touches a field
        // before initWidget gets null.
        mTitleTv = get(R.id.title_tv);
        mWifiRl = get(R.id.wifi_rl);
        mWifiEdit = get(R.id.wifi_edit);
        mPasswordEdit = get(R.id.password_edit);
        mEyeAgainIv = get(R.id.eye_again_iv);
        mTipTv = get(R.id.tip_tv);
        mOkBtn = get(R.id.ok_btn);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_add_backup_network;
    }
}
