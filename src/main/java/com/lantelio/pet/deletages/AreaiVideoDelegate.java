/*
 * Binds the portrait area-drawing live video screen: initWidget looks up the TuyaCameraView
 * player, the refresh button, the DragPolygonView, the two area rows and their labels in
 * activity_area_live_video. It then starts an animated loading indicator. Every field is null
 * until initWidget has run, so callers must not use these views earlier.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.DragPolygonView;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

public class AreaiVideoDelegate extends AppDelegate {
    /**
     * Player view from the Tuya camera middleware library, drawn under the polygon overlay held in
     * mDpv.
     */
    public TuyaCameraView mLivePlayView;
    public ImageView mLoadingIndicatorView;
    public ImageButton mLiveRefreshBtn;
    public RelativeLayout mScreenRootRl;
    public DragPolygonView mDpv;
    public LinearLayout mAreaFirstLl;
    public LinearLayout mAreaSecondLl;
    public RelativeLayout mControlBarRl;
    public TextView mAreaTv1;
    public TextView mAreaTv2;
    public TextView mTitleCenterTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mLivePlayView = get(R.id.live_video_view);
        mLoadingIndicatorView =get(R.id.live_port_loading);
        mLiveRefreshBtn = get(R.id.live_port_refresh);
        mScreenRootRl =get(R.id.screen_root_rl);
        mDpv = get(R.id.dpv);
        mAreaFirstLl = get(R.id.area_first_ll);
        mAreaSecondLl = get(R.id.area_second_ll);
        mTitleCenterTv =get(R.id.title_center_tv);
        mControlBarRl = get(R.id.control_bar_rl);
        mAreaTv1 = get(R.id.area_tv1);
        mAreaTv2 = get(R.id.area_tv2);

        // Glide loads the ipc_loading mipmap into the loading image view. Because the request is
        // bound to the application instance and not the activity, Glide does not pause or clear it
        // when the activity stops.
        Glide.with(MyApplication.getInstance())
                .load(R.mipmap.ipc_loading)
                .into(mLoadingIndicatorView);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_area_live_video;
    }
}
