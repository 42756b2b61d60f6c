package com.lantelio.pet.deletages;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Intro pages: a banner of guide pictures and the next button (next_tv).
 */
public class GuideDelegate extends AppDelegate {
    public ConvenientBanner mBanner;

    @Override
    public void initWidget() {
        super.initWidget();
        mBanner = get(R.id.banner);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_guide;
    }
}
