// Stand-in for the Matisse fork's VideoDetailInfo: the video handed to BDVideoView.startPlayUri.
package com.zhihu.matisse.internal.model;

import com.boredream.bdvideoplayer.bean.IVideoInfo;

public class VideoDetailInfo implements IVideoInfo {

    private final String title;
    private final String uri;

    public VideoDetailInfo(String title, String uri) {
        this.title = title;
        this.uri = uri;
    }

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public String getVideoPath() {
        return uri;
    }
}
