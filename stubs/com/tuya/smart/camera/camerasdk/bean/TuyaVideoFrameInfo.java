// Stand-in for the Tuya IPC SDK's video frame description (only passed as a parameter type).
package com.tuya.smart.camera.camerasdk.bean;

public class TuyaVideoFrameInfo {
}
