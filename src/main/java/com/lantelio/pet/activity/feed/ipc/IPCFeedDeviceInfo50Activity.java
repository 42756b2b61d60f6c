/*
 * Specialises IPCFeedLiveActivity for this model by supplying its delegate, day page fragments,
 * settings screen and extra buttons. The base onCreate builds the pager through createAdapter and
 * opens the camera; this class then fills the device name field of its own layout. Its onClick
 * handles the cloud storage and talk ids and passes every other id to the base handler, which owns
 * the shared live view controls.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice50SettingActivity;
import com.lantelio.pet.adapters.IPC50FdwViewPagerAdapter;
import com.lantelio.pet.deletages.LiveVideo50Delegate;
import com.lantelio.pet.fragment.feedpage.IPCPage50Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 110050 camera feeder (type 23, extra "deviceInfo"): live video with a two-way talk button, the
 * days of plan dp 207, quick feed dp 201, cloud recordings.
 */
public class IPCFeedDeviceInfo50Activity extends IPCFeedLiveActivity<LiveVideo50Delegate> {

    @Override
    protected Class<LiveVideo50Delegate> getDelegateClass() {
        return LiveVideo50Delegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already read mInfo from the intent.
        viewDelegate.mDeviceNameTv.setText(mInfo.getName());
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Adds its own ids after the base has registered the shared ones; all of them route to the
        // onClick below.
        viewDelegate.setOnClickListener(this, R.id.cloud_storage_tv, R.id.ver_screen_recording_iv, R.id.hor_screen_recording_iv);
    }

    @Override
    protected PagerAdapter createAdapter() {
        List<IPCPage50Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            pages.add(IPCPage50Fragment.newInstance(i));
        }
        // The base keeps its own list of the same pages, so that plan strings from dp reports
        // reach them. This list is filled before the adapter is returned, because the base uses it
        // right after createAdapter.
        mPages.addAll(pages);
        return new IPC50FdwViewPagerAdapter(getSupportFragmentManager(), pages);
    }

    @Override
    protected Class<?> getSettingActivity() {
        return IPCFeedDevice50SettingActivity.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_storage_tv:
                Intent intent = new Intent(this, Camera50CloudStorageActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
            // Talk buttons that stay on until pressed again.
            case R.id.ver_screen_recording_iv:
            case R.id.hor_screen_recording_iv:
                // The talk state lives in the base. startTalk may still do nothing when the
                // session is not up, while a recording runs, or while the microphone permission is
                // being asked.
                if (isSpeaking()) {
                    stopTalk();
                } else {
                    startTalk();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
