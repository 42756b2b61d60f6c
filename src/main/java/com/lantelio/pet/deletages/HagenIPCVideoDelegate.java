/*
 * Binds the live video screen for the Hagen IPC camera: initWidget looks up the Tuya player,
 * refresh button, voice and recording checkboxes, intercom button layout, countdown view, the
 * no-network and preview images, the screenshot and scroll images, the timestamp and quality
 * labels, and the bottom panel in activity_hagen_ipc_live_video. It only binds views and sets no
 * text or visibility. Every field is null until initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.HagenMiniIpcWaterButtonLayout;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class HagenIPCVideoDelegate extends AppDelegate {
    public TuyaCameraView mLivePlayView;
    public ImageButton mLiveRefreshBtn;
    public RelativeLayout mScreenRootRl;
    /**
     * The voice and recording toggles are CheckBoxes, so callers read and set their state through
     * isChecked and setChecked.
     */
    public CheckBox mScreenVoiceCb;
    public RelativeLayout mScreenVoiceRl;
    public RelativeLayout mScreenControlLl;
    public CheckBox mScreenRecordingCb;
    /**
     * Intercom control from the app's own view package.
     */
    public HagenMiniIpcWaterButtonLayout mScreenIntercomWbl;
    /**
     * Countdown widget from the cn.iwgang countdownview library, bound here but not started.
     */
    public CountdownView mScreenDownTimeCv;
    /**
     * Image shown when there is no network. Its visibility is controlled by the caller or the
     * layout, not by this delegate.
     */
    public ImageView mNoNetBgIv;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;
    public ImageView mToTopIv;
    public ImageView mToDownTv;
    public RelativeLayout mBottomRootRl;
    public TextView mTitleCenterTv;
    public TextView mTimestampTv;
    public TextView mVerQualityTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv =get(R.id.title_center_tv);
        mLivePlayView = get(R.id.live_video_view);
        mLiveRefreshBtn = get(R.id.live_port_refresh);
        mScreenRootRl =get(R.id.screen_root_rl);
        mScreenVoiceCb = get(R.id.screen_voice_cb);
        mScreenVoiceRl = get(R.id.screen_voice_rl);
        mScreenControlLl = get(R.id.screen_control_ll);
        mScreenRecordingCb = get(R.id.screen_recording_cb);
        mScreenIntercomWbl = get(R.id.screen_intercom_wbl);
        mScreenDownTimeCv = get(R.id.screen_down_time_cv);
        mNoNetBgIv =get(R.id.no_net_bg_iv);
        mPreviewIv = get(R.id.preview_iv);
        mScreenshotIv = get(R.id.screenshot_iv);
        // mToTopIv and mToDownTv are both ImageViews, looked up from the to_top and to_down ids.
        mToTopIv = get(R.id.to_top);
        mToDownTv = get(R.id.to_down);
        mBottomRootRl = get(R.id.bottom_root_rl);
        mTimestampTv = get(R.id.timestamp_tv);
        // Label for video quality. No text is set here, so it shows the layout's default until a
        // caller updates it.
        mVerQualityTv = get(R.id.ver_quality_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_ipc_live_video;
    }
}
