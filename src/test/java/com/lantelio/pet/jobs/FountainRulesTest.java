/*
 * Checks the rules the fountain jobs rest on: how timer tasks are replaced or edited, how the
 * StaticUtils dp readers match value types, and how counters become percentages and days. It also
 * covers how TDS and packed schedules are shown, and which mistakes end in a toast instead of a
 * write. It reuses FountainJobsTest's helpers, device ids and snapshot pattern: home() records
 * each seeded device's dps and name in this instance's maps, and the @After restore() puts them
 * back and deletes the known tasks' timers. dpReadersTakeOnlyTheirOwnType does not open Home, so
 * its restore resets nothing.
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoActivity;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.MiniUv58DeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceSettingActivity;
import com.lantelio.pet.activity.SocDeviceInfoActivity;
import com.lantelio.pet.activity.UvDeviceInfoActivity;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lantelio.pet.jobs.FountainJobsTest.FOUNTAIN;
import static com.lantelio.pet.jobs.FountainJobsTest.SOC;
import static com.lantelio.pet.jobs.FountainJobsTest.UV;
import static com.lantelio.pet.jobs.FountainJobsTest.UV58;
import static com.lantelio.pet.jobs.FountainJobsTest.click;
import static com.lantelio.pet.jobs.FountainJobsTest.dialog;
import static com.lantelio.pet.jobs.FountainJobsTest.dp;
import static com.lantelio.pet.jobs.FountainJobsTest.press;
import static com.lantelio.pet.jobs.FountainJobsTest.report;
import static com.lantelio.pet.jobs.FountainJobsTest.setTimes;
import static com.lantelio.pet.jobs.FountainJobsTest.text;
import static com.lantelio.pet.jobs.FountainJobsTest.timers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the fountain jobs rest on, and the code's own messages for harmless mistakes. */
@RunWith(RobolectricTestRunner.class)
public class FountainRulesTest {
    /**
     * Filled by home(). If a test never calls home(), the map is empty and restore() resets no
     * device.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();
    private final Map<String, String> savedNames = new HashMap<>();

    private MainActivity home() {
        return FountainJobsTest.home(savedDps, savedNames);
    }

    @After
    public void restore() {
        FountainJobsTest.restore(savedDps, savedNames);
    }

    /**
     * Adds one timer through the SDK, bypassing the app, so a test can build a task with an
     * unusual number of timers. The dp written is always 101 with the given value, on a fixed
     * "1111111" string for every timer.
     */
    private static void addTimer(String devId, String task, boolean on, String time) {
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask(task, devId, "1111111",
                Collections.<String, Object>singletonMap("101", on), time, new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String s, String s1) {
                    }
                });
        // Idles so the timer exists before a screen opened later reads the task.
        AppDriver.idle();
    }

    @Test
    public void aTaskOfTwoTimersIsEditedInPlaceAndAnyOtherCountIsReplaced() {
        MainActivity home = home();
        // Three timers (a broken task) are not shown; saving deletes them and makes a new pair.
        addTimer(UV, "Work_Task", true, "05:00");
        addTimer(UV, "Work_Task", false, "06:00");
        addTimer(UV, "Work_Task", true, "07:00");
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        // A task of three timers is treated as unset, so the row shows 00:00~00:00.
        assertEquals("00:00~00:00", text(uv, R.id.change_work_number_tv));
        AppDriver.click(uv, R.id.working_timing_rl);
        // Saving over the three-timer task removes all three and writes a fresh start/end pair.
        setTimes(8, 0, 20, 0);
        List<Timer> pair = timers(UV, "Work_Task");
        assertEquals(2, pair.size());
        assertEquals("{\"101\":true}", pair.get(0).getValue());
        assertEquals("08:00", pair.get(0).getTime());
        assertEquals("20:00", pair.get(1).getTime());
        // Two timers are edited in place: same ids, new times, the values kept.
        AppDriver.click(uv, R.id.working_timing_rl);
        setTimes(9, 30, 21, 0);
        List<Timer> edited = timers(UV, "Work_Task");
        // With exactly two timers, the ids are kept and only the times change; each timer keeps
        // its on or off value.
        assertEquals(pair.get(0).getTimerId(), edited.get(0).getTimerId());
        assertEquals("09:30", edited.get(0).getTime());
        assertEquals("{\"101\":false}", edited.get(1).getValue());
        assertEquals("21:00", edited.get(1).getTime());
        // The switch turns both timers off; the light pair is written as a dps list.
        press(uv.findViewById(R.id.work_switch));
        // The work switch sets status 0 on both timers without deleting them.
        assertEquals(0, timers(UV, "Work_Task").get(0).getStatus());
        assertEquals(0, timers(UV, "Work_Task").get(1).getStatus());
        DeviceInfoActivity fountain = AppDriver.open(home, "Smart Fountain");
        AppDriver.click(fountain, R.id.adjust_light_rl);
        setTimes(18, 0, 23, 0);
        // Saving the light schedule a second time must edit the existing pair, leaving two timers,
        // not four.
        AppDriver.click(fountain, R.id.adjust_light_rl);
        setTimes(18, 30, 23, 30);
        List<Timer> led = timers(FOUNTAIN, "Led_Task");
        assertEquals(2, led.size());
        assertEquals("{\"102\":1}", led.get(0).getValue());
        assertEquals("18:30", led.get(0).getTime());
        assertEquals("{\"102\":10}", led.get(1).getValue());
        assertEquals("23:30", led.get(1).getTime());
    }

    @Test
    public void dpReadersTakeOnlyTheirOwnType() {
        Map<String, Object> dps = new HashMap<>();
        dps.put("1", true);
        dps.put("2", 5);
        dps.put("3", "5");
        dps.put("4", 5L);
        dps.put("5", 5.0);
        // Each reader checks only the value's Java type. Integer 5 passes dp2Integer, but Long 5L
        // and Double 5.0 do not; the String "5" fails dp2Boolean; an absent key such as "9" gives
        // false.
        assertTrue(StaticUtils.dp2Boolean(dps, "1"));
        assertFalse(StaticUtils.dp2Boolean(dps, "3"));
        assertTrue(StaticUtils.dp2Integer(dps, "2"));
        assertFalse(StaticUtils.dp2Integer(dps, "4"));
        assertFalse(StaticUtils.dp2Integer(dps, "5"));
        assertTrue(StaticUtils.dp2String(dps, "3"));
        assertFalse(StaticUtils.dp2String(dps, "2"));
        assertTrue(StaticUtils.dp2Double(dps, "5"));
        assertFalse(StaticUtils.dp2Double(dps, "2"));
        assertFalse(StaticUtils.dp2Boolean(dps, "9"));
    }

    @Test
    public void remindersShowThePartLeftInPercentAndDays() {
        MainActivity home = home();
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        // Three counters arrive at once: water 3600 shows 50% and 3 days, filter 1500 shows 97%
        // and 29 days, motor 0 shows 100% and 60 days.
        report(UV, "{\"103\":3600,\"104\":1500,\"105\":0}");
        assertEquals("50%", text(uv, R.id.percent_water_tv));
        assertEquals(uv.getString(R.string.change_water_all).replace("xx", "3"), text(uv, R.id.yuji_huanshui_tv));
        assertEquals("97%", text(uv, R.id.percent_filter_tv));
        assertEquals(uv.getString(R.string.change_filter_all).replace("xx", "29"), text(uv, R.id.yuji_lvxin_tv));
        assertEquals("100%", text(uv, R.id.percent_motor_tv));
        assertEquals(uv.getString(R.string.change_motor_all).replace("xx", "60"), text(uv, R.id.yuji_mada_tv));
        // At 7200 the water shows 0%, and the expired message replaces the days text. With 3600 at
        // 50% and 0 at 100%, 7200 is the water counter's full span.
        report(UV, "{\"103\":7200}");
        assertEquals("0%", text(uv, R.id.percent_water_tv));
        assertEquals(uv.getString(R.string.water_has_expired), text(uv, R.id.yuji_huanshui_tv));
        // The 58 L fountain reports the part left itself, or true once it is due.
        MiniUv58DeviceInfoActivity uv58 = AppDriver.open(home, "Mini UV Fountain 58");
        // The 58 fountain reports the percent left itself: dp 3 = 50 shows 15 days. It also
        // reports a due flag: dp 4 = true sets the pump to 0% and shows the expired message.
        report(UV58, "{\"3\":50,\"4\":true}");
        assertEquals(uv58.getString(R.string.change_filter_all).replace("xx", "15"), text(uv58, R.id.consumables_remaining_tv));
        assertEquals("0%", text(uv58, R.id.water_pump_time_tv));
        assertEquals(uv58.getString(R.string.motor_has_expired), text(uv58, R.id.water_pump_cleaning_tv));
    }

    @Test
    public void waterLevelMarksStandAsAGaugeFullAtTheTop() {
        MainActivity home = home();
        for (String name : new String[]{"Smart Fountain", "UV Fountain"}) {
            Activity fountain = AppDriver.open(home, name);
            // The marks are listed top to bottom, so the y coordinate must grow along the list.
            int[] marks = {R.id.chongzu_tv, R.id.zhengcang_tv, R.id.pianshao_tv, R.id.duanque_tv};
            int[] above = new int[2], below = new int[2];
            for (int i = 1; i < marks.length; i++) {
                // getLocationOnScreen fills [x, y]. Only y at index 1 is compared, and strictly,
                // so two marks on one line fail.
                fountain.findViewById(marks[i - 1]).getLocationOnScreen(above);
                fountain.findViewById(marks[i]).getLocationOnScreen(below);
                assertTrue(name + ": mark " + i + " is not below the one before", below[1] > above[1]);
            }
        }
    }

    @Test
    public void tdsIsShownInThreeDigits() {
        UvDeviceInfoActivity uv = AppDriver.open(home(), "UV Fountain");
        // Values are left-padded with zeros to three digits: 7 gives 007, 0 gives 000, and 150
        // stays 150.
        report(UV, "{\"106\":7}");
        assertEquals("007", text(uv, R.id.tds_tv));
        report(UV, "{\"106\":0}");
        assertEquals("000", text(uv, R.id.tds_tv));
        report(UV, "{\"106\":150}");
        assertEquals("150", text(uv, R.id.tds_tv));
        // A negative TDS is not shown; the screen keeps the last value, 150.
        report(UV, "{\"106\":-1}");
        assertEquals("150", text(uv, R.id.tds_tv));
    }

    @Test
    public void packedSchedulesOf18And25KeepTheirFlagAndTimes() {
        MiniUv58DeviceSettingActivity settings = AppDriver.settings(home(), "Mini UV Fountain 58");
        // 101 = 22000700: night mode off (the leading 0 was lost), 22:00~07:00.
        CompoundButton night = settings.findViewById(R.id.night_mode_time_switch);
        // Stored as an Integer, 022000700 has lost its leading 0 and reads 22000700, eight digits
        // instead of nine. It is still split as flag 0, start 2200 and end 0700.
        assertFalse(night.isChecked());
        assertEquals("22:00~07:00", text(settings, R.id.night_mode_time_tv));
        press(night);
        // Switching night mode on puts the flag 1 in front: 122000700.
        assertEquals(122000700, dp(UV58, "101"));
        assertTrue(night.isChecked());
        CompoundButton work = settings.findViewById(R.id.working_time_switch);
        assertTrue(work.isChecked());
        press(work);
        // Switching work off drops the leading 1 from 108302230, giving 8302230, and the times
        // text stays the same.
        assertEquals(8302230, dp(UV58, "104"));
        assertFalse(work.isChecked());
        assertEquals("08:30~22:30", text(settings, R.id.working_time_tv));
    }

    @Test
    public void harmlessMistakesEndInTheCodesMessage() {
        MainActivity home = home();
        // The same start and end time.
        SocDeviceInfoActivity soc = AppDriver.open(home, "SOC Fountain");
        AppDriver.click(soc, R.id.working_timing_rl);
        setTimes(7, 0, 7, 0);
        // Equal start and end times are refused with a toast, and dp 104 keeps its seeded
        // 108302230.
        assertEquals(soc.getString(R.string._err_same_time), ShadowToast.getTextOfLatestToast());
        assertEquals(108302230, dp(SOC, "104"));
        // Switching off while the enabled schedule covers now.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        AppDriver.click(soc, R.id.working_timing_rl);
        // Start one hour before now and end one hour after, wrapped mod 24. At 00:10 this gives
        // 23:10~01:10, so the schedule covers the current minute even across midnight.
        setTimes((hour + 23) % 24, minute, (hour + 1) % 24, minute);
        // While an enabled schedule covers now, switching the pump off is refused and dp 1 stays
        // true.
        AppDriver.click(soc, R.id.kaiguan_iv);
        assertEquals(soc.getString(R.string.please_disable_working), ShadowToast.getTextOfLatestToast());
        assertEquals(true, dp(SOC, "1"));
        // An empty device name.
        DeviceSettingActivity settings = AppDriver.settings(home, "SOC Fountain");
        AppDriver.click(settings, R.id.rename_rl);
        ((EditText) dialog().findViewById(R.id.name_edit)).setText("  ");
        // A name made only of spaces counts as empty: a toast appears and the old name stays.
        click(dialog(), R.id.queren_tv);
        assertEquals(settings.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());
        assertEquals("SOC Fountain", text(settings, R.id.device_name_tv));
    }
}
