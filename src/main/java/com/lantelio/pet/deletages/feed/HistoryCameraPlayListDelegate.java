package com.lantelio.pet.deletages.feed;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.MyTitleBar;

/**
 * Motion-detection events: title bar, the list under pull-to-refresh, the delete button shown while
 * selecting (delete_tv) and the settings button (set_iv).
 */
public class HistoryCameraPlayListDelegate extends AppDelegate {
    public MyTitleBar mTitleBar;
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public TextView mDeleteTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleBar = get(R.id.title_bar);
        mRefreshLayout = get(R.id.refresh_srl);
        mRecyclerView = get(R.id.recycler_view);
        mDeleteTv = get(R.id.delete_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_history_camera_play_list;
    }
}
