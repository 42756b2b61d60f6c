// Stand-in for the Tuya IPC SDK's camera stream listener interface.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public interface OnP2PCameraListener {
    void onReceiveSpeakerEchoData(ByteBuffer data, int length);

    void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int type, byte[] csd0, boolean isKeyFrame, int index);

    void onReceiveAudioBufferData(int sessionId, int audioFormat, int sampleBit, long timestamp, long progress, long duration);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                               int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera);

    void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo info, Object camera);

    void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus);
}
