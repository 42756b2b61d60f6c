/*
 * Checks the edge rules behind the BLE jobs through the same screens. These cover the countdown's
 * choice among out-of-order and switched-off meal slots, refused duplicate times, newest-first log
 * order, and deodoriser history paging with day, week and month counts and no duplicates. They
 * also cover laser position encoding for the Tuya and CC2541 toys, link loss, the fifteen-timer
 * limit and empty names. Phone set-up, the dps snapshot and restore, encoders and device ids all
 * come from BleJobsTest, so changing those helpers affects both classes. slot() and position()
 * turn numbers into frames and back, so asserts compare times and coordinates, not raw hex.
 */
package com.lantelio.pet.jobs;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.ble.air.BleAirDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederLogActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.funny.FunnyCatDevicesActivity;
import com.lantelio.pet.activity.ble.funny.TimingActivity;
import com.lantelio.pet.adapters.HistogramAdapter;
import com.lantelio.pet.utils.DatabaseUtil;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.cloud.Cloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lantelio.pet.jobs.BleJobsTest.DOUBLE;
import static com.lantelio.pet.jobs.BleJobsTest.MULTI;
import static com.lantelio.pet.jobs.BleJobsTest.ODOR;
import static com.lantelio.pet.jobs.BleJobsTest.TOY;
import static com.lantelio.pet.jobs.BleJobsTest.TOY_MAC;
import static com.lantelio.pet.jobs.BleJobsTest.dp;
import static com.lantelio.pet.jobs.BleJobsTest.item;
import static com.lantelio.pet.jobs.BleJobsTest.le;
import static com.lantelio.pet.jobs.BleJobsTest.page;
import static com.lantelio.pet.jobs.BleJobsTest.pickTime;
import static com.lantelio.pet.jobs.BleJobsTest.report;
import static com.lantelio.pet.jobs.BleJobsTest.text;
import static com.lantelio.pet.jobs.BleJobsTest.tilt;
import static com.lantelio.pet.jobs.BleJobsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the BLE device jobs rest on (BleJobsTest), through the screens that apply them. */
@RunWith(RobolectricTestRunner.class)
public class BleRulesTest {
    /**
     * Per-test snapshot handed to BleJobsTest.home() and BleJobsTest.restore(), as in that class.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();
    private final Map<String, String> savedNames = new HashMap<>();

    @Before
    public void phone() {
        BleJobsTest.phoneSetUp();
    }

    @After
    public void restore() {
        BleJobsTest.restore(savedDps, savedNames);
    }

    private MainActivity home() {
        return BleJobsTest.home(savedDps, savedNames);
    }

    /** The text a view draws last (the countdown draws its time). */
    static String drawn(View view) {
        // Drawing into an off-screen bitmap lets ShadowCanvas record the text the view draws. If
        // the view drew no text, the index is -1 and the lookup fails.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
    }

    /** Starts at the beginning of a minute, so the app's minute clock and the test's agree. */
    static int minuteNow() {
        // Waits in real 500 ms sleeps, up to about 10 s, while the second is past 50. This leaves
        // time in the minute for the report and the draw, so the app's countdown and
        // StaticUtils.getMinutes() see the same minute and the asserted prefixes hold.
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return StaticUtils.getMinutes();
    }

    static String slot(int minutes, int index, boolean on) {
        // Minutes of the day in, one ten-digit slot group out. For example, slot(570, 4, true)
        // gives 570 / 60 = 9 and 570 % 60 = 30 = 0x1e, so "7f091e0401".
        return StaticUtils.stringFormat("7f%02x%02x%02x%02x", minutes / 60, minutes % 60, index, on ? 1 : 0);
    }

    // ---- the multi-meal feeder's slots and countdown

    @Test
    public void countdownRunsToTheNearestEnabledMealEvenWhenSlotsAreOutOfOrder() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        int now = minuteNow();
        // Slot 1 is later than slot 2; slot 3 is nearer still but switched off.
        report(MULTI, "{\"1\":\"" + slot((now + 120) % 1440, 1, true) + slot((now + 30) % 1440, 2, true)
                + slot((now + 10) % 1440, 3, false) + "\"}");
        assertTrue(drawn(feeder.findViewById(R.id.time_countdown)), drawn(feeder.findViewById(R.id.time_countdown)).startsWith("00:30:"));
        // With every meal already past today, the count runs to tomorrow's first.
        report(MULTI, "{\"1\":\"" + slot((now + 1380) % 1440, 1, true) + "\"}");
        assertTrue(drawn(feeder.findViewById(R.id.time_countdown)).startsWith("23:00:"));
        // No meal switched on: no countdown.
        report(MULTI, "{\"1\":\"" + slot(600, 1, false) + "\"}");
        assertEquals(View.INVISIBLE, feeder.findViewById(R.id.time_countdown).getVisibility());
        assertEquals("- -:- -", text(feeder, R.id.empty_time_tv));
    }

    @Test
    public void mealSlotSwitchesAreSentAndAnExistingTimeIsRefused() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        RecyclerView list = feeder.findViewById(R.id.recycleview);
        // Switching 12:00 off sends the whole plan with only that slot changed.
        SwitchCompat second = item(list, 1).findViewById(R.id.plan_switch);
        second.setPressed(true);
        second.performClick();
        AppDriver.idle();
        // Only slot 2's last byte changes, 01 to 00. Slots 4 and 5 stay 00:00 and off.
        assertEquals("7f08000101" + "7f0c000200" + "7f12000301" + "7f00000400" + "7f00000500", dp(MULTI, "1"));
        // A slot cannot take a time another slot already has.
        item(list, 3).performClick();
        pickTime(8, 0);
        assertEquals(feeder.getString(R.string._exist_time), ShadowToast.getTextOfLatestToast());
        // substring(30, 40) is the fourth ten-digit group, slot 4, still 00:00 and off after the
        // refused pick.
        assertEquals("7f00000400", ((String) dp(MULTI, "1")).substring(30, 40));
    }

    // ---- the logs' orders

    @Test
    public void feedHistoryIsListedNewestFirstUnderDayHeaders() {
        DoubleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Double-Meal Feeder");
        // Reported oldest first: yesterday's right plate by the app, today's left by the device button.
        report(DOUBLE, "{\"103\":\"11" + le(today(12, 0) - 86400) + "00" + le(today(7, 15)) + "\"}");
        AppDriver.click(feeder, R.id.plan_list_ll);
        DoubleMealFeederLogActivity log = AppDriver.next(feeder);
        RecyclerView list = log.findViewById(R.id.recycleview);
        View first = item(list, 0), second = item(list, 1);
        // The log is newest first: today's 07:15 row comes first under "today", and yesterday's
        // row second.
        assertEquals("07:15", text(first, R.id.time_tv));
        assertEquals(log.getString(R.string.today), text(first, R.id.date_tv));
        assertEquals(log.getString(R.string.bl_device_button_on), text(first, R.id.done_status_tv));
        assertEquals(log.getString(R.string.bl_yesterday), text(second, R.id.date_tv));
        assertEquals(log.getString(R.string.bl_right_lunch_box), text(second, R.id.meal_status_tv));
        assertEquals(log.getString(R.string.bl_app_button_on), text(second, R.id.done_status_tv));
    }

    // ---- the deodoriser's history

    private static void wipe() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication(), ODOR).open();
        db.deleteAll();
        db.close();
    }

    private static int sum(List<Integer> counts) {
        int sum = 0;
        for (int count : counts) sum += count;
        return sum;
    }

    @Test
    public void historyPagesAreFetchedWhileNewAndCountedByDayWeekAndMonth() {
        wipe();
        BleAirDeviceInfoActivity odor = AppDriver.open(home(), "Odor Cleaner");
        // A full page whose last record is still new: the next page is asked for.
        long[] full = new long[40];
        // Forty uses one minute apart, starting forty days before midnight today, fill the page
        // exactly with no padding. Because the last record is new, the app asks for page "01".
        for (int i = 0; i < 40; i++) full[i] = today(0, 0) - 86400L * 40 + i * 60;
        report(ODOR, "{\"102\":\"" + page(full) + "\"}");
        assertEquals("01", dp(ODOR, "102"));
        // The last page: two uses today, one yesterday, one ten days ago.
        long yesterday = today(10, 0) - 86400, tenDays = today(10, 0) - 86400L * 10;
        report(ODOR, "{\"102\":\"" + page(today(6, 0), yesterday, today(7, 0), tenDays) + "\"}");
        HistogramAdapter chart = (HistogramAdapter) ((RecyclerView) odor.findViewById(R.id.rcv)).getAdapter();
        // The default tab's bars sum to all 4 uses. Bar 29 is today, 28 yesterday and 19 ten days
        // back, so the bars count back one day each from the last.
        assertEquals(4, sum(chart.getData()));
        assertEquals(Integer.valueOf(2), chart.getData().get(29));
        assertEquals(Integer.valueOf(1), chart.getData().get(28));
        assertEquals(Integer.valueOf(1), chart.getData().get(19));
        // The newest use is the last record shown, whatever order the pages held.
        assertEquals(DateUtils.getDateToString(today(7, 0), "yyyy-MM-dd HH:mm"), text(odor, R.id.item_time_tv));
        ((com.google.android.material.tabs.TabLayout) odor.findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppDriver.idle();
        // Tab 1 counts 3 uses, today's two and yesterday's one, and shows "2" in count_tv.
        assertEquals(3, sum(chart.getData()));
        assertEquals("2", text(odor, R.id.count_tv));
        ((com.google.android.material.tabs.TabLayout) odor.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppDriver.idle();
        // Tab 2 sums to 44: the 40 first-page records plus the 4 from the last page.
        assertEquals(44, sum(chart.getData()));
        // The device tells of new uses (dp 103): the download starts again at page 0, and records
        // already stored are not stored twice.
        report(ODOR, "{\"103\":1}");
        assertEquals("00", dp(ODOR, "102"));
        report(ODOR, "{\"102\":\"" + page(today(6, 0), yesterday) + "\"}");
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication(), ODOR).open();
        // The two re-sent uses were already stored, so the count stays at 44.
        assertEquals(44, db.fetchAll().getCount());
        db.close();
    }

    // ---- the laser toy

    /** The position frame the toy acknowledged last: {x, y}. */
    static int[] position(BleJobsTest.Echoes echoes) {
        // The frame is "0200", then x and y as two bytes each, lowest first; each pair is swapped
        // before parsing. For example, "0200e8030a00" gives x = 0x03e8 = 1000 and y = 0x000a = 10.
        // The assert fails if the last frame is not a position.
        String f = echoes.frames.get(echoes.frames.size() - 1);
        assertTrue(f, f.startsWith("0200"));
        return new int[]{Integer.parseInt(f.substring(6, 8) + f.substring(4, 6), 16), Integer.parseInt(f.substring(10, 12) + f.substring(8, 10), 16)};
    }

    static int[] position(String tuya) {
        // The Tuya form is big-endian "%04x%04x", so "03e8000a" gives {1000, 10}.
        return new int[]{Integer.parseInt(tuya.substring(0, 4), 16), Integer.parseInt(tuya.substring(4, 8), 16)};
    }

    static void tilts(int n, float x, float y) {
        // n readings, then one idle. With a send every 9th reading on Tuya and every 5th on
        // CC2541, n sets how many sends happen.
        for (int i = 0; i < n; i++) tilt(x, y, -9f);
        AppDriver.idle();
    }

    /** Drags the net down the play area by dy pixels. */
    static void drag(View area, float dy) {
        // Down at (100, 100), five moves each dy / 5 further down and 20 ms apart, then up at 100
        // + dy after 120 ms. The final idle lets the view's update run.
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 5, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        AppDriver.idle();
    }

    @Test
    public void tuyaLaserFollowsTiltAndTheDraggedNet() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        BleJobsTest.laserOn(toy);
        // Every 9th reading is sent, as "%04x%04x" (x, y).
        tilts(8, 3f, 0f);
        // After 8 readings nothing has been sent yet, so dp 102 holds no String.
        assertFalse(dp(TOY, "102") instanceof String);
        tilts(1, 3f, 0f);
        int[] leftDown = position((String) dp(TOY, "102"));
        tilts(9, -3f, 0f);
        int[] rightDown = position((String) dp(TOY, "102"));
        // On the Tuya toy, positive x gives the smaller x; the CC2541 test expects the reverse.
        assertTrue(leftDown[0] < rightDown[0]);
        // Tilted to the far side, the ball stops at the net; dragging the net down moves it.
        tilts(9, 0f, 3f);
        int[] atNet = position((String) dp(TOY, "102"));
        // A 3000-pixel drag pulls the net down. Tilting the same way again keeps x but gives a
        // smaller y.
        drag(toy.findViewById(R.id.funny_cat_view), 3000);
        tilts(9, 0f, 3f);
        int[] atLowerNet = position((String) dp(TOY, "102"));
        assertEquals(atNet[0], atLowerNet[0]);
        assertTrue(atLowerNet[1] < atNet[1]);
    }

    @Test
    public void cc2541PositionIsMirroredAndEveryFrameCarriesTheChecksumTheToyChecks() {
        BleJobsTest.storeToy();
        BleJobsTest.Echoes echoes = new BleJobsTest.Echoes();
        FunnyCatDevicesActivity toy = BleJobsTest.openStoredToy(home(), echoes);
        BleJobsTest.laserOn(toy);
        tilts(5, 3f, 0f);
        int[] leftDown = position(echoes);
        tilts(5, -3f, 0f);
        int[] rightDown = position(echoes);
        // x is measured back from the far edge on the CC2541 toy.
        assertTrue(leftDown[0] > rightDown[0]);
        // The toy answered every frame (0xFF) and reported no error (0x11).
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View message = dialog.findViewById(R.id.tishi_msg_tv);
            assertFalse(message instanceof TextView && ((TextView) message).getText().toString().equals(toy.getString(R.string.bl_errorfuncat)));
        }
        EventBusUtils.unregister(echoes);
    }

    @Test
    public void toyLinkLostShowsTheCodesMessage() {
        BleJobsTest.storeToy();
        FunnyCatDevicesActivity toy = BleJobsTest.openStoredToy(home(), new BleJobsTest.Echoes());
        // The system's link-lost broadcast for the stored toy's address, carrying the adapter's
        // remote device for that MAC.
        Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        lost.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TOY_MAC));
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        AppDriver.idle();
        assertEquals(R.mipmap.ble_disconnect, BleJobsTest.resOf(toy.findViewById(R.id.bluetooth_iv)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tishi_msg_tv);
        assertEquals(toy.getString(R.string._dev_deleted_online), message.getText().toString());
    }

    @Test
    public void timersToggleAndDeleteAndStopAtFifteen() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        AppDriver.click(toy, R.id.time_tv);
        TimingActivity timing = AppDriver.next(toy);
        RecyclerView list = timing.findViewById(R.id.recycleview);
        SwitchCompat on = item(list, 0).findViewById(R.id.plan_switch);
        on.setPressed(true);
        on.performClick();
        AppDriver.idle();
        // Switching the timer off changes only its third byte, 01 to 00; hour, minute and preset
        // stay.
        assertEquals("08000001", dp(TOY, "103"));
        item(list, 0).findViewById(R.id.delete_tv).performClick();
        AppDriver.idle();
        // Deleting the only timer publishes an empty string.
        assertEquals("", dp(TOY, "103"));
        StringBuilder fifteen = new StringBuilder();
        // Fifteen timers at hours 00 to 14, minute 00, on, preset 1. Once the list holds them,
        // adding another is refused with actB_timing_full.
        for (int i = 0; i < 15; i++) fifteen.append(StaticUtils.stringFormat("%02x000101", i));
        report(TOY, "{\"103\":\"" + fifteen + "\"}");
        assertEquals(15, list.getAdapter().getItemCount());
        AppDriver.click(timing, R.id.title_right_tv);
        assertEquals(timing.getString(R.string.actB_timing_full), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamingWithAnEmptyNameIsRefused() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        AppDriver.click(toy, R.id.set_iv);
        // An empty name is refused with a toast, and the cloud name stays as seeded.
        BleJobsTest.rename(AppDriver.next(toy), "");
        assertEquals(toy.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertEquals("Laser Toy", Cloud.get().view(TOY).name);
    }
}
