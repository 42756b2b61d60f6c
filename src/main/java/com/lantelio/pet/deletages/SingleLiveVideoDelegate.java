/*
 * Binds the views of a live video screen that keeps two sets of controls, prefixed ver and hor.
 * Each set has its own root, voice check box, recording check box and icon, intercom layout,
 * countdown and quality text. initWidget calls the base set-up and fetches both sets by id. It
 * also fetches the shared camera view, loading image, preview, screenshot, set_iv image and
 * no-Wi-Fi tip, loads the loading animation with Glide and shows the navigation row for the Hagen
 * flavor. Nothing here decides which set is shown at a time.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.view.WaterButtonLayout1;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class SingleLiveVideoDelegate extends AppDelegate {

    public TuyaCameraView mLivePlayView;
    public ImageView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;
    public TextView mTitleCenterTv;
    public RelativeLayout mVerScreenTitleLl;
    public RelativeLayout mVerScreenRootRl;
    public CheckBox mVerScreenVoiceCb;
    public RelativeLayout mVerScreenVoiceRl;
    public RelativeLayout mVerScreenControlLl;
    public CheckBox mVerScreenRecordingCb;
    public WaterButtonLayout1 mVerScreenIntercomWbl;
    public CountdownView mVerScreenDownTimeCv;
    public TextView mVerQualityTv;
    public RelativeLayout mHorScreenRootRl;
    public CheckBox mHorScreenVoiceCb;
    public RelativeLayout mHorScreenVoiceRl;
    public CheckBox mHorScreenRecordingCb;
    /**
     * The hor countdown and intercom layout are fetched by their own ids, separate from the ver
     * ones, so state set on one set is not mirrored on the other.
     */
    public CountdownView mHorScreenDownTimeCv;
    public WaterButtonLayout1 mHorScreenIntercomWbl;
    public TextView mHorQualityTv;
    public LinearLayout mNoWiFiTipLl;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;
    public ImageView mSetIv;

    /**
     * Only the ver set has a no-network background image; no hor counterpart is fetched.
     */
    public ImageView mVerNoNetBgIv;
    public TextView mDeviceNameTv;
    public ImageView mVerScreenRecordingIv;

    public ImageView mHorScreenRecordingIv;
    public LinearLayout mNavigationLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mDeviceNameTv = get(R.id.device_name_tv);
        mLivePlayView = (TuyaCameraView) get(R.id.live_video_view);
        mLoadingIndicatorView = get(R.id.live_port_loading);
        mLiveRefreshBtn = (ImageButton) get(R.id.live_port_refresh);

        mVerScreenTitleLl = get(R.id.title_root);
        mVerScreenRootRl = get(R.id.ver_screen_root_rl);
        mVerScreenVoiceCb = get(R.id.ver_screen_voice_cb);
        mVerScreenVoiceRl = get(R.id.ver_screen_voice_rl);
        mVerScreenControlLl = get(R.id.ver_screen_control_ll);
        mVerScreenRecordingCb = get(R.id.ver_screen_recording_cb);
        mVerScreenIntercomWbl = get(R.id.ver_screen_intercom_wbl);
        mVerScreenDownTimeCv = get(R.id.ver_screen_down_time_cv);
        mVerQualityTv = get(R.id.ver_quality_tv);
        mVerNoNetBgIv = get(R.id.ver_no_net_bg_iv);

        mHorScreenRootRl = get(R.id.hor_screen_root_rl);
        mHorScreenVoiceCb = get(R.id.hor_screen_voice_cb);
        mHorScreenVoiceRl = get(R.id.hor_screen_voice_rl);
        mHorScreenRecordingCb = get(R.id.hor_screen_recording_cb);
        mHorScreenDownTimeCv = get(R.id.hor_screen_down_time_cv);
        mHorScreenIntercomWbl = get(R.id.hor_screen_intercom_wbl);
        mHorQualityTv = get(R.id.hor_quality_tv);

        mNoWiFiTipLl = get(R.id.no_wifi_tip_ll);
        mPreviewIv = get(R.id.preview_iv);
        mScreenshotIv = get(R.id.screenshot_iv);
        mSetIv = get(R.id.set_iv);

        mVerScreenRecordingIv = get(R.id.ver_screen_recording_iv);
        mHorScreenRecordingIv = get(R.id.hor_screen_recording_iv);

        // The loading animation goes into mLoadingIndicatorView through the application instance.
        // This must stay after that field is fetched above, or Glide would receive a null target.
        Glide.with(MyApplication.getInstance()).load(R.mipmap.ipc_loading).into(mLoadingIndicatorView);
        mNavigationLl = get(R.id.navigation_ll);
        // The navigation row is only ever turned on here. On other flavors it keeps the layout's
        // visibility, but the field is still assigned before the check on every flavor.
        if (FlavorUtils.isHagen()) {
            mNavigationLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_single_live_video;
    }
}
