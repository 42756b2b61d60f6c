/*
 * Model wrapper owning one TrackBusiness; it forwards location reports, track statistics and track
 * segment queries to it unchanged and releases it in onDestroy.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.req.ReportLocationReq;
import com.tuya.smart.outdoor.bean.req.TrackSegmentReq;
import com.tuya.smart.outdoor.bean.req.TrackStatisticReq;
import com.tuya.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.tuya.smart.outdoor.bean.resp.TrackStatisticInfo;
import com.tuya.smart.sdk.TuyaBaseSdk;

public class TrackModel extends BaseModel {
    public TrackBusiness trackBusiness;

    public TrackModel() {
        super(TuyaBaseSdk.getApplication());
        trackBusiness = new TrackBusiness();
    }

    /**
     * The result arrives later on the listener, because the business call is asynchronous; this
     * method returns before the request completes.
     */
    public void reportLocation(ReportLocationReq req, Business.ResultListener<Boolean> listener){
        trackBusiness.reportLocation(req, listener);
    }

    public void getTrackStatistic(TrackStatisticReq req, Business.ResultListener<TrackStatisticInfo> listener){
        trackBusiness.getTrackStatistic(req, listener);
    }

    @Override
    public void onDestroy() {
        trackBusiness.onDestroy();
    }

    public void getTrackSegments(TrackSegmentReq req, Business.ResultListener<TrackSegmentInfo> listener){
        trackBusiness.getTrackSegments(req, listener);
    }
}
