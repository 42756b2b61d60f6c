// Stand-in for FastBle's BleScanState: whether the stand-in BleManager is scanning.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
