/*
 * Lets a ViewPager loop endlessly over a fixed list of page fragments. getCount reports
 * Integer.MAX_VALUE, and instantiateItem and destroyItem both fold the pager position into the
 * list range with a modulo before delegating to FragmentStatePagerAdapter. The most recent
 * position passed through is kept in mPosition for getPosition.
 */
package com.lantelio.pet.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.fragment.feedpage.IPCPage50Fragment;
import com.lantelio.pet.utils.logger.ILogger;

import java.util.List;

public class IPC50FdwViewPagerAdapter extends FragmentStatePagerAdapter {
    private int mPosition;
    private List<IPCPage50Fragment> pages;

    public IPC50FdwViewPagerAdapter(FragmentManager fm, List<IPCPage50Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps an unbounded pager index onto the list. With four pages, index 10 becomes 2. An
        // empty list makes the modulo throw.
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
        // Reached from the base instantiateItem with a position already inside the list; negative
        // values fall back to the first page.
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
        // The huge count is what lets the pager scroll without end; the modulo maps it back onto
        // the real pages.
        return Integer.MAX_VALUE;
    }
}
