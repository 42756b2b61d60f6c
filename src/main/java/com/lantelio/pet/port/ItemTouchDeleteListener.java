package com.lantelio.pet.port;

/**
 * Delete button of a swiped list row.
 */
public interface ItemTouchDeleteListener {
    void onRightMenuClick(int position);
}
