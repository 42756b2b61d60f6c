/*
 * Binds the camera feeder device-info screen. initWidget stores the pager, status texts, week
 * calendar, device image, loading view and settings icon in public fields for other code to drive.
 * It then picks the top banner from the numeric BaseConfig.language code. Unlike the other info
 * screens, it has no floating-frame handling. Fields remain null until initWidget has run.
 */
package com.lantelio.pet.deletages.feed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.LoadingView;
import com.lantelio.pet.view.PersonalViewpager;

import test.wangkai.week.CalendarView;

public class HagenIPCFeedDeviceInfoDelegate extends AppDelegate {

    public PersonalViewpager mContentVp;
    public TextView mTitleCenterTv;
    public TextView mLineTv;
    public TextView mErrorTv;
    public ImageView mSetIv;
    public RelativeLayout mBannerRl;
    public CalendarView mWeekCaledar;
    public LoadingView mAvi;
    public ImageView mDeviceIv;
    @Override
    public void initWidget() {
        // Base initialisation runs before any view lookups.
        super.initWidget();
        mBannerRl=get(R.id.banner_rl);
        mTitleCenterTv = (TextView) get(R.id.title_center_tv);
        mLineTv = (TextView) get(R.id.device_line_tv);
        mErrorTv = (TextView) get(R.id.device_error_tv);
        mWeekCaledar = get(R.id.week_caledar);
        mDeviceIv = get(R.id.device_iv);
        mContentVp = (PersonalViewpager) get(R.id.content_vp);
        mAvi = (LoadingView) get(R.id.avi);
        mSetIv = (ImageView) get(R.id.set_iv);

        // Codes 0 and 12 share the _en banner. Any code outside the eight cases matches nothing,
        // as there is no default, and keeps the layout's image.
        ImageView topBanner = (ImageView) get(R.id.top_banner_iv);

        // banner image by app language code
        switch (BaseConfig.language){
            case 0:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_en);
                break;
            case 8:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_de);
                break;
            case 9:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_fr);
                break;
            case 4:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_es);
                break;
            case 3:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_jp);
                break;
            case 11:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_nl);
                break;
            case 12:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_en);
                break;
            case 13:
                topBanner.setImageResource(R.mipmap.hagen_ipc_feed_banner_pt);
                break;
        }
    }

    /**
     * Layout for this screen; the ids looked up in initWidget refer to views in it.
     */
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_ipc_feed_device_info;
    }

}
