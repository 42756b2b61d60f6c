/*
 * Binds the feeder device-info screen. initWidget stores the pager, status texts, week calendar,
 * settings icon and banner container in public fields for other code to drive, then sets what
 * depends on global config. The floating-frame image is shown only when that feature is on and the
 * frame list is non-empty. The banner image is picked from the numeric BaseConfig.language code.
 */
package com.lantelio.pet.deletages.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.PersonalViewpager;

import test.wangkai.week.CalendarView;

public class HagenFeedDeviceInfoDelegate extends AppDelegate {

    public PersonalViewpager mContentVp;
    public TextView mTitleCenterTv;
    public TextView mLineTv;
    public TextView mErrorTv;
    public ImageView mSetIv;
    public RelativeLayout mBannerRl;
    public CalendarView mWeekCaledar;

    @Override
    public void initWidget() {
        super.initWidget();
        mBannerRl=get(R.id.banner_rl);
        mTitleCenterTv = (TextView) get(R.id.title_center_tv);
        mLineTv = (TextView) get(R.id.device_line_tv);
        mErrorTv = (TextView) get(R.id.device_error_tv);
        mWeekCaledar = get(R.id.week_caledar);
        mContentVp = (PersonalViewpager) get(R.id.content_vp);
        mSetIv = (ImageView) get(R.id.set_iv);


        // Unlike the fountain screen, only the frame image is revealed here, not a second view.
        if(BaseConfig.sISShowFloatingFrame){
            if(AppConfig.sAllOpenFloatingFrameList.size()>0){
                get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
            }

        }

        // Codes 0 and 11 both use the unsuffixed banner. Codes outside the eight cases match
        // nothing, since there is no default, and keep the layout's image.
        ImageView topBanner = (ImageView) get(R.id.top_banner_iv);

        // banner image by app language code
        switch (BaseConfig.language){
            case 0:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner);
                break;
            case 8:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_de);
                break;
            case 9:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_fr);
                break;
            case 4:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_es);
                break;
            case 3:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_jp);
                break;
            case 11:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner);
                break;
            case 12:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_pl);
                break;
            case 13:
                topBanner.setImageResource(R.mipmap.hagen_feed_banner_pt);
                break;
        }
    }

    /**
     * Layout for this screen; the ids looked up in initWidget refer to views in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_feed_device_info;
    }

}
