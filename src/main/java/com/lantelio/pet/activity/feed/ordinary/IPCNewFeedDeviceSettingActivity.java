package com.lantelio.pet.activity.feed.ordinary;

/**
 * Settings of the camera feeders 5 and 11 whose product id is in NEW_IPC_PID (MainFragment makes
 * the choice; extras "deviceInfo", "isIpc"). They have the same rows and dps as the older models.
 */
public class IPCNewFeedDeviceSettingActivity extends FeedDeviceSettingActivity {
}
