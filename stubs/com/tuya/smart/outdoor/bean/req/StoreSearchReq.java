// Stand-in for the Tuya outdoor SDK: a store search by keyword.
package com.tuya.smart.outdoor.bean.req;

public class StoreSearchReq {
}
