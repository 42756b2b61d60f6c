/*
 * Lets the user choose 50 Hz or 60 Hz for one Tuya device and save that choice as a boolean data
 * point. The starting choice comes from the "is50Hz" extra, and onResume shows one check mark
 * based on it. The two rows each set is50Hz and move the mark. Saving closes the screen and sends
 * is50Hz to data point "234" of the device built from the "devId" extra.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.FrequencyTypeDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

public class FrequencyTypeActivity extends ActivityPresenter<FrequencyTypeDelegate> implements View.OnClickListener {

    private String mDevid;
    private ITuyaDevice mTuyaDevice;
    /**
     * true selects 50 Hz and false selects 60 Hz; a missing extra defaults to 60 Hz.
     */
    private boolean is50Hz;

    @Override
    protected Class<FrequencyTypeDelegate> getDelegateClass() {
        return FrequencyTypeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is50Hz = getIntent().getBooleanExtra("is50Hz", false);

        mDevid = getIntent().getStringExtra("devId");
        if (!TextUtils.isEmpty(mDevid)) {
            // With an empty or missing devId no device instance is made, and mTuyaDevice stays
            // null.
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides both marks first so that exactly one is visible after onResume, matching is50Hz.
        cleanAllChoose();

        if (is50Hz) {
            viewDelegate.mHZ50Iv.setVisibility(View.VISIBLE);
        } else {
            viewDelegate.mHZ60Iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both check marks; every path that shows a mark calls this first.
     */
    public void cleanAllChoose() {
        viewDelegate.mHZ50Iv.setVisibility(View.GONE);
        viewDelegate.mHZ60Iv.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.mTitleCenter.setText(R.string.switch_hz_frequency);
        viewDelegate.mTitleRight.setVisibility(View.VISIBLE);
        viewDelegate.mTitleRight.setText(R.string.save);

        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.hz_50_rl);
        viewDelegate.setOnClickListener(this, R.id.hz_60_rl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.hz_50_rl:
                is50Hz = true;
                cleanAllChoose();
                viewDelegate.mHZ50Iv.setVisibility(View.VISIBLE);
                break;
            case R.id.hz_60_rl:
                is50Hz = false;
                cleanAllChoose();
                viewDelegate.mHZ60Iv.setVisibility(View.VISIBLE);
                break;
            case R.id.title_right_tv:
                finish();
                // Sends the current is50Hz value even when the user never changed the selection.
                StaticUtils.controlDp(mTuyaDevice, "234", is50Hz);
                StaticUtils.exitAnimation(this);
                break;
        }
    }
}
