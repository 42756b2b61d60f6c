/*
 * Binds a live camera screen that keeps separate vertical (Ver) and horizontal (Hor) copies of the
 * voice, recording, countdown, intercom and quality controls, so a controller can show one set or
 * the other by orientation. getRootLayoutId names the layout. initWidget fills every field, starts
 * the animated loading image and, for one build flavor, reveals the navigation bar. Fields are
 * null before initWidget runs.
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

public class LiveVideo50Delegate extends AppDelegate {

    public TextView mTitleCenterTv;
    public TextView mDeviceNameTv;
    public TuyaCameraView mLivePlayView;
    /**
     * A plain ImageView here rather than an indicator widget; it shows an animated image that
     * initWidget loads into it.
     */
    public ImageView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;

    /**
     * Title bar, typed as a RelativeLayout here, while LiveVideoDelegate types the same title_root
     * id as a LinearLayout.
     */
    public RelativeLayout mVerScreenTitleLl;
    public RelativeLayout mVerScreenRootRl;
    public CheckBox mVerScreenVoiceCb;
    public RelativeLayout mVerScreenVoiceRl;
    public RelativeLayout mVerScreenControlLl;
    public CheckBox mVerScreenRecordingCb;
    public WaterButtonLayout1 mVerScreenIntercomWbl;
    public CountdownView mVerScreenDownTimeCv;
    public TextView mVerQualityTv;
    public ImageView mVerNoNetBgIv;

    /**
     * Horizontal-screen counterparts, each pairing with the Ver field of the same role.
     */
    public RelativeLayout mHorScreenRootRl;
    public CheckBox mHorScreenVoiceCb;
    public RelativeLayout mHorScreenVoiceRl;
    public CheckBox mHorScreenRecordingCb;
    public CountdownView mHorScreenDownTimeCv;
    public WaterButtonLayout1 mHorScreenIntercomWbl;
    public TextView mHorQualityTv;
    public LinearLayout mNoWiFiTipLl;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;
    public ImageView mSetIv;
    /**
     * Recording indicator images, one per orientation, kept apart from the recording check boxes.
     */
    public ImageView mVerScreenRecordingIv;
    public ImageView mHorScreenRecordingIv;
    public TextView mCloudStorageTv;
    public LinearLayout mNavigationLl;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_live_video_110050;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mDeviceNameTv = get(R.id.device_name_tv);
        mLivePlayView = get(R.id.live_video_view);
        mLoadingIndicatorView = get(R.id.live_port_loading);
        mLiveRefreshBtn = get(R.id.live_port_refresh);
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
        mCloudStorageTv = get(R.id.cloud_storage_tv);

        // Glide loads the ipc_loading resource using the application context, so the request is
        // not bound to the activity's lifecycle; it relies on mLoadingIndicatorView already being
        // assigned above.
        Glide.with(MyApplication.getInstance()).load(R.mipmap.ipc_loading).into(mLoadingIndicatorView);

        // Looked up after the Glide call; only its visibility is changed here.
        mNavigationLl = get(R.id.navigation_ll);
        // Made visible only when FlavorUtils.isHagen() is true; nothing here hides it, so
        // otherwise it keeps the visibility the layout gives it.
        if (FlavorUtils.isHagen()) {
            mNavigationLl.setVisibility(View.VISIBLE);
        }
    }
}
