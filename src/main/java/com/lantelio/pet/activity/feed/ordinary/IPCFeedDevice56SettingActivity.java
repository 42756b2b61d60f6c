package com.lantelio.pet.activity.feed.ordinary;

import com.lantelio.base.config.BaseConfig;

/**
 * Settings of the 110056 mini camera feeder (type 24, extras "deviceInfo", "isIpc"). Its feed beep
 * is dp 239.
 */
public class IPCFeedDevice56SettingActivity extends FeedDeviceSettingActivity {

    @Override
    protected String getBeepKey() {
        return BaseConfig.MINI_IPC_110056_FEED_BEEP_KEY;
    }
}
