/*
 * Inflates item_main_banner for each main-screen banner page and wraps each view in a
 * MainBannerHolderView that binds its data.
 */
package com.lantelio.pet.banner;

import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.lantelio.pet.R;

public class MainCreatorHolder implements CBViewHolderCreator {
    @Override
    public Holder createHolder(View itemView) {
        return new MainBannerHolderView(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_main_banner;
    }
}
