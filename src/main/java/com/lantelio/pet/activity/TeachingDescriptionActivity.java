/*
 * Teaching screen that sets the title, requests a video URL from the server and plays it in the
 * delegate's video view. Player start, stop and destroy follow the activity's lifecycle, and the
 * pending request is cancelled on destroy. The title back arrow finishes the screen and the
 * player's back button goes through onBackPressed; the player's full-screen button toggles
 * orientation.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;

import com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener;
import com.boredream.bdvideoplayer.utils.DisplayUtils;
import com.google.gson.JsonObject;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.VideoDetailInfo;
import com.lantelio.pet.deletages.TeachingDescriptionDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.ServiceUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 示教页面
 */
public class TeachingDescriptionActivity extends ActivityPresenter<TeachingDescriptionDelegate> implements View.OnClickListener {

    /**
     * Assigned in onCreate by getMiniVideo and kept so onDestroy can cancel a request still in
     * flight.
     */
    private Call<JsonObject> mVideoCall;

    @Override
    protected Class<TeachingDescriptionDelegate> getDelegateClass() {
        return TeachingDescriptionDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewDelegate.mTitleCenterTv.setText(R.string.mini_how_to);
        getMiniVideo();
        viewDelegate.videoView.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFullScreen() {
                //横竖屏切换
                DisplayUtils.toggleScreenOrientation(TeachingDescriptionActivity.this);
            }

            @Override
            public void onRetry(int playbackState) {
            }
        });
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }

    /**
     * 讲解说明视频
     */
    private void getMiniVideo() {
        mVideoCall = ServiceUtils.getMiniVideo(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP response must also carry code 200 in its body before the
                    // "url" field is read and played.
                    int code = response.body().get("code").getAsInt();
                    if (code == 200) {
                        String url = response.body().get("url").getAsString();
                        // The video is started with an empty title and the returned URL.
                        viewDelegate.videoView.startPlayVideo(new VideoDetailInfo("", url));
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //设置状态栏背景  亮色系
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewDelegate.videoView.onStop();
    }


    @Override
    protected void onStart() {
        super.onStart();
        viewDelegate.videoView.onStart();
    }


    @Override
    protected void onDestroy() {
        // The request is cancelled before the superclass teardown, so its callback cannot reach
        // the video view after it is destroyed.
        mVideoCall.cancel();
        super.onDestroy();
        viewDelegate.videoView.onDestroy();
    }


}
