/*
 * Robolectric tests that build BleUtil with the application's builder settings and then drive
 * scan, connect, write, notify, read and disconnect against the device described in the seed file
 * named by the fastble.seed property. Callbacks only append to local lists, and idle() advances
 * the paused main looper so queued and delayed callbacks run before the assertions check those
 * lists. Each test calls initBle first, so it sets its own scan name before anything goes through
 * BleUtil.getInstance().
 */
package com.dorbero.ble;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.ble.listener.BleDeviceListener;
import com.dorbero.ble.listener.BleScanListener;
import com.dorbero.ble.version.VersionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BleUtil set up as MyApplication.initBle does, over the shipped stand-in seed (one "PetCat" toy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleUtilTest {

    /**
     * MyApplication.initBle with the given scan names and version server.
     */
    public static void initBle(String name, String url) {
        // Set before the builder runs; the path is resolved against the test's working directory.
        System.setProperty("fastble.seed", new File("stubs/fastble-seed.json").getAbsolutePath());
        // Filters by exact device name (fuzzy false) and stops scanning after 5000 ms, which
        // scan() waits out.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(false, name)
                .setScanTimeOut(5000)
                .build();
        // The upgrade characteristic and server URL are handed to BleUtil through VersionConfig.
        VersionConfig versionConfig = new VersionConfig.Builder()
                .setUpgrade("0000fff1-0000-1000-8000-00805f9b34fb")
                .setUrl(url)
                .build();
        // Each call builds a new BleUtil with the service, write and notify characteristics that
        // later writes and notifications use.
        new BleUtil.Builder(RuntimeEnvironment.getApplication())
                .setService("0000fff0-0000-1000-8000-00805f9b34fb")
                .setWrite("0000fff3-0000-1000-8000-00805f9b34fb")
                .setNotify("0000fff4-0000-1000-8000-00805f9b34fb")
                .setScanConfig(scanRuleConfig)
                .setVersionConfig(versionConfig)
                .create();
    }

    /**
     * Moves the paused main looper's clock forward by ms, running every task due within that span.
     */
    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Collects devices as each is reported; the final list from onScanFinished is ignored.
     */
    static List<BleDevice> scan() {
        final List<BleDevice> found = new ArrayList<>();
        BleUtil.getInstance().scan(new BleScanListener() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                found.add(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        // BleScan may push the start back by 2400 ms; the scan then runs 5000 ms.
        idle(8000);
        // Filled during idle(), because the scan callbacks are posted to the main looper.
        return found;
    }

    @Test
    public void scanUsesTheBuilderRule() {
        // "Smart Dot" is what the toy's fff6 read returns in a later test, yet scanning for it
        // finds nothing, so the filter matches the advertised name "PetCat".
        initBle("Smart Dot", "http://localhost/");
        assertEquals(0, scan().size());

        // A second initBle replaces the scan rule; the same seed now yields its one toy.
        initBle("PetCat", "http://localhost/");
        List<BleDevice> found = scan();
        assertEquals(1, found.size());
        assertEquals("PetCat", found.get(0).getName());
    }

    @Test
    public void connectTurnsOnNotifyAndTheToyAnswersWrites() {
        initBle("PetCat", "http://localhost/");
        BleDevice toy = scan().get(0);
        final List<String> events = new ArrayList<>();
        final List<byte[]> packets = new ArrayList<>();
        // Events are recorded in arrival order so the assertions also check their sequence.
        BleUtil.getInstance().connect(toy, new BleDeviceListener() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("connected");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                events.add("connect failed");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("disconnected");
            }

            @Override
            public void onNotifySuccess() {
                events.add("notify on");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                events.add("notify failed");
            }

            @Override
            public void onNotify(byte[] data) {
                packets.add(data);
            }

            @Override
            public void onNotifyDecode(byte command, byte[] bytes) {
            }
        });
        idle(100);
        // Notify must come right after the connection, with no failure in between.
        assertEquals(Arrays.asList("connected", "notify on"), events);
        // Cross-checks BleUtil's report against fastble's own connection state.
        assertTrue(BleManager.getInstance().isConnected(toy.getMac()));

        // The motor-on frame of FunnyCatDevicesActivity.setSwitchOfCC2541((byte) 1).
        final byte[] on = {0x0f, 0x04, 0x07, 0x01, 0x00, 0x09};
        final List<byte[]> written = new ArrayList<>();
        // Uses the same write path the app uses to switch the toy's motor.
        BleUtil.getInstance().write(toy, on, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                written.add(justWrite);
            }

            @Override
            public void onWriteFailure(BleException exception) {
            }
        });
        idle(100);
        // The frame goes out in a single packet, unchanged.
        assertArrayEquals(on, written.get(0));
        // The answer arrives on fff4 as a 0xFF frame; MainFragment strips 4 + 3 bytes to the echo.
        assertEquals(1, packets.size());
        byte[] answer = packets.get(0);
        // Byte 2 marks the answer frame type.
        assertEquals((byte) 0xff, answer[2]);
        // Four header and three trailing bytes around a 3-byte echo make a 10-byte answer; the
        // echo equals bytes 2 to 4 of the frame sent.
        assertArrayEquals(new byte[]{0x07, 0x01, 0x00}, Arrays.copyOfRange(answer, 4, answer.length - 3));

        BleUtil.getInstance().disconnect(toy);
        idle(100);
        // Third event, after "connected" and "notify on".
        assertEquals("disconnected", events.get(2));
    }

    @Test
    public void readsTheFirmwareCharacteristicOfTheService() {
        initBle("PetCat", "http://localhost/");
        final BleDevice toy = scan().get(0);
        final List<String> names = new ArrayList<>();
        BleUtil.getInstance().connect(toy, new BleDeviceListener() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The reads of MainFragment.readDeviceName and getSmartDotVersion.
                BleUtil.getInstance().read(bleDevice, "0000fff6-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Decoded with the platform default charset.
                        names.add(new String(data));
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                    }
                });
                BleUtil.getInstance().read(bleDevice, "0000fff1-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        // Hex characters 22..26 hold the firmware version, 1.05 in the seed.
                        names.add(HexUtil.formatHexString(data).substring(22, 26));
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                    }
                });
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            }

            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
            }

            @Override
            public void onNotify(byte[] data) {
            }

            @Override
            public void onNotifyDecode(byte command, byte[] bytes) {
            }
        });
        idle(100);
        // Name from fff6 first, then the four hex digits from fff1.
        assertEquals(Arrays.asList("Smart Dot", "0105"), names);
        // Leaves the toy disconnected before the test ends.
        BleUtil.getInstance().disconnect(toy);
        idle(100);
    }
}
