// Stand-in for the Tuya Home SDK: firmware of one device (TuyaHomeSdk.newOTAInstance(devId)).
package com.tuya.smart.sdk.api;

public interface ITuyaOta {
    void getOtaInfo(IGetOtaInfoCallback cb);

    void setOtaListener(IOtaListener listener);

    void startOta();

    void onDestroy();
}
