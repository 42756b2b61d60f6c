// Stand-in for the Tuya Home SDK: the other user of a share.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    private final long memeberId;
    private final String userName;
    private final String remarkName;
    private final String iconUrl;

    public SharedUserInfoBean(long memeberId, String userName, String remarkName, String iconUrl) {
        this.memeberId = memeberId;
        this.userName = userName;
        this.remarkName = remarkName;
        this.iconUrl = iconUrl;
    }

    public long getMemeberId() {
        return memeberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // Accounts here are e-mail accounts: there is no mobile number.
    public String getMobile() {
        return "";
    }
}
