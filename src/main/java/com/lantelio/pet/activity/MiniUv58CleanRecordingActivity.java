/*
 * Shows a paged cleaning guide for a filter (which == 2) or a motor (which == 3) and lets the user
 * confirm the part was changed. onStart rebuilds the page views, the title and a hint whose
 * interval number is enlarged and coloured. onPageSelected then shows the confirm button only on
 * the last page and, for the filter guide, swaps the title and hint per page. Confirm opens a
 * SimpleDialog whose confirm callback returns result code 100, with the same "which", to the
 * caller and finishes.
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

public class MiniUv58CleanRecordingActivity extends ActivityPresenter<CleanRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ArrayList<View> mViews;
    private CleanPagerAdapter mCleanPagerAdapter;
    /**
     * Guide type from the "which" extra: 2 selects the filter pages and 3 the motor pages.
     */
    private int mWhich;
    /**
     * Interval put in place of the "xx" placeholder in the hint: 30 for the filter and 60 for the
     * motor.
     */
    private int num = 0;
    private SimpleDialog mCleanWaterCountDialog;
    private SimpleDialog mCleanFilterCountDialog;
    private SimpleDialog mCleanMotorCountDialog;
    /**
     * Read from the "tiqian" extra; it picks which of two prompt strings the confirm dialog shows.
     */
    private boolean mGuoqi;
    private String ss = "";

    @Override
    protected Class<CleanRecordingDelegate> getDelegateClass() {
        return CleanRecordingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the caller must start this activity with extras
        // that include these keys.
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        mViews = new ArrayList<>();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, so the list is emptied
        // first; otherwise the pages would be added again.
        mViews.clear();
        if (mWhich == 2) {
            num = 30;
            ss = getResources().getString(R.string.suggest_clean_filter1);
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_lvxi1, null));
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_lvxi2, null));
            viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
            viewDelegate.mConfirm.setText(R.string.have_change_filter);
        }else if (mWhich == 3) {
            num = 60;
            ss = getResources().getString(R.string.suggest_clean_motor);
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_motor1, null));
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_motor2, null));
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_motor3, null));
            mViews.add(LayoutInflater.from(MiniUv58CleanRecordingActivity.this).inflate(R.layout.clean_mini_uv_58_motor4, null));
            viewDelegate.mTitleCenterTv.setText(R.string.moterClean);
            viewDelegate.mConfirm.setText(R.string.have_change_motor);
        }
        // Example: with num 60, "xx" becomes "60", start is the index of the first "60" and end is
        // start + 2, so both spans cover just those two digits.
        String ss1 = ss.replace("xx", num + "");
        int start = ss1.indexOf(num + "");
        int end = (num + "").length() + start;
        SpannableString spannableString = new SpannableString(ss1);
        // The number is drawn at twice the normal text size and in the shen_blue_wave colour.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
        spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(spannableString);
        // A new adapter is built each time so the pager matches the rebuilt page list.
        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);
        // Applies the button visibility and the filter texts for the page the pager shows now,
        // without waiting for the user to swipe.
        onPageSelected(viewDelegate.mViewpager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still on screen are dismissed so their windows are not left attached to a
        // destroyed activity.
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
        // Only the back icon and the confirm button take taps; swipes arrive through this
        // activity's page listener.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.confirm);
        viewDelegate.mViewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.confirm:
                if (mWhich == 2) {
                    // A new dialog is built on every tap, and its listener is attached only after
                    // show(); mGuoqi true picks the first prompt string, false the "_advance" one.
                    mCleanFilterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_filter_count : R.string.prompt_change_filter_count_advance));
                    mCleanFilterCountDialog.show();
                    setCleanFilterCount();
                } else if (mWhich == 3) {
                    mCleanMotorCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_motor_count : R.string.prompt_change_motor_count_advance));
                    mCleanMotorCountDialog.show();
                    setCleanMotorCount();
                }
                break;
        }
    }

    /**
     * The caller receives result code 100 with the guide type in "which", so it can tell whether
     * the filter or the motor was confirmed.
     */
    private void result() {
        Intent intent = new Intent();
        intent.putExtra("which", mWhich);
        setResult(100, intent);
        finish();
    }

    private void setCleanMotorCount() {
        mCleanMotorCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanMotorCountDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // result() calls finish(), which only schedules the activity's end, so the dismiss
                // that follows still runs.
                result();
                mCleanMotorCountDialog.dismiss();
            }
        });
    }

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

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The button appears only on the last page: index 1 of the two filter pages or index 3 of
        // the four motor pages; which == 1 also uses index 1.
        if (mWhich == 1) {
            viewDelegate.mConfirm.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
        }else if (mWhich == 2) {
            viewDelegate.mConfirm.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
        }else  if (mWhich == 3){
            viewDelegate.mConfirm.setVisibility(i == 3 ? View.VISIBLE : View.INVISIBLE);
        }

        // Only the filter guide changes its title and hint per page; the motor guide keeps the
        // texts set in onStart.
        if (mWhich == 2){
            if (i == 0){
                viewDelegate.mTitleCenterTv.setText(R.string.filterClean1);
                ss = getResources().getString(R.string.suggest_clean_filter1);
            }else if (i == 1){
                viewDelegate.mTitleCenterTv.setText(R.string.change_filter);
                ss = getResources().getString(R.string.suggest_clean_filter);
            }else if (i == 2){
                viewDelegate.mTitleCenterTv.setText(R.string.filterClean3);
                ss = getResources().getString(R.string.suggest_clean_filter3);
            }
            // Same enlargement as in onStart, applied to the hint for the newly selected page.
            String ss1 = ss.replace("xx", num + "");
            int start = ss1.indexOf(num + "");
            int end = (num + "").length() + start;
            SpannableString spannableString = new SpannableString(ss1);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
            spannableString.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewDelegate.mCleanLongTv.setText(spannableString);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
