package com.lantelio.pet.deletages.funnyCat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.FunnyCatLayout;

/**
 * Laser toy screen: the play area (FunnyCatLayout), the on switches, the timer and preset buttons and
 * the first-use guide (guide_fun_cat_rl with its two overlays).
 */
public class FunnyCatDevicesDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public ImageView mBluetoothIv;
    public ImageView mRedDotIv;
    public FunnyCatLayout mFunnyCatView;
    public ImageView mSwitchIv;
    public ImageView mTopSwitchIv;
    public RelativeLayout mGuideFunCatRl;
    public View mGuideFunCatView1;
    public View mGuideFunCatView2;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mBluetoothIv = get(R.id.bluetooth_iv);
        mRedDotIv = get(R.id.red_dot_iv);
        mFunnyCatView = get(R.id.funny_cat_view);
        mSwitchIv = get(R.id.switch_iv);
        mTopSwitchIv = get(R.id.top_switch_iv);
        mGuideFunCatRl = get(R.id.guide_fun_cat_rl);
        mGuideFunCatView1 = get(R.id.guide_fun_cat_view1);
        mGuideFunCatView2 = get(R.id.guide_fun_cat_view2);

        // The floating frame shows only when the flag is on and some frame is open.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_funny_cat_devices;
    }
}
