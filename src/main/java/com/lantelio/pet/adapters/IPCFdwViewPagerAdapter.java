/*
 * Turns a fixed list of page fragments into an endless ViewPager. getCount returns
 * Integer.MAX_VALUE, and positions in instantiateItem and destroyItem are reduced modulo the list
 * size before FragmentStatePagerAdapter handles them, so pages repeat in order. getPosition
 * returns the last position seen by instantiateItem or getItem.
 */
package com.lantelio.pet.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.fragment.feedpage.IPCPageFragment;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.List;

public class IPCFdwViewPagerAdapter extends FragmentStatePagerAdapter {
    private int mPosition;
    private List<IPCPageFragment> pages;

    public IPCFdwViewPagerAdapter(FragmentManager fm, List<IPCPageFragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With two pages, index 5 maps to 1. The list must not be empty, or the modulo throws.
        position %= pages.size();
        mPosition = position;
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        position %= pages.size(); // 做与上面函数相同的操作使得每加载一次对应的销毁一次
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // The base class passes the reduced position here, so the lookup stays in range; anything
        // negative is treated as page 0.
        if (position < 0)
            position = 0;

        mPosition = position;
        LazyLoadFragment page = pages.get(position);
        ILogger.d("getItem：position" + position);
        return page;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getCount() {
        // The near-infinite count keeps the pager scrollable in both directions, while the modulo
        // reuses the real pages.
        return Integer.MAX_VALUE;
    }
}
