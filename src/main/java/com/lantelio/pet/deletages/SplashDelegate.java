/*
 * Exposes only the version text view, and the logo has no field; mVersionTv is null until
 * initWidget runs.
 */
package com.lantelio.pet.deletages;

import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Launch screen: the logo and the app version.
 */
public class SplashDelegate extends AppDelegate {
    public TextView mVersionTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mVersionTv = get(R.id.version_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_splash;
    }
}
