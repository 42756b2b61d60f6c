// Stand-in for the Tuya Home SDK: name and parameters of a cloud API request.
package com.tuya.smart.android.base;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ApiParams {
    private final String apiName;
    private JSONObject postData = new JSONObject();
    private boolean sessionRequire;

    /**
     * Drops the version argument, which Tuya's own ApiParams keeps and sends with the request.
     */
    public ApiParams(String apiName, String version) {
        this.apiName = apiName;
    }

    public void putPostData(String key, Object value) {
        postData.put(key, value);
    }

    public void setPostData(JSONObject postData) {
        this.postData = postData;
    }

    public void setSessionRequire(boolean sessionRequire) {
        this.sessionRequire = sessionRequire;
    }

    public String getApiName() {
        return apiName;
    }

    public Map<String, Object> getPostData() {
        return postData;
    }

    public boolean isSessionRequire() {
        return sessionRequire;
    }
}
