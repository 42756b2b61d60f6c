// Stand-in for BDVideoPlayer (local module): empty OnVideoControlListener to override from.
package com.boredream.bdvideoplayer.listener;

public class SimpleOnVideoControlListener implements OnVideoControlListener {
    @Override
    public void onBack() {
    }

    @Override
    public void onFullScreen() {
    }

    @Override
    public void onRetry(int playbackState) {
    }
}
