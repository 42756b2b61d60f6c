/*
 * Specialises IPCFeedLiveActivity for the type 5 camera feeder and uses a product id check to
 * decide the extra features. isNewModel tests whether the device's product id is in NEW_IPC_PID.
 * That test decides both whether the replay row is visible and which settings screen
 * getSettingActivity returns. The replay row opens a chooser dialog whose SD card choice reads
 * mSDStatus, the dp 110 value the base keeps from cached and reported dps. Every id this class
 * does not handle goes to the base onClick.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.adapters.IPCFdwViewPagerAdapter;
import com.lantelio.pet.deletages.LiveVideoNewDelegate;
import com.lantelio.pet.dialog.IpcReplayChooseDialog;
import com.lantelio.pet.fragment.feedpage.IPCPageFragment;
import com.lantelio.pet.utils.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera feeder (type 5, extra "deviceInfo"): live video, the days of plan dp 207, quick
 * feed dp 201. The models of NEW_IPC_PID also replay from the cloud or the SD card and have the
 * newer settings screen.
 */
public class IPCFeedDeviceInfoActivity extends IPCFeedLiveActivity<LiveVideoNewDelegate> {

    /**
     * Created on first use and reused; its listener is set again before each show.
     */
    private IpcReplayChooseDialog mReplayDialog;

    @Override
    protected Class<LiveVideoNewDelegate> getDelegateClass() {
        return LiveVideoNewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, because mInfo is only read there.
        viewDelegate.mLocalReplayRl.setVisibility(isNewModel() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.local_replay_rl);
    }

    private boolean isNewModel() {
        return BaseConfig.NEW_IPC_PID.contains(mInfo.getProductId());
    }

    @Override
    protected PagerAdapter createAdapter() {
        List<IPCPageFragment> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            pages.add(IPCPageFragment.newInstance(i));
        }
        mPages.addAll(pages);
        return new IPCFdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    protected Class<?> getSettingActivity() {
        // The same choice as MainFragment makes.
        return isNewModel() ? IPCNewFeedDeviceSettingActivity.class : FeedDeviceSettingActivity.class;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.local_replay_rl) {
            // No dialog opens before the P2P session is up. The tap is consumed either way, so the
            // base never sees this id.
            if (isConnected()) {
                showReplayDialog();
            }
            return;
        }
        super.onClick(v);
    }

    /**
     * Cloud recordings, or the SD card when its status (dp 110) is normal.
     */
    private void showReplayDialog() {
        if (mReplayDialog == null) {
            mReplayDialog = new IpcReplayChooseDialog(this);
        }
        mReplayDialog.setOnClickListener(new IpcReplayChooseDialog.onClickListener() {
            @Override
            public void onCloudStorageClick() {
                mReplayDialog.dismiss();
                Intent intent = new Intent(IPCFeedDeviceInfoActivity.this, CameraCloudStorageActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
            }

            @Override
            public void onTFStorageClick() {
                mReplayDialog.dismiss();
                // mSDStatus stays 0 when dp 110 was never seen. A 0, or any value outside 1 to 5,
                // matches no case, so the dialog just closes.
                switch (mSDStatus) {
                    case 1:
                        Intent intent = new Intent(IPCFeedDeviceInfoActivity.this, SingeIPCCameraPlaybackActivity.class);
                        intent.putExtra("devId", devId);
                        startActivity(intent);
                        break;
                    case 2:
                    case 4:
                        Tip.showToast(IPCFeedDeviceInfoActivity.this, R.string.abnormal_status);
                        break;
                    case 3:
                        Tip.showToast(IPCFeedDeviceInfoActivity.this, R.string.not_enough_space_status);
                        break;
                    case 5:
                        Tip.showToast(IPCFeedDeviceInfoActivity.this, R.string.no_sd_card_status);
                        break;
                }
            }
        });
        mReplayDialog.show();
    }
}
