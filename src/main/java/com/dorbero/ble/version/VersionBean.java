package com.dorbero.ble.version;

/**
 * One entry of the firmware server's JSON list, e.g. {"version": "1.06", "download_url": "..."}.
 */
public class VersionBean {
    private String version;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
