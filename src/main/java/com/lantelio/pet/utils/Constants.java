package com.lantelio.pet.utils;

import android.Manifest;

import com.lantelio.pet.R;

public class Constants {

    /**
     * Album permissions; MainActivity replaces them with the media permissions on Android 13+.
     */
    public static String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    /**
     * Day names for 7-character week masks starting on Monday.
     */
    public static final int[] WEEK = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
            R.string.friday, R.string.saturday, R.string.sunday};

    /**
     * Day names for 7-character week masks starting on Sunday (Tuya timer loops).
     */
    public static final int[] WEEK_SUN_TO_STA = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};
}
