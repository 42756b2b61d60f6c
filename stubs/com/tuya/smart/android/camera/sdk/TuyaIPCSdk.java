// Stand-in for the Tuya IPC SDK entry point: hands out the P2P camera core and the cloud-storage entry.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.ipccamerasdk.cloud.TYCloudCamera;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.p2p.TuyaSmartCameraP2P;

public class TuyaIPCSdk {
    // Every camera here speaks the same (stand-in) P2P protocol version.
    private static final int P2P_TYPE = 4;

    private static final ITuyaIPCCore CORE = new ITuyaIPCCore() {
        @Override
        public ITuyaSmartCameraP2P createCameraP2P(String devId) {
            return new TuyaSmartCameraP2P(devId);
        }

        @Override
        public int getP2PType(String devId) {
            return P2P_TYPE;
        }
    };

    private static final ITuyaIPCCloud CLOUD = new ITuyaIPCCloud() {
        @Override
        public ITYCloudCamera createCloudCamera() {
            return new TYCloudCamera();
        }
    };

    public static ITuyaIPCCore getCameraInstance() {
        return CORE;
    }

    public static ITuyaIPCCloud getCloud() {
        return CLOUD;
    }
}
