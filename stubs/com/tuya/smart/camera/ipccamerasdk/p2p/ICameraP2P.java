// Stand-in for the Tuya IPC SDK's P2P camera interface; only its play modes are used.
package com.tuya.smart.camera.ipccamerasdk.p2p;

public interface ICameraP2P {
    enum PLAYMODE {LIVE, PLAYBACK}
}
