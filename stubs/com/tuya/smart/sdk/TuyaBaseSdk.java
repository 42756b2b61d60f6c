// Stand-in for the Tuya Home SDK: the application the SDK was started with.
package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.cloud.Cloud;

public class TuyaBaseSdk {
    public static Application getApplication() {
        return Cloud.get().app();
    }
}
