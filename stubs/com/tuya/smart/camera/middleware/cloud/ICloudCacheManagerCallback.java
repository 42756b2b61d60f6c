// Stand-in for the Tuya IPC SDK's cloud cache callback, implemented by the cloud-storage screens.
package com.tuya.smart.camera.middleware.cloud;

import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;

import java.util.List;

public interface ICloudCacheManagerCallback {
    void onError(int code);

    void getCloudStatusSuccess(int status);

    void getCloudDayList(List<CloudDayBean> days);

    void getCloudSecret(String encryptKey);

    void getMotionDetectionByTimeSlice(List<TimeRangeBean> events);

    void getTimePieceInfoByTimeSlice(List<TimePieceBean> pieces);

    void getCloudConfigDataTags(String tags);

    void getAuthorityGet(String authority);
}
