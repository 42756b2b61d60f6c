/*
 * Binds the feeder settings screen. initWidget looks up every row, switch, text and seek bar by id
 * and stores it in a public field, which other code then fills and listens to. It also adjusts the
 * visibility of two rows. The fields stay null until initWidget has run, so nothing may touch them
 * earlier. The share row is hidden for accounts whose stored login info reports a third-party
 * login.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;

public class FeedDeviceSettingDelegate extends AppDelegate {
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

    private TextView mTitleCenter;
    @Override
    public void initWidget() {
        super.initWidget();
        // The title text is fixed here rather than supplied by callers.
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
        mStorageRl = get(R.id.nas_storage_rl);
        mFirmwareVerRl = get(R.id.firmware_ver_rl);

        // Reads the stored login object under the key mainLoginBean. A missing object leaves the
        // share row as the layout sets it. Any exception thrown while reading or checking is
        // printed and swallowed, so the screen still opens and the FAQ step below still runs.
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
        // The FAQ row is shown only for the Lantelio flavor. In other flavors it keeps the
        // visibility set in the layout.
        if(FlavorUtils.isLantelio()){

            get(R.id.fqa_rl).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout inflated for this screen; the ids looked up in initWidget refer to views in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_feed_device_setting;

    }

}
