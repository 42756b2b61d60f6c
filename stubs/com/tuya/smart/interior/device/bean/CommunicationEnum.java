// Stand-in for the Tuya Home SDK: the channels a device is reached by.
package com.tuya.smart.interior.device.bean;

public enum CommunicationEnum {
    BLE
}
