/*
 * Model wrapper that owns one StoreBusiness and forwards circle and keyword store searches to it
 * unchanged; onDestroy releases the business object.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.req.StoreGetReq;
import com.tuya.smart.outdoor.bean.req.StoreSearchReq;
import com.tuya.smart.outdoor.bean.resp.StoreInfo;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;

public class StoreModel extends BaseModel {

    public StoreBusiness storeBusiness;
    /**
     * Bound to the SDK application context; the StoreBusiness is built once here and reused for
     * every search.
     */
    public StoreModel() {
        super(TuyaBaseSdk.getApplication());
        storeBusiness = new StoreBusiness();
    }

    public void searchStoresByCircle(StoreGetReq req, Business.ResultListener<ArrayList<StoreInfo>> resultListener){
        storeBusiness.searchStoresByCircle(req, resultListener);
    }

    public void searchStoresByKeyword(StoreSearchReq req, Business.ResultListener<ArrayList<StoreInfo>> resultListener){
        storeBusiness.searchStoresByKeyword(req, resultListener);
    }

    @Override
    public void onDestroy() {
        storeBusiness.onDestroy();
    }
}
