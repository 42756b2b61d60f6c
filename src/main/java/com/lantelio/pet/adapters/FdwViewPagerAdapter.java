/*
 * Fragment pager that reports Integer.MAX_VALUE pages and wraps each position onto the given
 * fragment list, so a fixed set can be swiped without end. instantiateItem and destroyItem reduce
 * the position modulo the list size before they delegate. getPosition returns the index last
 * recorded by instantiateItem or getItem.
 */
package com.lantelio.pet.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.fragment.feedpage.PageFragment;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.List;

public class FdwViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<PageFragment> pages = null;
    private int mPosition;


    public FdwViewPagerAdapter(FragmentManager fm, List<PageFragment> pages) {
        super(fm);
        this.pages = pages;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 pages, position 7 maps to fragment 1. An empty list makes this
        // modulo throw ArithmeticException.
        mPosition = position % pages.size();
        return super.instantiateItem(container, mPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position % pages.size(), object);
    }

    @Override
    public Fragment getItem(int position) {
        // Negative positions are clamped to the first fragment.
        if (position < 0) {
            position = 0;
        }
        mPosition = position;
        LazyLoadFragment fragment = pages.get(position );
        ILogger.d("getItem："+"position"+position);
        return fragment;
    }

    public int getPosition() {
        return mPosition;
    }


    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
