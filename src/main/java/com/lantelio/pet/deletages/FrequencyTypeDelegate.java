/*
 * View side of the anti-flicker choice: initWidget binds the centre and right title texts and the
 * two tick images, one per frequency row. Neither tick's visibility is set here.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Anti-flicker choice: 50 Hz and 60 Hz rows, each with a tick.
 */
public class FrequencyTypeDelegate extends AppDelegate {
    public TextView mTitleCenter;
    public TextView mTitleRight;
    /**
     * Names keep their capitals as mHZ50Iv and mHZ60Iv for the ids hz_50_iv and hz_60_iv.
     */
    public ImageView mHZ50Iv;
    public ImageView mHZ60Iv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleCenter = get(R.id.title_center_tv);
        mTitleRight = get(R.id.title_right_tv);
        mHZ50Iv = get(R.id.hz_50_iv);
        mHZ60Iv = get(R.id.hz_60_iv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_frequency_type;
    }
}
