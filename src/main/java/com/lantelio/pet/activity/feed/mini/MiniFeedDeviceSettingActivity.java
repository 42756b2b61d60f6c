package com.lantelio.pet.activity.feed.mini;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.utils.StaticUtils;

/**
 * Settings of the mini (type 10) and BLE + Wi-Fi (type 14) feeders: the feeder settings with the
 * new-feeder beep dp, and for type 10 the restore dp before the factory reset (as MainFragment).
 */
public class MiniFeedDeviceSettingActivity extends FeedDeviceSettingActivity {

    @Override
    protected String getBeepKey() {
        return BaseConfig.NEW_FEED_BEEP_KEY;
    }

    @Override
    protected void beforeReset() {
        if (mDeviceInfo.getDeviceType() == 10) {
            StaticUtils.restoreFactory(mTuyaDevice);
        }
    }
}
