/*
 * Shows a paged guide banner of full-screen images, chosen by app flavor and, when no listed
 * flavor matches, by BaseConfig.language. onCreate hides the navigation bar, applies immersion and
 * fills mIconList. Only then does it hand that list to the banner, so the pages exist before the
 * banner is built. bindEvenListener asks the user to turn on GPS when it is off, and registers
 * this activity for the next button and for page changes.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.listener.OnPageChangeListener;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.banner.GuideCreatorHolder;
import com.lantelio.pet.deletages.GuideDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.ImmersionTools;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.ArrayList;

/**
 * @Description：引导界面的Activity
 */
public class GuideActivity extends ActivityPresenter<GuideDelegate> implements View.OnClickListener, OnPageChangeListener {
    /**
     * Drawable ids for the banner pages, in display order. The list is filled once in onCreate,
     * and onPageSelected also reads it to find the last page.
     */
    private ArrayList<Integer> mIconList = new ArrayList<>(6);

    /**
     * Returns the same list instance the banner uses, not a copy.
     */
    public ArrayList<Integer> getmIconList() {
        return mIconList;
    }

    @Override
    protected Class<GuideDelegate> getDelegateClass() {
        return GuideDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavKey();
        new ImmersionTools().setImmersion(this);
        initDateList();
        initBanner();
    }

    private void initDateList() {
        // The flavor checks come first and each returns early, so isHello() gives 2 pages,
        // isPettadore() 5 and isDrinkSmart() 3, whatever the language.
        if (FlavorUtils.isHello()) {
            mIconList.add(R.mipmap.guide01);
            mIconList.add(R.mipmap.guide02);
            return;
        }

        if (FlavorUtils.isPettadore()) {
            mIconList.add(R.mipmap.pettadore_guide1);
            mIconList.add(R.mipmap.pettadore_guide2);
            mIconList.add(R.mipmap.pettadore_guide3);
            mIconList.add(R.mipmap.pettadore_guide4);
            mIconList.add(R.mipmap.pettadore_guide5);
            return;
        }

        if (FlavorUtils.isDrinkSmart()) {
            mIconList.add(R.mipmap.drinksmart_guide1);
            mIconList.add(R.mipmap.drinksmart_guide2);
            mIconList.add(R.mipmap.drinksmart_guide3);
            return;
        }

        // Every other flavor gets 4 pages picked by BaseConfig.language. Values 1, 2, 3, 5 and 7
        // each have their own image set, while 0, 4 and any unmatched value, such as 6, use the en
        // set.
        if (BaseConfig.language == 1) {
            mIconList.add(R.mipmap.guide01cn);
            mIconList.add(R.mipmap.guide02cn);
            mIconList.add(R.mipmap.guide03cn);
            mIconList.add(R.mipmap.guide04cn);
        } else if (BaseConfig.language == 0) {
            mIconList.add(R.mipmap.guide01en);
            mIconList.add(R.mipmap.guide02en);
            mIconList.add(R.mipmap.guide03en);
            mIconList.add(R.mipmap.guide04en);
        } else if (BaseConfig.language == 2) {
            mIconList.add(R.mipmap.guide01hk);
            mIconList.add(R.mipmap.guide02hk);
            mIconList.add(R.mipmap.guide03hk);
            mIconList.add(R.mipmap.guide04hk);
        } else if (BaseConfig.language == 3) {
            mIconList.add(R.mipmap.guide01jp);
            mIconList.add(R.mipmap.guide02jp);
            mIconList.add(R.mipmap.guide03jp);
            mIconList.add(R.mipmap.guide04jp);
        } else if (BaseConfig.language == 4) {
            mIconList.add(R.mipmap.guide01en);
            mIconList.add(R.mipmap.guide02en);
            mIconList.add(R.mipmap.guide03en);
            mIconList.add(R.mipmap.guide04en);
        } else if (BaseConfig.language == 5) {
            mIconList.add(R.mipmap.guide01thai);
            mIconList.add(R.mipmap.guide02thai);
            mIconList.add(R.mipmap.guide03thai);
            mIconList.add(R.mipmap.guide04thai);
        } else if (BaseConfig.language == 7) {
            mIconList.add(R.mipmap.guide01ru);
            mIconList.add(R.mipmap.guide02ru);
            mIconList.add(R.mipmap.guide03ru);
            mIconList.add(R.mipmap.guide04ru);
        } else {
            mIconList.add(R.mipmap.guide01en);
            mIconList.add(R.mipmap.guide02en);
            mIconList.add(R.mipmap.guide03en);
            mIconList.add(R.mipmap.guide04en);
        }
    }

    private void initBanner() {
        // GuideCreatorHolder receives this activity and builds each page from mIconList; the two
        // drawables are the unselected and selected indicator dots.
        viewDelegate.mBanner.setPages(new GuideCreatorHolder(this), mIconList)
                .setPageIndicator(new int[]{R.drawable.shape_banner_unselect, R.drawable.shape_banner_select});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Opens the GPS settings when GPS is off; the guide still loads either way.
        if (!CommonUtils.checkGPSIsOpen()) {
            CommonUtils.openGPSSettings(this);
        }

        viewDelegate.get(R.id.next_tv).setOnClickListener(this);
        viewDelegate.mBanner.setOnPageChangeListener(this);
    }

    public void hideNavKey() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Writes a raw flag value into systemUiVisibility, and setAttributes then hands the
        // changed params back to the window so the change takes effect.
        params.systemUiVisibility = 4098;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onPageSelected(int position) {
        if (FlavorUtils.isLantelio() || FlavorUtils.isHello()) {
            // Only the Lantelio and Hello flavors hide the dots, and only on the last page. For
            // example, Hello has 2 pages, so the dots hide at position 1.
            viewDelegate.mBanner.setPointViewVisible(position != mIconList.size() - 1);
        }
    }
}
