/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page is added to the container
 * when the pager creates it and removed when it is destroyed, and the view itself serves as the
 * page key.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CleanPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public CleanPagerAdapter(Context context, ArrayList<View> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the same view it added.
        return view == object;
    }
}
