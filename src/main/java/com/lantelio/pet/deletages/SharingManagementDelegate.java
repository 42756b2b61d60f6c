/*
 * Holds the title, refresh wrapper, list and empty hint of the sharing screen, all filled by
 * initWidget; before that call every field is null.
 */
package com.lantelio.pet.deletages;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * People a device is shared with: the list under pull-to-refresh, an empty hint and the add button
 * (add_shared_tv).
 */
public class SharingManagementDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public SwipeRefreshLayout mRefresh;
    public RecyclerView mRecycleview;
    public LinearLayout mNoAddPromptLl;

    @Override
    public void initWidget() {
        super.initWidget();
        // The add button add_shared_tv gets no field here, so code that needs it has to look it up
        // by id.
        mTitleCenterTv = get(R.id.title_center_tv);
        mRefresh = get(R.id.refresh_srl);
        mRecycleview = get(R.id.recycleview);
        // no_add_prompt_ll is the hint shown for an empty list.
        mNoAddPromptLl = get(R.id.no_add_prompt_ll);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_sharing_management;
    }
}
