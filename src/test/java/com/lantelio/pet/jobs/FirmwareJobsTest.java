package com.lantelio.pet.jobs;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.BleDeviceListener;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.version.VersionBean;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.UpdateDeviceActivity;
import com.lantelio.pet.activity.ble.funny.BleUpdateDeviceActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.view.dialog.SimpleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update (FW1–FW3). The Tuya devices with an update are the third seeded account's (home
 * 1003): Friend Fountain (1.0.0, update 1.0.2) and Forced Fountain (forced update 1.1.0). The
 * Smart Dot toy reports 1.05 on fff1; for FW3 the vendor server offers its image 1.06.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    private static final String FRIEND = "friend@pepe.example";

    @Before
    public void tapGuard() {
        AppDriver.afterTapGuard();
    }

    /** FW1: settings ▸ firmware: the versions, then the update with its progress, ending on the new version. */
    @Test
    public void updateADevicesFirmware() {
        MainActivity home = AppDriver.next(AppDriver.login(FRIEND, AppDriver.PASSWORD));
        Activity settings = AppDriver.settings(home, "Friend Fountain");
        AppDriver.click(settings, R.id.firmware_ver_rl);
        UpdateDeviceActivity update = AppDriver.next(settings);
        assertEquals("V1.0.0", text(update, R.id.version_tv));
        assertEquals(update.getString(R.string.update_device_new_version, "1.0.2"), text(update, R.id.new_version_tv));
        assertEquals(update.getString(R.string.Update_Available), text(update, R.id.status_tv));

        update.findViewById(R.id.upgrade_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(update.getString(R.string.update_device_progress, 20), text(update, R.id.status_tv));
        AppDriver.idle();
        assertEquals("V1.0.2", text(update, R.id.version_tv));
        assertEquals(update.getString(R.string.update_device_latest), text(update, R.id.status_tv));
        assertEquals(22, shadowOf(update).getResultCode());
    }

    /** FW2: a device with a forced update does not open; the dialog's update leads to its update screen. */
    @Test
    public void aForcedUpdateComesBeforeOpeningTheDevice() {
        MainActivity home = AppDriver.next(AppDriver.login(FRIEND, AppDriver.PASSWORD));
        AppDriver.afterTapGuard();
        AppDriver.row(home, "Forced Fountain").findViewById(R.id.items_rl).performClick();
        AppDriver.idle();
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull("no screen opens", started.getComponent());
        }
        HomeJobsTest.dialog(SimpleDialog.class).findViewById(R.id.queren_tv).performClick();
        UpdateDeviceActivity update = AppDriver.next(home);
        assertEquals("frienddev02", update.getIntent().getStringExtra("devId"));
        assertEquals(update.getString(R.string.update_device_new_version, "1.1.0"), text(update, R.id.new_version_tv));
    }

    /** FW3: the Smart Dot found newer firmware on the server: the file is written over BLE and the toy runs it. */
    @Test
    public void updateTheSmartDotFirmwareOverBle() throws IOException {
        whileSmartDot106IsOffered(FirmwareJobsTest::updateTheToy);
    }

    /** Runs a job while the vendor server offers the Smart Dot image 1.06. */
    static void whileSmartDot106IsOffered(Runnable job) throws IOException {
        File offer = Files.createTempDirectory("vendor-data").toFile();
        Files.write(new File(offer, "firmware.json").toPath(),
                "[{\"version\": \"1.06\", \"download_url\": \"${server}firmware/smart_dot_1.06.bin\"}]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("vendor.data", offer.getPath());
        try {
            job.run();
        } finally {
            System.clearProperty("vendor.data");
        }
    }

    private static void updateTheToy() {
        AppDriver.home();
        connectToy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleUpdateDeviceActivity.class);
        intent.putExtra("mac", HomeJobsTest.TOY_MAC);
        intent.putExtra("upgradeUrl", offeredFile());
        intent.putExtra("devName", "Smart Dot");
        BleUpdateDeviceActivity update = AppDriver.start(BleUpdateDeviceActivity.class, intent);
        waitUntil(() -> text(update, R.id.new_version_tv).length() > 0);
        assertEquals("V1.05", text(update, R.id.version_tv));
        assertEquals("V1.06", text(update, R.id.new_version_tv));

        update.findViewById(R.id.upgrade_tv).performClick();
        waitUntil(() -> text(update, R.id.version_tv).equals("V1.06"));
        waitUntil(() -> text(update, R.id.status_tv).equals(update.getString(R.string.update_device_latest)));
    }

    /** The update screen of a device without a pending update: its version, "latest", no button, and result 22 for Home. */
    @Test
    public void upToDateDeviceShowsLatestAndClearsHomesDots() {
        AppDriver.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDeviceActivity.class);
        intent.putExtra("devId", "seeddev01");
        intent.putExtra("devType", 1);
        intent.putExtra("devName", "UV Fountain");
        intent.putExtra("isBleDev", false);
        UpdateDeviceActivity update = AppDriver.start(UpdateDeviceActivity.class, intent);
        assertEquals("V1.0.0", text(update, R.id.version_tv));
        assertEquals(update.getString(R.string.update_device_latest), text(update, R.id.status_tv));
        assertEquals("", text(update, R.id.new_version_tv));
        assertEquals(android.view.View.GONE, update.findViewById(R.id.upgrade_tv).getVisibility());
        assertEquals(22, shadowOf(update).getResultCode());
    }

    /** The toy connected as Home connects a stored one: found, connected, notifying, then kept in sBleDeviceMap. */
    private static void connectToy() {
        boolean[] notifying = new boolean[1];
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (!HomeJobsTest.TOY_MAC.equals(bleDevice.getMac()) || BleManager.getInstance().isConnected(bleDevice.getMac())) {
                    return;
                }
                BleManager.getInstance().cancelScan();
                BleUtil.getInstance().connect(bleDevice, new BleDeviceListener() {
                    @Override
                    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                    }

                    @Override
                    public void onConnectFail(BleDevice device, BleException exception) {
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    }

                    @Override
                    public void onNotifySuccess() {
                        AppConfig.sBleDeviceMap.put(bleDevice.getMac(), bleDevice);
                        notifying[0] = true;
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
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        waitUntil(() -> notifying[0]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The file the version server offers for the toy, as Home's check hands it to the update screen. */
    private static String offeredFile() {
        String[] url = new String[1];
        BleUtil.getInstance().read(AppConfig.sBleDeviceMap.get(HomeJobsTest.TOY_MAC), "0000fff1-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                BleUtil.getInstance().questVersion(HexUtil.formatHexString(data), new VersionListener() {
                    @Override
                    public void success(VersionBean versionBean) {
                        url[0] = versionBean.getDownload_url();
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onReadFailure(BleException exception) {
            }
        });
        waitUntil(() -> url[0] != null);
        return url[0];
    }

    /** Runs the main looper until the condition holds (the version server answers on its own thread). */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
