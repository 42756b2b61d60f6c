package com.lantelio.pet.activity.feed.ordinary;

import android.os.Bundle;

/**
 * Settings of the 110050 camera feeder (type 23, extra "deviceInfo"). It has no feed beep dp.
 */
public class IPCFeedDevice50SettingActivity extends FeedDeviceSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feeder is itself the camera, also when MainFragment opens this without "isIpc".
        getIntent().putExtra("isIpc", true);
        super.onCreate(savedInstanceState);
    }
}
