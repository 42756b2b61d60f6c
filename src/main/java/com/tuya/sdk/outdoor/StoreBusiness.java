/*
 * Sends the two store search requests. Each request bean is converted into a JSON post body with
 * fastjson, and the reply is parsed as a list of StoreInfo.
 */
package com.tuya.sdk.outdoor;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.req.StoreGetReq;
import com.tuya.smart.outdoor.bean.req.StoreSearchReq;
import com.tuya.smart.outdoor.bean.resp.StoreInfo;

import java.util.ArrayList;

public class StoreBusiness extends Business {
    public void searchStoresByCircle(StoreGetReq req, ResultListener<ArrayList<StoreInfo>> listener){
        ApiParams apiParams = new ApiParams("tuya.m.trip.poi.search.circle", "1.0");
        // The whole bean becomes the post body, so its field names are the API parameter names;
        // both searches need a logged-in session.
        apiParams.setPostData((JSONObject) JSONObject.toJSON(req));
        apiParams.setSessionRequire(true);
        this.asyncArrayList(apiParams, StoreInfo.class, listener);
    }

    public void searchStoresByKeyword(StoreSearchReq req, ResultListener<ArrayList<StoreInfo>> listener){
        ApiParams apiParams = new ApiParams("tuya.m.trip.poi.search.keyword", "1.0");
        apiParams.setPostData((JSONObject) JSONObject.toJSON(req));
        apiParams.setSessionRequire(true);
        this.asyncArrayList(apiParams, StoreInfo.class, listener);
    }
}
