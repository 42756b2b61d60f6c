/*
 * Runs HTTP GET requests on new background threads. download() buffers a whole file in memory and
 * reports progress. questVersion() fetches a JSON list of VersionBean records from the URL held in
 * the VersionConfig. Listener callbacks run on those worker threads, not on the caller's.
 * setConfig() must be called before questVersion(), because the URL is read from versionConfig
 * when the request runs.
 */
package com.dorbero.ble.version;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbero.ble.listener.VersionListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NetUtil {
    private static NetUtil instance;

    private VersionConfig versionConfig;

    public static NetUtil getInstance() {
        if (instance == null) {
            synchronized (NetUtil.class) {
                if (instance == null) {
                    instance = new NetUtil();
                }
            }
        }
        return instance;
    }



    /**
     * Downloads the whole body into memory and reports progress after each 1024-byte read when the
     * content length is known.
     */
    public static void download(final String urlPath, final OnDownloadListener listener) {
        // Each call starts its own thread, so concurrent downloads share no state; the listener
        // must be non-null, since every path calls it.
        final Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5 * 1000);
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    int len = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    int count = 0;
                    int numRead = 0;
                    byte[] b = new byte[1024];
                    try {
                        while ((numRead = is.read(b)) != -1) {
                            count += numRead;
                            bos.write(b, 0, numRead);

                            if (len > 0) {
                                // The 100l promotes the sum to long so count*100 cannot overflow
                                // int on large files; for example, 512 of 2048 bytes gives 25. A
                                // content length of -1 (unknown) or 0 skips progress reports.
                                listener.onDownloading(((int) (100l * count / len)));
                            }
                        }
                    } finally {
                        is.close();
                        conn.disconnect();
                    }
                    bos.close();
                    listener.onDownloadSuccess(bos.toByteArray());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                }
            }
        });
        th.start();

    }


    /**
     * sixteenCode is sent as the SN request header; the result is the first element of the
     * returned array, or null when the array is empty.
     */
    public void questVersion(final String sixteenCode, final VersionListener listener) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(versionConfig.getUrl());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.addRequestProperty("SN", sixteenCode);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        String json;
                        try {
                            json = is2String(inputStream);
                        } finally {
                            inputStream.close();
                            conn.disconnect();
                        }
                        Gson gson = new Gson();
                        // TypeToken keeps the List<VersionBean> generic type, which Gson needs to
                        // build typed elements from a JSON array.
                        Type type = new TypeToken<List<VersionBean>>() {
                        }.getType();
                        List<VersionBean> versionBeans = gson.fromJson(json, type);
                        if (versionBeans.size() != 0) {
                            listener.success(versionBeans.get(0));
                        } else {
                            listener.success(null);
                        }

                        Log.e("VersionUtil.java", "run 72\t: " + json);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    listener.fail();


                }

            }
        });

        thread.start();

    }


    public void setConfig(VersionConfig versionConfig) {
        this.versionConfig = versionConfig;
    }

    public interface OnDownloadListener {
        public void onDownloading(int progress);

        public void onDownloadSuccess(byte[] bytes);

        public void onDownloadFailed();
    }

    /**
     * Reads UTF-8 text line by line and joins the lines without separators, so line breaks are
     * dropped before the result is trimmed; the caller closes the stream.
     */
    public String is2String(InputStream stream) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "utf-8"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString().trim();
    }
}
