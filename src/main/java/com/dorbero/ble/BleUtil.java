package com.dorbero.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dorbero.ble.listener.BleDeviceListener;
import com.dorbero.ble.listener.BleScanListener;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.tool.BleScan;
import com.dorbero.ble.version.NetUtil;
import com.dorbero.ble.version.VersionConfig;

/**
 * Process-wide wrapper over FastBle for one GATT service: the Builder names the service, its write
 * and notify characteristics, the scan rule and the firmware version check.
 */
public class BleUtil {
    private static BleUtil instance;

    private final String service;
    private final String write;
    private final String notify;

    private BleUtil(Builder builder) {
        this.service = builder.service;
        this.write = builder.write;
        this.notify = builder.notify;
    }

    /**
     * Null until Builder.create() has run.
     */
    public static BleUtil getInstance() {
        return instance;
    }

    public static BleManager getBleManager() {
        return BleManager.getInstance();
    }

    /**
     * Scans with the Builder's rule through BleScan, reporting each device once per scan.
     */
    public void scan(BleScanListener listener) {
        BleScan.getInstance().scan(listener, false);
    }

    /**
     * Connects, then switches on the notify characteristic; its packets reach onNotify.
     */
    public void connect(BleDevice bleDevice, final BleDeviceListener listener) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                listener.onConnectFail(device, exception);
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                listener.onConnectSuccess(device, gatt, status);
                BleManager.getInstance().notify(device, service, notify, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        listener.onNotifySuccess();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        listener.onNotifyFailure(exception);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        listener.onNotify(data);
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                listener.onDisConnected(isActiveDisConnected, device, gatt, status);
            }
        });
    }

    public void disconnect(BleDevice bleDevice) {
        BleManager.getInstance().disconnect(bleDevice);
    }

    /**
     * Writes to the write characteristic of the service.
     */
    public void write(BleDevice bleDevice, byte[] data, BleWriteCallback callback) {
        BleManager.getInstance().write(bleDevice, service, write, data, callback);
    }

    /**
     * Reads the given characteristic of the service.
     */
    public void read(BleDevice bleDevice, String uuid, BleReadCallback callback) {
        BleManager.getInstance().read(bleDevice, service, uuid, callback);
    }

    /**
     * Asks the VersionConfig server, sending the firmware characteristic's hex as the SN header.
     */
    public void questVersion(String sixteenCode, VersionListener listener) {
        NetUtil.getInstance().questVersion(sixteenCode, listener);
    }

    public static class Builder {
        private final Context context;
        private String service;
        private String write;
        private String notify;
        private BleScanRuleConfig scanConfig;
        private VersionConfig versionConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setService(String service) {
            this.service = service;
            return this;
        }

        public Builder setWrite(String write) {
            this.write = write;
            return this;
        }

        public Builder setNotify(String notify) {
            this.notify = notify;
            return this;
        }

        public Builder setScanConfig(BleScanRuleConfig scanConfig) {
            this.scanConfig = scanConfig;
            return this;
        }

        public Builder setVersionConfig(VersionConfig versionConfig) {
            this.versionConfig = versionConfig;
            return this;
        }

        /**
         * Sets up FastBle with the scan rule and NetUtil with the version check, and makes the
         * instance that getInstance() returns.
         */
        public BleUtil create() {
            BleManager.getInstance().init((Application) context.getApplicationContext());
            BleManager.getInstance().initScanRule(scanConfig);
            NetUtil.getInstance().setConfig(versionConfig);
            instance = new BleUtil(this);
            return instance;
        }
    }
}
