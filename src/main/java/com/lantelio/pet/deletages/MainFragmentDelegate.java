/*
 * Binds the main fragment's views: a device list inside a pull-to-refresh container, a banner with
 * its image, and a no-device area with an empty image and an add-device button. With these, the
 * fragment can switch between list and empty views. Fields are null until initWidget runs.
 */
package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class MainFragmentDelegate extends AppDelegate {

    public ImageView mAddDeviceIv;
    public RelativeLayout mNoDeviceRl;
    public RecyclerView mRecycleView;
    public SwipeRefreshLayout mRefresh;
    public ConvenientBanner mBanner;
    /**
     * Image in the no-device area, bound to no_device_img rather than an _iv id.
     */
    public ImageView mEmptyIv;
    public ImageView mBannerIv;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mAddDeviceIv = get(R.id.add_device_iv);
        mNoDeviceRl = get(R.id.no_device_rl);
        mRecycleView = get(R.id.recycleview);
        mRefresh = get(R.id.refresh_srl);
        mBanner = get(R.id.banner);
        mEmptyIv = get(R.id.no_device_img);
        mBannerIv = get(R.id.banner_iv);
    }

}
