package com.lantelio.base.bean;

import java.io.Serializable;

/**
 * The home screen's device name and the path of its picture, stored under "deviceAndPicMain".
 */
public class NameAndPicBean implements Serializable {

    private String deviceName;
    private String mainPic;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }
}
