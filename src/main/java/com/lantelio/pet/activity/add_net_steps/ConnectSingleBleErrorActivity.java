/*
 * Shows the failure screen for a single Bluetooth pairing attempt. It reads the product id from
 * the launching Intent, hides every text and the retry button, and picks an error image by the
 * device type that DeviceUtil derives from that id. The cancel button is the only action, and it
 * restarts MainActivity in a fresh task.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.deletages.ConnectErrorDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StatusBarUtil;

public class ConnectSingleBleErrorActivity extends ActivityPresenter<ConnectErrorDelegate> implements
        View.OnClickListener {

    @Override
    protected Class<ConnectErrorDelegate> getDelegateClass() {
        return ConnectErrorDelegate.class;
    }

    /**
     * Product id from the "productId" extra, read before initData uses it; getStringExtra gives
     * null if the caller leaves it out.
     */
    private String mProductId;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mProductId = getIntent().getStringExtra("productId");
        viewDelegate.setOnClickListener(this, R.id.cancel_tv);
        initData();
    }

    /**
     * Returns false for every key without calling super, so the base Activity key handling is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private void initData() {
        viewDelegate.mRetryTv.setVisibility(View.GONE);
        viewDelegate.mBigTv.setVisibility(View.GONE);
        viewDelegate.mSmallLl.setVisibility(View.GONE);
        viewDelegate.mApErrorTv.setVisibility(View.GONE);
        viewDelegate.mApErrorTv.setVisibility(View.GONE);
        viewDelegate.mTipTv.setVisibility(View.GONE);
        // Only types 13, 12, 7 and 17 set an image; any other type keeps whatever image the layout
        // gives mErrorIv.
        switch (DeviceUtil.getTuyaDeviceType(mProductId)){
            case 13:
                viewDelegate.mErrorIv.setImageResource(R.mipmap.air_master_device_error);
                break;
            case 12:
                viewDelegate.mErrorIv.setImageResource(R.mipmap.multiple_meal_feeder_error);
                break;
            case 7:
                viewDelegate.mErrorIv.setImageResource(R.mipmap.funny_cat_error);
                break;
            case 17:
                viewDelegate.mErrorIv.setImageResource(R.mipmap.double_meal_feeder_error);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.cancel_tv){
            Intent intent = new Intent(ConnectSingleBleErrorActivity.this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so this screen goes away
            // without a finish call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


}
