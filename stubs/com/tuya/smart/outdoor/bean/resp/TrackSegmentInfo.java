// Stand-in for the Tuya outdoor SDK: a page of trip track segments.
package com.tuya.smart.outdoor.bean.resp;

public class TrackSegmentInfo {
}
