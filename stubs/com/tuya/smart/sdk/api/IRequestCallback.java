// Stand-in for the Tuya Home SDK: answer of a generic API request.
package com.tuya.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String code, String error);
}
