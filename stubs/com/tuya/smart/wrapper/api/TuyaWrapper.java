// Stand-in for the Tuya Home SDK: set-up of the Tuya UI bundles and registration of app services.
package com.tuya.smart.wrapper.api;

import android.app.Application;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.api.service.RouteEventListener;
import com.tuya.smart.api.service.ServiceEventListener;

public class TuyaWrapper {
    // No UI bundle is present, so no route or service event ever reaches the listeners.
    public static void init(Application application, RouteEventListener routeListener, ServiceEventListener serviceListener) {
    }

    public static <T> void registerService(Class<T> clz, T service) {
        MicroServiceManager.getInstance().register(clz.getName(), service);
    }
}
