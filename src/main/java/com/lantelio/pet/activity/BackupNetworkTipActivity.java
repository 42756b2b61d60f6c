/*
 * Shows a static tip page about backup networks; its only action, the title's back icon, closes
 * it.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.deletages.BackupNetWorkTipDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;

public class BackupNetworkTipActivity extends ActivityPresenter<BackupNetWorkTipDelegate> implements View.OnClickListener {


    @Override
    protected Class<BackupNetWorkTipDelegate> getDelegateClass() {
        return BackupNetWorkTipDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Only the back icon gets a listener, so onClick handles nothing else.
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
