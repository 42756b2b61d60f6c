/*
 * Binds a general device settings screen: initWidget looks up the title, rename, version, about,
 * delete, master, share and firmware views in activity_device_setting. It hides the share row for
 * third-party logins using the stored UserInfo and shows flavor-specific FAQ and notification
 * rows. Every field is null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class DeviceSettingDelegate extends AppDelegate {
    public ImageView mTitleLeft;
    public TextView mTitleCenter;
    public RelativeLayout mRenameRl;
    public TextView mDeviceName;
    public TextView mDeviceVer;
    public RelativeLayout mAboutRl;
    public ImageView mDotIv;
    public TextView mMasterTv;
    public TextView mDeleteTv;
    public RelativeLayout mFirmwareVerRl;
    public TextView mShareDevTv;
    public RelativeLayout mShareDevRl;
    public ImageView mShareDevIv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter =get(R.id.title_center_tv);
        mRenameRl = get(R.id.rename_rl);
        mDeviceName = get(R.id.device_name_tv);
        // The version text comes from device_ver_tv, while mFirmwareVerRl below is a separate row
        // looked up from firmware_ver_rl.
        mDeviceVer = get(R.id.device_ver_tv);
        mAboutRl = get(R.id.about_rl);
        mDeleteTv =get(R.id.device_delete_tv);
        mTitleCenter.setText(R.string.setting);
        mDotIv = get(R.id.red_dot_iv);
        mMasterTv =get(R.id.master_tv);
        mShareDevTv =get(R.id.share_dev_tv);
        mShareDevRl = get(R.id.share_dev_rl);
        mShareDevIv =get(R.id.share_dev_iv);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);

        // The login object is read with the same key and UserInfo type as the camera settings
        // screen. Any exception is caught and printed, so a read failure only skips the hiding
        // step.
        try {
            UserInfo userInfo = Preferences.getObject(
                    MyApplication.getInstance(),
                    "mainLoginBean",
                    UserInfo.class);
            // Both conditions must hold: with no stored object, or with a normal login,
            // mShareDevRl stays at its layout visibility.
            if (userInfo != null && userInfo.isThirdLogin()){
                mShareDevRl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These checks only set rows VISIBLE, so in other flavors the FAQ and notification rows
        // keep their layout defaults.
        if (FlavorUtils.isLantelio()){
            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }

        if (FlavorUtils.isHagen()){
            get(R.id.notification_rl).setVisibility(View.VISIBLE);
        }

    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_setting;
    }
}
