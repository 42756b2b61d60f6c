// Stand-in for the Tuya outdoor SDK: trip track statistics.
package com.tuya.smart.outdoor.bean.resp;

public class TrackStatisticInfo {
}
