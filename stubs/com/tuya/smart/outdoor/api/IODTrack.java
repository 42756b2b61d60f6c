// Stand-in for the Tuya outdoor SDK: trip tracks and location reports.
package com.tuya.smart.outdoor.api;

import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.outdoor.bean.req.ReportLocationReq;
import com.tuya.smart.outdoor.bean.req.TrackSegmentReq;
import com.tuya.smart.outdoor.bean.req.TrackStatisticReq;
import com.tuya.smart.outdoor.bean.resp.TrackSegmentInfo;
import com.tuya.smart.outdoor.bean.resp.TrackStatisticInfo;

/**
 * Each call hands its answer to an ITuyaResultCallback, and reportLocation answers only with a
 * Boolean.
 */
public interface IODTrack {
    void getTrackSegment(TrackSegmentReq req, ITuyaResultCallback<TrackSegmentInfo> callback);

    void getTrackStatistic(TrackStatisticReq req, ITuyaResultCallback<TrackStatisticInfo> callback);

    void reportLocation(ReportLocationReq req, ITuyaResultCallback<Boolean> callback);

    void onDestroy();
}
