// Stand-in for the Tuya Home SDK: control of one device.
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void publishDps(String dps, IResultCallback callback);

    void publishDps(String dps, String routes, IResultCallback callback);

    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void renameDevice(String name, IResultCallback callback);

    void resetFactory(IResultCallback callback);

    void onDestroy();
}
