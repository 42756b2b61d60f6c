// Stand-in for the Tuya timeline range-selection listener (seconds).
package com.tuya.smart.android.camera.timeline;

public interface OnSelectedTimeListener {
    void onDragging(long startTime, long endTime);
}
