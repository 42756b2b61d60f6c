/*
 * Binds the multi-meal feeder device-info screen. initWidget stores the settings icon, title,
 * battery image, meal list and low-power row in public fields for other code to fill. It shows the
 * floating-frame image when that feature is on and frames are listed, and it picks the top banner
 * from BaseConfig.language.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;

public class HagenMultipleMealFeederDeviceInfoDelegate extends AppDelegate {

    public ImageView mBatteryIv;
    public RecyclerView mRecycleView;
    public ImageView mSetIv;
    public TextView mTitleCenterTv;
    public RelativeLayout mLowPowerRl;
    public RelativeLayout mBannerRl;
    @Override
    public void initWidget() {
        super.initWidget();
        mSetIv = get(R.id.set_iv);
        mTitleCenterTv = get(R.id.title_center_tv);
        mBatteryIv=get(R.id.battery_iv);
        mRecycleView = get(R.id.recycleview);
        mLowPowerRl = get(R.id.low_power_rl);

        // With the flag off or the frame list empty, the image keeps the layout's visibility.
        if(BaseConfig.sISShowFloatingFrame){
            if(AppConfig.sAllOpenFloatingFrameList.size()>0){
                get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
            }

        }

        // Codes 0 and 11 share the unsuffixed banner, and codes outside the eight cases keep the
        // layout's image since there is no default.
        ImageView topBanner = (ImageView) get(R.id.top_banner_iv);

        // banner image by app language code
        switch (BaseConfig.language){
            case 0:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner);
                break;
            case 8:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_de);
                break;
            case 9:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_fr);
                break;
            case 4:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_es);
                break;
            case 3:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_jp);
                break;
            case 11:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner);
                break;
            case 12:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_pl);
                break;
            case 13:
                topBanner.setImageResource(R.mipmap.hagen_meal_feeder_banner_pt);
                break;
        }
        // The banner container is looked up only after the image switch, so it is still null while
        // the switch runs; nothing there reads it.
        mBannerRl=get(R.id.banner_rl);
    }

    /**
     * Layout for this screen; the ids looked up in initWidget refer to views in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_multiple_meal_feeder_device_info;
    }

}
