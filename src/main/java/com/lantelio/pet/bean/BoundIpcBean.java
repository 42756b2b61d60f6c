package com.lantelio.pet.bean;

/**
 * A camera offered for the floating window: its name and device id.
 */
public class BoundIpcBean {
    private final String devName;
    private final String devId;

    public BoundIpcBean(String devName, String devId) {
        this.devName = devName;
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevId() {
        return devId;
    }
}
