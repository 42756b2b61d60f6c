/*
 * Binds the camera device settings screen: initWidget looks up the name, firmware version, red
 * dot, floating-frame switch, master, delete and share views in camera_device_setting. It then
 * reads the saved login object to decide whether the share row is shown, and shows flavor-specific
 * rows. Fields are null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class CameraDeviceSettingDelegate extends AppDelegate {
    public TextView mNameTv;
    public RelativeLayout mFirmwareVerRl;
    public TextView mVerTv;
    public ImageView mDotIv;
    public SwitchCompat mFloatingFrameSwitch;
    public TextView mMasterTv;
    public TextView mDeleteTv;
    /**
     * Private, unlike the other fields, so callers cannot change the title, which is set to the
     * settings string.
     */
    private TextView mTitleCenter;
    public TextView mShareDevTv;
    public ImageView mShareDevIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenter =get(R.id.title_center_tv);
        mTitleCenter.setText(R.string.setting);
        mNameTv = get(R.id.name_tv);
        mVerTv = get(R.id.firmware_ver_tv);
        mDotIv = get(R.id.red_dot_iv);
        mMasterTv =get(R.id.master_tv);
        mDeleteTv =get(R.id.delete_tv);
        mShareDevTv =get(R.id.share_dev_tv);
        mShareDevIv =get(R.id.share_dev_iv);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);
        mFloatingFrameSwitch = get(R.id.floating_frame_switch);

        // The stored UserInfo is read under the key mainLoginBean. Any exception during the read
        // is caught and printed, so a failed read leaves the share row in its layout state and
        // does not stop initWidget.
        try {
            UserInfo userInfo = Preferences.getObject(
                    MyApplication.getInstance(),
                    "mainLoginBean",
                    UserInfo.class);
            // The share row is hidden only when a login object exists and reports a third-party
            // login. A null result, meaning nothing is stored, leaves the row as it is.
            if (userInfo != null && userInfo.isThirdLogin()){
                get(R.id.share_dev_rl).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flavor checks run after the login check and each one only shows a row, so neither can
        // undo the share-row hiding.
        if (FlavorUtils.isLantelio()){
            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }

        if (FlavorUtils.isHagen()){
            get(R.id.notification_rl).setVisibility(View.VISIBLE);
        }

    }
    @Override
    public int getRootLayoutId() {
        return R.layout.camera_device_setting;
    }
}
