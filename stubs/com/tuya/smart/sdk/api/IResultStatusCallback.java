// Stand-in for the Tuya Home SDK: outcome of a timer call.
package com.tuya.smart.sdk.api;

public interface IResultStatusCallback {
    void onSuccess();

    void onError(String code, String error);
}
