/*
 * Writes debug, info and error lines to Android's Log, all under one tag.
 */
package com.lantelio.pet.utils.logger;

import android.util.Log;

/**
 * App log under one tag. e and i take String.format arguments.
 */
public class ILogger {
    private static final String TAG = "ILogger";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message goes out as is, so a literal % in it is never parsed as a
        // format specifier.
        return args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}
