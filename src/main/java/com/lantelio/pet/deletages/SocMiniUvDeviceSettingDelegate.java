/*
 * Binds the views of a device settings screen to public fields and sets it up once. initWidget
 * calls the base set-up and fetches each view by id. It then sets the title text, hides the
 * sharing row for a stored third-party login and shows the fqa_rl row on one flavor. The screen
 * carries one working-time switch and text and no night-mode pair. Fields stay null until
 * initWidget has run.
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

public class SocMiniUvDeviceSettingDelegate extends AppDelegate {

    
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
    
    public SwitchCompat mIndicatorLightSwitch;

    
    /**
     * The working-time switch and mWorkingTimeTv are set by nothing in this class, so both start
     * in the state the layout gives them.
     */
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

        // This must follow the lookup of mTitleCenter above; before it, the field would still be
        // null.
        mTitleCenter.setText(R.string.setting);
        mDotIv = get(R.id.red_dot_iv);
        mMasterTv = get(R.id.master_tv);
        mShareDevTv = get(R.id.share_dev_tv);
        mShareDevRl = get(R.id.share_dev_rl);
        mShareDevIv = get(R.id.share_dev_iv);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);
        mIndicatorLightSwitch = get(R.id.indicator_light_switch);
        mWorkingTimeSwitch = get(R.id.working_time_switch);
        mWorkingTimeTv = get(R.id.working_time_tv);

        // The bean stored under "mainLoginBean" is read back and cast to UserInfo. If it is null,
        // or any exception is thrown and printed, the sharing row stays as the layout defines it
        // and set-up continues to the flavor check.
        try {
            UserInfo userInfo = (UserInfo) Preferences.getObject(MyApplication.getInstance(), "mainLoginBean", UserInfo.class);
            if (userInfo != null && userInfo.isThirdLogin()) {
                mShareDevRl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the Lantelio flavor turns the fqa_rl row on.
        if (FlavorUtils.isLantelio()) {
            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_soc_mini_uv_device_setting;
    }
}
