// Stand-in for the Tuya Home SDK: generic API requests (TuyaHomeSdk.getRequestInstance()).
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.Map;

public class RequestManager {
    public void requestWithApiName(String apiName, String version, Map<String, Object> postData, IRequestCallback cb) {
        Cloud.call(cb::onFailure, () -> cb.onSuccess(Cloud.get().api(apiName, postData, true)));
    }
}
