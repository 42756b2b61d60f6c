/*
 * Binds the single zoomable PhotoView of the image-viewing layout so a controller can show one
 * picture; mPhotoView is null until initWidget runs.
 */
package com.lantelio.pet.deletages;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

import uk.co.senab.photoview.PhotoView;

public class ImageViewDelegate extends AppDelegate {

    public PhotoView mPhotoView;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_image_view;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mPhotoView = get(R.id.photo_view);
    }
}
