package com.lantelio.pet.port;

/**
 * Delete button of a swiped row of share members.
 */
public interface ItemShareTouchDeleteListener {
    void onRightMenuClick(long memberId);
}
