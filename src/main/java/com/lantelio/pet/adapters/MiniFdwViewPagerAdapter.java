/*
 * Feeds a ViewPager from a fixed list of page fragments and makes it endless. The count it reports
 * is Integer.MAX_VALUE, and every pager position is folded onto the list with a modulo before
 * fragments are created or removed, so the fragment manager's saved state is keyed by the folded
 * index.
 */
package com.lantelio.pet.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.fragment.feedpage.MiniPageFragment;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.List;

public class MiniFdwViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<MiniPageFragment> pages;
    /**
     * Holds the last index given to instantiateItem or getItem; with preloading this can be a
     * neighbouring page rather than the one on screen.
     */
    private int mPosition;

    public MiniFdwViewPagerAdapter(FragmentManager fragmentManager, List<MiniPageFragment> pageFragments) {
        super(fragmentManager);
        this.pages = pageFragments;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: with 3 pages, pager position 7 maps to page 1.
        final int pos = position % pages.size();
        mPosition = pos;
        return super.instantiateItem(container, pos);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final int pos = position % pages.size();
        super.destroyItem(container, pos, object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Negative positions are clamped to the first page.
        if (position < 0) {
            position = 0;
        }
        mPosition = position;
        LazyLoadFragment fragment = pages.get(position);
        ILogger.d("getItem：position"+position);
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
