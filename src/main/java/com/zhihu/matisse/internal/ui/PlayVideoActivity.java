/*
 * Full-screen activity that plays the video from the "videoUri" intent extra with the player in
 * non-horizontal mode. It uses its own layout but the same startup order as its horizontal
 * counterpart: window flag and theme first, then the layout, then playback. Start, stop and
 * destroy are forwarded to the player after the superclass call.
 */
package com.zhihu.matisse.internal.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.boredream.bdvideoplayer.BDVideoView;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.VideoDetailInfo;

public class PlayVideoActivity extends AppCompatActivity {

    private String uri;
    private BDVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before super.onCreate and setContentView, or the layout would inflate with the
        // default theme.
        setTheme(SelectionSpec.getInstance().themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        videoView = findViewById(R.id.videoView);
        videoView.setHor(false);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra leaves uri null, and that null is passed on to the player.
        uri = getIntent().getStringExtra("videoUri");
        videoView.startPlayUri(new VideoDetailInfo("", uri));
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoView.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
    }
}
