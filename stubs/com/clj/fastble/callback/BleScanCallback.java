// Stand-in for FastBle's BleScanCallback: results of a stand-in BleManager scan, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /**
     * Every advertisement that passes the scan rule.
     */
    public void onLeScan(BleDevice bleDevice) {
    }

    /**
     * The first advertisement of each device in this scan.
     */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
