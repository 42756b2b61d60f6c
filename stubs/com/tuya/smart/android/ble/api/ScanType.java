// Stand-in for the Tuya Home SDK: kinds of BLE scan.
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE
}
