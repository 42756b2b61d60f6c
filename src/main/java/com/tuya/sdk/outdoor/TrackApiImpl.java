/*
 * Adapts track requests from the model's listener-based network calls to the result-callback
 * interface. The segment query, the statistics query and location reporting all go through one
 * shared TrackModel instance. Each wraps the caller's callback in a listener that passes the
 * business object through on success. On failure that listener forwards the server's error code
 * and message, or the fixed code "109000" with a generic message when the response is null.
 * onDestroy delegates teardown to the same model, which covers requests started by any of the
 * three calls.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.api.IODTrack;
import com.tuya.smart.outdoor.bean.req.ReportLocationReq;
import com.tuya.smart.outdoor.bean.req.TrackSegmentReq;
import com.tuya.smart.outdoor.bean.req.TrackStatisticReq;
import com.tuya.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.tuya.smart.outdoor.bean.resp.TrackStatisticInfo;

public class TrackApiImpl implements IODTrack {

    /**
     * Shared by all three requests and by onDestroy; replacing it switches every later request to
     * the new model.
     */
    public TrackModel trackBusiness = new TrackModel();

    @Override
    public void getTrackSegment(TrackSegmentReq req, ITuyaResultCallback<TrackSegmentInfo> callback) {
        // Fetches track segments for req and hands the parsed TrackSegmentInfo to the callback
        // unchanged.
        trackBusiness.getTrackSegments(req, new Business.ResultListener<TrackSegmentInfo>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TrackSegmentInfo businessObject, String apiName) {
                if(bizResponse != null) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }else {
                    // A null response carries no server error, so the fallback code and message
                    // ensure the caller still receives an error.
                    callback.onError("109000","unknown request error");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TrackSegmentInfo businessObject, String apiName) {
                callback.onSuccess(businessObject);
            }
        });
    }

    @Override
    public void getTrackStatistic(TrackStatisticReq req, ITuyaResultCallback<TrackStatisticInfo> callback) {
        // Same flow as getTrackSegment, but it returns aggregated statistics as
        // TrackStatisticInfo.
        trackBusiness.getTrackStatistic(req, new Business.ResultListener<TrackStatisticInfo>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, TrackStatisticInfo businessObject, String apiName) {
                if(bizResponse != null) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }else {
                    callback.onError("109000","unknown request error");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, TrackStatisticInfo businessObject, String apiName) {
                callback.onSuccess(businessObject);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Delegates teardown to the model shared by the segment, statistics and report calls.
        trackBusiness.onDestroy();
    }

    @Override
    public void reportLocation(ReportLocationReq req, ITuyaResultCallback<Boolean> callback) {
        // Uploads a location; on success the callback gets the Boolean from the model, which may
        // itself be false or null.
        trackBusiness.reportLocation(req, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean businessObject, String apiName) {
                if(bizResponse != null) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg);
                }else {
                    // Same fallback as the other requests when the failure arrives without a
                    // response object.
                    callback.onError("109000","unknown request error");
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean businessObject, String apiName) {
                callback.onSuccess(businessObject);
            }
        });
    }
}
