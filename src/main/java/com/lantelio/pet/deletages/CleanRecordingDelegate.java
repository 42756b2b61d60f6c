package com.lantelio.pet.deletages;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Guided cleaning pages (water, filter or pump): the pager, the advice text and the confirm button.
 */
public class CleanRecordingDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public ViewPager mViewpager;
    public TextView mCleanLongTv;
    public TextView mConfirm;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenterTv = get(R.id.title_center_tv);
        mViewpager = get(R.id.viewpager);
        mCleanLongTv = get(R.id.clean_long_tv);
        mConfirm = get(R.id.confirm);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_clean_recording;
    }
}
