// Stand-in for the Tuya outdoor SDK: a store found by a search.
package com.tuya.smart.outdoor.bean.resp;

public class StoreInfo {
}
