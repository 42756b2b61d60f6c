/*
 * Binds the water-fountain status screen. initWidget collects the wave view, counters, switches
 * and UV countdown widgets into public fields for other code to update, then applies settings that
 * depend on global config. Text sizes and the top banner image are chosen from the numeric
 * BaseConfig.language code. The floating-frame views appear only when that feature is enabled and
 * at least one frame is listed in AppConfig. All fields stay null until initWidget runs.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.iwgang.countdownview.CountdownView;

import com.github.glomadrian.grav.GravView;
import com.john.waveview.WaveView;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;

public class HagenDeviceInfoDelegate extends AppDelegate {
    public TextView mWorkingTimeTv;
    public TextView mChangeFilterBigTv;
    public TextView mChangeFilterSmallTv;
    public TextView mChangeMotorBigTv;
    public TextView mChangeMotorSmallTv;
    public TextView mWorkingBigTv;
    public ImageView mSetIv;
    public TextView mWaterStatusTv;

    public SwitchCompat mGeyserSwitch;
    public SwitchCompat mWorkingSwitch;
    public TextView mTitleCenter;
    public TextView mTipTv;
    public RelativeLayout mTestRl;
    public WaveView mWave;
    public TextView mPercentFilterTv;
    public TextView mPercentMotorTv;
    public ImageView mMotorRightIv;

    public ImageView mFilterRightIv;
    public GravView mUnderGrav;
    public RelativeLayout mBannerRl;
    public RelativeLayout mWorkTimingRl;
    //uv杀菌
    public SwitchCompat mUvTimeSwitch;
    public TextView mUvTimeNumberTv;
    public TextView mUvWorkingHintTv;
    public TextView mUvBigTv;
    public CountdownView mUvCountDown;
    public LinearLayout mUvCountDownLl;
    public TextView mUvInSterilization;

    @Override
    public void initWidget() {
        super.initWidget();
        mWave = (WaveView) get(R.id.wave_view);
        // The wave starts at a fixed progress value before any device data is applied.
        mWave.setProgress(52);
        mSetIv = (ImageView) get(R.id.set_iv);
        mTitleCenter =get(R.id.title_center_tv);
        mTestRl=get(R.id.test_Rl);
        mUvCountDownLl =get(R.id.uv_countdown_ll);
        mUvCountDown =get(R.id.uv_countdown);
        mChangeFilterBigTv =get(R.id.change_filter_number_tv);
        mChangeFilterSmallTv =get(R.id.yuji_lvxin_tv);
        mChangeMotorBigTv =get(R.id.change_motor_number_tv);
        mChangeMotorSmallTv =get(R.id.yuji_mada_tv);
        mGeyserSwitch =(SwitchCompat)get(R.id.geyser_switch);
        mWorkingBigTv =get(R.id.working_big_tv);
        mWorkTimingRl =get(R.id.working_timing_rl);
        mWorkingTimeTv =get(R.id.change_work_number_tv);
        mWorkingSwitch = (SwitchCompat) get(R.id.work_switch);
        mPercentFilterTv= get(R.id.percent_filter_tv);
        mPercentMotorTv = get(R.id.percent_motor_tv);
        mFilterRightIv = get(R.id.filter_right_iv);
        mMotorRightIv = get(R.id.motor_right_iv);
        mUnderGrav = get(R.id.under_grav);
        mUvTimeSwitch =get(R.id.uv_time_switch);
        mUvTimeNumberTv =get(R.id.uv_time_number_tv);
        mUvBigTv =get(R.id.uv_big_tv);
        mUvInSterilization =get(R.id.uv_in_sterilization);
        // The id begins with an underscore, so it must be referenced exactly as
        // _uv_working_hint_tv.
        mUvWorkingHintTv =get(R.id._uv_working_hint_tv);
        mTipTv =get(R.id.tip_tv);
        mBannerRl=get(R.id.banner_rl);
        mWaterStatusTv=get(R.id.water_status_tv);


        // Codes 6, 7, 8 and 9 give the five headline texts 13 sp, and any other code gives 14 sp;
        // for example code 8 gives 13 and code 0 gives 14. setTextSize(float) takes scaled pixels.
        if(BaseConfig.language==6||BaseConfig.language==7||BaseConfig.language==8||BaseConfig.language==9) {
            mUvInSterilization.setTextSize(13);
            mChangeFilterBigTv.setTextSize(13);
            mChangeMotorBigTv.setTextSize(13);
            mWorkingBigTv.setTextSize(13);
            mUvBigTv.setTextSize(13);

        }else{
            mUvInSterilization.setTextSize(14);
            mChangeFilterBigTv.setTextSize(14);
            mChangeMotorBigTv.setTextSize(14);
            mWorkingBigTv.setTextSize(14);
            mUvBigTv.setTextSize(14);

        }
        // The UV hint uses its own set: codes 4, 8 and 9 give 10 sp and all others give 12 sp. So
        // code 8 ends with headlines at 13 and the hint at 10, while code 6 gets 13 and 12.
        if(BaseConfig.language==4||BaseConfig.language==8||BaseConfig.language==9) {
            mUvWorkingHintTv.setTextSize(10);
        }else{
            mUvWorkingHintTv.setTextSize(12);
        }


        // Both conditions must hold. With the flag off or the list empty, the floating-frame image
        // and its companion view keep the layout's visibility.
        if(BaseConfig.sISShowFloatingFrame){
            if(AppConfig.sAllOpenFloatingFrameList.size()>0){
                get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
                get(R.id.flage_view).setVisibility(View.VISIBLE);
            }

        }

        // Any other code, such as 6 or 7, matches no case because the switch has no default, so
        // the banner keeps the image given in the layout.
        ImageView topBanner = (ImageView) get(R.id.top_banner_iv);

        // banner image by app language code
        switch (BaseConfig.language){
            case 0:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner);
                break;
            case 8:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_de);
                break;
            case 9:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_fr);
                break;
            case 4:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_es);
                break;
            case 3:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_jp);
                break;
            case 11:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_nl);
                break;
            case 12:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_pl);
                break;
            case 13:
                topBanner.setImageResource(R.mipmap.hagen_water_fountain_banner_pt);
                break;
        }
    }

    /**
     * Layout for this screen; every id looked up in initWidget names a view in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_device_info;
    }

}
