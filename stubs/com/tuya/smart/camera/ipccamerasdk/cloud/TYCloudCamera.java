// Stand-in for the Tuya IPC SDK's cloud-storage camera: answers from the device's cloud clips in CameraStore, plays a clip as frame timestamps (no video), deletes time ranges and writes snapshots, recordings and downloads as small files.
package com.tuya.smart.camera.ipccamerasdk.cloud;

import com.tuya.smart.android.camera.sdk.CameraStore;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.tuya.smart.android.camera.sdk.CameraStore.fail;
import static com.tuya.smart.android.camera.sdk.CameraStore.ok;
import static com.tuya.smart.android.camera.sdk.CameraStore.post;

public class TYCloudCamera implements ITYCloudCamera {
    private String devId;
    private AbsP2pCameraListener mListener;
    private CameraStore.Clock playback;
    private File recording;

    @Override
    public void createCloudDevice(String cachePath, String devId) {
        this.devId = devId;
    }

    // Frames are not decoded, so the render view gets nothing to draw.
    @Override
    public void generateCloudCameraView(IRegistorIOTCListener view) {
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        mListener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        mListener = null;
    }

    @Override
    public void destroy() {
        if (playback != null) playback.stop();
        playback = null;
    }

    @Override
    public void deinitCloudCamera() {
        destroy();
        mListener = null;
    }

    @Override
    public void queryCloudServiceStatus(String devId, ITuyaResultCallback<CloudStatusBean> cb) {
        CloudStatusBean bean = new CloudStatusBean(CameraStore.get(devId).cloudStatus);
        post(() -> cb.onSuccess(bean));
    }

    @Override
    public void getCloudDays(String devId, String timeZoneId, ITuyaResultCallback<List<CloudDayBean>> cb) {
        List<CloudDayBean> days = CameraStore.cloudDays(devId, timeZoneId);
        post(() -> cb.onSuccess(days));
    }

    @Override
    public void getTimeLineInfo(String devId, long startTime, long endTime, ITuyaResultCallback<List<TimePieceBean>> cb) {
        List<TimePieceBean> pieces = new ArrayList<>();
        for (CameraStore.Clip c : CameraStore.between(CameraStore.get(devId).cloud, startTime, endTime))
            pieces.add(new TimePieceBean(c.start, c.end));
        post(() -> cb.onSuccess(pieces));
    }

    // Every cloud clip is a motion event; limit < 0 = all from offset.
    @Override
    public void getMotionDetectionInfo(String devId, long startTime, long endTime, int offset, int limit, ITuyaResultCallback<List<TimeRangeBean>> cb) {
        List<TimeRangeBean> events = new ArrayList<>();
        for (CameraStore.Clip c : CameraStore.between(CameraStore.get(devId).cloud, startTime, endTime))
            events.add(new TimeRangeBean(c.start, c.end, c.thumb, 2));
        int from = Math.min(offset, events.size());
        List<TimeRangeBean> page = new ArrayList<>(events.subList(from, limit < 0 ? events.size() : Math.min(events.size(), from + limit)));
        post(() -> cb.onSuccess(page));
    }

    @Override
    public void playCloudDataWithStartTime(int startTime, int endTime, boolean isEvent, OperationCallBack onStarted, OperationCallBack onFinished) {
        destroy();
        post(() -> onStarted.onSuccess(0, 0, "", this));
        playback = new CameraStore.Clock(startTime, endTime, () -> onFinished.onSuccess(0, 0, "", this)) {
            @Override
            protected AbsP2pCameraListener listener() {
                return mListener;
            }
        };
        playback.start();
    }

    @Override
    public void pausePlayCloudVideo(OperationDelegateCallBack cb) {
        if (playback != null) playback.stop();
        ok(cb, "");
    }

    @Override
    public void resumePlayCloudVideo(OperationDelegateCallBack cb) {
        if (playback != null) playback.start();
        ok(cb, "");
    }

    @Override
    public void setCloudMute(int mute, OperationDelegateCallBack cb) {
        // Nothing is muted here: the mute value is only echoed back as the success data, whereas
        // the Tuya IPC SDK switches the cloud playback's audio on or off.
        ok(cb, String.valueOf(mute));
    }

    @Override
    public void snapshot(File dir, OperationDelegateCallBack cb) {
        try {
            ok(cb, CameraStore.write(new File(dir, System.currentTimeMillis() + ".jpg"), CameraStore.jpeg()));
        } catch (IOException e) {
            fail(cb);
        }
    }

    @Override
    public void startRecordLocalMp4(String dir, String fileName, OperationDelegateCallBack cb) {
        // Nothing is captured between start and stop here; the file is written only when
        // stopRecordLocalMp4 runs, while the Tuya IPC SDK records the playing stream.
        recording = new File(dir, fileName);
        ok(cb, "");
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack cb) {
        if (recording == null) {
            fail(cb);
            return;
        }
        try {
            ok(cb, CameraStore.write(recording, CameraStore.MP4));
        } catch (IOException e) {
            fail(cb);
        }
        recording = null;
    }

    // Saves the clips of the range as dir/fileName.mp4; a range without clips fails.
    @Override
    public void startCloudDataDownload(long startTime, long endTime, String dir, String fileName, OperationCallBack onStarted, ProgressCallBack progress, OperationCallBack onFinished) {
        if (CameraStore.between(CameraStore.get(devId).cloud, startTime, endTime).isEmpty()) {
            post(() -> onFinished.onFailure(0, 0, -1, this));
            return;
        }
        post(() -> onStarted.onSuccess(0, 0, "", this));
        try {
            String path = CameraStore.write(new File(dir, fileName + ".mp4"), CameraStore.MP4);
            // Progress is reported here only once, at 100, after the file is already written; the
            // Tuya IPC SDK reports it step by step as the download runs.
            post(() -> progress.onProgress(0, 0, 100, this));
            post(() -> onFinished.onSuccess(0, 0, path, this));
        } catch (IOException e) {
            post(() -> onFinished.onFailure(0, 0, -1, this));
        }
    }

    // Cuts [startTime, endTime] out of the cloud clips.
    @Override
    public void deleteCloudVideo(long startTime, long endTime, String timeZoneId, ITuyaResultCallback<String> cb) {
        List<CameraStore.Clip> cloud = CameraStore.get(devId).cloud, kept = new ArrayList<>();
        for (CameraStore.Clip c : cloud) {
            if (c.end < startTime || c.start > endTime) {
                kept.add(c);
                continue;
            }
            if (c.start < startTime) kept.add(new CameraStore.Clip(c.start, (int) startTime - 1, c.thumb));
            if (c.end > endTime) kept.add(new CameraStore.Clip((int) endTime + 1, c.end, c.thumb));
        }
        cloud.clear();
        cloud.addAll(kept);
        post(() -> cb.onSuccess(devId));
    }
}
