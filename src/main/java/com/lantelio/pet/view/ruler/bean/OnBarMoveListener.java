package com.lantelio.pet.view.ruler.bean;

/**
 * Events of the RulerView; times are the milliseconds under the centre line.
 */
public interface OnBarMoveListener {

    /**
     * The user let go of the ruler.
     */
    void onBarMoveFinish(long currentMills);

    /**
     * start is true when a drag begins and false when it ends.
     */
    void onDragBar(boolean start, long currentMills);

    void onBarMoving(long currentMills);

    /**
     * Zooming stopped at the most detailed scale.
     */
    void onMaxScale();

    /**
     * Zooming stopped at the widest scale.
     */
    void onMinScale();

    /**
     * Released before the first slot's start.
     */
    void onMoveExceedStartTime();

    /**
     * Released after the last slot's end.
     */
    void onMoveExceedEndTime();
}
