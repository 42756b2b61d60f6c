// Stand-in for the Tuya Home SDK: the pairing mode of an activator (ActivatorBuilder.setActivatorModel).
package com.tuya.smart.sdk.enums;

public enum ActivatorModelEnum {
    TY_AP
}
