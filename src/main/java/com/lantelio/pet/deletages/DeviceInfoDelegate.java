/*
 * View side of the fountain screen: initWidget binds each widget into a public field, then resizes
 * three texts by language and may reveal the floating-frame icon. It reads shared static state
 * (BaseConfig.language, BaseConfig.sISShowFloatingFrame, AppConfig.sAllOpenFloatingFrameList) only
 * at that moment, so later changes reach the views only if initWidget runs again. The
 * floating-frame icon is fetched without being kept in a field and is only ever set to VISIBLE
 * here, never hidden, so when the condition fails it keeps the visibility given in the layout.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.john.waveview.WaveView;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.slidebottompanel.SlideBottomPanel;

/**
 * Widgets of the fountain screen (types 3 and 15), the same views as UVDeviceInfoDelegate without
 * the UV ones. Several field names differ from their view ids, for example mChangWaterSmallTv is
 * yuji_huanshui_tv.
 */
public class DeviceInfoDelegate extends AppDelegate {
    public TextView mTitleCenter;
    public LinearLayout mColorChangeLl;
    public WaveView mWave;
    /**
     * Each of these three texts has a twin with a _bg id (mTdsBgTv, mTdsBiaoqianBgTv, mNaBgTv);
     * the two sets are bound as separate fields and are changed separately.
     */
    public TextView mTdsTv;
    public TextView mTdsBiaoqianTv;
    public TextView mNaTv;
    public RelativeLayout mTestRl;
    public TextView mTdsBgTv;
    public TextView mTdsBiaoqianBgTv;
    public TextView mNaBgTv;
    /**
     * The water-level rows follow the same pattern: normal and low each have a _bg twin. The field
     * for the low twin is spelled mLowWaterLeveBglRl but binds low_water_level_bg_rl.
     */
    public RelativeLayout mNormalWaterLevelRl;
    public RelativeLayout mLowWaterLevelRl;
    public RelativeLayout mNormalWaterLevelBgRl;
    public RelativeLayout mLowWaterLeveBglRl;
    public ImageView mChongzuIv;
    public TextView mChongzuTv;
    public ImageView mZhengcangIv;
    public TextView mZhengcangTv;
    public ImageView mPianshaoIv;
    public TextView mPianshaoTv;
    public ImageView mDuanqueIv;
    public TextView mDuanqueTv;
    public SlideBottomPanel mSbp;
    /**
     * mToTopIv binds the id to_top, which lacks the _iv ending that the other image ids here use.
     */
    public ImageView mToTopIv;
    public TextView mToTopTv;
    public ImageView mKaiguanIv;
    public TextView mKaiguanTv;
    public ImageView mZhishidengIv;
    public TextView mZhishidengTv;
    public ImageView mShezhiIv;
    public TextView mShezhiTv;
    /**
     * The water, filter and motor rows each have a big number text, a small text, a percent text
     * and a right icon. The small texts bind the yuji_* ids, not change_* ids like the big ones.
     */
    public TextView mChangeWaterBigTv;
    public TextView mChangWaterSmallTv;
    public TextView mPercentWaterTv;
    public ImageView mWaterRightIv;
    public TextView mChangeFilterBigTv;
    public TextView mChangeFilterSmallTv;
    public TextView mPercentFilterTv;
    public ImageView mFilterRightIv;
    public TextView mChangeMotorBigTv;
    public TextView mChangeMotorSmallTv;
    public TextView mPercentMotorTv;
    public ImageView mMotorRightIv;
    /**
     * mWorkingTimeTv binds change_work_number_tv and mAdjustLightTv binds adjust_light_number_tv;
     * each sits next to its own switch.
     */
    public TextView mWorkingTimeTv;
    public SwitchCompat mWorkingSwitch;
    public TextView mAdjustLightTv;
    public SwitchCompat mAdjustLightSwitch;

    @Override
    public void initWidget() {
        super.initWidget();
        // All fields are null until these assignments run, so code that touches them before
        // initWidget gets null.
        mTitleCenter = get(R.id.title_center_tv);
        mColorChangeLl = get(R.id.color_change_ll);
        mWave = get(R.id.wave_view);
        mTdsTv = get(R.id.tds_tv);
        mTdsBiaoqianTv = get(R.id.tds_biaoqian_tv);
        mNaTv = get(R.id.na_tv);
        mTestRl = get(R.id.test_Rl);
        mTdsBgTv = get(R.id.tds_bg_tv);
        mTdsBiaoqianBgTv = get(R.id.tds_biaoqian_bg_tv);
        mNaBgTv = get(R.id.na_bg_tv);
        mNormalWaterLevelRl = get(R.id.normal_water_level_rl);
        mLowWaterLevelRl = get(R.id.low_water_level_rl);
        mNormalWaterLevelBgRl = get(R.id.normal_water_level_bg_rl);
        mLowWaterLeveBglRl = get(R.id.low_water_level_bg_rl);
        mChongzuIv = get(R.id.chongzu_iv);
        mChongzuTv = get(R.id.chongzu_tv);
        mZhengcangIv = get(R.id.zhengcang_iv);
        mZhengcangTv = get(R.id.zhengcang_tv);
        mPianshaoIv = get(R.id.pianshao_iv);
        mPianshaoTv = get(R.id.pianshao_tv);
        mDuanqueIv = get(R.id.duanque_iv);
        mDuanqueTv = get(R.id.duanque_tv);
        mSbp = get(R.id.sbp);
        mToTopIv = get(R.id.to_top);
        mToTopTv = get(R.id.to_top_tv);
        mKaiguanIv = get(R.id.kaiguan_iv);
        mKaiguanTv = get(R.id.kaiguan_tv);
        mZhishidengIv = get(R.id.zhishideng_iv);
        mZhishidengTv = get(R.id.zhishideng_tv);
        mShezhiIv = get(R.id.shezhi_iv);
        mShezhiTv = get(R.id.shezhi_tv);
        mChangeWaterBigTv = get(R.id.change_water_number_tv);
        mChangWaterSmallTv = get(R.id.yuji_huanshui_tv);
        mPercentWaterTv = get(R.id.percent_water_tv);
        mWaterRightIv = get(R.id.water_right_iv);
        mChangeFilterBigTv = get(R.id.change_filter_number_tv);
        mChangeFilterSmallTv = get(R.id.yuji_lvxin_tv);
        mPercentFilterTv = get(R.id.percent_filter_tv);
        mFilterRightIv = get(R.id.filter_right_iv);
        mChangeMotorBigTv = get(R.id.change_motor_number_tv);
        mChangeMotorSmallTv = get(R.id.yuji_mada_tv);
        mPercentMotorTv = get(R.id.percent_motor_tv);
        mMotorRightIv = get(R.id.motor_right_iv);
        mWorkingTimeTv = get(R.id.change_work_number_tv);
        mWorkingSwitch = get(R.id.work_switch);
        mAdjustLightTv = get(R.id.adjust_light_number_tv);
        mAdjustLightSwitch = get(R.id.adjust_light_switch);

        // Languages 6 and 7 use a smaller text size, as on the UV screen.
        int size = BaseConfig.language == 6 || BaseConfig.language == 7 ? 13 : 14;
        // setTextSize with a single float takes scaled pixels. Language 6 or 7 gives 13 sp and any
        // other value gives 14 sp. Only the three big number texts are resized, overriding the
        // size set in the layout, while the small and percent texts keep their layout size.
        mChangeWaterBigTv.setTextSize(size);
        mChangeFilterBigTv.setTextSize(size);
        mChangeMotorBigTv.setTextSize(size);

        // The floating frame shows only when the flag is on and some frame is open.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        // activity_device_info is inflated as this delegate's root; each id bound above, and
        // floating_frame_iv, is looked up in it.
        return R.layout.activity_device_info;
    }
}
