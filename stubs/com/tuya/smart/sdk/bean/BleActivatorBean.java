// Stand-in for the Tuya Home SDK: a BLE device to pair (from a scan) and the home it joins.
package com.tuya.smart.sdk.bean;

public class BleActivatorBean {
    public long homeId;
    public String uuid;
}
