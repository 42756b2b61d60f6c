package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Device network: the current Wi-Fi with its signal icon, the backup list and the switch row
 * (switch_another_network_rl).
 */
public class DeviceNetworkDelegate extends AppDelegate {
    public TextView mCurWifiTv;
    public ImageView mWifiIv;
    public RecyclerView mRecyclerView;

    @Override
    public void initWidget() {
        super.initWidget();
        mCurWifiTv = get(R.id.cur_wifi_tv);
        mWifiIv = get(R.id.wifi_iv);
        mRecyclerView = get(R.id.recycler_view);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_device_network;
    }
}
