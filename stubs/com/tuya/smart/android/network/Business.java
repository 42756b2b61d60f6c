// Stand-in for the Tuya Home SDK: base of cloud API calls; requests go to the in-memory cloud, replies come on the main thread.
package com.tuya.smart.android.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.cloud.Cloud;

import java.util.ArrayList;

public class Business {
    private boolean destroyed;

    public interface ResultListener<T> {
        void onFailure(BusinessResponse response, T bizResult, String apiName);

        void onSuccess(BusinessResponse response, T bizResult, String apiName);
    }

    private interface Parser<T> {
        T parse(Object reply);
    }

    public <T> void asyncRequest(ApiParams params, Class<T> clz, ResultListener<T> listener) {
        request(params, listener, reply -> JSON.toJavaObject((JSON) reply, clz));
    }

    public <T> void asyncArrayList(ApiParams params, Class<T> clz, ResultListener<ArrayList<T>> listener) {
        request(params, listener, reply -> new ArrayList<>(((JSONArray) reply).toJavaList(clz)));
    }

    public void asyncRequestBoolean(ApiParams params, ResultListener<Boolean> listener) {
        request(params, listener, reply -> Boolean.TRUE.equals(reply));
    }

    // Replies that arrive after onDestroy are dropped.
    public void onDestroy() {
        destroyed = true;
    }

    private <T> void request(ApiParams params, ResultListener<T> listener, Parser<T> parser) {
        String api = params.getApiName();
        Cloud.post(() -> {
            if (destroyed) return;
            try {
                T result = parser.parse(Cloud.get().api(api, params.getPostData(), params.isSessionRequire()));
                listener.onSuccess(new BusinessResponse(null, null), result, api);
            } catch (Cloud.Fail f) {
                listener.onFailure(new BusinessResponse(f.code, f.getMessage()), null, api);
            }
        });
    }
}
