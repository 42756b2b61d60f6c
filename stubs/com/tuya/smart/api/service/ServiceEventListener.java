// Stand-in for the Tuya Home SDK: told when a micro-service is missing.
package com.tuya.smart.api.service;

public interface ServiceEventListener {
    void onFaild(String serviceName);
}
