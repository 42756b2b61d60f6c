// Stand-in for the Tuya IPC SDK's camera stream listener: no-op methods that screens override.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

import java.nio.ByteBuffer;

public abstract class AbsP2pCameraListener {
    public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
    }

    // timestamp is the frame time in seconds.
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
                                      int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera) {
    }

    public void onReceiveAudioBufferData(int sessionId, int audioFormat, int sampleBit, long timestamp, long progress, long duration) {
    }

    public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int type, byte[] csd0, boolean isKeyFrame, int index) {
    }

    public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, byte[] csd0, boolean isKeyFrame, int index) {
    }
}
