package com.lantelio.pet.oem.mobework;

import com.lantelio.pet.activity.AirMasterDeviceInfoActivity;

/**
 * The air purifier screen as the Mobework and Wavcare flavors open it; the tree gives it nothing
 * of its own.
 */
public class MobeworkAirMasterDeviceInfoActivity extends AirMasterDeviceInfoActivity {
}
