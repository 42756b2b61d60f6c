/*
 * Binds the settings screen for a Bluetooth feeder device: initWidget looks up the title, rename,
 * about, firmware, language, beep, feed and share rows, the master and delete labels, and the
 * red-dot badge in activity_ble_feed_device_setting. It then shows extra rows based on the build
 * flavor. Fields are null until initWidget has run, and the two SwitchCompat fields expose the
 * beep and feed toggles to the caller.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class BleFeedDeviceSettingDelegate extends AppDelegate {
    public ImageView mTitleLeft;
    public TextView mTitleCenter;
    public RelativeLayout mRenameRl;
    public TextView mDeviceName;
    public TextView mDeviceVer;
    public RelativeLayout mAboutRl;
    public ImageView mDotIv;
    public TextView mLanguageTv;
    public SwitchCompat mBeepSwitch;
    public SwitchCompat mFeedSwitch;
    public RelativeLayout mLanguageRl;
    public RelativeLayout mFirmwareVerRl;
    public RelativeLayout mShareDevRl;
    public RelativeLayout mBeepRl;
    public TextView mShareDevTv;
    public ImageView mShareDevIv;
    public TextView mMasterTv;
    public TextView mDeleteTv;
    public RelativeLayout mFeedRl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeft = get(R.id.title_left_iv);
        mTitleCenter =get(R.id.title_center_tv);
        mRenameRl = get(R.id.rename_rl);
        mDeviceName = get(R.id.device_name_tv);
        mDeviceVer = get(R.id.firmware_ver_tv);
        mAboutRl = get(R.id.about_rl);
        // The title text is set as soon as the title view is found, before the other lookups.
        mTitleCenter.setText(R.string.setting);

        // Red-dot image next to the firmware version. The delegate never changes its visibility,
        // so its default comes from the layout.
        mDotIv = get(R.id.red_dot_iv);

        mLanguageTv =get(R.id.language_tv);
        mBeepSwitch = get(R.id.beep_switch);
        mFeedSwitch = get(R.id.feed_switch);
        mLanguageRl = get(R.id.language_rl);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);
        mShareDevRl = get(R.id.share_dev_rl);
        mBeepRl = get(R.id.beep_rl);
        mShareDevTv = get(R.id.share_dev_tv);
        mShareDevRl = get(R.id.share_dev_rl);
        mShareDevIv = get(R.id.share_dev_iv);
        mMasterTv = get(R.id.master_tv);
        mDeleteTv =get(R.id.device_delete_tv);
        mFeedRl = get(R.id.feed_rl);

        // The FAQ row is only ever made VISIBLE here, never hidden, so in other flavors it keeps
        // whatever visibility the layout gives it.
        if (FlavorUtils.isLantelio()){
            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }

        // This check runs on its own, separate from the FAQ check above. When
        // FlavorUtils.isHagen() is true, the notification row is shown in the same way.
        if (FlavorUtils.isHagen()){
            get(R.id.notification_rl).setVisibility(View.VISIBLE);
        }

    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ble_feed_device_setting;
    }
}
