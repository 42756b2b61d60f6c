/*
 * Binds the views of a live video screen to public fields for the code that drives playback. These
 * include a camera view, a loading indicator, a refresh button, voice and recording check boxes,
 * an intercom layout, a countdown and preview and screenshot images. initWidget calls the base
 * set-up and then fetches every view by id from the layout named in getRootLayoutId. It changes no
 * visibility, text or image, so every view starts exactly as the layout defines it.
 */
package com.lantelio.pet.deletages;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.AVLoadingIndicatorView;
import com.lantelio.pet.view.MiniFeedWaterButtonLayout;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class MiniVideoDelegate extends AppDelegate {

    public TuyaCameraView mLivePlayView;
    public AVLoadingIndicatorView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;
    public TextView mTitleCenterTv;
    public RelativeLayout mScreenRootRl;
    public CheckBox mScreenVoiceCb;
    public RelativeLayout mScreenVoiceRl;
    public RelativeLayout mScreenControlLl;
    public CheckBox mScreenRecordingCb;
    public MiniFeedWaterButtonLayout mScreenIntercomWbl;
    /**
     * This class only fetches the countdown view; nothing here starts or stops it.
     */
    public CountdownView mScreenDownTimeCv;
    public ImageView mNoNetBgIv;
    public LinearLayout mNoWiFiTipLl;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;
    public ImageView mToTopIv;
    public ImageView mToDownTv;
    public RelativeLayout mBottomRootRl;
    public TextView mTimestampTv;
    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        // These three lookups carry explicit casts while the rest rely on the assignment alone.
        // Either way, each view ends up typed as its field.
        mLivePlayView = (TuyaCameraView) get(R.id.live_video_view);
        mLoadingIndicatorView = (AVLoadingIndicatorView) get(R.id.live_port_loading);
        mLiveRefreshBtn = (ImageButton) get(R.id.live_port_refresh);

        mScreenRootRl = get(R.id.screen_root_rl);
        mScreenVoiceCb = get(R.id.screen_voice_cb);
        mScreenVoiceRl = get(R.id.screen_voice_rl);
        mScreenControlLl = get(R.id.screen_control_ll);
        mScreenRecordingCb = get(R.id.screen_recording_cb);
        mScreenIntercomWbl = get(R.id.screen_intercom_wbl);
        mScreenDownTimeCv = get(R.id.screen_down_time_cv);
        mNoNetBgIv = get(R.id.no_net_bg_iv);
        mNoWiFiTipLl = get(R.id.no_wifi_tip_ll);
        mPreviewIv = get(R.id.preview_iv);
        mScreenshotIv = get(R.id.screenshot_iv);

        mToTopIv = get(R.id.to_top);
        mToDownTv = get(R.id.to_down);

        mBottomRootRl = get(R.id.bottom_root_rl);
        mTimestampTv = get(R.id.timestamp_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_mini_live_video;
    }
}
