// Stand-in for the Tuya Home SDK: base of the MVP models.
package com.tuya.smart.android.mvp.model;

import android.content.Context;

public abstract class BaseModel {
    public BaseModel(Context context) {
    }

    public abstract void onDestroy();
}
