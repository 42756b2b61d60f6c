/*
 * Immutable title and path pair handed to the player through IVideoInfo; both values are fixed in
 * the constructor and the two overrides return them unchanged.
 */
package com.lantelio.pet.bean;

import com.boredream.bdvideoplayer.bean.IVideoInfo;

/**
 * A video for the player: title and path or URL.
 */
public class VideoDetailInfo implements IVideoInfo {
    private final String title;
    private final String videoPath;

    public VideoDetailInfo(String title, String videoPath) {
        this.title = title;
        this.videoPath = videoPath;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }
}
