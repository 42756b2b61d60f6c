// Stand-in for the Tuya IPC SDK's render-target marker: the object a camera view creates for frames.
package com.tuya.smart.camera.camerasdk.typlayer.callback;

public interface IRegistorIOTCListener {
}
