/*
 * Picks the way a caller should ask for dark status bar text. Android 6.0 and later always get the
 * native type, whatever the manufacturer, and older systems fall back to checks on the
 * manufacturer and display build string.
 */
package com.lantelio.pet.utils;

import android.os.Build;

/**
 * Which way this ROM lets an app ask for dark status bar text.
 */
public class RomUtils {
    /**
     * Return values of getLightStatausBarAvailableRomType; NONE means no check matched.
     */
    public static final int AVAILABLE_ROM_TYPE_NONE = 0;
    public static final int AVAILABLE_ROM_TYPE_MIUI = 1;
    public static final int AVAILABLE_ROM_TYPE_FLYME = 2;
    public static final int AVAILABLE_ROM_TYPE_ANDROID_NATIVE = 3;

    public static int getLightStatausBarAvailableRomType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AVAILABLE_ROM_TYPE_ANDROID_NATIVE;
        }
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return AVAILABLE_ROM_TYPE_MIUI;
        }
        // Flyme is recognised only from the display build string, compared in lowercase.
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return AVAILABLE_ROM_TYPE_FLYME;
        }
        return AVAILABLE_ROM_TYPE_NONE;
    }
}
