/*
 * View side of the splash advertisement: initWidget binds the countdown, the picture, the video
 * container, the video view and the video's image view into public fields. No source, text or
 * listener is set here.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.iwgang.countdownview.CountdownView;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Splash advertisement: a picture or a video, and the skip row with the countdown.
 */
public class AdvertisementDelegate extends AppDelegate {
    /**
     * Countdown view from the cn.iwgang library; like every field here, it is null until
     * initWidget runs.
     */
    public CountdownView mCountdownView;
    public ImageView mAdvertisingImg;
    public RelativeLayout mAdvertisingVideoRl;
    public VideoView mAdvertisingVideo;
    public ImageView mAdvertisingVideoImg;

    @Override
    public void initWidget() {
        super.initWidget();
        mCountdownView = get(R.id.countdown_view);
        mAdvertisingImg = get(R.id.advertising_img);
        mAdvertisingVideoRl = get(R.id.advertising_video_rl);
        // The video view comes from the ExoMedia library, not the platform's
        // android.widget.VideoView.
        mAdvertisingVideo = get(R.id.advertising_video);
        mAdvertisingVideoImg = get(R.id.advertising_video_img);
    }

    @Override
    public int getRootLayoutId() {
        // Layout inflated as this delegate's root; each id looked up in initWidget is expected in
        // it.
        return R.layout.activity_advertisement;
    }
}
