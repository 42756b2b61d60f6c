// Stand-in for the Tuya IPC SDK's cloud cache manager: reports a device's cloud service status, days and thumbnail secret.
package com.tuya.smart.camera.middleware.cloud;

import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.util.List;

public class CameraCloudSDK {
    private ICloudCacheManagerCallback callback;

    public void getCloudMediaCount(String devId, String timeZoneId, ICloudCacheManagerCallback cb) {
        callback = cb;
        CameraStore.Device d = CameraStore.get(devId);
        List<CloudDayBean> days = CameraStore.cloudDays(devId, timeZoneId);
        CameraStore.post(() -> {
            if (callback == null) return;
            callback.getCloudStatusSuccess(d.cloudStatus);
            callback.getCloudSecret(d.secret);
            callback.getCloudDayList(days);
        });
    }

    public void onDestroy() {
        callback = null;
    }
}
