// Stand-in for the Tuya IPC SDK's P2P camera session interface (used raw by the app).
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;

import java.io.File;

public interface ITuyaSmartCameraP2P {
    void connect(String devId, OperationDelegateCallBack cb);

    void disconnect(OperationDelegateCallBack cb);

    void destroyP2P();

    boolean isConnecting();

    void generateCameraView(Object view);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void startPreview(OperationDelegateCallBack cb);

    void stopPreview(OperationDelegateCallBack cb);

    void setMute(ICameraP2P.PLAYMODE mode, int mute, OperationDelegateCallBack cb);

    void setVideoClarity(int clarity, OperationDelegateCallBack cb);

    void snapshot(File dir, Context context, ICameraP2P.PLAYMODE mode, OperationDelegateCallBack cb);

    void startRecordLocalMp4(String dir, String fileName, Context context, OperationDelegateCallBack cb);

    void stopRecordLocalMp4(OperationDelegateCallBack cb);

    void startAudioTalk(OperationDelegateCallBack cb);

    void stopAudioTalk(OperationDelegateCallBack cb);

    void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack cb);

    void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack cb);

    String getMonthKey();

    String getDayKey();

    void startPlayBack(int startTime, int endTime, int playTime, OperationDelegateCallBack onStarted, OperationDelegateCallBack onFinished);

    void pausePlayBack(OperationDelegateCallBack cb);

    void resumePlayBack(OperationDelegateCallBack cb);

    void stopPlayBack(OperationDelegateCallBack cb);
}
