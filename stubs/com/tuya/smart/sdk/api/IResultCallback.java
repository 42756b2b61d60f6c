// Stand-in for the Tuya Home SDK: outcome of a cloud or device call.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onSuccess();

    void onError(String code, String error);
}
