// Stand-in for the Tuya timeline scale: seconds per ruler unit.
package com.tuya.smart.android.camera.timeline;

public enum TimelineUnitMode {
    Mode_60, Mode_600
}
