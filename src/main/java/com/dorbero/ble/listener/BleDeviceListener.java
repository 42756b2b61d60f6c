package com.dorbero.ble.listener;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Connection and notification events of one BleUtil.connect call.
 */
public interface BleDeviceListener {

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onConnectFail(BleDevice bleDevice, BleException exception);

    void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onNotifySuccess();

    void onNotifyFailure(BleException exception);

    /**
     * Each packet of the notify characteristic, as it arrives.
     */
    void onNotify(byte[] data);

    /**
     * A frame decoded to its command byte and bytes. BleUtil does not call it; callers reassemble
     * frames in onNotify.
     */
    void onNotifyDecode(byte command, byte[] bytes);
}
