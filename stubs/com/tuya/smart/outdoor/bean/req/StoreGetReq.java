// Stand-in for the Tuya outdoor SDK: a store search around a point.
package com.tuya.smart.outdoor.bean.req;

public class StoreGetReq {
}
