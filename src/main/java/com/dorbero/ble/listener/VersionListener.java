package com.dorbero.ble.listener;

import com.dorbero.ble.version.VersionBean;

/**
 * Result of NetUtil.questVersion, on NetUtil's request thread.
 */
public interface VersionListener {

    /**
     * The first entry of the server's list, or null when the list is empty.
     */
    void success(VersionBean versionBean);

    void fail();
}
