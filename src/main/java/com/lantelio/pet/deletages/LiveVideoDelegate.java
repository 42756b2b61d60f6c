/*
 * Binds the views of a live camera screen with vertical (Ver) and horizontal (Hor) sets of voice,
 * recording, countdown, intercom and quality controls, so a controller can drive playback and
 * switch between orientations. getRootLayoutId names the layout, and initWidget fills every field
 * in one pass; fields are null until that call. The loading view here is an
 * AVLoadingIndicatorView. Unlike LiveVideo50Delegate, the horizontal screen has its own title
 * container.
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
import com.lantelio.pet.view.WaterButtonLayout;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class LiveVideoDelegate extends AppDelegate {

    public TextView mTitleCenterTv;
    public TuyaCameraView mLivePlayView;
    /**
     * Custom loading indicator widget, so no image is loaded into it in initWidget.
     */
    public AVLoadingIndicatorView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;

    public LinearLayout mVerScreenTitleLl;
    public RelativeLayout mVerScreenRootRl;
    public CheckBox mVerScreenVoiceCb;
    public RelativeLayout mVerScreenVoiceRl;
    public RelativeLayout mVerScreenControlLl;
    public CheckBox mVerScreenRecordingCb;
    public WaterButtonLayout mVerScreenIntercomWbl;
    public CountdownView mVerScreenDownTimeCv;
    public TextView mVerQualityTv;
    /**
     * Despite its Iv suffix this is a LinearLayout, bound to ver_no_net_bg_iv.
     */
    public LinearLayout mVerNoNetBgIv;

    public RelativeLayout mHorScreenRootRl;
    public CheckBox mHorScreenVoiceCb;
    public RelativeLayout mHorScreenVoiceRl;
    public CheckBox mHorScreenRecordingCb;
    public CountdownView mHorScreenDownTimeCv;
    /**
     * Horizontal-screen title container, the counterpart of mVerScreenTitleLl.
     */
    public RelativeLayout mHorScreenTitleRl;
    public WaterButtonLayout mHorScreenIntercomWbl;
    public TextView mHorQualityTv;
    public LinearLayout mNoWiFiTipLl;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_live_video;
    }

    @Override
    public void initWidget() {
        // Keep the super call first so the lookups below follow the inherited setup.
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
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
        mHorScreenTitleRl = get(R.id.hor_screen_title_rl);
        mHorScreenIntercomWbl = get(R.id.hor_screen_intercom_wbl);
        mHorQualityTv = get(R.id.hor_quality_tv);
        mNoWiFiTipLl = get(R.id.no_wifi_tip_ll);
        mPreviewIv = get(R.id.preview_iv);
        mScreenshotIv = get(R.id.screenshot_iv);
    }
}
