// Stand-in for the Tuya IPC SDK's cloud service status: 10010 bought, 10001 not bought.
package com.tuya.smart.android.camera.sdk.bean;

public class CloudStatusBean {
    private final int status;

    public CloudStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
