/*
 * View side of the backup network list: initWidget binds the title's right text, the current SSID
 * text, the RecyclerView and the add row. No adapter or layout manager is set here, so the
 * RecyclerView shows nothing until one is given to it.
 */
package com.lantelio.pet.deletages;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Backup network list: the current network, the saved list, the add row and the save button.
 */
public class BackupNetworkInfoDelegate extends AppDelegate {
    /**
     * Null until initWidget runs, like the other three fields.
     */
    public TextView mTitleRightTv;
    public TextView mSsidTv;
    public RecyclerView mRecyclerView;
    public TextView mAddBackupNetworkTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleRightTv = get(R.id.title_right_tv);
        mSsidTv = get(R.id.ssid_tv);
        mRecyclerView = get(R.id.recycler_view);
        mAddBackupNetworkTv = get(R.id.add_backup_network_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_backup_network;
    }
}
