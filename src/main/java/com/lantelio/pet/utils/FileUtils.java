package com.lantelio.pet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lantelio.pet.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app keeps snapshots ("Media/Image"), recordings ("Media/Video") and the splash ad
 * ("Advertising") in its own external files folder. Every folder path returned as text ends
 * with a separator.
 */
public class FileUtils {

    private static String getFilesDir(Context context, String folder) {
        // getExternalFilesDir creates the folder when it is missing.
        return context.getExternalFilesDir(folder).getAbsolutePath() + File.separator;
    }

    /**
     * Folder the camera snapshots are written to; the album lists it as photos.
     */
    public static File getDir(Context context) {
        return new File(getImageDir(context));
    }

    public static String getImageDir(Context context) {
        return getFilesDir(context, "Media" + File.separator + "Image");
    }

    public static String getVideoDir(Context context) {
        return getFilesDir(context, "Media" + File.separator + "Video");
    }

    public static String getAdvertisingDir(Context context) {
        return getFilesDir(context, "Advertising");
    }

    /**
     * Makes sure Media/folderName exists; null when it cannot be made.
     */
    public static File createFolder(String folderName) {
        File dir = new File(getFilesDir(MyApplication.getInstance(), "Media" + File.separator + folderName));
        return dir.exists() ? dir : null;
    }

    public static boolean isFile(File file) {
        return file != null && file.isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies an image into the shared gallery (MediaStore, Android 10 and later) and closes the stream.
     */
    public static Uri insert2Album(Context context, InputStream inputStream, String fileName) {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", Environment.DIRECTORY_PICTURES,
                fileName, inputStream);
    }

    /**
     * Copies a video into the shared movies collection (MediaStore, Android 10 and later) and
     * closes the stream.
     */
    public static Uri insert2Movies(Context context, InputStream inputStream, String fileName) {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES,
                fileName, inputStream);
    }

    private static Uri insert(Context context, Uri collection, String mimeType, String folder, String fileName, InputStream inputStream) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(fileName).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) return null;
        try (InputStream in = inputStream; OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return null;
        }
        return uri;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
