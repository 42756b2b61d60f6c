package com.lantelio.pet.activity.single_ipc;

import com.lantelio.pet.activity.CameraDeviceSettingActivity;

/**
 * Settings of the cameras (type 9) that are neither Hagen nor pid exvil2tebm4wvrac. They have the
 * same rows, extra ("deviceInfo") and result (101 with "rename") as CameraDeviceSettingActivity.
 */
public class SingleIpcDeviceSettingActivity extends CameraDeviceSettingActivity {
}
