// Stand-in for the Tuya cloud-storage purchase callback.
package com.tuya.smart.camera.cloud.purchase;

public abstract class AbsCloudCallback {
    public void onError(String errorCode, String errorMsg) {
    }
}
