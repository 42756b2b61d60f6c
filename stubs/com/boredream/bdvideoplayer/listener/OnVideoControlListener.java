// Stand-in for BDVideoPlayer (local module): the player's control callbacks.
package com.boredream.bdvideoplayer.listener;

public interface OnVideoControlListener {
    void onBack();

    void onFullScreen();

    void onRetry(int playbackState);
}
