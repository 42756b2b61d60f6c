/*
 * View side of the pairing failure screen: initWidget binds the picture, the big text, a
 * LinearLayout, two more texts and the cancel and retry texts into public fields. No text and no
 * click listener is set here.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Pairing failure: picture, texts and the cancel and retry buttons.
 */
public class ConnectErrorDelegate extends AppDelegate {
    public ImageView mErrorIv;
    public TextView mBigTv;
    /**
     * Bound as a LinearLayout, so callers can show or hide the whole group with one call.
     */
    public LinearLayout mSmallLl;
    public TextView mApErrorTv;
    public TextView mTipTv;
    public TextView mCancelTv;
    public TextView mRetryTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mErrorIv = get(R.id.error_iv);
        mBigTv = get(R.id.big_tv);
        mSmallLl = get(R.id.small_ll);
        mApErrorTv = get(R.id.ap_error_tv);
        mTipTv = get(R.id.tip_tv);
        mCancelTv = get(R.id.cancel_tv);
        mRetryTv = get(R.id.retry_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_connect_error;
    }
}
