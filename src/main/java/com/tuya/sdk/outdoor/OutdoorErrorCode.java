/*
 * String error codes and one message, passed to result callbacks when outdoor requests or
 * data-point publishing fail.
 */
package com.tuya.sdk.outdoor;

public class OutdoorErrorCode {

    public static final String ERROR_UNKNOWN_REQUEST = "109000";        //unknown request error
    public static final String MSG_UNKNOWN_REQUEST_ERROR = "unknown request error";        //unknown request error
    public static final String ERROR_PARAM = "110001";//参数错误

    public static final String ERROR_BLE_NOT_CONNECTED = "305102"; //设备未连接

    /**
     * Reported when the phone's Bluetooth is off before a BLE-routed publish.
     */
    public static final String ERROR_BLE_DISABLED = "305950";
    public static final String ERROR_CONTENT = "305951";

}
