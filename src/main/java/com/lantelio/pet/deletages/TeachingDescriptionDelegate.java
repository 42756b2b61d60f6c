/*
 * Binds the title views and a video player for a teaching screen, and loads four image resources
 * into their ImageViews with Glide.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.boredream.bdvideoplayer.BDVideoView;
import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class TeachingDescriptionDelegate extends AppDelegate {

    public ImageView mTitleLeftIv;
    public TextView mTitleCenterTv;
    public BDVideoView videoView;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        videoView = get(R.id.vv);
        videoView.setHor(false);
        // Each image is loaded with the application context, so the request follows the
        // application lifecycle rather than this screen's. The four target ImageViews are looked
        // up inline and not kept in fields.
        Glide.with(MyApplication.getInstance()).load(R.mipmap.red).into((ImageView) get(R.id.red_iv));
        Glide.with(MyApplication.getInstance()).load(R.mipmap.blue_git).into((ImageView) get(R.id.blue_iv));
        Glide.with(MyApplication.getInstance()).load(R.mipmap.red_blue).into((ImageView) get(R.id.red_blue_iv));
        Glide.with(MyApplication.getInstance()).load(R.mipmap.mini_xam).into((ImageView) get(R.id.xam_iv));
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_teaching_description;
    }
}
