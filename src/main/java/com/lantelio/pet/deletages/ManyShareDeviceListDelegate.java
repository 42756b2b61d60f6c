package com.lantelio.pet.deletages;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.MyTitleBar;

/**
 * Device list for sharing several devices at once, with its title bar and the add button (add).
 */
public class ManyShareDeviceListDelegate extends AppDelegate {
    public MyTitleBar mTitleBar;
    public RecyclerView mRecycleview;
    public TextView mAddTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleBar = get(R.id.title_bar);
        mRecycleview = get(R.id.recycleview);
        mAddTv = get(R.id.add);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_many_share_device_list;
    }
}
