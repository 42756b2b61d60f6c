// Stand-in for the Tuya Home SDK: outcome of a call that succeeds or fails.
package com.tuya.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}
