/*
 * Sends the outdoor trip track requests: location reports, track statistics over a time range and
 * paged track segments. Each request requires a session and copies fields from its request bean
 * into the post data one by one. Each runs asynchronously and hands its result to the listener.
 */
package com.tuya.sdk.outdoor;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.outdoor.bean.req.ReportLocationReq;
import com.tuya.smart.outdoor.bean.req.TrackSegmentReq;
import com.tuya.smart.outdoor.bean.req.TrackStatisticReq;
import com.tuya.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.tuya.smart.outdoor.bean.resp.TrackStatisticInfo;

public class TrackBusiness extends Business {
    public void reportLocation(ReportLocationReq req, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.trip.outdoors.location.add", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("deviceId", req.getDeviceId());
        apiParams.putPostData("pid", req.getProductId());
        apiParams.putPostData("payload", req.getPayLoad());
        // The reply is read as a plain boolean success flag rather than as a bean.
        this.asyncRequestBoolean(apiParams, listener);
    }

    public void getTrackStatistic(TrackStatisticReq req, ResultListener<TrackStatisticInfo> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.trip.outdoors.track.statistic", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("deviceId", req.getDeviceId());
        apiParams.putPostData("type", req.getType());
        // startTime and endTime are passed as given; no range check happens here.
        apiParams.putPostData("startTime", req.getStartTime());
        apiParams.putPostData("endTime", req.getEndTime());
        this.asyncRequest(apiParams, TrackStatisticInfo.class, listener);
    }

    public void getTrackSegments(TrackSegmentReq req, ResultListener<TrackSegmentInfo> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.trip.outdoors.track.segment.page", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("deviceId", req.getDeviceId());
        // The paging values lastId and pageSize are taken straight from the request bean, with no
        // defaults applied here.
        apiParams.putPostData("lastId", req.getLastId());
        apiParams.putPostData("lessMileage", req.getLessMileage());
        apiParams.putPostData("pageSize", req.getPageSize());
        this.asyncRequest(apiParams, TrackSegmentInfo.class, listener);
    }
}
