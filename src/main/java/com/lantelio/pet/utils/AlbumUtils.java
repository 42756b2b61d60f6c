package com.lantelio.pet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import com.lantelio.pet.activity.photo.PhotoActivity;

import java.io.File;

/**
 * Opens the in-app album (PhotoActivity) and registers saved files with the system gallery.
 */
public class AlbumUtils {

    /**
     * Extra of PhotoActivity: true opens the photo tab, false the video tab.
     */
    public static final String EXTRA_IS_IMAGE = "isImage";
    /**
     * Extra of PhotoActivity: true shows the album in landscape.
     */
    public static final String EXTRA_IS_HOR = "isHor";

    public static void openAlbum(Activity activity) {
        openAlbum(activity, true);
    }

    public static void openAlbum(Activity activity, boolean isImage) {
        start(activity, isImage, false);
    }

    public static void openHorAlbum(Activity activity) {
        openHorAlbum(activity, true);
    }

    public static void openHorAlbum(Activity activity, boolean isImage) {
        start(activity, isImage, true);
    }

    private static void start(Activity activity, boolean isImage, boolean isHor) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra(EXTRA_IS_IMAGE, isImage);
        intent.putExtra(EXTRA_IS_HOR, isHor);
        activity.startActivity(intent);
    }

    /**
     * Asks the media scanner, in the background, to add the file to the gallery (before Android 10).
     */
    public static void scanDirAsync(Context context, File file) {
        if (file == null) return;
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
