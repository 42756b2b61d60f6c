// Stand-in for the Tuya Home SDK: firmware info of one device (TuyaHomeSdk.newOTAInstance(devId)).
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.sdk.api.IGetOtaInfoCallback;

import java.util.ArrayList;

public class Ota {
    private final String devId;

    public Ota(String devId) {
        this.devId = devId;
    }

    public void getOtaInfo(IGetOtaInfoCallback cb) {
        Cloud c = Cloud.get();
        Cloud.call(cb::onFailure, () -> {
            c.device(devId);
            cb.onSuccess(new ArrayList<>(c.ota.get(devId)));
        });
    }
}
