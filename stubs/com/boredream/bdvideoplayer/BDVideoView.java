// Stand-in for BDVideoPlayer's BDVideoView (local module, customised): a player over android.widget.VideoView.
package com.boredream.bdvideoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.boredream.bdvideoplayer.bean.IVideoInfo;
import com.boredream.bdvideoplayer.listener.OnVideoControlListener;
import com.zhihu.matisse.internal.model.VideoDetailInfo;

public class BDVideoView extends FrameLayout {

    public static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_PAUSED = 2, STATE_COMPLETED = 3, STATE_ERROR = -1;

    private final VideoView video;
    private final ImageView back, retry;
    private OnVideoControlListener listener;
    private IVideoInfo info;
    private int state = STATE_IDLE;
    private int stoppedAt = -1;
    private boolean hor;

    public BDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        video.setMediaController(controller);
        back = button(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START, v -> {
            if (listener != null) listener.onBack();
        });
        back.setVisibility(GONE);
        button(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END, v -> {
            if (listener != null) listener.onFullScreen();
        });
        retry = button(android.R.drawable.ic_menu_rotate, Gravity.CENTER, v -> {
            int s = state;
            v.setVisibility(GONE);
            if (listener != null) listener.onRetry(s);
            play();
        });
        retry.setVisibility(GONE);
        video.setOnCompletionListener(mp -> state = STATE_COMPLETED);
        video.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            retry.setVisibility(VISIBLE);
            return true;
        });
    }

    private ImageView button(int icon, int gravity, View.OnClickListener click) {
        ImageView b = new ImageView(getContext());
        b.setImageResource(icon);
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        b.setPadding(p, p, p, p);
        b.setOnClickListener(click);
        addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return b;
    }

    /** true: fills the space it is given; false: a 16:9 box when its height is not fixed. */
    public void setHor(boolean hor) {
        this.hor = hor;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!hor && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        this.listener = listener;
        // In landscape the page's own title bar is usually off screen, so the player shows a back button.
        back.setVisibility(listener != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
    }

    public void startPlayVideo(IVideoInfo info) {
        this.info = info;
        stoppedAt = -1;
        play();
    }

    public void startPlayUri(VideoDetailInfo info) {
        startPlayVideo(info);
    }

    private void play() {
        if (info == null || info.getVideoPath() == null) return;
        video.setVideoURI(Uri.parse(info.getVideoPath()));
        video.start();
        state = STATE_PLAYING;
    }

    /** Resumes where onStop paused. */
    public void onStart() {
        if (stoppedAt >= 0) {
            video.seekTo(stoppedAt);
            video.start();
            state = STATE_PLAYING;
            stoppedAt = -1;
        }
    }

    public void onStop() {
        if (state == STATE_PLAYING) {
            stoppedAt = video.getCurrentPosition();
            video.pause();
            state = STATE_PAUSED;
        }
    }

    public void onDestroy() {
        video.stopPlayback();
        state = STATE_IDLE;
    }
}
