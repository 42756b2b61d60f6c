/*
 * Binds the views of one live camera screen layout to public fields, so a controller can drive
 * playback, voice, recording, intercom, screenshot and quality widgets directly. getRootLayoutId
 * names the layout, and initWidget fills every field from it in one pass. The fields stay null
 * until initWidget has run, so callers must not touch them earlier. Unlike the orientation-split
 * delegates, this one has a single set of screen controls with no vertical and horizontal copies.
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
import com.lantelio.pet.view.WaterButton56Layout;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class IPCVideo56Delegate extends AppDelegate {

    public TextView mTitleCenterTv;
    /**
     * Camera view that renders the stream; the other fields are controls and overlays used with
     * it.
     */
    public TuyaCameraView mLivePlayView;
    public ImageButton mLiveRefreshBtn;
    public RelativeLayout mScreenRootRl;
    public CheckBox mScreenVoiceCb;
    public RelativeLayout mScreenControlLl;
    public ImageView mScreenRecordingIv;
    public WaterButton56Layout mScreenIntercomWbl;
    public CountdownView mScreenDownTimeCv;
    public ImageView mNoNetBgIv;
    public ImageView mPreviewIv;
    public ImageView mScreenshotIv;
    public ImageView mToTopIv;
    public ImageView mToDownTv;
    public RelativeLayout mBottomRootRl;
    public TextView mTimestampTv;
    public TextView mVerQualityTv;
    public ImageView mTwoWayIv;
    public LinearLayout mNoWiFiTipLl;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ipc_live_video_56;
    }

    @Override
    public void initWidget() {
        // Keep the super call first so every lookup below runs only after the inherited setup.
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mLivePlayView = get(R.id.live_video_view);
        mLiveRefreshBtn = get(R.id.live_port_refresh);
        mScreenRootRl = get(R.id.screen_root_rl);
        mScreenVoiceCb = get(R.id.screen_voice_cb);
        mScreenControlLl = get(R.id.screen_control_ll);
        mScreenRecordingIv = get(R.id.screen_recording_iv);
        mScreenIntercomWbl = get(R.id.screen_intercom_wbl);
        mScreenDownTimeCv = get(R.id.screen_down_time_cv);
        mNoNetBgIv = get(R.id.no_net_bg_iv);
        mPreviewIv = get(R.id.preview_iv);
        mScreenshotIv = get(R.id.screenshot_iv);
        mToTopIv = get(R.id.to_top);
        // Despite its Tv suffix this is an ImageView, bound to to_down and paired with mToTopIv.
        mToDownTv = get(R.id.to_down);
        mBottomRootRl = get(R.id.bottom_root_rl);
        mTimestampTv = get(R.id.timestamp_tv);
        mVerQualityTv = get(R.id.ver_quality_tv);
        mTwoWayIv = get(R.id.two_way_iv);
        mNoWiFiTipLl = get(R.id.no_wifi_tip_ll);
    }
}
