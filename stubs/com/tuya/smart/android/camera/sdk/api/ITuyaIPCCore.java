// Stand-in for the Tuya IPC SDK's camera core: creates P2P sessions.
package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;

public interface ITuyaIPCCore {
    ITuyaSmartCameraP2P createCameraP2P(String devId);

    int getP2PType(String devId);
}
