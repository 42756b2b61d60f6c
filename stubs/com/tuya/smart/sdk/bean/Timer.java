// Stand-in for the Tuya Home SDK: one device timer; value is the compact JSON of its dps.
package com.tuya.smart.sdk.bean;

public class Timer {
    private final String timerId;
    private final String time;
    private final String value;
    private final int status;

    public Timer(String timerId, String time, String value, int status) {
        this.timerId = timerId;
        this.time = time;
        this.value = value;
        this.status = status;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
