/*
 * Throttles and runs Bluetooth LE scans through the fastble BleManager singleton, passing start,
 * per-device and finish events to one BleScanListener. scan() stores the listener and mode, then
 * posts message 0 to scanHandler either after 1 ms or 2400 ms later. In the 2400 ms case it first
 * cancels any running scan. The handler starts the actual scan and filters found devices by the
 * configured device names. Unless multiple mode is on, each MAC is reported once per run. The
 * listener, mode, device list and scanTime are shared between scan() and the scan callbacks.
 */
package com.dorbero.ble.tool;

import android.os.Handler;
import android.os.Message;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.BleScanListener;

import java.util.ArrayList;
import java.util.List;

public class BleScan {
    private static BleScan instance;
    /**
     * Minimum gap in milliseconds between scan runs, and also the delay used when a run is
     * postponed.
     */
    private static int DEFAULT_INTERVAL = 2400;
    /**
     * Static and created together with the instance; it holds the devices already reported in the
     * current run and is cleared at the start of each run.
     */
    private static ArrayList<BleDevice> devices;

    private BleScanListener listener;
    private boolean isMultiple;
    /**
     * Time of the last run's start or finish, or of the next scheduled start when a run was
     * postponed; compared with the current time to decide whether to wait.
     */
    private long scanTime;

    private BleScan() {
    }

    public static BleScan getInstance() {
        if (instance == null) {
            synchronized (BleUtil.class) {
                if (instance == null) {
                    instance = new BleScan();
                    devices = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    public void scan(BleScanListener listener, boolean isMultiple) {
        this.listener = listener;
        this.isMultiple = isMultiple;
        if (!BleManager.getInstance().isSupportBle() || !BleManager.getInstance().isBlueEnable()) {
            if (listener != null) {
                listener.onScanStarted(false);
            }
        }
        // Postpones when the last run was under 2400 ms ago or a start is already scheduled ahead.
        // For example, scanTime 0 and a call at 1000 give 0+2400 >= 1000, so the run moves to 3400
        // and scanTime becomes 3400.
        if (scanTime + DEFAULT_INTERVAL >= System.currentTimeMillis()) {
            scanHandler.removeMessages(0);
            BleManager.getInstance().cancelScan();
            scanHandler.sendEmptyMessageDelayed(0, DEFAULT_INTERVAL);
            scanTime = System.currentTimeMillis() + DEFAULT_INTERVAL;
        } else {
            if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
                scanHandler.removeMessages(0);
                BleManager.getInstance().cancelScan();
                scanHandler.sendEmptyMessageDelayed(0, DEFAULT_INTERVAL);
                scanTime = System.currentTimeMillis() + DEFAULT_INTERVAL;
            } else {
                // Idle and outside the interval: any pending start is replaced with one after 1
                // ms.
                scanHandler.removeMessages(0);
                scanHandler.sendEmptyMessageDelayed(0, 1);
                scanTime = System.currentTimeMillis();
            }

        }

    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the singleton; each message 0 starts one scan run.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            devices.clear();
            String[] names = BleUtil.getBleManager().getScanRuleConfig().getDeviceNames();
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                    if (listener != null) {
                        listener.onScanStarted(success);
                    }
                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                    // A null name list means no name filter; otherwise the advertised name must
                    // equal one entry exactly.
                    if (names != null){
                        boolean deviceName = false;
                        for (int i = 0; i < names.length; i++) {
                            if (names[i].equals(bleDevice.getName())) {
                               deviceName = true;
                               break;
                            }
                        }
                        if (!deviceName){
                            return;
                        }
                    }
                    // Single mode reports each MAC once per run, while multiple mode reports every
                    // advertisement, repeats included; listener and isMultiple are read at
                    // callback time, so a later scan() call changes them for a run already going.
                    if (!isMultiple) {
                        boolean fag = false;
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getMac().equals(bleDevice.getMac())) {
                                fag = true;
                                break;
                            }
                        }
                        if (!fag) {
                            devices.add(bleDevice);
                            if (listener != null) {
                                listener.onScanning(bleDevice);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onScanning(bleDevice);
                        }
                    }
                }

                @Override
                public void onScanning(BleDevice bleDevice) {

                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    if (listener != null) {
                        listener.onScanFinished(scanResultList);
                    }
                    // Stamping the finish time makes any scan() call within 2400 ms of this point
                    // wait.
                    scanTime = System.currentTimeMillis();
                }

            });
        }

    };

}
