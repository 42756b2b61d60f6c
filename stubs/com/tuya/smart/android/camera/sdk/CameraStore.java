// Stand-in for the cameras behind the Tuya IPC SDK: per device, the SD-card and cloud clips (seconds), the cloud service status and secret; plus the main-thread delivery, frame clock and small files the camera stand-ins share.
package com.tuya.smart.android.camera.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CameraStore {
    public static final int NOT_PURCHASED = 10001, PURCHASED = 10010;
    public static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    public static final class Clip {
        public final int start, end;
        public final String thumb;

        public Clip(int start, int end, String thumb) {
            this.start = start;
            this.end = end;
            this.thumb = thumb;
        }
    }

    public static final class Device {
        public final List<Clip> sd = new ArrayList<>(), cloud = new ArrayList<>();
        public int cloudStatus = NOT_PURCHASED;
        public final String secret = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static final Map<String, Device> DEVICES = new HashMap<>();
    private static final long WALL = System.currentTimeMillis(), ELAPSED = SystemClock.elapsedRealtime();

    private CameraStore() {
    }

    // Wall-clock seconds, advanced by the system clock that also times the main looper.
    public static long now() {
        return (WALL + SystemClock.elapsedRealtime() - ELAPSED) / 1000;
    }

    public static Device get(String devId) {
        Device d = DEVICES.get(devId);
        if (d == null) DEVICES.put(devId, d = new Device());
        return d;
    }

    /** For tests only: marks the device's cloud storage as bought (status 10010). The app's purchase call never does. */
    public static void setCloudPurchased(String devId) {
        get(devId).cloudStatus = PURCHASED;
    }

    // The camera records what it streams: to its SD card, and to the cloud (with an encrypted thumbnail) while the service is bought.
    public static void record(String devId, int start, int end) {
        if (devId == null || end <= start) return;
        Device d = get(devId);
        d.sd.add(new Clip(start, end, null));
        if (d.cloudStatus == PURCHASED) d.cloud.add(new Clip(start, end, thumbnail(d.secret)));
    }

    // A clip that the camera made before this run (the Tuya seed's "sdClips" and "cloudClips"): from
    // and to in seconds before now, kept within today.
    public static void kept(String devId, boolean inCloud, int from, int to) {
        long now = now();
        int start = (int) Math.max(day(now, TimeZone.getDefault()).getTimeInMillis() / 1000, now + from), end = (int) (now + to);
        if (end <= start) return;
        Device d = get(devId);
        if (inCloud) d.cloud.add(new Clip(start, end, thumbnail(d.secret)));
        else d.sd.add(new Clip(start, end, null));
    }

    // Clips that overlap [from, to], oldest first.
    public static List<Clip> between(List<Clip> clips, long from, long to) {
        List<Clip> out = new ArrayList<>();
        for (Clip c : clips) if (c.end >= from && c.start <= to) out.add(c);
        java.util.Collections.sort(out, (a, b) -> a.start - b.start);
        return out;
    }

    public static Calendar day(long sec, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(sec * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // The days (in the time zone) that hold cloud clips, oldest first.
    public static List<CloudDayBean> cloudDays(String devId, String timeZoneId) {
        List<CloudDayBean> days = new ArrayList<>();
        long last = -1;
        for (Clip c : between(get(devId).cloud, 0, Long.MAX_VALUE)) {
            long start = day(c.start, TimeZone.getTimeZone(timeZoneId)).getTimeInMillis() / 1000;
            if (start != last) days.add(new CloudDayBean(start, start + 86399));
            last = start;
        }
        return days;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void ok(OperationDelegateCallBack cb, String data) {
        if (cb != null) post(() -> cb.onSuccess(0, 0, data));
    }

    public static void fail(OperationDelegateCallBack cb) {
        if (cb != null) post(() -> cb.onFailure(0, 0, -1));
    }

    public static String write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file.getPath();
    }

    // A small plain grey picture: what a snapshot or thumbnail shows when no video is decoded.
    public static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static String thumbnail(String secret) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(), "AES"));
            File f = File.createTempFile("cloud", ".jpg");
            write(f, c.doFinal(jpeg()));
            return Uri.fromFile(f).toString();
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    // Sends frame timestamps (seconds) to the listener once a second, from `from` up to `end` and then runs `done`; end < 0 = live (the clock time).
    public abstract static class Clock implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long end;
        private final Runnable done;
        private long pos;

        public Clock(long from, long end, Runnable done) {
            this.pos = from;
            this.end = end;
            this.done = done;
        }

        protected abstract AbsP2pCameraListener listener();

        public void start() {
            handler.removeCallbacks(this);
            handler.post(this);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            long ts = end < 0 ? now() : pos++;
            if (end >= 0 && ts > end) {
                done.run();
                return;
            }
            AbsP2pCameraListener l = listener();
            if (l != null) l.onReceiveFrameYUVData(0, null, null, null, 1280, 720, 15, 0, ts, 0, 0, null);
            handler.postDelayed(this, 1000);
        }
    }
}
