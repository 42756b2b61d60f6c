package com.lantelio.base.bean;

import java.io.Serializable;

/**
 * One play timer of the laser toy. time is minutes from midnight; runMode 1-3 is the scope.
 */
public class TimerBean implements Serializable {

    private int time;
    private boolean enable;
    private int runMode;

    public TimerBean(int time, boolean enable, int runMode) {
        this.time = time;
        this.enable = enable;
        this.runMode = runMode;
    }

    public int getTime() {
        return time;
    }

    public boolean getEnable() {
        return enable;
    }

    public int getRunMode() {
        return runMode;
    }
}
