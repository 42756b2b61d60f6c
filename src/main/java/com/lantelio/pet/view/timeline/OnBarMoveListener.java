package com.lantelio.pet.view.timeline;

/**
 * Events of the ThingTimelineView, in seconds. startTime and endTime bound the time range on
 * screen, or are -1 while the timeline has no clips; currentTime is the time under the centre
 * line.
 */
public interface OnBarMoveListener {

    void onBarActionDown();

    void onBarMove(long startTime, long endTime, long currentTime);

    void onBarMoveFinish(long startTime, long endTime, long currentTime);
}
