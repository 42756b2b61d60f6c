package com.lantelio.pet.port;

/**
 * Delete button of a swiped row of devices shared with me.
 */
public interface ItemAcceptTouchDeleteListener {
    void onRightMenuClick(String devId);
}
