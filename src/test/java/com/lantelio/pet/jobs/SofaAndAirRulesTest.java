/*
 * Checks, under Robolectric, the rules behind the heated sofa bed and air purifier screens. Each
 * test reports DP values as the device would, clicks through the activities, and then reads back
 * the DPs the app sent or the views it shows. Every test opens Home through
 * SofaAndAirJobsTest.home with this instance's savedDps map, and restore hands the same map back
 * after each test. The shared helpers from SofaAndAirJobsTest and FountainJobsTest do the
 * reporting, clicking and reading.
 */
package com.lantelio.pet.jobs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AirMasterDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenAddPlanActivity;
import com.lantelio.pet.activity.SofaBenDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenPlanActivity;
import com.lantelio.pet.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lantelio.pet.jobs.FountainJobsTest.dialog;
import static com.lantelio.pet.jobs.FountainJobsTest.dp;
import static com.lantelio.pet.jobs.FountainJobsTest.report;
import static com.lantelio.pet.jobs.FountainJobsTest.setTimes;
import static com.lantelio.pet.jobs.FountainJobsTest.text;
import static com.lantelio.pet.jobs.FountainJobsTest.timers;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.AIR;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.SOFA;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.TASKS;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.pickTime;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.planRow;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.planRows;
import static com.lantelio.pet.jobs.SofaAndAirJobsTest.plans;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the sofa bed and air purifier jobs: plan dp 104, weekday mask, limits, faults, purifier values. */
@RunWith(RobolectricTestRunner.class)
public class SofaAndAirRulesTest {
    /**
     * JUnit makes a new instance for each test method, so this map is fresh per test; the same map
     * goes to home() during the test and to restore() after it.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();

    @After
    public void restore() {
        SofaAndAirJobsTest.restore(savedDps);
    }

    @Test
    public void planDpIsReadAsEightHexRecordsSortedByTime() {
        SofaBenPlanActivity plans = plans(SofaAndAirJobsTest.home(savedDps));
        // Enabled Friday+Sunday 20:00 closed; disabled Thursday+Saturday 06:59 open; the seed's 08:00.
        report(SOFA, "{\"104\":\"851400000a063b01ff080001\"}");
        // The report lists 20:00, 06:59 and 08:00, yet the rows come out 06:59, 08:00, 20:00, so
        // the screen orders records by time. Each record is eight hex characters, so 0x14 is hour
        // 20 and 0x3b is minute 59.
        List<String> rows = planRows(plans);
        // Rows are compared only up to their Delete cell. The first field follows the action
        // rather than the enable state: the disabled open plan reads On and the enabled closed
        // plan reads Off.
        assertEquals("On|06:59|Thursday Saturday |", rows.get(0).substring(0, rows.get(0).indexOf("|Delete|")));
        assertTrue(rows.get(1).startsWith("On|08:00|"));
        assertEquals("Off|20:00|Friday Sunday |", rows.get(2).substring(0, rows.get(2).indexOf("|Delete|")));
        // A disabled plan is drawn at half opacity with its switch off. The 0x85 record, whose top
        // bit is set like the seed's 0xff, has its switch on, while 0x0a, whose top bit is clear,
        // does not.
        assertEquals(0.5f, planRow(plans, 0).findViewById(R.id.plan_time_tv).getAlpha(), 0f);
        assertFalse(((CompoundButton) planRow(plans, 0).findViewById(R.id.plan_switch)).isChecked());
        assertTrue(((CompoundButton) planRow(plans, 2).findViewById(R.id.plan_switch)).isChecked());
    }

    @Test
    public void weekdayMaskIsShownOnTheTogglesAndKeepsOneDay() {
        SofaBenPlanActivity plans = plans(SofaAndAirJobsTest.home(savedDps));
        report(SOFA, "{\"104\":\"85140000\"}");
        // The report replaced the seed, so row 0 is the single 20:00 plan and tapping it opens its
        // edit screen.
        planRow(plans, 0).performClick();
        AppDriver.idle();
        SofaBenAddPlanActivity edit = AppDriver.next(plans);
        // A checked toggle is a day left out; the row runs Sunday, Monday … Saturday.
        LinearLayout week = edit.findViewById(R.id.week_ll);
        List<Boolean> off = new ArrayList<>();
        for (int i = 0; i < 7; i++) off.add(((CompoundButton) week.getChildAt(i)).isChecked());
        // Only Sunday and Friday are unchecked, the two days that 0x85 marks.
        assertEquals(Arrays.asList(false, true, true, true, true, false, true), off);

        AppDriver.click(plans, R.id.add_iv);
        SofaBenAddPlanActivity add = AppDriver.next(plans);
        pickTime(add, 9, 5);
        // Taps all seven days in order, trying to leave every one out, with week_7_tb as the last
        // tap.
        for (int id : new int[]{R.id.week_1_tb, R.id.week_2_tb, R.id.week_3_tb, R.id.week_4_tb, R.id.week_5_tb, R.id.week_6_tb, R.id.week_7_tb}) {
            AppDriver.click(add, id);
        }
        // The last day left (Sunday) cannot be taken off.
        assertFalse(((CompoundButton) add.findViewById(R.id.week_7_tb)).isChecked());
        AppDriver.click(add, R.id.title_right_tv);
        // The new record 81090500 is appended after the existing one. 0x81 is the top bit plus the
        // single bit Sunday holds in 0x85, followed by 09 and 05 for the picked 09:05, then 00.
        assertEquals("8514000081090500", dp(SOFA, "104"));
    }

    @Test
    public void seventhPlanAndASecondPlanAtTheSameTimeAreRefused() {
        SofaBenPlanActivity plans = plans(SofaAndAirJobsTest.home(savedDps));
        AppDriver.click(plans, R.id.add_iv);
        SofaBenAddPlanActivity add = AppDriver.next(plans);
        // 08:00 collides with the seed plan ff080001.
        pickTime(add, 8, 0);
        AppDriver.click(add, R.id.title_right_tv);
        assertEquals("A plan already exists at this time.", text(dialog(), R.id.tishi_msg_tv));
        // The refusal leaves dp 104 as it was and keeps the add screen open.
        assertEquals("ff080001", dp(SOFA, "104"));
        assertFalse(add.isFinishing());

        // Six records for hours 01 to 06 fill the limit, so tapping add now brings up the limit
        // dialog.
        report(SOFA, "{\"104\":\"ff010001ff020001ff030001ff040001ff050001ff060001\"}");
        AppDriver.click(plans, R.id.add_iv);
        assertEquals("You can add up to 6 plans.", text(dialog(), R.id.content_tv));
    }

    @Test
    public void targetTemperatureStaysWithinItsLimits() {
        SofaBenDeviceInfoActivity sofa = AppDriver.open(SofaAndAirJobsTest.home(savedDps), "Heated Sofa Bed");
        // From MAX_TARGET_TEMP, plus leaves dp 8 at the limit while minus still steps one down.
        // The same clamp holds at MIN_TARGET_TEMP, where minus changes nothing.
        report(SOFA, "{\"8\":" + SofaBenDeviceInfoActivity.MAX_TARGET_TEMP + "}");
        AppDriver.click(sofa, R.id.temp_plus_tv);
        assertEquals(SofaBenDeviceInfoActivity.MAX_TARGET_TEMP, dp(SOFA, "8"));
        AppDriver.click(sofa, R.id.temp_minus_tv);
        assertEquals(SofaBenDeviceInfoActivity.MAX_TARGET_TEMP - 1, dp(SOFA, "8"));
        report(SOFA, "{\"8\":" + SofaBenDeviceInfoActivity.MIN_TARGET_TEMP + "}");
        AppDriver.click(sofa, R.id.temp_minus_tv);
        assertEquals(SofaBenDeviceInfoActivity.MIN_TARGET_TEMP, dp(SOFA, "8"));
    }

    @Test
    public void eachFaultBitShowsItsCode() {
        SofaBenDeviceInfoActivity sofa = AppDriver.open(SofaAndAirJobsTest.home(savedDps), "Heated Sofa Bed");
        // Fault value 5 is binary 101, so bits 0 and 2 are set and show as codes 1 and 3, one per
        // line. Code n therefore stands for bit n-1.
        report(SOFA, "{\"22\":5}");
        assertEquals(View.VISIBLE, sofa.findViewById(R.id.fault_tv).getVisibility());
        assertEquals("Fault code 1\nFault code 3", text(sofa, R.id.fault_tv));
        // A zero value hides the fault text altogether.
        report(SOFA, "{\"22\":0}");
        assertEquals(View.GONE, sofa.findViewById(R.id.fault_tv).getVisibility());
    }

    @Test
    public void purifierModeAndSpeedGoRoundTheirValues() {
        AirMasterDeviceInfoActivity air = AppDriver.open(SofaAndAirJobsTest.home(savedDps), "Air Purifier");
        List<Object> modes = new ArrayList<>();
        List<Object> speeds = new ArrayList<>();
        // Each round taps mode, then speed, and records the DP sent. Over three rounds the mode
        // cycles 1, 2, then back to 0, while the speed, sent as a string, steps 1, 2, 3.
        for (int i = 0; i < 3; i++) {
            AppDriver.click(air, R.id.mode_tv);
            modes.add(dp(AIR, "3"));
            AppDriver.click(air, R.id.speed_tv);
            speeds.add(dp(AIR, "4"));
        }
        assertEquals(Arrays.asList(CommonUtils.getModeStr(1), CommonUtils.getModeStr(2), CommonUtils.getModeStr(0)), modes);
        assertEquals(Arrays.asList("1", "2", "3"), speeds);
        // After the third tap the label shows mode 0 again.
        assertEquals("Mode: " + CommonUtils.getModeStr(0), text(air, R.id.mode_tv));
    }

    @Test
    public void purifierTimerWithTheSameStartAndEndIsRefused() {
        AirMasterDeviceInfoActivity air = AppDriver.open(SofaAndAirJobsTest.home(savedDps), "Air Purifier");
        AppDriver.click(air, R.id.work_timing_rl);
        // An equal start and end of 08:00 to 08:00 only raises a toast, and no timer is written
        // for the first task.
        setTimes(8, 0, 8, 0);
        assertEquals("Start time and end time cannot be the same.", ShadowToast.getTextOfLatestToast());
        assertTrue(timers(AIR, TASKS[0]).isEmpty());
    }
}
