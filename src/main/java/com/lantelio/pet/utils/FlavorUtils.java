/*
 * Each check compares a fixed flavor name with the build's flavor and ignores case. Because the
 * names differ, at most one check is true in a given build.
 */
package com.lantelio.pet.utils;

import com.lantelio.pet.BuildConfig;

/**
 * Which brand this build is, from the product flavor.
 */
public class FlavorUtils {

    private static boolean is(String flavor) {
        // The literal is the receiver, so the call itself never runs on a null string.
        return flavor.equalsIgnoreCase(BuildConfig.FLAVOR);
    }

    public static boolean isLantelio() {
        return is("lantelio");
    }

    public static boolean isPePe() {
        return is("pepe");
    }

    public static boolean isHagen() {
        return is("hagen");
    }

    public static boolean isHello() {
        return is("hello");
    }

    public static boolean isPettadore() {
        return is("pettadore");
    }

    public static boolean isDrinkSmart() {
        return is("drinksmart");
    }

    public static boolean isMobework() {
        return is("mobework");
    }

    public static boolean isWavcare() {
        return is("wavcare");
    }
}
