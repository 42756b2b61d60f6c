package com.lantelio.pet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.view.dialog.SingleDialog;

import java.util.Map;

public class CommonUtils {

    /**
     * Local recordings and cloud downloads; the same folder FileUtils.getVideoDir lists for the album,
     * set by MyApplication as the app starts.
     */
    public static String RECORD_VIDEO_PATH;

    /**
     * Request code of the location settings screen; MainActivity checks it again on return.
     */
    private static final int GPS_REQUEST_CODE = 16;

    private static final int FAST_CLICK_TIME = 1000;
    private static long sLastClickTime;

    /**
     * True when called again within one second of the last call, so repeated taps can be dropped.
     * Timed on the uptime clock; a reading below the last one (Robolectric restarts that clock for
     * each test) is not a repeat.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= sLastClickTime && now - sLastClickTime < FAST_CLICK_TIME;
        sLastClickTime = now;
        return fast;
    }

    /**
     * One-button notice; with isFinish the activity closes when it is confirmed.
     */
    public static void showTipDialog(final Activity activity, String msg, final boolean isFinish) {
        if (activity == null || activity.isFinishing()) return;
        SingleDialog dialog = new SingleDialog(activity, msg);
        dialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (isFinish) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Parses a dp JSON object; numbers come back as Double, booleans as Boolean, text as String.
     */
    public static Map<String, Object> json2map(String json) {
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * Minutes from midnight, e.g. 7:30 gives 450.
     */
    public static int getMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     * "7", "5" gives "07:05".
     */
    public static String numFormat(String hour, String minute) {
        return int2Str(StaticUtils.parseInt(hour), StaticUtils.parseInt(minute));
    }

    public static String int2Str(int hour, int minute) {
        return StaticUtils.stringFormat("%02d:%02d", hour, minute);
    }

    /**
     * Minutes from midnight as "HH:mm", e.g. 450 gives "07:30".
     */
    public static String int2Str(int minutes) {
        return int2Str(minutes / 60, minutes % 60);
    }

    /**
     * Minutes from midnight split into {hour, minute}.
     */
    public static byte[] int2Byte(int minutes) {
        return new byte[]{(byte) (minutes / 60), (byte) (minutes % 60)};
    }

    /**
     * Text form of an air purifier work mode for its mode dp.
     */
    public static String getModeStr(int mode) {
        return String.valueOf(mode);
    }

    public static boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system location settings; the result comes back with GPS_REQUEST_CODE.
     */
    public static void openGPSSettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST_CODE);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVer(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
