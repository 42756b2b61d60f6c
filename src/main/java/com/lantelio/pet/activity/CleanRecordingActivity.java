/*
 * Guides the user through cleaning or replacing one part as a set of swipeable inflated pages with
 * a highlighted suggestion text. The part is water, filter or motor, chosen by the which extra (1,
 * 2 or 3). onCreate reads the extras once, and onStart rebuilds the pages, title, button label and
 * text every time the screen starts. onStart then calls onPageSelected so that the confirm button,
 * and for the filter also the title and text, match the current page. Confirm opens that part's
 * SimpleDialog, and accepting it returns result code 100 with which and finishes.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

public class CleanRecordingActivity extends ActivityPresenter<CleanRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Value 1, 2 or 3 selects the pages, strings and number in onStart, the confirm-visibility
     * rule in onPageSelected, and the dialog that onClick builds.
     */
    private int mWhich;
    /**
     * Picks between the two prompt strings offered for each part's dialog.
     */
    private boolean mGuoqi;
    private CleanPagerAdapter mCleanPagerAdapter;
    private ArrayList<View> mViews;
    /**
     * Number that replaces xx in the template: 5 for water, 30 for filter, 60 for motor; it is
     * kept so onPageSelected can rebuild the filter texts.
     */
    private int num = 0;
    /**
     * Template containing the xx placeholder; for the filter, onPageSelected swaps it for each
     * page.
     */
    private String ss = "";
    /**
     * One dialog field per part; only the one matching mWhich is ever created, and the others stay
     * null, which the null checks in onDestroy allow for.
     */
    private SimpleDialog mCleanWaterCountDialog;
    private SimpleDialog mCleanFilterCountDialog;
    private SimpleDialog mCleanMotorCountDialog;
    /**
     * Defaults to false when the extra is absent; when true, page changes leave the confirm button
     * and texts exactly as onStart set them.
     */
    private boolean isMiniFresco;

    @Override
    protected Class<CleanRecordingDelegate> getDelegateClass() {
        return CleanRecordingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        isMiniFresco = getIntent().getExtras().getBoolean("isMiniFresco", false);
        mViews = new ArrayList<View>();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A fresh list on every start, so pages inflated on an earlier start are not carried over.
        mViews = new ArrayList<View>();
        if (mWhich == 1) {
            num = 5;
            ss = getResources().getString(R.string.suggest_clean_water);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water1, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water3, null));
            viewDelegate.mTitleCenterTv.setText(R.string.change_water);
            viewDelegate.mConfirm.setText(R.string.have_change_water);
        } else if (mWhich == 2) {
            // The filter flow has three pages, and the title and text set here match what
            // onPageSelected sets for position 0.
            num = 30;
            ss = getResources().getString(R.string.suggest_clean_filter1);
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_water2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_filter2, null));
            mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_motor1, null));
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
        // Example with mWhich 3: xx becomes 60, and the first "60" found gets a two-character span
        // at double size in blue; only that first match is styled.
        String s = ss.replace("xx", num + "");
        int indexOf = s.indexOf(num + "");
        int length = String.valueOf(num).length();
        SpannableString s1 = new SpannableString(s);
        s1.setSpan(new RelativeSizeSpan(2), indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(s1);

        // Each start replaces the previous adapter with a new one built over the new list.
        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);
        onPageSelected(viewDelegate.mViewpager.getCurrentItem());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three fields are checked so that whichever dialog was shown is dismissed along with
        // the activity.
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
                // A new dialog replaces the field on each tap, and the matching setClean…Count
                // call must come after the assignment because it reads that field.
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
        }
    }


    @Override
    public void onPageSelected(int position) {
        if (isMiniFresco) return;
        // Confirm appears only on the last page: page 1 of 2 for water and motor, page 2 of 3 for
        // filter. ViewPager does not fire this for the initial page, so onStart calls it after
        // setAdapter.
        if (mWhich == 1) {
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 2) {
            viewDelegate.mConfirm.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        } else if (mWhich == 3) {
            viewDelegate.mConfirm.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        }

        // Only the filter flow changes its title and text while swiping; water and motor keep what
        // onStart set.
        if (mWhich == 2) {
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

            // Same highlighting as in onStart, reusing num (30 here), so each filter page shows
            // its own template with the number emphasised.
            String s = ss.replace("xx", num + "");
            int index2 = s.indexOf(num + "");
            int length1 = String.valueOf(num).length();
            SpannableString s2 = new SpannableString(s);
            s2.setSpan(new RelativeSizeSpan(2), index2, index2 + length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), index2, index2 + length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewDelegate.mCleanLongTv.setText(s2);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void result() {
        Intent intent = new Intent();
        intent.putExtra("which", mWhich);
        // The caller gets result code 100 and which; the back icon finishes without setting a
        // result.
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
                // Cancel only closes the dialog; confirm also ends the screen with the result.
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
}
