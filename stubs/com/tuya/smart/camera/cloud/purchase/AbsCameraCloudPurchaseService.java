// Stand-in for the Tuya cloud-storage purchase service (found through MicroServiceManager).
package com.tuya.smart.camera.cloud.purchase;

import android.content.Context;

import com.tuya.smart.sdk.bean.DeviceBean;

public abstract class AbsCameraCloudPurchaseService {
    public abstract void buyCloudStorage(Context context, DeviceBean device, String homeId, AbsCloudCallback callback);
}
