/*
 * Holds the refresh wrapper and the list for one person's shared devices; both fields are null
 * until initWidget runs.
 */
package com.lantelio.pet.deletages;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Devices shared with one person, under pull-to-refresh.
 */
public class SpecialSharerContentDelegate extends AppDelegate {
    public SwipeRefreshLayout mRefresh;
    public RecyclerView mRecycle;

    @Override
    public void initWidget() {
        super.initWidget();
        mRefresh = get(R.id.refresh_srl);
        // This list uses the id recycle and the field mRecycle, not recycleview as on other
        // screens.
        mRecycle = get(R.id.recycle);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_special_sharer_content;
    }
}
