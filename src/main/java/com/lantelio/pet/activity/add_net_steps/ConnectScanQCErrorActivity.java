/*
 * Shows the failure screen for QR-code pairing: bindEvenListener styles the status bar, hooks up
 * the two buttons and fills the view, and a button tap then opens another pairing step and
 * finishes this screen. The image and tip text come from StaticUtils, keyed by a step number that
 * depends on BaseConfig.DEVICE_TYPE.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.ConnectErrorDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.WebDataUtils;

/**扫描二维码配网---》连接失败界面*/
public class ConnectScanQCErrorActivity extends ActivityPresenter<ConnectErrorDelegate> implements View.OnClickListener {

    @Override
    protected Class<ConnectErrorDelegate> getDelegateClass() {
        return ConnectErrorDelegate.class;
    }

    /**
     * Step key for the StaticUtils image and text lookups, set once in initData.
     */
    private int mStep;

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.cancel_tv);
        viewDelegate.setOnClickListener(this, R.id.retry_tv);
        initData();

    }


    private void initData(){

        // Both buttons get new labels here, and the small layout and AP error text are hidden so
        // that only the big text shows.
        viewDelegate.mCancelTv.setText(getText(R.string.retry));
        viewDelegate.mRetryTv.setText(getText(R.string._try_again));
        viewDelegate.mSmallLl.setVisibility(View.GONE);
        viewDelegate.mApErrorTv.setVisibility(View.GONE);
        viewDelegate.mBigTv.setVisibility(View.VISIBLE);
        // Device type 6 uses step 3 and any other type uses step 4; the same step picks both the
        // image URL and the tip text.
        mStep = BaseConfig.DEVICE_TYPE == 6 ? 3 : 4;
        GlideUtils.with().displayImage(StaticUtils.getUrlForJson(mStep) + WebDataUtils.limitedImageSize(543,543),
                viewDelegate.mErrorIv);
        viewDelegate.mTipTv.setText(StaticUtils.getTextForJson(mStep));

    }

    /**
     * Returns false for every key without calling super, so the base Activity key handling is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Goes back to AddDevices1StepActivity and finishes this screen.
            case R.id.cancel_tv:
                startActivity(new Intent(this.getApplicationContext(), AddDevices1StepActivity.class));
                finish();
                break;


            // Opens APAddDevice4StepActivity and finishes this screen.
            case R.id.retry_tv:
                Intent intent = new Intent(this.getApplicationContext(), APAddDevice4StepActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
