// Stand-in for the Tuya Home SDK: the cloud's reply to a request (error code and text on failure).
package com.tuya.smart.android.network.http;

public class BusinessResponse {
    public String errorCode;
    public String errorMsg;

    public BusinessResponse(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
