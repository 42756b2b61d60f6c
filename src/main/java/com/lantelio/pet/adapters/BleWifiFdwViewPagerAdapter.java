/*
 * Lets a ViewPager swipe endlessly through a fixed list of page fragments. It reports a very large
 * page count and maps each virtual position back onto the list with a modulo in instantiateItem
 * and destroyItem. getItem then returns the fragment at that reduced index, and the last index
 * handed out is remembered for getPosition.
 */
package com.lantelio.pet.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.fragment.feedpage.BleWifiPageFragment;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.List;

public class BleWifiFdwViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<BleWifiPageFragment> pages;
    private int mPosition;


    public BleWifiFdwViewPagerAdapter(FragmentManager fm, List<BleWifiPageFragment> pages) {
        super(fm);
        this.pages = pages;
    }


    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Wraps the virtual position onto a real page, so with three pages position 7 becomes 1.
        // pages must not be empty, or the modulo divides by zero.
        position %= pages.size();
        mPosition = position;
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Uses the same modulo as instantiateItem, so each virtual position frees the state saved
        // under the page it was created from.
        position %= pages.size();
        super.destroyItem(container, position, object);
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Positions reaching here from instantiateItem are already reduced. Any negative position
        // falls back to the first page.
        if (position < 0) {
            position = 0;
        }
        mPosition = position;
        LazyLoadFragment fragment = pages.get(position);
        ILogger.d("getItem：position" + position);
        return fragment;
    }


    /**
     * Returns the index last passed to instantiateItem or getItem. Neighbouring pages are also
     * instantiated this way, so it can differ from the page on screen.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Integer.MAX_VALUE pages means the user practically never reaches either end while swiping.
     */
    @Override
    public int getCount() {
        //设置成最大，使用户看不到边界
        return Integer.MAX_VALUE;
    }

}
