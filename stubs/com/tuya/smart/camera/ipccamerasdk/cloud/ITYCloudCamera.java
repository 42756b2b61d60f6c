// Stand-in for the Tuya IPC SDK's cloud-storage camera interface (times in seconds).
package com.tuya.smart.camera.ipccamerasdk.cloud;

import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.io.File;
import java.util.List;

public interface ITYCloudCamera {
    void createCloudDevice(String cachePath, String devId);

    void generateCloudCameraView(IRegistorIOTCListener view);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void destroy();

    void deinitCloudCamera();

    void queryCloudServiceStatus(String devId, ITuyaResultCallback<CloudStatusBean> cb);

    void getCloudDays(String devId, String timeZoneId, ITuyaResultCallback<List<CloudDayBean>> cb);

    void getTimeLineInfo(String devId, long startTime, long endTime, ITuyaResultCallback<List<TimePieceBean>> cb);

    void getMotionDetectionInfo(String devId, long startTime, long endTime, int offset, int limit, ITuyaResultCallback<List<TimeRangeBean>> cb);

    void playCloudDataWithStartTime(int startTime, int endTime, boolean isEvent, OperationCallBack onStarted, OperationCallBack onFinished);

    void pausePlayCloudVideo(OperationDelegateCallBack cb);

    void resumePlayCloudVideo(OperationDelegateCallBack cb);

    void setCloudMute(int mute, OperationDelegateCallBack cb);

    void snapshot(File dir, OperationDelegateCallBack cb);

    void startRecordLocalMp4(String dir, String fileName, OperationDelegateCallBack cb);

    void stopRecordLocalMp4(OperationDelegateCallBack cb);

    void startCloudDataDownload(long startTime, long endTime, String dir, String fileName, OperationCallBack onStarted, ProgressCallBack progress, OperationCallBack onFinished);

    void deleteCloudVideo(long startTime, long endTime, String timeZoneId, ITuyaResultCallback<String> cb);
}
