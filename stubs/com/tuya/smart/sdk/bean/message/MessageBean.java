// Stand-in for the Tuya Home SDK: a message (alarm or notice) sent by a device.
package com.tuya.smart.sdk.bean.message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * All fields are set once by the constructor, and getDateTime turns the seconds in time into text,
 * read in the device's default time zone.
 */
public class MessageBean {
    private final String id;
    private final String msgType;
    private final String msgSrcId;
    private final String msgContent;
    private final long time;
    private final String attachPics;
    private final String[] attachVideos;

    public MessageBean(String id, String msgType, String msgSrcId, String msgContent, long time, String attachPics, String[] attachVideos) {
        this.id = id;
        this.msgType = msgType;
        this.msgSrcId = msgSrcId;
        this.msgContent = msgContent;
        this.time = time;
        this.attachPics = attachPics;
        this.attachVideos = attachVideos;
    }

    public String getId() {
        return id;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgSrcId() {
        return msgSrcId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    // Seconds since the epoch.
    public long getTime() {
        return time;
    }

    public String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time * 1000L));
    }

    public String getAttachPics() {
        return attachPics;
    }

    public String[] getAttachVideos() {
        return attachVideos;
    }
}
