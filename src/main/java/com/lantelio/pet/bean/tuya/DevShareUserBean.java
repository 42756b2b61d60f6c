/*
 * Mutable row of the device share list, filled through setters. headPic and mobile can only be
 * set, since no getter reads them back, so only memberId, name, username and devType can be read
 * out of this class.
 */
package com.lantelio.pet.bean.tuya;

/**
 * One member a device is shared with, as the share list shows it.
 */
public class DevShareUserBean {
    /**
     * A long that stays 0 until setMemberId is called.
     */
    private long memberId;
    /**
     * Name of the shared device.
     */
    private String name;
    private String username;
    private String headPic;
    private String mobile;
    private int devType;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
