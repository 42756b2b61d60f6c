/*
 * Drives the app's BLE device screens the way a user does: each test opens Home, goes to a device
 * by its shown name, then checks both the screen and the data points (dps) the app leaves in
 * Cloud's view of that device. Device reports are injected through the SDK's publishDps, so the
 * app handles them as incoming updates; helpers build the little-endian hex records those reports
 * carry. home() snapshots every listed device's dps and name, and restore() writes them back and
 * resets the app's static BLE state, so tests do not depend on each other's order. The stored
 * CC2541 toy tests also collect the toy's answer frames from EventBus. Most helpers are static so
 * BleRulesTest reuses the same set-up, snapshot and encoders.
 */
package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.BleTuyaDeviceSettingActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.ble.air.BleAirDeviceInfoActivity;
import com.lantelio.pet.activity.ble.air.BleAirLogActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederLogActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederLogActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederLogActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.funny.BleDeviceSettingActivity;
import com.lantelio.pet.activity.ble.funny.FunnyCatDevicesActivity;
import com.lantelio.pet.activity.ble.funny.PresetActivity;
import com.lantelio.pet.activity.ble.funny.TimingActivity;
import com.lantelio.pet.utils.DatabaseUtil;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultCallback;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BLE device jobs (types 7, 12, 13, 17, 19), run from Home as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {
    /**
     * Device ids of the seeded account, one per device type. Screens are reached by display name;
     * these ids are only used to read, seed and restore dps.
     */
    static final String TOY = "seeddev07", MULTI = "seeddev12", ODOR = "seeddev13", DOUBLE = "seeddev17", HAGEN = "seeddev19";
    /**
     * The address the CC2541 toy is stored and scanned under; openStoredToy waits until
     * AppConfig.sBleDeviceMap holds it.
     */
    static final String TOY_MAC = "02:C5:41:00:00:01";
    /**
     * Every device whose dps and name home() snapshots and restore() puts back; a device left out
     * of this list keeps whatever a test wrote to it.
     */
    private static final String[] DEVICES = {TOY, MULTI, ODOR, DOUBLE, HAGEN};
    /**
     * Per-test snapshot filled by home() and read by restore(); JUnit makes a new instance for
     * each test, so one test's snapshot never reaches another.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();
    private final Map<String, String> savedNames = new HashMap<>();

    @Before
    public void phone() {
        phoneSetUp();
    }

    /**
     * Static so BleRulesTest gets the same phone. The Bluetooth runtime permissions and the
     * enabled adapter are set before every test, before any screen opens.
     */
    static void phoneSetUp() {
        // The phone has Bluetooth on, its permissions granted and a gravity sensor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added only when no gravity sensor exists, so repeated set-ups never register a second
        // one; tilt() sends its readings to whatever getDefaultSensor returns.
        if (sensors.getDefaultSensor(Sensor.TYPE_GRAVITY) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        }
        // The toy's first-visit guide was seen before.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "isShowFunCatGuide", false);
    }

    /** Home for the seed's account; what the jobs change on the BLE devices is put back after the test. */
    private MainActivity home() {
        return home(savedDps, savedNames);
    }

    /**
     * The dps are copied into new maps rather than kept by reference, because the app's publishes
     * change the live maps in place and a reference would end up holding the changed values. Names
     * are kept as well since the rename tests change them.
     */
    static MainActivity home(Map<String, Map<String, Object>> dps, Map<String, String> names) {
        MainActivity home = AppDriver.home();
        for (String devId : DEVICES) {
            dps.put(devId, new HashMap<>(Cloud.get().view(devId).dps));
            names.put(devId, Cloud.get().view(devId).name);
        }
        return home;
    }

    @After
    public void restore() {
        restore(savedDps, savedNames);
    }

    /**
     * Only devices that home() snapshotted are restored. Each dps map is cleared before refilling,
     * so keys a test added are dropped too. The static toy map and user bean are reset even when
     * home() never ran.
     */
    static void restore(Map<String, Map<String, Object>> savedDps, Map<String, String> savedNames) {
        for (String devId : savedDps.keySet()) {
            Cloud.get().view(devId).dps.clear();
            Cloud.get().view(devId).dps.putAll(savedDps.get(devId));
            Cloud.get().view(devId).name = savedNames.get(devId);
        }
        // The stored toys and their links are process state.
        AppConfig.sBleDeviceMap.clear();
        AppConfig.sBleUserBean = new BleUserBean();
    }

    /**
     * Returns null for a dp the app never published, which tuyaLaserFollowsTiltAndTheDraggedNet
     * relies on before its first send.
     */
    static Object dp(String devId, String dp) {
        return Cloud.get().view(devId).dps.get(dp);
    }

    /** The device reports these dps, as it does on its own (a feed done, a history page). */
    static void report(String devId, String json) {
        // Publishing through the SDK makes the app's listeners see the dps as a device update;
        // onError turns a failed publish into a test failure instead of letting it pass silently.
        TuyaHomeSdk.newDeviceInstance(devId).publishDps(json, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess() {
            }
        });
        // The asserts that follow a report expect the app's handling of it to have run by the time
        // this idle returns.
        AppDriver.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row i of a list, laid out as on a phone. */
    static View item(RecyclerView list, int i) {
        // Scrolling alone does not create the row: the measure and layout at a 1080x1920 phone
        // size bind it, after which the holder lookup finds it. An index with no bound row gives a
        // null holder and a NullPointerException here.
        list.scrollToPosition(i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int resOf(ImageView view) {
        // Only meaningful when the drawable was created from a resource id; callers compare it
        // with R.mipmap and R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The time picker dialog set to hour:minute and confirmed. */
    static void pickTime(int hour, int minute) {
        // Needs the time picker to be the latest dialog shown, so it must come right after the
        // click that opens it. The pickers are set directly, then the confirm view is clicked and
        // idle lets the resulting publish run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.start_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.start_min)).setValue(minute);
        dialog.findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
    }

    /** A multi-meal log record: code, then the time as 4 bytes low first. */
    static String mealLog(int code, long seconds) {
        // A record is 10 hex digits, the code byte then the time; for example mealLog(0x01,
        // 0x12345678) gives "0178563412". Records are concatenated into one dp 102 string.
        return StaticUtils.stringFormat("%02x", code) + le(seconds);
    }

    static String le(long seconds) {
        // Masks and shifts emit bytes lowest first, so 0x12345678 becomes "78563412"; bits above
        // the low 32 are dropped.
        return StaticUtils.stringFormat("%02x%02x%02x%02x", seconds & 0xff, (seconds >> 8) & 0xff, (seconds >> 16) & 0xff, (seconds >> 24) & 0xff);
    }

    /** Today at hour:minute, in seconds. */
    static long today(int hour, int minute) {
        // Uses the default time zone and today's date, so the result is local clock time; callers
        // subtract 86400 for the same time yesterday. Seconds and milliseconds are zeroed so two
        // calls for the same hour and minute agree exactly.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    // ---- The multi-meal feeder (type 12)

    @Test
    public void multiMealFeederShowsSlotsBatteryCountdownAndTodaysLog() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        assertEquals("Multi-Meal Feeder", text(feeder, R.id.title_tv));
        RecyclerView list = feeder.findViewById(R.id.recycleview);
        // The seeded plan holds five slots; rows 0 and 2 are checked by their times.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("08:00", text(item(list, 0), R.id.time_tv));
        assertEquals("18:00", text(item(list, 2), R.id.time_tv));
        assertEquals(R.mipmap.battery100, resOf(feeder.findViewById(R.id.battery_iv)));
        assertEquals(View.VISIBLE, feeder.findViewById(R.id.time_countdown).getVisibility());
        // The feeder reports today's 08:00 meal, fed by its timer: that slot shows it done.
        report(MULTI, "{\"102\":\"" + mealLog(0x01, today(8, 0)) + "\"}");
        // Only the slot whose time matches the logged feed turns to rule_1; row 1 keeps the plain
        // circle.
        assertEquals(R.mipmap.rule_1, resOf(item(list, 0).findViewById(R.id.plan_flag_iv)));
        assertEquals(R.drawable.shape_ble_item_circle_icon, resOf(item(list, 1).findViewById(R.id.plan_flag_iv)));
    }

    @Test
    public void editingAMealSlotPublishesThePlan() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        RecyclerView list = feeder.findViewById(R.id.recycleview);
        // Row 3 is the fourth slot. After the pick the whole five-slot plan is published as
        // ten-digit groups "7f", hour, minute, index, on/off (see BleRulesTest.slot). The fourth
        // becomes 7f 09 1e 04 01, which is 09:30, slot 4, on. The other four groups are unchanged.
        item(list, 3).performClick();
        pickTime(9, 30);
        assertEquals("7f08000101" + "7f0c000201" + "7f12000301" + "7f091e0401" + "7f00000500", dp(MULTI, "1"));
        assertEquals("09:30", text(item(list, 3), R.id.time_tv));
    }

    @Test
    public void turningTheTrayPublishesPreviousOrNext() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        // next_plan_ll publishes dp 2 as true and pre_plan_ll as false; the idle between the
        // clicks lets the first turn's work run before the second click.
        AppDriver.click(feeder, R.id.next_plan_ll);
        assertEquals(true, dp(MULTI, "2"));
        AppDriver.idle();
        AppDriver.click(feeder, R.id.pre_plan_ll);
        assertEquals(false, dp(MULTI, "2"));
        // After each turn the feeder is asked for its log again.
        assertEquals("00", dp(MULTI, "103"));
    }

    @Test
    public void multiMealHistoryListsTheReportedFeeds() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        // Two records in one report: code 0x01 today at 08:00, then code 0x12 yesterday at 12:00.
        // The log lists both, with today's first.
        report(MULTI, "{\"102\":\"" + mealLog(0x01, today(8, 0)) + mealLog(0x12, today(12, 0) - 86400) + "\"}");
        AppDriver.click(feeder, R.id.plan_list_ll);
        MultipleMealFeederLogActivity log = AppDriver.next(feeder);
        RecyclerView list = log.findViewById(R.id.recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("08:00", text(item(list, 0), R.id.time_tv));
        assertEquals("12:00", text(item(list, 1), R.id.time_tv));
    }

    @Test
    public void multiMealSettingsRenameTheFeeder() {
        MultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Multi-Meal Feeder");
        // rename() writes the new name to the cloud at once; going back and delivering the
        // settings result makes the info screen's title show it.
        AppDriver.click(feeder, R.id.set_iv);
        MultipleMealFeederSettingActivity settings = AppDriver.next(feeder);
        rename(settings, "Kitchen Feeder");
        assertEquals("Kitchen Feeder", Cloud.get().view(MULTI).name);
        AppDriver.click(settings, R.id.title_left_iv);
        AppDriver.result(feeder, settings);
        assertEquals("Kitchen Feeder", text(feeder, R.id.title_tv));
    }

    @Test
    public void multiMealSettingsSetTheVoiceLanguage() {
        MultipleMealFeederSettingActivity settings = AppDriver.settings(home(), "Multi-Meal Feeder");
        AppDriver.click(settings, R.id.language_rl);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks row 8 of the language list. The published dp 101 is that same index, 8, and the
        // row then reads Deutsch.
        dialog.getListView().performItemClick(null, 8, 8);
        AppDriver.idle();
        assertEquals(8, dp(MULTI, "101"));
        assertEquals("Voice language|Deutsch|", AppDriver.rowTexts(settings.findViewById(R.id.language_tv)));
    }

    /**
     * Shared with BleRulesTest. It needs a settings screen with a rename_rl row. The dialog's
     * field is found by walking its view tree, not by id.
     */
    static void rename(Activity settings, String name) {
        AppDriver.click(settings, R.id.rename_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = firstEdit(dialog.getWindow().getDecorView());
        edit.setText(name);
        dialog.findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
    }

    static EditText firstEdit(View view) {
        // Depth-first and in child order, so the first EditText in layout order wins. It returns
        // null when the tree has none, and rename() then fails on setText.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- The Hagen six-meal feeder (type 19)

    @Test
    public void hagenMealTimesKeepEachSlotsDaysAndSwitchAndTheLogOpens() {
        MainActivity home = home();
        // Meal 2 at 08:00 on weekdays, meal 3 switched off at 12:00.
        Cloud.get().view(HAGEN).dps.put("1", "3e080001017f0c000200");
        HagenMultipleMealFeederDeviceInfoActivity feeder = AppDriver.open(home, "Hagen Multi-Meal Feeder");
        RecyclerView list = feeder.findViewById(R.id.recycleview);
        assertEquals("08:00", text(item(list, 1), R.id.time_tv));
        assertEquals("-", text(item(list, 2), R.id.time_tv));
        // Meal 1, served at filling, has no Delete; the timed meals have.
        assertEquals(View.INVISIBLE, item(list, 0).findViewById(R.id.delete_plan_iv).getVisibility());
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.delete_plan_iv).getVisibility());
        // Row 3 gets 09:30 and is appended as a third group, 7f 09 1e 03 01. Meal 2's group keeps
        // its seeded first byte.
        item(list, 3).performClick();
        pickTime(9, 30);
        assertEquals("3e08000101" + "7f0c000200" + "7f091e0301", dp(HAGEN, "1"));
        // Deleting meal 2 switches its slot off.
        item(list, 1).findViewById(R.id.delete_tv).performClick();
        AppDriver.idle();
        assertEquals("3e08000100" + "7f0c000200" + "7f091e0301", dp(HAGEN, "1"));
        // A log record with code 0x01 at 08:00 today, which the Hagen log row then shows with the
        // bl_timing_payroll_success tip.
        report(HAGEN, "{\"102\":\"" + mealLog(0x01, today(8, 0)) + "\"}");
        AppDriver.click(feeder, R.id.plan_list_ll);
        HagenMultipleMealFeederLogActivity log = AppDriver.next(feeder);
        View row = item(log.findViewById(R.id.recycleview), 0);
        assertEquals("08:00", text(row, R.id.time_tv));
        assertEquals(log.getString(R.string.bl_timing_payroll_success), text(row, R.id.tip_tv));
    }

    // ---- The double-meal feeder (type 17)

    @Test
    public void doubleMealFeederShowsStatusAndQuickFeedsLeftOrRight() {
        DoubleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Double-Meal Feeder");
        assertEquals("75%", text(feeder, R.id.battery_level_tv));
        assertEquals("08:00", text(feeder, R.id.left_time_tv));
        assertEquals("12:00", text(feeder, R.id.right_time_tv));
        // The left quick feed publishes dp 2 as false and the right one as true.
        AppDriver.click(feeder, R.id.left_quick_food_tv);
        assertEquals(false, dp(DOUBLE, "2"));
        AppDriver.click(feeder, R.id.right_quick_food_tv);
        assertEquals(true, dp(DOUBLE, "2"));
    }

    @Test
    public void leftAndRightMealTimesArePublished() {
        DoubleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Double-Meal Feeder");
        AppDriver.click(feeder, R.id.right_time_tv);
        pickTime(18, 30);
        // Each plate's time is three bytes, whose last two hold the minutes of the day. The left
        // is 0x01e0 = 480 = 08:00. The right, just picked, is 0x0456 = 1110 = 18*60 + 30.
        assertEquals("0101e0" + "010456", dp(DOUBLE, "101"));
        assertEquals("18:30", text(feeder, R.id.right_time_tv));
    }

    @Test
    public void doubleMealHistoryAndSettings() {
        DoubleMealFeederDeviceInfoActivity feeder = AppDriver.open(home(), "Double-Meal Feeder");
        // The left plate was fed by its timer at 08:00 today.
        report(DOUBLE, "{\"103\":\"20" + le(today(8, 0)) + "\"}");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.executed), text(feeder, R.id.left_plan_done_tv));
        AppDriver.click(feeder, R.id.plan_list_ll);
        DoubleMealFeederLogActivity log = AppDriver.next(feeder);
        RecyclerView list = log.findViewById(R.id.recycleview);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = item(list, 0);
        // The single record, code 0x20, is listed as the left plate fed by its timer.
        assertEquals(log.getString(R.string.bl_left_lunch_box), text(row, R.id.meal_status_tv));
        assertEquals(log.getString(R.string.bl_timed_on), text(row, R.id.done_status_tv));
        AppDriver.click(feeder, R.id.set_iv);
        DoubleMealFeederSettingActivity settings = AppDriver.next(feeder);
        // The beep switch starts checked. It is marked pressed before the click, as during a real
        // touch, and the click publishes dp 104 as false.
        View beep = settings.findViewById(R.id.beep_switch);
        assertTrue(((android.widget.Checkable) beep).isChecked());
        beep.setPressed(true);
        beep.performClick();
        AppDriver.idle();
        assertEquals(false, dp(DOUBLE, "104"));
    }

    // ---- The deodoriser (type 13)

    @Test
    public void deodoriserShowsBatteryCountdownAndUsageFromItsHistory() {
        // The deodoriser's uses are kept in a per-device database that is not part of restore(),
        // so it is emptied first to keep earlier records out of the counts.
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication(), ODOR).open();
        db.deleteAll();
        db.close();
        BleAirDeviceInfoActivity odor = AppDriver.open(home(), "Odor Cleaner");
        assertEquals("94%", text(odor, R.id.battery_level_tv));
        assertEquals(View.VISIBLE, odor.findViewById(R.id.countdown_view).getVisibility());
        // The page request went out; the deodoriser answers page 0: two uses today, one yesterday.
        assertEquals("00", dp(ODOR, "102"));
        report(ODOR, "{\"102\":\"" + page(today(8, 0), today(9, 0), today(9, 0) - 86400) + "\"}");
        assertEquals("2", text(odor, R.id.count_tv));
        ((com.google.android.material.tabs.TabLayout) odor.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppDriver.idle();
        // On the first of the month, yesterday's use falls in the previous month, so the month tab
        // counts 2 instead of 3.
        int thisMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 3;
        assertEquals(String.valueOf(thisMonth), text(odor, R.id.count_tv));
        // Stored on the phone: the next visit shows them without asking again.
        db = new DatabaseUtil(RuntimeEnvironment.getApplication(), ODOR).open();
        // Three records are stored, one per use in the page; the "ffffffff" slots are not stored.
        assertEquals(3, db.fetchAll().getCount());
        db.close();
    }

    /** One history page: the uses given, then empty slots. */
    static String page(long... uses) {
        // Each use is 8 hex digits. Padding with "ffffffff" brings the page to 320 digits, which
        // is 40 records; with 40 or more uses nothing is added. For example, page(t) is le(t)
        // followed by 39 "ffffffff".
        StringBuilder page = new StringBuilder();
        for (long use : uses) page.append(le(use));
        while (page.length() < 320) page.append("ffffffff");
        return page.toString();
    }

    @Test
    public void deodoriserLogListsTheUses() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication(), ODOR).open();
        db.deleteAll();
        db.close();
        BleAirDeviceInfoActivity odor = AppDriver.open(home(), "Odor Cleaner");
        report(ODOR, "{\"102\":\"" + page(today(8, 0), today(9, 0)) + "\"}");
        // The last-use row opens the log, which lists both reported uses.
        AppDriver.click(odor, R.id.item_rl);
        BleAirLogActivity log = AppDriver.next(odor);
        RecyclerView list = log.findViewById(R.id.recycleview);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tuyaBleSettingsRenameTheDeodoriser() {
        BleAirDeviceInfoActivity odor = AppDriver.open(home(), "Odor Cleaner");
        AppDriver.click(odor, R.id.set_iv);
        BleTuyaDeviceSettingActivity settings = AppDriver.next(odor);
        assertEquals(View.GONE, settings.findViewById(R.id.share_dev_rl).getVisibility());
        rename(settings, "Litter Box");
        assertEquals("Litter Box", Cloud.get().view(ODOR).name);
    }

    // ---- The laser toy (type 7) over Tuya BLE and as a stored CC2541 toy

    /** Tilts the phone: one gravity reading. */
    static void tilt(float x, float y, float z) {
        // One event through the sensor shadow reaches every registered listener. Every caller
        // passes z as -9.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY), new float[]{x, y, z}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    /** Switches the laser on and waits out the zoom-in and the 5 s before moves are sent. */
    static void laserOn(FunnyCatDevicesActivity toy) {
        AppDriver.click(toy, R.id.switch_iv);
        AppDriver.idle();
        AppDriver.idle();
    }

    @Test
    public void tuyaToyFollowsTiltAndTheLaserSwitches() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        laserOn(toy);
        assertEquals(true, dp(TOY, "105"));
        // Every 9th gravity reading goes out as the laser position.
        for (int i = 0; i < 9; i++) tilt(3f, 0f, -9f);
        AppDriver.idle();
        String right = (String) dp(TOY, "102");
        assertEquals(8, right.length());
        for (int i = 0; i < 9; i++) tilt(-3f, 0f, -9f);
        AppDriver.idle();
        String left = (String) dp(TOY, "102");
        assertNotEquals(right, left);
        // top_switch_iv turns the laser off, publishing dp 105 as false.
        AppDriver.click(toy, R.id.top_switch_iv);
        AppDriver.idle();
        assertEquals(false, dp(TOY, "105"));
    }

    @Test
    public void tuyaToyPresetAndPlayTimers() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        AppDriver.click(toy, R.id.preset_tv);
        PresetActivity preset = AppDriver.next(toy);
        AppDriver.click(preset, R.id.large_scope_tv);
        // The large-scope preset is published as 3 in dp 104.
        assertEquals(3, dp(TOY, "104"));
        AppDriver.click(toy, R.id.time_tv);
        TimingActivity timing = AppDriver.next(toy);
        RecyclerView list = timing.findViewById(R.id.recycleview);
        assertEquals("8:00", text(item(list, 0), R.id.time_tv));
        AppDriver.click(timing, R.id.title_right_tv);
        pickTime(7, 30);
        // The new timer runs the preset chosen last.
        assertEquals("08000101" + "071e0103", dp(TOY, "103"));
        assertEquals("7:30", text(item(list, 0), R.id.time_tv));
    }

    @Test
    public void tuyaToySettingsRenameTheToy() {
        FunnyCatDevicesActivity toy = AppDriver.open(home(), "Laser Toy");
        AppDriver.click(toy, R.id.set_iv);
        BleTuyaDeviceSettingActivity settings = AppDriver.next(toy);
        // A Tuya BLE toy's settings hide both the share and the backup-network rows.
        assertEquals(View.GONE, settings.findViewById(R.id.share_dev_rl).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.backup_network_rl).getVisibility());
        rename(settings, "Cat Laser");
        assertEquals("Cat Laser", Cloud.get().view(TOY).name);
    }

    /** The toy of the FastBle seed kept on the phone for the account, as the app stores a toy it added. */
    static void storeToy() {
        // The bean's account, toy entry and MAC list are filled, then stored under the account
        // email. storedToySettingsShowVersionAndRenameTheToy reads the same key back with
        // Preferences.getObject.
        BleUserBean toys = new BleUserBean();
        toys.setAccount(AppDriver.EMAIL);
        toys.getBleBeans().add(new BleUserBean.BleBean(TOY_MAC, "Smart Dot"));
        toys.getMacList().add(TOY_MAC);
        Preferences.putObject(RuntimeEnvironment.getApplication(), AppDriver.EMAIL, toys);
    }

    /** What the toy answers (EventBus 10002 after the device list's parser): command and arguments. */
    public static class Echoes {
        /**
         * Frames are kept in arrival order as hex strings; tests read index 0 for the first answer
         * and the last index for the latest.
         */
        final List<String> frames = new ArrayList<>();

        @Subscribe
        public void on(com.lantelio.base.bean.EventBusMessage<?> m) {
            if (m.getCode() == 10002) frames.add(com.clj.fastble.utils.HexUtil.formatHexString((byte[]) m.getData()));
        }
    }

    /** The stored CC2541 toy opened from Home, with the toy's answers collected. */
    private FunnyCatDevicesActivity openStoredToy(Echoes echoes) {
        storeToy();
        return openStoredToy(home(), echoes);
    }

    static FunnyCatDevicesActivity openStoredToy(MainActivity home, Echoes echoes) {
        // The phone scans for the toy and links it (scans are spaced out by BleScan).
        for (int i = 0; i < 5 && !AppConfig.sBleDeviceMap.containsKey(TOY_MAC); i++) AppDriver.idle();
        // Registered before the screen opens, so the toy's answers are collected from the first
        // action on.
        EventBusUtils.register(echoes);
        return AppDriver.open(home, RuntimeEnvironment.getApplication().getString(R.string.bl_funnycat));
    }

    @Test
    public void storedToyFollowsTiltAndTheLaserSwitchesOverCc2541() {
        Echoes echoes = new Echoes();
        FunnyCatDevicesActivity toy = openStoredToy(echoes);
        // The link icon shows connected before anything is sent.
        assertEquals(R.mipmap.ble_connect_blue, resOf(toy.findViewById(R.id.bluetooth_iv)));
        laserOn(toy);
        // Laser on is answered with "070100", and off with "070000" further down; the two differ
        // only in their middle byte.
        assertEquals("070100", echoes.frames.get(0));
        // Every 5th gravity reading goes out as a position frame (command 0x02).
        for (int i = 0; i < 5; i++) tilt(3f, 0f, -9f);
        AppDriver.idle();
        // Five readings add exactly one frame, the second in the list, with command 0x02.
        assertEquals(2, echoes.frames.size());
        assertTrue(echoes.frames.get(1).startsWith("0200"));
        AppDriver.click(toy, R.id.top_switch_iv);
        AppDriver.idle();
        assertEquals("070000", echoes.frames.get(echoes.frames.size() - 1));
        EventBusUtils.unregister(echoes);
    }

    @Test
    public void storedToyPresetAndPlayTimersOverCc2541() {
        Echoes echoes = new Echoes();
        FunnyCatDevicesActivity toy = openStoredToy(echoes);
        AppDriver.click(toy, R.id.preset_tv);
        PresetActivity preset = AppDriver.next(toy);
        AppDriver.click(preset, R.id.scope_tv);
        // The scope preset is answered with "050200".
        assertEquals("050200", echoes.frames.get(0));
        AppDriver.click(toy, R.id.time_tv);
        TimingActivity timing = AppDriver.next(toy);
        RecyclerView list = timing.findViewById(R.id.recycleview);
        // The stored toy starts with no timers, unlike the seeded Tuya toy.
        assertEquals(0, list.getAdapter().getItemCount());
        AppDriver.click(timing, R.id.title_right_tv);
        pickTime(7, 30);
        assertEquals("7:30", text(item(list, 0), R.id.time_tv));
        // The toy keeps it: the timers screen opened again reads it back.
        timing.finish();
        AppDriver.click(toy, R.id.time_tv);
        timing = AppDriver.next(toy);
        list = timing.findViewById(R.id.recycleview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("7:30", text(item(list, 0), R.id.time_tv));
        assertEquals(timing.getString(R.string.bl_scope), text(item(list, 0), R.id.mode_tv));
        EventBusUtils.unregister(echoes);
    }

    @Test
    public void storedToySettingsShowVersionAndRenameTheToy() throws Exception {
        FunnyCatDevicesActivity toy = openStoredToy(new Echoes());
        AppDriver.click(toy, R.id.set_iv);
        BleDeviceSettingActivity settings = AppDriver.next(toy);
        // Shows the version the toy reports, V1.05.
        assertEquals("V1.05", text(settings, R.id.device_ver_tv));
        rename(settings, "Garden Dot");
        // The rename updates both the in-memory bean and the copy stored under the account.
        assertEquals("Garden Dot", AppConfig.sBleUserBean.getBleBeans().get(0).getName());
        assertEquals("Garden Dot", Preferences.getObject(settings, AppDriver.EMAIL, BleUserBean.class).getBleBeans().get(0).getName());
        AppDriver.click(settings, R.id.title_left_iv);
        AppDriver.result(toy, settings);
        assertEquals("Garden Dot", text(toy, R.id.title_center_tv));
    }
}
