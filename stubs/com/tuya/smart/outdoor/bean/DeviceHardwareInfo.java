// Stand-in for the Tuya outdoor SDK: hardware info of an outdoor device.
package com.tuya.smart.outdoor.bean;

public class DeviceHardwareInfo {
}
