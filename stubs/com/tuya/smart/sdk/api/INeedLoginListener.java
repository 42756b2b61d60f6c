// Stand-in for the Tuya Home SDK: told when the session is lost.
package com.tuya.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
