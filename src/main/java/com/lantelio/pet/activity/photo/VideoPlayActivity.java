/*
 * Plays one local video file in a BDVideoView, building a file URI from the path in the
 * "photoInfo" extra. The activity's onStart, onStop and onDestroy are passed on to the view, so
 * playback follows the activity's lifecycle. The back arrow finishes the activity.
 */
package com.lantelio.pet.activity.photo;

import android.net.Uri;
import android.view.View;

import com.boredream.bdvideoplayer.BDVideoView;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.SuperBaseActivity;
import com.lantelio.pet.bean.album.PhotoInfo;
import com.zhihu.matisse.internal.model.VideoDetailInfo;

import java.io.File;

/**
 * 视频播放: plays the saved video of the "photoInfo" extra.
 */
public class VideoPlayActivity extends SuperBaseActivity implements View.OnClickListener {

    private BDVideoView mVideoView;

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_video_play);
    }

    @Override
    protected void setTitleBar() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    @Override
    protected void inits() {
        PhotoInfo photoInfo = (PhotoInfo) getIntent().getSerializableExtra("photoInfo");
        mVideoView = findViewById(R.id.video_view);
        // Uri.fromFile turns the plain path into a file-scheme URI string for the player.
        mVideoView.startPlayUri(new VideoDetailInfo("", Uri.fromFile(new File(photoInfo.path)).toString()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each of these lifecycle methods first calls super and then passes the same event to the
        // video view.
        mVideoView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
