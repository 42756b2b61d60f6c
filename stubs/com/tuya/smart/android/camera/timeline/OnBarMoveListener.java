// Stand-in for the Tuya timeline drag listener: the clip under the bar (-1, -1 if none) and the bar position, in seconds.
package com.tuya.smart.android.camera.timeline;

public interface OnBarMoveListener {
    void onBarMove(long clipStart, long clipEnd, long position);

    void onBarMoveFinish(long clipStart, long clipEnd, long position);

    void onBarActionDown();
}
