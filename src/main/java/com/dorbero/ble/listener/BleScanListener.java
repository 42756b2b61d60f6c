package com.dorbero.ble.listener;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Scan results passed on by BleScan.
 */
public interface BleScanListener {

    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);

    void onScanFinished(List<BleDevice> scanResultList);
}
