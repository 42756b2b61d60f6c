package com.lantelio.pet.port;

import com.lantelio.pet.bean.tuya.TuYaDeviceBean;

/**
 * Row actions of the home device list.
 */
public interface ItemTouchListener {

    void onItemClick(boolean isOnline, int position, TuYaDeviceBean device, boolean isForceUpg);

    /**
     * The "setting" button of a swiped row.
     */
    void onRightMenuClick(int position, boolean isForceUpg, TuYaDeviceBean device);

    /**
     * The "delete" button of a swiped row.
     */
    void onRightMenu2Click(TuYaDeviceBean device);
}
