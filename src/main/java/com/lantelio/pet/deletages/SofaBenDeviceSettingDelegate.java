/*
 * Binds the views of a device settings screen to public fields, sets the title text, and adjusts
 * two rows at startup. The share-device row is hidden when the stored login record reports a
 * third-party login. A FAQ row is shown when the build flavor check passes. All other views keep
 * their layout state, for other code to fill in through the public fields.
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

public class SofaBenDeviceSettingDelegate extends AppDelegate {

    public ImageView mTitleLeft;
    public TextView mTitleCenter;
    public RelativeLayout mRenameRl;
    public TextView mDeviceName;
    public TextView mDeviceVer;
    public RelativeLayout mAboutRl;
    public TextView mDeleteTv;
    public ImageView mDotIv;
    public TextView mMasterTv;
    public TextView mShareDevTv;
    public RelativeLayout mShareDevRl;
    public ImageView mShareDevIv;
    public RelativeLayout mFirmwareVerRl;
    public SwitchCompat mWorkingTimeSwitch;
    public TextView mWorkingTimeTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter = get(R.id.title_center_tv);
        mRenameRl = get(R.id.rename_rl);
        mDeviceName = get(R.id.device_name_tv);
        mDeviceVer = get(R.id.device_ver_tv);
        mAboutRl = get(R.id.about_rl);
        mDeleteTv = get(R.id.device_delete_tv);

        // This call comes after mTitleCenter is assigned on the line above; calling setText before
        // that lookup would dereference a null field.
        mTitleCenter.setText(R.string.setting);
        mDotIv = get(R.id.red_dot_iv);
        mMasterTv = get(R.id.master_tv);
        mShareDevTv = get(R.id.share_dev_tv);
        mShareDevRl = get(R.id.share_dev_rl);
        mShareDevIv = get(R.id.share_dev_iv);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);
        mWorkingTimeSwitch = get(R.id.working_time_switch);
        mWorkingTimeTv = get(R.id.working_time_tv);

        // A missing login record (null) counts as not a third-party login. Any exception while
        // reading or casting it is only printed. In both cases the share-device row stays visible.
        try {
            UserInfo mainLoginBean = (UserInfo)Preferences.getObject(MyApplication.getInstance(),"mainLoginBean",UserInfo.class);
            boolean isThirdLogin = mainLoginBean != null && mainLoginBean.isThirdLogin();
            if (isThirdLogin) {
                mShareDevRl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The FAQ row is only ever made visible here, never hidden, so in other flavors its
        // visibility is whatever the layout declares.
        if (FlavorUtils.isLantelio()) {
            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_sofa_ben_device_setting;
    }
}
