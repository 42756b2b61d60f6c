/*
 * A feeding record whose meaning depends on the constructor used. Each constructor leaves the
 * fields it does not set at 0, false or null.
 */
package com.lantelio.base.bean;

import java.io.Serializable;

/**
 * One feeding record of a BLE feeder. time is a Unix timestamp in seconds.
 */
public class FeedLogBean implements Serializable {

    private int status;
    private int time;
    private int num;
    /**
     * Only the two-plate constructor sets this. Records built any other way report false, which
     * means they are read as not the left plate.
     */
    private boolean leftPlate;
    private String name;
    private String imageUrl;

    //多餐喂食器：投喂方式、时间、份数（0 为失败）
    public FeedLogBean(int status, int time, int num) {
        this.status = status;
        this.time = time;
        this.num = num;
    }

    //双餐喂食器：左/右餐盘、时间、投喂方式
    public FeedLogBean(boolean leftPlate, int time, int status) {
        // This takes the same parameter types as the multi-meal constructor but in a different
        // order, with the boolean first, so Java can tell the two apart.
        this.leftPlate = leftPlate;
        this.time = time;
        this.status = status;
    }

    public FeedLogBean(int status, int time, int num, String name, String imageUrl) {
        // It chains to the three-argument constructor so status, time and num are set the same
        // way, then adds the display name and image.
        this(status, time, num);
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public boolean isLeftPlate() {
        return leftPlate;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
