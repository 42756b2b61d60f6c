package com.lantelio.pet.bean;

import java.io.Serializable;

/**
 * A backup Wi-Fi network of a device. hash identifies a network the device already stores; a
 * network just typed in has none and carries its password instead.
 */
public class BackupBean implements Serializable {
    private String ssid;
    private String passwd;
    private String hash;

    public BackupBean(String ssid, String passwd) {
        this.ssid = ssid;
        this.passwd = passwd;
    }

    public BackupBean(String ssid, String passwd, String hash) {
        this.ssid = ssid;
        this.passwd = passwd;
        this.hash = hash;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getHash() {
        return hash;
    }
}
