package com.lantelio.pet.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.UpdateDeviceActivity;
import com.lantelio.pet.activity.ble.funny.BleDeviceSettingActivity;
import com.lantelio.pet.activity.ble.funny.BleUpdateDeviceActivity;
import com.lantelio.pet.activity.ble.funny.FunnyCatDevicesActivity;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.view.dialog.RemindFirmwareDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update. The Tuya devices with an update are the third seeded account's (home
 * 1003): Friend Fountain (1.0.0, update 1.0.2) and Forced Fountain (forced update 1.1.0). The
 * Smart Dot toy reports 1.05 on fff1, and the vendor server offers it 1.06.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobsTest {
    private static final String FRIEND = "friend@pepe.example";

    @Before
    public void tapGuard() {
        AppDriver.afterTapGuard();
    }

    /** Settings ▸ firmware: the versions, then the update with its progress, ending on the new version. */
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

    /** A device with a forced update does not open; the dialog's update leads to its update screen. */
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

    /** Home finds newer firmware for the stored Smart Dot and prompts; Update writes the file over BLE and the toy runs it. */
    @Test
    public void updateTheSmartDotFirmwareOverBle() {
        HomeJobsTest.storeToy(AppDriver.EMAIL);
        BaseConfig.sNeedUpdateDevList.clear();
        MainActivity home = AppDriver.home();
        // Home prompts one update at a time: the Smart Fountain's comes first and is put off; Home is refreshed.
        RemindFirmwareDialog fountain = HomeJobsTest.dialog(RemindFirmwareDialog.class);
        fountain.findViewById(R.id.not_now_tv).performClick();
        HomeJobsTest.mainFragment(home).onRefresh();
        waitUntil(() -> HomeJobsTest.dialog(RemindFirmwareDialog.class) != fountain);
        HomeJobsTest.dialog(RemindFirmwareDialog.class).findViewById(R.id.update_tv).performClick();
        BleUpdateDeviceActivity update = AppDriver.next(home);
        waitUntil(() -> text(update, R.id.new_version_tv).length() > 0);
        assertEquals("Current version: V1.05", text(update, R.id.version_tv));
        assertEquals("New version: V1.06", text(update, R.id.new_version_tv));

        update.findViewById(R.id.upgrade_tv).performClick();
        waitUntil(() -> text(update, R.id.version_tv).equals("Current version: V1.06"));
        waitUntil(() -> text(update, R.id.status_tv).equals(update.getString(R.string.update_device_latest)));
    }

    /** From the toy's settings: the firmware row, marked once the server offers newer firmware, opens the update. */
    @Test
    public void theToysFirmwareRowOpensItsUpdate() {
        HomeJobsTest.storeToy(AppDriver.EMAIL);
        BleJobsTest.phoneSetUp();
        BleJobsTest.Echoes echoes = new BleJobsTest.Echoes();
        FunnyCatDevicesActivity toy = BleJobsTest.openStoredToy(AppDriver.home(), echoes);
        EventBusUtils.unregister(echoes);
        AppDriver.click(toy, R.id.set_iv);
        BleDeviceSettingActivity settings = AppDriver.next(toy);
        waitUntil(() -> settings.findViewById(R.id.red_dot_iv).getVisibility() == View.VISIBLE);
        AppDriver.click(settings, R.id.firmware_ver_rl);
        BleUpdateDeviceActivity update = AppDriver.next(settings);
        assertEquals(System.getProperty("vendor.server") + "firmware/smart_dot_1.06.bin", update.getIntent().getStringExtra("upgradeUrl"));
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
