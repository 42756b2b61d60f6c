package com.lantelio.pet.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the splash ad in the background.
 */
public class DownloadUtil {
    private static DownloadUtil sInstance;
    private final OkHttpClient mClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    /**
     * Saves url into dir under the file name of its type (StaticUtils.getCommonMediaType) and,
     * once complete, records the url with StaticUtils.saveLocalUrl so isAlreadyDownload knows it.
     * A failed download leaves the earlier record untouched.
     */
    public void download(final String url, final String dir, final String type) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("DownloadUtil", "download failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.e("DownloadUtil", "download failed: " + response.code());
                    response.close();
                    return;
                }
                File file = new File(dir, StaticUtils.getCommonMediaType(type));
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                    StaticUtils.saveLocalUrl(url, type);
                } catch (IOException e) {
                    Log.e("DownloadUtil", "save failed: " + e);
                    file.delete();
                }
            }
        });
    }
}
