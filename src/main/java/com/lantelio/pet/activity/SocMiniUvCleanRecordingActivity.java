/*
 * Shows a step-by-step guide for a filter job (which 2) or a motor job (which 3), with the page
 * layouts chosen by the build flavor, and returns a result once the user confirms. onCreate reads
 * the extras and onStart fills the pager, the title and a hint whose number is drawn larger and
 * coloured. onPageSelected shows the confirm button only on the last page and swaps the filter
 * hint text. The confirm button opens a dialog whose confirm action ends the activity with result
 * code 100 and the "which" value.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lantelio.pet.R;
import com.lantelio.pet.adapters.CleanPagerAdapter;
import com.lantelio.pet.deletages.CleanRecordingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.view.dialog.SimpleDialog;

import java.util.ArrayList;

/**
 * Receives its own clicks and page changes once bindEvenListener registers it.
 */
public class SocMiniUvCleanRecordingActivity extends ActivityPresenter<CleanRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Comes from the "which" extra. Only 2 and 3 build pages in onStart, while onClick also
     * handles 1.
     */
    private int mWhich;
    private CleanPagerAdapter mCleanPagerAdapter;
    private SimpleDialog mCleanWaterCountDialog, mCleanMotorCountDialog, mCleanFilterCountDialog;
    /**
     * Read from the "tiqian" extra; true selects the prompt_change_*_count dialog text, false the
     * *_advance text.
     */
    private boolean mGuoqi;//是否清洁过期
    @Override
    protected Class<CleanRecordingDelegate> getDelegateClass() {
        return CleanRecordingDelegate.class;
    }
    /**
     * num is the figure that replaces "xx" in ss. onStart sets both, and onPageSelected reuses num
     * while it changes ss per page.
     */
    private int num = 0;
    private String ss = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the intent having extras; a missing "which" becomes 0, and then no pages are
        // built.
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        // Created once here; onStart clears and refills it on each start.
        mViews = new ArrayList<>();
    }

    private ArrayList<View> mViews;

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing keeps a restart from adding the pages twice.
        mViews.clear();
        if (mWhich == 2) {
            num = 30;
            ss = getResources().getString(R.string.suggest_clean_filter1);
            //根据渠道加载不同页面
            if(FlavorUtils.isPePe()){
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_lvxi_32_1, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_lvxi_32_2, null));
            }else {
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_lvxi1, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_lvxi2, null));
            }

            viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
            viewDelegate.mConfirm.setText(R.string.have_change_filter);

        } else if (mWhich == 3) {
            num = 60;
            ss = getResources().getString(R.string.suggest_clean_motor);
            // Both flavor sets give four motor pages, so the confirm button appears at position 3.
            if(FlavorUtils.isPePe()){
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor_32_1, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor_32_2, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor_32_3, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor_32_4, null));
            }else {
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor1, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor2, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor3, null));
                mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_uv_motor4, null));
            }

            viewDelegate.mTitleCenterTv.setText(R.string.moterClean);
            viewDelegate.mConfirm.setText(R.string.have_change_motor);
        }
        // Example for which 3: num is 60, so "xx" becomes "60". start is the index of its first
        // occurrence and length is 2, so the two spans enlarge to double size and colour exactly
        // those digits.
        String s = ss.replace("xx", num + "");
        int start = s.indexOf(num + "");
        int length = String.valueOf(num).length();
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置值字体大小
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(spannableString);
        // A new adapter is built over the freshly inflated views on every start.
        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);
        // Setting an adapter does not raise onPageSelected, so it is called directly to set up the
        // page shown first.
        onPageSelected(viewDelegate.mViewpager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is closed so it does not outlive the activity's window.
        if (mCleanWaterCountDialog != null && mCleanWaterCountDialog.isShowing()) {
            mCleanWaterCountDialog.dismiss();
        }
        if (mCleanFilterCountDialog != null && mCleanFilterCountDialog.isShowing()) {
            mCleanFilterCountDialog.dismiss();
        }
        if (mCleanMotorCountDialog != null && mCleanMotorCountDialog.isShowing()) {
            mCleanMotorCountDialog.dismiss();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this,R.id.title_left_iv);
        viewDelegate.setOnClickListener(this,R.id.confirm);
        viewDelegate.mViewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every tap creates a new dialog, shows it, and then wires its buttons through the
            // matching setClean*Count method using the field just assigned.
            case R.id.confirm://已更换
                if (mWhich == 1) {
                    mCleanWaterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_water_count : R.string.prompt_change_water_count_advance));
                    mCleanWaterCountDialog.show();
                    setCleanWaterCount();
                } else if (mWhich == 2) {
                    mCleanFilterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_filter_count : R.string.prompt_change_filter_count_advance));
                    mCleanFilterCountDialog.show();
                    setCleanFilterCount();

                } else if (mWhich == 3) {
                    mCleanMotorCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_motor_count : R.string.prompt_change_motor_count_advance));
                    mCleanMotorCountDialog.show();
                    setCleanMotorCount();
                }
                break;
            case R.id.title_left_iv:
                // Leaves without setResult, so the caller receives the default cancelled result.
                finish();
                break;
        }
    }

    /**
     * Code 100 plus the "which" extra tells the caller which job the user confirmed; the activity
     * finishes before the dialog is dismissed.
     */
    private void result() {
        Intent intent = new Intent();
        intent.putExtra("which", mWhich);
        setResult(100, intent);
        this.finish();
    }

    /**
     * 电机更换确认弹窗
     */
    private void setCleanMotorCount() {
        // Cancel just closes the dialog, while confirm reports the result and then closes it; the
        // filter and water versions below work the same way.
        mCleanMotorCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanMotorCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                result();
                mCleanMotorCountDialog.dismiss();
            }
        });
    }

    /**
     * 滤芯更换确认弹窗
     */

    private void setCleanFilterCount() {
        mCleanFilterCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanFilterCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                result();
                mCleanFilterCountDialog.dismiss();
            }
        });
    }

    /**
     * 换水确认弹窗
     */
    private void setCleanWaterCount() {
        mCleanWaterCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanWaterCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                result();
                mCleanWaterCountDialog.dismiss();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The confirm button is visible only on the last page: position 1 of the two filter pages,
        // or position 3 of the four motor pages.
        if (mWhich == 1) {
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 2) {
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 3) {
            //电机清扫在最后一页显示
            viewDelegate.mConfirm.setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
        }
        // For the filter guide, each page sets its own title and hint, rebuilt with num 30 and the
        // same size and colour spans used in onStart.
        if (mWhich == 2) {
            //滤芯清扫
            if (position == 0) {
                viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
                ss = getResources().getString(R.string.suggest_clean_filter1);
            } else if (position == 1) {
                viewDelegate.mTitleCenterTv.setText(R.string.change_filter);
                ss = getResources().getString(R.string.suggest_clean_filter);
            }else if (position == 2) {
                viewDelegate.mTitleCenterTv.setText(R.string.filterClean3);
                ss = getResources().getString(R.string.suggest_clean_filter3);
            }
            String s1 = ss.replace("xx", num + "");
            int start = s1.indexOf(num + "");
            int length = String.valueOf(num).length();
            SpannableString spannableString1 = new SpannableString(s1);
            spannableString1.setSpan(new RelativeSizeSpan(2.0f), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置值字体大小
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewDelegate.mCleanLongTv.setText(spannableString1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
