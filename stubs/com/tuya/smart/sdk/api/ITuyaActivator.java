// Stand-in for the Tuya Home SDK: an AP pairing under way.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();
}
