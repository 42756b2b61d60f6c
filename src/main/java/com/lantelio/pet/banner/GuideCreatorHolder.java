/*
 * Tells the banner to inflate item_guide_banner for each guide page and wraps each view in a
 * GuideBannerHolderView. Each holder gets the guide activity, which it needs for the page count
 * and navigation.
 */
package com.lantelio.pet.banner;

import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.GuideActivity;

public class GuideCreatorHolder implements CBViewHolderCreator {

    private GuideActivity mActivity;

    public GuideCreatorHolder(GuideActivity activity) {
        mActivity = activity;
    }

    @Override
    public Holder createHolder(View itemView) {
        return new GuideBannerHolderView(mActivity, itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_guide_banner;
    }
}
