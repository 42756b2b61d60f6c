// Stand-in for the Tuya IPC SDK's P2P camera session: connects to a camera of CameraStore, sends frame timestamps (no video), records to the SD card what it previews, answers SD-card queries and writes snapshots and recordings as small files.
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;

import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import static com.tuya.smart.android.camera.sdk.CameraStore.fail;
import static com.tuya.smart.android.camera.sdk.CameraStore.ok;

/**
 * Uses no network and decodes no audio or video, unlike the SDK, whose P2P session reaches the
 * camera and streams both.
 */
public class TuyaSmartCameraP2P implements ITuyaSmartCameraP2P {
    private String devId, monthKey, dayKey;
    private boolean connected;
    private AbsP2pCameraListener mListener;
    private CameraStore.Clock live, playback;
    private long previewStart;
    private File recording;

    public TuyaSmartCameraP2P(String devId) {
        this.devId = devId;
    }

    /**
     * Always succeeds, checking neither the device nor whether it can be reached; the SDK's
     * connect fails when the camera is offline.
     */
    @Override
    public void connect(String devId, OperationDelegateCallBack cb) {
        this.devId = devId;
        connected = true;
        ok(cb, "");
    }

    @Override
    public void disconnect(OperationDelegateCallBack cb) {
        stopPreview(null);
        stopPlayBack(null);
        connected = false;
        ok(cb, "");
    }

    @Override
    public void destroyP2P() {
        disconnect(null);
        mListener = null;
    }

    @Override
    public boolean isConnecting() {
        return connected;
    }

    // Frames are not decoded, so the render view gets nothing to draw.
    @Override
    public void generateCameraView(Object view) {
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener listener) {
        mListener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        mListener = null;
    }

    private CameraStore.Clock clock(long from, long end, OperationDelegateCallBack onFinished) {
        CameraStore.Clock c = new CameraStore.Clock(from, end, () -> ok(onFinished, "")) {
            @Override
            protected AbsP2pCameraListener listener() {
                return mListener;
            }
        };
        c.start();
        return c;
    }

    @Override
    public void startPreview(OperationDelegateCallBack cb) {
        stopPreview(null);
        ok(cb, "");
        live = clock(-1, -1, null);
        previewStart = CameraStore.now();
    }

    @Override
    public void stopPreview(OperationDelegateCallBack cb) {
        if (previewStart > 0) {
            CameraStore.record(devId, (int) previewStart, (int) CameraStore.now());
            previewStart = 0;
            live.stop();
        }
        ok(cb, "");
    }

    @Override
    public void setMute(ICameraP2P.PLAYMODE mode, int mute, OperationDelegateCallBack cb) {
        // The mode is ignored and nothing is muted, as no audio plays.
        ok(cb, String.valueOf(mute));
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack cb) {
        ok(cb, String.valueOf(clarity));
    }

    @Override
    public void snapshot(File dir, Context context, ICameraP2P.PLAYMODE mode, OperationDelegateCallBack cb) {
        try {
            // The image comes from CameraStore.jpeg(), not from the camera's current frame as in
            // the SDK.
            ok(cb, CameraStore.write(new File(dir, System.currentTimeMillis() + ".jpg"), CameraStore.jpeg()));
        } catch (IOException e) {
            fail(cb);
        }
    }

    @Override
    public void startRecordLocalMp4(String dir, String fileName, Context context, OperationDelegateCallBack cb) {
        recording = new File(dir, fileName + ".mp4");
        ok(cb, "");
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack cb) {
        if (recording == null) {
            fail(cb);
            return;
        }
        try {
            // Writes the CameraStore.MP4 bytes whatever was shown, where the SDK encodes the
            // stream it received.
            ok(cb, CameraStore.write(recording, CameraStore.MP4));
        } catch (IOException e) {
            fail(cb);
        }
        recording = null;
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack cb) {
        // Opens no microphone and sends no audio, unlike the SDK's two-way talk.
        ok(cb, "");
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack cb) {
        ok(cb, "");
    }

    // Answers {"dataDays":["03",...]}: the days of that month on which SD-card clips start.
    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack cb) {
        monthKey = String.format(Locale.US, "%04d%02d", year, month);
        TreeSet<String> days = new TreeSet<>();
        Calendar c = Calendar.getInstance();
        for (CameraStore.Clip clip : CameraStore.get(devId).sd) {
            c.setTimeInMillis(clip.start * 1000L);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month)
                days.add(String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH)));
        }
        ok(cb, "{\"dataDays\":" + new JSONArray(days) + "}");
    }

    // Answers {"count":n,"items":[{"startTime":s,"endTime":e,"playTime":p}]}: the SD-card clips of that day.
    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack cb) {
        dayKey = String.format(Locale.US, "%04d%02d%02d", year, month, day);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        long from = c.getTimeInMillis() / 1000;
        JSONArray items = new JSONArray();
        for (CameraStore.Clip clip : CameraStore.between(CameraStore.get(devId).sd, from, from + 86399)) {
            Map<String, Integer> item = new HashMap<>();
            item.put("startTime", clip.start);
            item.put("endTime", clip.end);
            item.put("playTime", clip.start);
            items.put(new JSONObject(item));
        }
        ok(cb, "{\"count\":" + items.length() + ",\"items\":" + items + "}");
    }

    @Override
    public String getMonthKey() {
        return monthKey;
    }

    @Override
    public String getDayKey() {
        return dayKey;
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int playTime, OperationDelegateCallBack onStarted, OperationDelegateCallBack onFinished) {
        stopPreview(null);
        stopPlayBack(null);
        ok(onStarted, "");
        playback = clock(playTime, endTime, onFinished);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack cb) {
        if (playback != null) playback.stop();
        ok(cb, "");
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack cb) {
        if (playback != null) playback.start();
        ok(cb, "");
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack cb) {
        if (playback != null) playback.stop();
        playback = null;
        ok(cb, "");
    }
}
