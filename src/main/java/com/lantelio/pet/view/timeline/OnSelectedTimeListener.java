package com.lantelio.pet.view.timeline;

/**
 * Range covered by the ThingTimelineView's selection box, in seconds; reported whenever it
 * changes while the box is shown.
 */
public interface OnSelectedTimeListener {
    void onDragging(long startTime, long endTime);
}
