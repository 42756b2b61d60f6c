/*
 * Binds the landscape area-drawing live video screen: initWidget looks up the Tuya player, refresh
 * button, DragPolygonView, the two area rows and labels, the control bar, a monitor row and a test
 * row in activity_hor_area_live_video. It starts the same looping loading animation as the
 * portrait version. Fields are null until initWidget has run.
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

public class HorAreaiVideoDelegate extends AppDelegate {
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
    /**
     * Compared with the portrait area delegate, this one adds two rows: mTestRl and
     * mLiveHardMonitorRl.
     */
    public RelativeLayout mTestRl;
    public RelativeLayout mLiveHardMonitorRl;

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

        // The view id ends in 1 while the field name does not, so a change to the id in the layout
        // must be matched here.
        mLiveHardMonitorRl = get(R.id.live_hard_monitor_rl1);

        mTestRl = get(R.id.test_rl);

        // The loading animation is bound to the application instance, so its lifetime does not
        // follow this screen.
        Glide.with(MyApplication.getInstance())
                .load(R.mipmap.ipc_loading)
                .into(mLoadingIndicatorView);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hor_area_live_video;
    }
}
