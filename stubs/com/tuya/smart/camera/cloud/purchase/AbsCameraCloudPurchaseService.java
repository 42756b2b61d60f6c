// Stand-in for the Tuya cloud-storage purchase service (MicroServiceManager creates it by name): there is no billing here, so every purchase ends in an error and never grants the service.
package com.tuya.smart.camera.cloud.purchase;

import android.content.Context;

import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.sdk.bean.DeviceBean;

public class AbsCameraCloudPurchaseService {
    public void buyCloudStorage(Context context, DeviceBean device, String homeId, AbsCloudCallback callback) {
        CameraStore.post(() -> callback.onError("PURCHASE_UNAVAILABLE", "Cloud storage cannot be bought here"));
    }
}
