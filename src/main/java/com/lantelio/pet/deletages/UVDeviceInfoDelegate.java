/*
 * Binds about sixty widgets of a UV device status screen to public fields so other code can update
 * them. It then applies a language-dependent text size to seven headline labels and may reveal a
 * floating-frame icon. Several views come in pairs: a field bound from an id containing bg
 * alongside one bound from the matching id without it, as with na, tds, tds_biaoqian, the
 * countdown text and countdown view, and both water levels. All work happens once, in initWidget.
 * getRootLayoutId names the layout those ids are looked up in.
 */
package com.lantelio.pet.deletages;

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
import com.lantelio.pet.view.slidebottompanel.SlideBottomPanel;

public class UVDeviceInfoDelegate extends AppDelegate {

    public RelativeLayout mMaxRl;
    public RelativeLayout mLowWaterLeveBglRl;
    public RelativeLayout mNormalWaterLevelBgRl;
    public TextView mNaBgTv;
    public TextView mTdsBgTv;
    public TextView mTdsBiaoqianBgTv;
    public TextView mUvCountDownBg;
    public WaveView mWave;
    public TextView mTitleCenter;
    public SlideBottomPanel mSbp;
    public ImageView mToTopIv;
    public TextView mToTopTv;
    public RelativeLayout mTestRl;
    public TextView mTdsTv;
    public LinearLayout mUvCountDownLl;
    public LinearLayout mUvCountDownBgLl;
    public TextView mUvCountDown;
    /**
     * Both countdown widgets are only bound here; no timer is configured or started in this class.
     */
    public CountdownView mCvCountdownView;
    public CountdownView mCvCountdownViewBg;
    public TextView mTdsBiaoqianTv;
    public LinearLayout mStallsFiveLl;
    public LinearLayout mColorChangeLl;
    public ImageView mKaiguanIv;
    public ImageView mZhishidengIv;
    public ImageView mShezhiIv;
    public TextView mChongzuTv;
    public ImageView mChongzuIv;
    public TextView mZhengcangTv;
    public ImageView mZhengcangIv;
    public TextView mPianshaoTv;
    public ImageView mPianshaoIv;
    public TextView mDuanqueTv;
    public ImageView mDuanqueIv;
    public TextView mKaiguanTv;
    public TextView mZhishidengTv;
    public TextView mShezhiTv;
    public TextView mChangeWaterBigTv;
    public TextView mChangWaterSmallTv;
    public TextView mPercentWaterTv;
    public TextView mChangeFilterBigTv;
    public TextView mChangeFilterSmallTv;
    public TextView mChangeMotorBigTv;
    public TextView mChangeMotorSmallTv;
    public TextView mWorkingBigTv;
    /**
     * The working-time row, its value label and its switch. The switch state is not set here, so
     * it starts as the layout declares it.
     */
    public RelativeLayout mWorkTimingRl;
    public TextView mWorkingTimeTv;
    public SwitchCompat mWorkingSwitch;
    public TextView mAdjustLightTv;
    public SwitchCompat mAdjustLightSwitch;
    public TextView mPercentFilterTv;
    public TextView mPercentMotorTv;
    public ImageView mWaterRightIv;
    public ImageView mFilterRightIv;
    public ImageView mMotorRightIv;
    public RelativeLayout mNormalWaterLevelRl;
    public RelativeLayout mLowWaterLevelRl;
    public TextView mNaTv;
    /**
     * Two GravView instances bound from under_grav and on_grav; nothing here configures or starts
     * them.
     */
    public GravView mUnderGrav;
    public GravView mOnGrav;
    public SwitchCompat mUvTimeSwitch;
    public TextView mUvTimeNumberTv;
    public TextView mUvBigTv;
    public TextView mUvInSterilization;
    /**
     * This is one of the seven headline labels resized in initWidget. The others are
     * mUvInSterilization, mUvBigTv and the change-water, change-filter, change-motor and working
     * big labels.
     */
    public TextView mAdjustBigTv;

    @Override
    public void initWidget() {
        super.initWidget();

        mMaxRl = get(R.id.max_rl);
        mLowWaterLeveBglRl = get(R.id.low_water_level_bg_rl);
        mNormalWaterLevelBgRl = get(R.id.normal_water_level_bg_rl);
        mNaBgTv = get(R.id.na_bg_tv);
        mTdsBgTv = get(R.id.tds_bg_tv);
        mTdsBiaoqianBgTv = get(R.id.tds_biaoqian_bg_tv);
        mUvCountDownBg = get(R.id.uv_countdown_bg_tv);
        mWave = get(R.id.wave_view);
        mTitleCenter = get(R.id.title_center_tv);
        mSbp = get(R.id.sbp);
        mToTopIv = get(R.id.to_top);
        mToTopTv = get(R.id.to_top_tv);
        mTestRl = get(R.id.test_Rl);
        mTdsTv = get(R.id.tds_tv);
        mUvCountDownLl = get(R.id.uv_countdown_ll);
        mUvCountDownBgLl = get(R.id.uv_countdown_bg_ll);
        mUvCountDown = get(R.id.uv_countdown_tv);
        mCvCountdownView = get(R.id.uv_countdown);
        mCvCountdownViewBg = get(R.id.uv_bg_countdown);
        mTdsBiaoqianTv = get(R.id.tds_biaoqian_tv);
        mStallsFiveLl = get(R.id.stalls_five_ll);
        mColorChangeLl = get(R.id.color_change_ll);
        mKaiguanIv = get(R.id.kaiguan_iv);
        mZhishidengIv = get(R.id.zhishideng_iv);
        mShezhiIv = get(R.id.shezhi_iv);
        mChongzuTv = get(R.id.chongzu_tv);
        mChongzuIv = get(R.id.chongzu_iv);
        mZhengcangTv = get(R.id.zhengcang_tv);
        mZhengcangIv = get(R.id.zhengcang_iv);
        mPianshaoTv = get(R.id.pianshao_tv);
        mPianshaoIv = get(R.id.pianshao_iv);
        mDuanqueTv = get(R.id.duanque_tv);
        mDuanqueIv = get(R.id.duanque_iv);
        mKaiguanTv = get(R.id.kaiguan_tv);
        mZhishidengTv = get(R.id.zhishideng_tv);
        mShezhiTv = get(R.id.shezhi_tv);
        // Field names and ids differ here. change_water_number_tv feeds mChangeWaterBigTv and
        // yuji_huanshui_tv feeds mChangWaterSmallTv. The same big/small pairing holds for filter
        // and motor below.
        mChangeWaterBigTv = get(R.id.change_water_number_tv);
        mChangWaterSmallTv = get(R.id.yuji_huanshui_tv);
        mPercentWaterTv = get(R.id.percent_water_tv);
        mChangeFilterBigTv = get(R.id.change_filter_number_tv);
        mChangeFilterSmallTv = get(R.id.yuji_lvxin_tv);
        mChangeMotorBigTv = get(R.id.change_motor_number_tv);
        mChangeMotorSmallTv = get(R.id.yuji_mada_tv);
        mWorkingBigTv = get(R.id.working_big_tv);
        mAdjustBigTv = get(R.id.adjust_big_tv);
        mWorkTimingRl = get(R.id.working_timing_rl);
        // mWorkingTimeTv is bound from change_work_number_tv, not from a working_time id, so trace
        // it in the layout by that id.
        mWorkingTimeTv = get(R.id.change_work_number_tv);
        mWorkingSwitch = get(R.id.work_switch);
        mAdjustLightTv = get(R.id.adjust_light_number_tv);
        mAdjustLightSwitch = get(R.id.adjust_light_switch);
        mPercentFilterTv = get(R.id.percent_filter_tv);
        mPercentMotorTv = get(R.id.percent_motor_tv);
        mWaterRightIv = get(R.id.water_right_iv);
        mFilterRightIv = get(R.id.filter_right_iv);
        mMotorRightIv = get(R.id.motor_right_iv);
        mNormalWaterLevelRl = get(R.id.normal_water_level_rl);
        mLowWaterLevelRl = get(R.id.low_water_level_rl);
        mNaTv = get(R.id.na_tv);
        mUnderGrav = get(R.id.under_grav);
        mOnGrav = get(R.id.on_grav);
        mUvTimeSwitch = get(R.id.uv_time_switch);
        mUvTimeNumberTv = get(R.id.uv_time_number_tv);
        mUvBigTv = get(R.id.uv_big_tv);
        mUvInSterilization = get(R.id.uv_in_sterilization);

        // Languages 6 and 7 use a smaller text size
        if (BaseConfig.language == 6 || BaseConfig.language == 7) {
            // The one-argument setTextSize is in sp units, so these sizes still scale with the
            // user's font setting. The two branches set the same seven views; a view dropped from
            // one branch would keep its layout size in that case. For example, language 7 gives 13
            // sp, while any other value, such as 0 or 1, gives 14 sp.
            mUvInSterilization.setTextSize(13);
            mChangeWaterBigTv.setTextSize(13);
            mChangeFilterBigTv.setTextSize(13);
            mChangeMotorBigTv.setTextSize(13);
            mWorkingBigTv.setTextSize(13);
            mAdjustBigTv.setTextSize(13);
            mUvBigTv.setTextSize(13);
        } else {
            mUvInSterilization.setTextSize(14);
            mChangeWaterBigTv.setTextSize(14);
            mChangeFilterBigTv.setTextSize(14);
            mChangeMotorBigTv.setTextSize(14);
            mWorkingBigTv.setTextSize(14);
            mAdjustBigTv.setTextSize(14);
            mUvBigTv.setTextSize(14);
        }

        // The icon is shown only when the global flag is true and the open floating-frame list
        // holds at least one entry. Otherwise it keeps its layout visibility. This check runs once
        // at setup, so later changes to the flag or the list do not affect it here.
        if (BaseConfig.sISShowFloatingFrame && AppConfig.sAllOpenFloatingFrameList.size() > 0) {
            get(R.id.floating_frame_iv).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        // This is the layout resource whose ids initWidget looks up.
        return R.layout.activity_uv_device_info;
    }
}
