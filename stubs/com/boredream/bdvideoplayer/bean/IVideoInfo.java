// Stand-in for BDVideoPlayer (local module): what the player needs to know about a video.
package com.boredream.bdvideoplayer.bean;

public interface IVideoInfo {
    String getVideoTitle();

    /** A URL, a file path or a content/file URI string. */
    String getVideoPath();
}
