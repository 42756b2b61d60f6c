/*
 * Mutable record of one motion-detection event, set and read field by field. time holds seconds as
 * a long, while dateTime is separate text that this class never checks against time.
 */
package com.lantelio.pet.bean;

/**
 * One motion-detection message of a camera: picture, when it happened (time in seconds) and id.
 */
public class MotionDetectionBean {
    private String id;
    private String attachImg;
    private String dateTime;
    /**
     * A long, so second counts beyond the int range still fit; it stays 0 until setTime is called.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttachImg() {
        return attachImg;
    }

    public void setAttachImg(String attachImg) {
        this.attachImg = attachImg;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
