/*
 * Holds the message tab's refresh wrapper, list and empty hint; initWidget fills the public
 * fields, which stay null until then.
 */
package com.lantelio.pet.deletages;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Messages tab: the message list under pull-to-refresh, an empty hint and the clear button
 * (title_right_tv).
 */
public class NewsFragmentDelegate extends AppDelegate {
    public SwipeRefreshLayout mRefresh;
    public RecyclerView mRecycleview;
    public LinearLayout mMsgKongLl;

    @Override
    public void initWidget() {
        super.initWidget();
        mRefresh = get(R.id.refresh_srl);
        mRecycleview = get(R.id.recycleview);
        // mMsgKongLl holds the msg_kong_ll block that serves as the empty hint.
        mMsgKongLl = get(R.id.msg_kong_ll);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_news;
    }
}
