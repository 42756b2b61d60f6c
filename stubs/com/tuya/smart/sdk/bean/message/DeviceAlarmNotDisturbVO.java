// Stand-in for the Tuya Home SDK: one do-not-disturb schedule.
package com.tuya.smart.sdk.bean.message;

import java.io.Serializable;

/**
 * All fields are final and set once by the constructor, and being Serializable the schedule can be
 * put in an Intent or Bundle extra.
 */
public class DeviceAlarmNotDisturbVO implements Serializable {
    private final long id;
    private final String startTime;
    private final String endTime;
    private final String devIds;
    private final String loops;
    private final boolean allDevIds;

    public DeviceAlarmNotDisturbVO(long id, String startTime, String endTime, String devIds, String loops, boolean allDevIds) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.devIds = devIds;
        this.loops = loops;
        this.allDevIds = allDevIds;
    }

    public long getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    // JSON array of device ids.
    public String getDevIds() {
        return devIds;
    }

    public String getLoops() {
        return loops;
    }

    public boolean isAllDevIds() {
        return allDevIds;
    }
}
