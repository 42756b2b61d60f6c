// Stand-in for the Tuya IPC SDK's video view callback: onCreated receives the render target.
package com.tuya.smart.camera.middleware.widget;

public abstract class AbsVideoViewCallback {
    public void onCreated(Object view) {
    }
}
