// Stand-in for the Tuya Home SDK: base of an optional SDK module.
package com.tuya.smart.optimus.sdk;

import android.content.Context;

public abstract class AbstractOptimusManager {
    public abstract void init(Context context);

    public abstract Object identifier();

    public abstract String version();
}
