// Stand-in for the Tuya Home SDK: reports of a firmware upgrade (ITuyaOta.setOtaListener); otaType is the module.
package com.tuya.smart.sdk.api;

public interface IOtaListener {
    void onSuccess(int otaType);

    void onFailure(int otaType, String code, String error);

    void onProgress(int otaType, int progress);
}
