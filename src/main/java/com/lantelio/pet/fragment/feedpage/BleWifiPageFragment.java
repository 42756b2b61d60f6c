package com.lantelio.pet.fragment.feedpage;

/**
 * Day page of the BLE + Wi-Fi feeder (type 14); its plan has one mask and switch per plan.
 */
public class BleWifiPageFragment extends PageFragment {

    public static BleWifiPageFragment newInstance(int day) {
        return withDay(new BleWifiPageFragment(), day);
    }
}
