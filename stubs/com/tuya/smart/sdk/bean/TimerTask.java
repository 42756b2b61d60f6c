// Stand-in for the Tuya Home SDK: the timers of one named task.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;

public class TimerTask {
    private final ArrayList<Timer> timerList;

    public TimerTask(ArrayList<Timer> timerList) {
        this.timerList = timerList;
    }

    public ArrayList<Timer> getTimerList() {
        return timerList;
    }
}
