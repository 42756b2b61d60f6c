/*
 * Walks the user through a multi-page guide for one of three cleaning jobs, chosen by the "which"
 * extra, and returns a result once the user confirms the job is done. onCreate reads the launch
 * extras and onStart builds the pages, the title, the confirm label and a hint in which the number
 * is shown larger and coloured. onPageSelected then shows the confirm button and updates the hint
 * as pages change. The confirm button opens a dialog, and confirming that dialog ends the activity
 * through result().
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
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.view.dialog.SimpleDialog;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so this one instance receives the clicks and page changes
 * that bindEvenListener registers.
 */
public class SocCleanRecordingActivity extends ActivityPresenter<CleanRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Holds the "which" extra: 1, 2 or 3 selects the pages, title, confirm label and dialog text;
     * any other value builds no pages.
     */
    private int mWhich;
    private CleanPagerAdapter mCleanPagerAdapter;
    private SimpleDialog mCleanWaterCountDialog, mCleanMotorCountDialog, mCleanFilterCountDialog;
    /**
     * Read from the "tiqian" extra; when true each dialog uses the prompt_change_*_count text,
     * otherwise the *_advance variant.
     */
    private boolean mGuoqi;//是否清洁过期
    /**
     * When true, onPageSelected returns at once, so the confirm button keeps its layout visibility
     * and the title and hint stay as onStart set them.
     */
    private boolean isMiniFresco;//是否mini的fresco

    @Override
    protected Class<CleanRecordingDelegate> getDelegateClass() {
        return CleanRecordingDelegate.class;
    }

    /**
     * Shared by onStart and onPageSelected: num is the figure put in place of the "xx" marker in
     * ss, and onPageSelected reuses the num that onStart chose.
     */
    private int num = 0;
    private String ss = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the launching intent to carry extras; a missing "which" reads as 0.
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        isMiniFresco = getIntent().getExtras().getBoolean("isMiniFresco", false);
        // Created once here, then cleared and refilled by onStart on every start.
        mViews = new ArrayList<>();
    }

    private ArrayList<View> mViews;

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first means returning to the activity rebuilds the pages instead of adding a
        // second copy of each.
        mViews.clear();
        if (mWhich == 1) {
            num = 5;
            ss = getResources().getString(R.string.suggest_clean_water);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water1, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water3, null));
            viewDelegate.mTitleCenterTv.setText(R.string.change_water);
            viewDelegate.mConfirm.setText(R.string.have_change_water);
        } else if (mWhich == 2) {
            num = 30;
            ss = getResources().getString(R.string.suggest_clean_filter1);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.soc_clean_water2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.soc_clean_filter2,null));
            viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
            viewDelegate.mConfirm.setText(R.string.have_change_filter);
        } else if (mWhich == 3) {
            num = 60;
            ss = getResources().getString(R.string.suggest_clean_motor);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor3, null));
            viewDelegate.mTitleCenterTv.setText(R.string.moterClean);
            viewDelegate.mConfirm.setText(R.string.have_change_motor);
        }
        // Example for which 2: num is 30, so "xx" becomes "30". start is the index of the first
        // "30" and length is 2, and both spans cover just those two characters, drawing them at
        // double size in shen_blue_wave.
        String s = ss.replace("xx", num + "");
        int start = s.indexOf(num + "");
        int length = String.valueOf(num).length();
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置值字体大小
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(spannableString);
        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);
        // Setting an adapter does not fire the page listener, so it is called by hand to set the
        // confirm button and text for the page now shown.
        onPageSelected(viewDelegate.mViewpager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialog is still showing so that none stays attached to the window of
        // the activity being destroyed.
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
            // Each tap builds a new dialog, shows it, and then attaches its buttons through the
            // matching setClean*Count method, which reads the field just assigned.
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
                // Finishes without calling setResult, so the caller gets the default cancelled
                // result rather than code 100.
                finish();
                break;
        }
    }

    /**
     * Returns code 100 with the "which" value so the caller can tell which job was confirmed.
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
        // Cancel only closes the dialog; confirm sets the result, finishes the activity and then
        // closes the dialog. The filter and water dialogs below follow the same pattern.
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
        // Mini devices skip all the per-page handling below.
        if (isMiniFresco) return;
        // In every branch the confirm button shows only at position 1, which is the second and
        // last of the two pages built in onStart.
        if (mWhich == 1) {
            //水箱清扫需要显示.
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 2) {
            //滤芯清扫需要显示.
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 3) {
            //电机清扫需要显示.
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }


        // The filter guide changes its title and hint per page; the hint is rebuilt with the same
        // num of 30 and the same spans as in onStart, replacing the text set there.
        if (mWhich == 2) {
            //滤芯清扫
            if (position == 0) {
                viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
                ss = getResources().getString(R.string.suggest_clean_filter1);
            } else if (position == 1) {
                viewDelegate.mTitleCenterTv.setText(R.string.change_filter);
                ss = getResources().getString(R.string.suggest_clean_filter);
            } else if (position == 2) {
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
