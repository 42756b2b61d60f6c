// Stand-in for the Tuya outdoor SDK: store (POI) search.
package com.tuya.smart.outdoor.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.bean.req.StoreGetReq;
import com.tuya.smart.outdoor.bean.req.StoreSearchReq;
import com.tuya.smart.outdoor.bean.resp.StoreInfo;

import java.util.List;

/**
 * Both searches hand their list of StoreInfo to an ITuyaResultCallback.
 */
public interface IODStore {
    void getStoreList(StoreGetReq req, ITuyaResultCallback<List<StoreInfo>> callback);

    void searchStoreList(StoreSearchReq req, ITuyaResultCallback<List<StoreInfo>> callback);

    void onDestroy();
}
