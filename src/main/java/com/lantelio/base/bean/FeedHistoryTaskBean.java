/*
 * An immutable history row: the constructor sets all four fields and only getters follow, so a
 * changed row has to be built anew.
 */
package com.lantelio.base.bean;

import java.io.Serializable;

/**
 * One feeding history row of a Wi-Fi feeder. timeOrder is the sort key (IPCFeedHistoryTaskOrder).
 */
public class FeedHistoryTaskBean implements Serializable {

    private String time;
    private String num;
    private int status;
    private int timeOrder;

    /**
     * time and num are kept as the text they arrive with. Only timeOrder is numeric, so ordering
     * compares it and not the strings.
     */
    public FeedHistoryTaskBean(String time, String num, int status, int timeOrder) {
        this.time = time;
        this.num = num;
        this.status = status;
        this.timeOrder = timeOrder;
    }

    public String getTime() {
        return time;
    }

    public String getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeOrder() {
        return timeOrder;
    }
}
