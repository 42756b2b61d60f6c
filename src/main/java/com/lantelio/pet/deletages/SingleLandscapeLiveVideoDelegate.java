/*
 * Binds the views of a landscape live video screen to public fields. These are the camera view, a
 * loading image, a refresh button, voice and recording check boxes, an intercom layout and a
 * countdown. initWidget calls the base set-up, fetches each view by id and sets two images in code
 * instead of leaving them to the layout.
 */
package com.lantelio.pet.deletages;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.WaterButtonLayout1;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class SingleLandscapeLiveVideoDelegate extends AppDelegate {

    public TuyaCameraView mLivePlayView;
    public ImageView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;
    public ImageView mLiveFullScreenIv;
    public CheckBox mHorScreenVoiceCb;
    public CheckBox mHorScreenRecordingCb;
    public WaterButtonLayout1 mHorScreenIntercomWbl;
    public CountdownView mVerScreenDownTimeCv;
    @Override
    public void initWidget() {
        super.initWidget();
        mLivePlayView = (TuyaCameraView) get(R.id.live_video_view);
        mLoadingIndicatorView = get(R.id.live_port_loading);
        mLiveRefreshBtn = (ImageButton) get(R.id.live_port_refresh);
        mVerScreenDownTimeCv = get(R.id.screen_down_time_cv);
        mHorScreenVoiceCb = get(R.id.screen_voice_cb);
        mHorScreenRecordingCb = get(R.id.screen_recording_cb);
        mHorScreenIntercomWbl = get(R.id.screen_intercom_wbl);
        // Glide loads the loading image into the ImageView fetched above, using the application
        // instance, so the request is not tied to this screen's lifecycle. The field must be
        // assigned before this call.
        Glide.with(MyApplication.getInstance()).load(R.mipmap.ipc_loading).into(mLoadingIndicatorView);
        mLiveFullScreenIv = get(R.id.live_full_screen_iv);
        // The full-screen button shows icon_zoomout whatever image the layout sets.
        mLiveFullScreenIv.setImageResource(R.mipmap.icon_zoomout);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_single_landscape_live_video;
    }
}
