/*
 * Serializable pair of an all-devices flag and a device ID list, set only through its constructor
 * and exposing no getters.
 */
package com.lantelio.pet.bean;

import java.io.Serializable;
import java.util.List;

public class NodisturbSelectDevicesBean implements Serializable {

    private boolean allDevIds = false;
    private List<String> devIds = null;

    public NodisturbSelectDevicesBean(boolean allDevIds, List<String> devIds) {
        this.allDevIds = allDevIds;
        this.devIds = devIds;
    }
}
