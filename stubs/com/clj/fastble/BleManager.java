// Stand-in for FastBle's BleManager: an in-memory radio holding the devices of the JSON seed file named by the system property "fastble.seed".
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed: {"devices": [{"name", "mac", "services": {serviceUuid: {characteristicUuid:
 * {"properties": "read write notify", "value": hex}}}}]}. While a scan runs, each device advertises
 * once a second. Every callback runs on the main thread; the BluetoothGatt passed on is null, as
 * there is no platform GATT behind the stand-in.
 */
public class BleManager {
    private static final long ADVERTISE_INTERVAL = 1000;
    private static final int PACKET = 20;
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Peripheral> peripherals = new LinkedHashMap<>();
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private List<BleDevice> scanResults;

    public static BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /**
     * (Re)loads the seeded devices, all disconnected and not scanning; without the property there are none.
     */
    public void init(Application app) {
        peripherals.clear();
        scanState = BleScanState.STATE_IDLE;
        String path = System.getProperty("fastble.seed");
        if (path == null) {
            return;
        }
        try {
            JSONArray devices = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"))
                    .getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                Peripheral p = new Peripheral(devices.getJSONObject(i));
                peripherals.put(p.mac, p);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("fastble.seed " + path, e);
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.scanRuleConfig = config;
    }

    public BleScanRuleConfig getScanRuleConfig() {
        return scanRuleConfig;
    }

    public boolean isSupportBle() {
        return true;
    }

    public boolean isBlueEnable() {
        return true;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /**
     * Lists the devices that pass the scan rule until its time-out or cancelScan(); a call while a
     * scan runs only reports onScanStarted(false).
     */
    public void scan(final BleScanCallback callback) {
        if (scanState == BleScanState.STATE_SCANNING) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            });
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        scanCallback = callback;
        scanResults = new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
            }
        });
        handler.post(advertising);
        handler.postDelayed(timeOut, scanRuleConfig.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        handler.removeCallbacks(advertising);
        handler.removeCallbacks(timeOut);
        scanState = BleScanState.STATE_IDLE;
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> results = scanResults;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(results);
            }
        });
    }

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            cancelScan();
        }
    };

    /**
     * One advertisement of every matching device: onLeScan each time, onScanning the first time
     * in this scan.
     */
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            for (Peripheral p : new ArrayList<>(peripherals.values())) {
                if (scanState != BleScanState.STATE_SCANNING || !p.matches(scanRuleConfig)) {
                    continue;
                }
                BleDevice device = new BleDevice(p.name, p.mac);
                scanCallback.onLeScan(device);
                boolean seen = false;
                for (BleDevice d : scanResults) {
                    seen |= d.getMac().equals(p.mac);
                }
                if (!seen) {
                    scanResults.add(device);
                    scanCallback.onScanning(device);
                }
            }
            if (scanState == BleScanState.STATE_SCANNING) {
                handler.postDelayed(this, ADVERTISE_INTERVAL);
            }
        }
    };

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        final Peripheral p = peripherals.get(bleDevice.getMac());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (p == null) {
                    callback.onConnectFail(bleDevice, new BleException("device not found"));
                    return;
                }
                p.gattCallback = callback;
                callback.onConnectSuccess(bleDevice, null, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public boolean isConnected(String mac) {
        Peripheral p = peripherals.get(mac);
        return p != null && p.gattCallback != null;
    }

    /**
     * Drops the link and its notifications; a device that is null or not connected is ignored.
     */
    public void disconnect(final BleDevice bleDevice) {
        Peripheral p = connected(bleDevice);
        if (p == null) {
            return;
        }
        final BleGattCallback callback = p.gattCallback;
        p.gattCallback = null;
        for (Map<String, Characteristic> service : p.services.values()) {
            for (Characteristic c : service.values()) {
                c.notifyCallback = null;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDisConnected(true, bleDevice, null, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        final Characteristic c = characteristic(bleDevice, uuidService, uuidNotify, "notify");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (c == null) {
                    callback.onNotifyFailure(new BleException("no notify characteristic " + uuidNotify + " on a connected device"));
                    return;
                }
                c.notifyCallback = callback;
                callback.onNotifySuccess();
            }
        });
    }

    /**
     * Stores the value, then the device runs it and answers on the notifying characteristics of
     * the same service.
     */
    public void write(BleDevice bleDevice, final String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        final Peripheral p = connected(bleDevice);
        final Characteristic c = characteristic(bleDevice, uuidService, uuidWrite, "write");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (c == null) {
                    callback.onWriteFailure(new BleException("no write characteristic " + uuidWrite + " on a connected device"));
                    return;
                }
                c.value = data;
                callback.onWriteSuccess(1, 1, data);
                if (uuidService.equals(Peripheral.OAD_SERVICE)) {
                    p.oad(uuidWrite, data);
                    return;
                }
                final byte[] answer = p.answer(data);
                // Notifications carry at most 20 bytes: a longer answer comes in several.
                for (int from = 0; from < answer.length; from += PACKET) {
                    final byte[] packet = Arrays.copyOfRange(answer, from, Math.min(answer.length, from + PACKET));
                    for (final Characteristic n : p.services.get(uuidService).values()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (n.notifyCallback != null) {
                                    n.notifyCallback.onCharacteristicChanged(packet);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, final BleReadCallback callback) {
        final Characteristic c = characteristic(bleDevice, uuidService, uuidRead, "read");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (c == null) {
                    callback.onReadFailure(new BleException("no read characteristic " + uuidRead + " on a connected device"));
                    return;
                }
                callback.onReadSuccess(c.value.clone());
            }
        });
    }

    private Peripheral connected(BleDevice bleDevice) {
        Peripheral p = bleDevice == null ? null : peripherals.get(bleDevice.getMac());
        return p != null && p.gattCallback != null ? p : null;
    }

    private Characteristic characteristic(BleDevice bleDevice, String uuidService, String uuid, String property) {
        Peripheral p = connected(bleDevice);
        Map<String, Characteristic> service = p == null ? null : p.services.get(uuidService);
        Characteristic c = service == null ? null : service.get(uuid);
        return c != null && c.properties.contains(property) ? c : null;
    }

    private static class Characteristic {
        final String properties;
        byte[] value;
        BleNotifyCallback notifyCallback;

        Characteristic(String properties, byte[] value) {
            this.properties = properties;
            this.value = value;
        }
    }

    private static class Peripheral {
        static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
        static final String NAME = "0000fff6-0000-1000-8000-00805f9b34fb";
        static final String OAD_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
        final String name;
        final String mac;
        final Map<String, Map<String, Characteristic>> services = new HashMap<>();
        BleGattCallback gattCallback;
        /** The firmware image being written over the air, and how much of it has come. */
        byte[] image;
        int received;
        /** The toy's play rules as 0x03 wrote them: 0x00, mode, 15 timers of 4 bytes; none at first. */
        byte[] rules = new byte[62];

        Peripheral(JSONObject seed) throws JSONException {
            name = seed.getString("name");
            mac = seed.getString("mac");
            JSONObject serviceSeeds = seed.getJSONObject("services");
            for (Iterator<String> s = serviceSeeds.keys(); s.hasNext(); ) {
                String uuidService = s.next();
                JSONObject characteristicSeeds = serviceSeeds.getJSONObject(uuidService);
                Map<String, Characteristic> service = new HashMap<>();
                for (Iterator<String> c = characteristicSeeds.keys(); c.hasNext(); ) {
                    String uuid = c.next();
                    JSONObject characteristic = characteristicSeeds.getJSONObject(uuid);
                    service.put(uuid, new Characteristic(characteristic.getString("properties"),
                            hexToBytes(characteristic.optString("value"))));
                }
                services.put(uuidService, service);
            }
        }

        /**
         * A fuzzy rule matches names that contain a rule name, otherwise equal names; no names match all.
         */
        boolean matches(BleScanRuleConfig rule) {
            if (rule.getDeviceNames() == null) {
                return true;
            }
            for (String n : rule.getDeviceNames()) {
                if (rule.isFuzzy() ? name.contains(n) : name.equals(n)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The CC2541 toy: a frame is 0x0F, length (command through checksum), command, arguments,
         * checksum. Clock (0x01), laser position (0x02), preview (0x05) and motor (0x07) frames are
         * acknowledged by a 0xFF frame carrying command and arguments (one packet's worth); the
         * rules (0x03: 0x00, mode, 15 timers) are kept and read back by 0x04 in a 66-byte frame; a
         * name (0x06: 0x00, UTF-8 name) becomes the name characteristic's value. Any other frame,
         * or one whose checksum is wrong, gets a 0x11 (error) frame. The clock's checksum leaves out
         * the year's high byte.
         */
        byte[] answer(byte[] frame) {
            byte command = frame[2];
            int at = frame[1] + 1;
            if (frame[0] != 0x0f || frame[at] != checksum(frame, command == 0x01 ? at - 1 : at)) {
                return frame((byte) 0x11, new byte[]{command});
            }
            switch (command) {
                case 0x03:
                    rules = Arrays.copyOfRange(frame, 3, at);
                    break;
                case 0x04:
                    byte[] reply = new byte[rules.length + 4];
                    reply[0] = 0x0f;
                    reply[1] = (byte) (reply.length - 2);
                    reply[2] = 0x04;
                    System.arraycopy(rules, 0, reply, 3, rules.length);
                    reply[reply.length - 1] = checksum(reply, reply.length - 1);
                    return reply;
                case 0x06:
                    services.get(SERVICE).get(NAME).value = Arrays.copyOfRange(frame, 4, at);
                    break;
                case 0x01:
                case 0x02:
                case 0x05:
                case 0x07:
                    break;
                default:
                    return frame((byte) 0x11, new byte[]{command});
            }
            return frame((byte) 0xff, Arrays.copyOfRange(frame, 2, Math.min(frame[1] + 1, 2 + PACKET - 7)));
        }

        /** The low byte of 1 plus the bytes from the command up to end. */
        static byte checksum(byte[] f, int end) {
            int sum = 1;
            for (int i = 2; i < end; i++) {
                sum += f[i];
            }
            return (byte) sum;
        }

        /**
         * Firmware over the air (CC2541 OAD): the image header (16 bytes: version at 2-3, length at
         * 4-7, little endian) on ffc1 starts an image; blocks (index, little endian, then 16 bytes)
         * on ffc2 fill it. With the last byte the toy runs the new image: its version becomes bytes
         * 11-12 of the fff1 value.
         */
        void oad(String uuid, byte[] data) {
            if (uuid.endsWith("ffc1-0451-4000-b000-000000000000")) {
                image = new byte[(data[4] & 0xff) | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24];
                received = 0;
                return;
            }
            int at = ((data[0] & 0xff) | (data[1] & 0xff) << 8) * 16;
            System.arraycopy(data, 2, image, at, Math.min(data.length - 2, image.length - at));
            received += data.length - 2;
            if (received >= image.length) {
                byte[] id = services.get(SERVICE).get("0000fff1-0000-1000-8000-00805f9b34fb").value;
                id[11] = image[2];
                id[12] = image[3];
            }
        }

        /**
         * 0x0F, length, type, 0x00, payload, checksum, 0xFF, 0xFF; the checksum is the low byte of
         * 1 plus the bytes from type through payload.
         */
        static byte[] frame(byte type, byte[] payload) {
            byte[] f = new byte[payload.length + 7];
            f[0] = 0x0f;
            f[1] = (byte) (payload.length + 3);
            f[2] = type;
            System.arraycopy(payload, 0, f, 4, payload.length);
            f[f.length - 3] = checksum(f, f.length - 3);
            f[f.length - 2] = (byte) 0xff;
            f[f.length - 1] = (byte) 0xff;
            return f;
        }

        static byte[] hexToBytes(String hex) {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }
    }
}
