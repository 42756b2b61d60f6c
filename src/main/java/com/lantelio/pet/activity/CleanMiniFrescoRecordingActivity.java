/*
 * Shows a one-page filter replacement guide and lets the user confirm that the filter was changed.
 * The page list, pager adapter and suggestion text are rebuilt in every onStart from extras that
 * onCreate reads once. In the suggestion text, the number 30 is enlarged and tinted. Confirm opens
 * a SimpleDialog whose text depends on the tiqian extra. Accepting it returns result code 100 with
 * the which extra and closes the screen, while the back icon or cancel return no result.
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
import com.lantelio.pet.deletages.CleanMiniFrecsoRecordingDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.view.dialog.SimpleDialog;

import java.util.ArrayList;

public class CleanMiniFrescoRecordingActivity extends ActivityPresenter<CleanMiniFrecsoRecordingDelegate> implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Passed back unchanged in the result intent; nothing in this class branches on it.
     */
    private int mWhich;
    /**
     * Chooses the dialog text: true gives the change-filter prompt, false the general filter
     * message.
     */
    private boolean mGuoqi;
    private CleanPagerAdapter mCleanPagerAdapter;
    private ArrayList<View> mViews;
    private int num = 0;
    private String ss = "";
    private SimpleDialog mCleanFilterCountDialog;

    @Override
    protected Class<CleanMiniFrecsoRecordingDelegate> getDelegateClass() {
        return CleanMiniFrecsoRecordingDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is read without a null check, so this screen must be started with its extras
        // set.
        mWhich = getIntent().getExtras().getInt("which");
        mGuoqi = getIntent().getExtras().getBoolean("tiqian");
        mViews = new ArrayList<View>();
    }

    @Override
    protected void onStart() {
        super.onStart();

        num = 30;
        ss = getResources().getString(R.string.suggest_clean_filter);
        // onStart can run many times, so clearing first keeps the pager at the single inflated
        // page instead of adding another on each start.
        mViews.clear();
        mViews.add(LayoutInflater.from(this).inflate(R.layout.clean_mini_fresco_filter2, null));
        viewDelegate.mTitleCenterTv.setText(R.string.change_filter);
        viewDelegate.mConfirm.setText(R.string.have_change_filter);
        viewDelegate.mConfirm.setVisibility(View.VISIBLE);


        // The template's xx becomes 30, then the first "30" in the result is found and its two
        // characters, indexOf to indexOf + 2, get double size and the blue colour.
        String s = ss.replace("xx", num + "");
        int indexOf = s.indexOf(num + "");
        int length = String.valueOf(num).length();
        SpannableString s1 = new SpannableString(s);
        s1.setSpan(new RelativeSizeSpan(2f), indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shen_blue_wave)), indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewDelegate.mCleanLongTv.setText(s1);

        mCleanPagerAdapter = new CleanPagerAdapter(getApplicationContext(), mViews);
        viewDelegate.mViewpager.setAdapter(mCleanPagerAdapter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (mCleanFilterCountDialog != null && mCleanFilterCountDialog.isShowing()) {
            mCleanFilterCountDialog.dismiss();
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

                // A new dialog is built on every tap, and the field always points to the latest
                // one, which is the one the listener and onDestroy act on.
                mCleanFilterCountDialog = new SimpleDialog(this, getString(mGuoqi ? R.string.prompt_change_filter_count : R.string.msgFilter));
                mCleanFilterCountDialog.show();
                // Must follow the assignment above, because setCleanFilterCount reads the field to
                // attach its listener.
                setCleanFilterCount();


                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void result() {
        Intent intent = new Intent();
        intent.putExtra("which", mWhich);
        // Result code 100 together with the which extra is what the calling screen receives.
        setResult(100, intent);
        finish();
    }

    private void setCleanFilterCount() {
        mCleanFilterCountDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mCleanFilterCountDialog.dismiss();

            }

            @Override
            public void onConfirm() {
                // result() finishes the activity first, and the dialog is dismissed in the same
                // callback right after.
                result();
                mCleanFilterCountDialog.dismiss();
            }
        });
    }
}
