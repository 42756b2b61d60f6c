/*
 * Answers connectivity questions from the active network's NetworkInfo. A missing
 * ConnectivityManager or no active network counts as not connected for every check.
 */
package com.lantelio.pet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantelio.pet.MyApplication;

public class NetUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the system service is unavailable or no network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Whether any network is connected.
     */
    public static boolean ifConnectionNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only the active network's type counts, so with both Wi-Fi and mobile up, the one the
        // system made active decides.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether the phone is on mobile data (the cameras' data-saving check).
     */
    public static boolean is4GAvailable() {
        // Uses the application instance, so callers need no Context.
        NetworkInfo info = getActiveNetwork(MyApplication.getInstance());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
