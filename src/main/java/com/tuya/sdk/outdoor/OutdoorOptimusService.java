/*
 * Registers this class through the annotation as the implementation of the outdoor security
 * service interface; init needs no setup, and the identifier and version are constant strings.
 */
package com.tuya.sdk.outdoor;

import android.content.Context;

import com.tuya.smart.optimus.annotation.TuyaOptimusService;
import com.tuya.smart.optimus.sdk.AbstractOptimusManager;
import com.tuya.smart.outdoor.api.IODSecurityService;

@TuyaOptimusService(value = IODSecurityService.class)
public class OutdoorOptimusService extends AbstractOptimusManager implements IODSecurityService {

    @Override
    public void init(Context context) {
        // do nothing.
    }

    @Override
    public Object identifier() {
        return "tuyasmart-outdoor-sdk";
    }

    @Override
    public String version() {
        return "1.0.0";
    }
}
