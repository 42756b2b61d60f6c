/*
 * Binds the camera feeder settings screen. It has the same rows, switches, volume bar and share
 * controls as the plain feeder settings, plus a night-vision text, a time-watermark switch, a
 * light-colour icon and a recording countdown. initWidget fills the public fields and fixes the
 * title, then adjusts row visibility. The share row is hidden for third-party logins, and the FAQ
 * and notification rows are each shown under their own flavor check. Fields stay null until
 * initWidget has run.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class HagenIPCNewFeedDeviceSettingDelegate extends AppDelegate {
    public RelativeLayout mQtyRl;
    public RelativeLayout mVolumeRl;
    public RelativeLayout mFirmwareVerRl;
    public RelativeLayout mStorageRl;
    public SwitchCompat mFeedBeepSwitch;
    public SwitchCompat mOutFoodSwitch;
    public TextView mDeleteTv;
    public TextView mShareDevTv;
    public ImageView mShareDevIv;
    public ImageView mDotIv;
    public TextView mQtyTv;
    public TextView mVerTv;
    public TextView mMasterTv;
    public TextView mNameTv;
    public RelativeLayout mFeedBeepRl;
    public SeekBar mVolumeSeekBar;

    /**
     * The title view is kept private because its text is fixed to the settings string in
     * initWidget.
     */
    private TextView mTitleCenter;
    public TextView mInfraredNightVisionTv;
    public SwitchCompat mTimeWatermarkSwitch;
    public ImageView mSetLightColorIv;
    public ImageView mRecordingIv;
    public CountdownView mRecordingDownTime;
    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenter = get(R.id.title_center_tv);
        mTitleCenter.setText(R.string.setting);
        mFeedBeepRl = (RelativeLayout) get(R.id.feed_beep_rl);
        mOutFoodSwitch = (SwitchCompat)get(R.id.out_food_switch);
        mFeedBeepSwitch = (SwitchCompat)get(R.id.feed_beep_switch);
        mNameTv = get(R.id.name_tv);
        mQtyRl = get(R.id.qty_rl);
        mVolumeRl = get(R.id.volume_rl);
        mQtyTv =get(R.id.qty_tv);
        mVerTv =get(R.id.firmware_ver_tv);
        mDotIv =get(R.id.red_dot_iv);
        mMasterTv =get(R.id.master_tv);
        mDeleteTv =get(R.id.delete_tv);
        mShareDevTv =get(R.id.share_dev_tv);
        mShareDevIv =get(R.id.share_dev_iv);
        mVolumeSeekBar = get(R.id.volume_seek_bar);
        mInfraredNightVisionTv =get(R.id.infrared_night_vision_tv);
        mTimeWatermarkSwitch = (SwitchCompat) get(R.id.time_watermark_switch);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);
        mStorageRl = get(R.id.nas_storage_rl);
        mSetLightColorIv = get(R.id.set_light_color_iv);
        mRecordingIv = get(R.id.recording_iv);
        mRecordingDownTime = get(R.id.recording_down_time);

        // A missing stored login object leaves the share row visible as the layout sets it. Any
        // exception from reading or checking it is printed and ignored, so the remaining
        // visibility steps still run.
        try {
            UserInfo userInfo=Preferences.getObject(MyApplication.getInstance(), "mainLoginBean", UserInfo.class);
            if(userInfo != null){
                if (userInfo.isThirdLogin()){
                    get(R.id.share_dev_rl).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two flavor checks are independent: each reveals only its own row, and a flavor
        // passing neither leaves both rows as the layout sets them.
        if(FlavorUtils.isLantelio()){

            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }
        if(FlavorUtils.isHagen()){

            get(R.id.notification_rl).setVisibility(View.VISIBLE);//推送日志
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_ipc_new_feed_device_setting;

    }

}
