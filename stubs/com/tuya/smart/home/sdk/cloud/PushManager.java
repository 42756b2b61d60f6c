// Stand-in for the Tuya Home SDK: the push manager (TuyaHomeSdk.getPushInstance()): keeps the phone's push token per provider.
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.sdk.api.IResultCallback;

public class PushManager {
    public void registerDevice(String token, String provider, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.get().pushTokens.put(provider, token);
            cb.onSuccess();
        });
    }
}
