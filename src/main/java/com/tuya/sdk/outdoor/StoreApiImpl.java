/*
 * Adapts store queries from the model's listener-based network calls to the result-callback
 * interface. Both queries delegate to one shared StoreModel instance. On success they pass the
 * returned list straight to the callback. On failure they forward the server's error code and
 * message, or a fixed fallback code and message when no response object arrived. onDestroy hands
 * teardown to that same model.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.api.IODStore;
import com.tuya.smart.outdoor.bean.req.StoreGetReq;
import com.tuya.smart.outdoor.bean.req.StoreSearchReq;
import com.tuya.smart.outdoor.bean.resp.StoreInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreApiImpl implements IODStore {

    /**
     * One model instance serves both queries and onDestroy, so teardown covers whatever either
     * query started through it.
     */
    public StoreModel storeBusiness = new StoreModel();

    @Override
    public void getStoreList(StoreGetReq req, ITuyaResultCallback<List<StoreInfo>> callback) {
        // Location-based search over the area described by req; the ArrayList result reaches the
        // callback as a List, unchanged.
        storeBusiness.searchStoresByCircle(req, new Business.ResultListener<ArrayList<StoreInfo>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<StoreInfo> businessObject, String apiName) {
                if(bizResponse != null) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }else {
                    // With no response object there is no server code to forward, so the fixed
                    // code "109000" and a generic message are used and the caller still gets
                    // exactly one error callback.
                    callback.onError("109000","unknown request error");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<StoreInfo> businessObject, String apiName) {
                callback.onSuccess(businessObject);
            }
        });
    }

    @Override
    public void onDestroy() {
        storeBusiness.onDestroy();
    }

    @Override
    public void searchStoreList(StoreSearchReq req, ITuyaResultCallback<List<StoreInfo>> callback) {
        // Keyword search with the same error mapping as getStoreList, including the "109000"
        // fallback for a missing response.
        storeBusiness.searchStoresByKeyword(req, new Business.ResultListener<ArrayList<StoreInfo>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<StoreInfo> businessObject, String apiName) {
                if(bizResponse != null) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }else {
                    callback.onError("109000","unknown request error");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<StoreInfo> businessObject, String apiName) {
                callback.onSuccess(businessObject);
            }
        });
    }
}
