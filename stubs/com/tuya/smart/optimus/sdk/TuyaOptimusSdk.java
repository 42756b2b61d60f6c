// Stand-in for the Tuya Home SDK: set-up of the optional SDK modules (none needs set-up here).
package com.tuya.smart.optimus.sdk;

import android.content.Context;

public class TuyaOptimusSdk {
    public static void init(Context context) {
    }
}
