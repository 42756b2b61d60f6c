package com.lantelio.base.bean;

import java.io.Serializable;

/**
 * A device found by auto-discovery: its category (device type), name and image URL.
 */
public class AutoFundDeviceBean implements Serializable {

    private int category;
    private String name;
    private String imageUrl;

    public AutoFundDeviceBean(int category, String name, String imageUrl) {
        this.category = category;
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
