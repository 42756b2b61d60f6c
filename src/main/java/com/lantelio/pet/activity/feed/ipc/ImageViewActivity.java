package com.lantelio.pet.activity.feed.ipc;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.lantelio.pet.deletages.ImageViewDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;

/**
 * The picture of a motion event (extra "videoImagePath"), zoomable; "isHor" shows it in
 * landscape like the event list it came from.
 */
public class ImageViewActivity extends ActivityPresenter<ImageViewDelegate> {

    @Override
    protected Class<ImageViewDelegate> getDelegateClass() {
        return ImageViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isHor", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Glide.with(this).load(getIntent().getStringExtra("videoImagePath")).into(viewDelegate.mPhotoView);
    }
}
