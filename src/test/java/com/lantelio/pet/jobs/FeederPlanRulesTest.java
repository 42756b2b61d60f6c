/*
 * Robolectric tests of the Wi-Fi feeder plans in dp "1", where each 10-hex-character entry reads
 * as day mask, hour, minute, portions and on/off; the assertions show bit 6 of the mask as Monday
 * and bit 0 as Sunday. The tests write a value through WifiFeederJobsTest.dps, open the plan or
 * settings screen, act as a user, then compare the dp the screen sends, its rows or its dialog and
 * toast texts. The standard feeder is seeddev04 and the mini one seeddev10; restoreSeed resets
 * both after each test, because the maps are shared.
 */
package com.lantelio.pet.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.feed.NewAddFeedingActivity;
import com.lantelio.pet.activity.feed.NewFeedingPlanActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedingPlanActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.utils.StaticUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.lantelio.pet.jobs.WifiFeederJobsTest.dps;
import static com.lantelio.pet.jobs.WifiFeederJobsTest.list;
import static com.lantelio.pet.jobs.WifiFeederJobsTest.rollHour;
import static com.lantelio.pet.jobs.WifiFeederJobsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the Wi-Fi feeder jobs rest on: the 10-character plan entries of dp "1" and their order
 * (FeedPlanListOrder), adding, editing and deleting entries, the refusals with the code's own
 * messages, the portion limits, the mini feeder's shared days, and the log on the day pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FeederPlanRulesTest {

    /**
     * Puts back the seeded plans and removes the log dp "109" that the day-page test adds.
     */
    @After
    public void restoreSeed() {
        dps("seeddev04").put("1", "7f08000201");
        dps("seeddev04").remove("109");
        dps("seeddev10").put("1", "0008000201");
    }

    /** The standard feeder's plan screen, its dp "1" holding this value. */
    private static NewFeedingPlanActivity plan(MainActivity home, String value) {
        // Written before the screen opens, so the screen reads this plan when it starts.
        dps("seeddev04").put("1", value);
        FeedDeviceInfoActivity info = AppDriver.open(home, "Smart Feeder");
        AppDriver.click(info, R.id.plan_tv);
        return AppDriver.next(info);
    }

    /**
     * All text in the latest dialog's window, for matching its message.
     */
    private static String dialogText() {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void planEntriesAreReadSortedByTimeWithoutEmptyOnesAndSwitchedOneByOne() {
        // 08:00 on Wednesday to Sunday with 3 portions but switched off, 12:30 every day with 1
        // portion, and a 06:00 entry with 0 portions.
        NewFeedingPlanActivity plan = plan(AppDriver.home(), "7f0c1e0101" + "1f08000300" + "7f06000001");
        List<String> rows = AppDriver.rows(list(plan));
        // The zero-portion entry is dropped, and 08:00 sorts before 12:30 even though it comes
        // second in the dp.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("08:00|3 portion(s)|Wednesday Thursday Friday Saturday Sunday |"));
        assertTrue(rows.get(1).startsWith("12:30|1 portion(s)|Monday "));

        // Row 0 is the 08:00 entry that is off; it is pressed first, as a finger leaves it, before
        // the click.
        SwitchCompat off = list(plan).getChildAt(0).findViewById(R.id.plan_switch);
        off.setPressed(true);
        off.performClick();
        AppDriver.idle();
        // The whole plan is sent again in time order with the 08:00 switch byte now 01 and the
        // empty entry gone.
        assertEquals("1f08000301" + "7f0c1e0101", dps("seeddev04").get("1"));
    }

    @Test
    public void editingAnEntryRebuildsOnlyThatEntry() {
        NewFeedingPlanActivity plan = plan(AppDriver.home(), "7f08000201" + "7f0c1e0101");
        list(plan).getChildAt(1).performClick();
        AppDriver.idle();
        NewAddFeedingActivity edit = AppDriver.next(plan);
        // Rolling the portion picker by 2 takes the 12:30 entry from 01 to 03; the 08:00 entry is
        // sent back unchanged.
        AppDriver.roll(edit.findViewById(R.id.feed_num_pv), 2);
        AppDriver.click(edit, R.id.title_right_tv);
        assertEquals("7f08000201" + "7f0c1e0301", dps("seeddev04").get("1"));
    }

    @Test
    public void deletingEntriesSendsTheRestAndTheLastOneSendsFeedReset() {
        NewFeedingPlanActivity plan = plan(AppDriver.home(), "7f08000201" + "7f0c1e0101");
        // Each pass deletes the top row: first 08:00 goes, leaving 12:30, then the last entry goes
        // and ten zeros are sent.
        for (String left : Arrays.asList("7f0c1e0101", "0000000000")) {
            list(plan).getChildAt(0).findViewById(R.id.delete_tv).performClick();
            assertTrue(dialogText().contains("Delete this feeding plan?"));
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertEquals(left, dps("seeddev04").get("1"));
        }
        assertEquals(View.VISIBLE, plan.findViewById(R.id.empty_tip_tv).getVisibility());
    }

    @Test
    public void addingRefusesTheCurrentTimeAndATakenTime() {
        int now = StaticUtils.getCurTime();
        // The current minute one hour later, wrapping at midnight: now = 1425 (23:45) gives (23 +
        // 1) % 24 * 60 + 45 = 45, that is 00:45.
        int next = (now / 60 + 1) % 24 * 60 + now % 60;
        String taken = String.format("7f%02x%02x0101", next / 60, next % 60);
        NewFeedingPlanActivity plan = plan(AppDriver.home(), taken);
        AppDriver.click(plan, R.id.title_right_tv);
        NewAddFeedingActivity add = AppDriver.next(plan);
        // Saving the add screen at once is refused with the "same as the current plan" message.
        AppDriver.click(add, R.id.title_right_tv);
        assertTrue(dialogText().contains("The selected time is the same as the current plan."));
        // One hour later is the taken time, so the save is refused again and dp "1" keeps its
        // value.
        AppDriver.roll(add.findViewById(R.id.hour_pv), 1);
        AppDriver.click(add, R.id.title_right_tv);
        assertTrue(dialogText().contains("A plan already exists at this time."));
        assertEquals(taken, dps("seeddev04").get("1"));
    }

    @Test
    public void aThirteenthEntryIsRefused() {
        StringBuilder twelve = new StringBuilder();
        // Twelve entries at hours 0 to 11, each on every day with 1 portion and switched on.
        for (int hour = 0; hour < 12; hour++) {
            twelve.append(String.format("7f%02x000101", hour));
        }
        NewFeedingPlanActivity plan = plan(AppDriver.home(), twelve.toString());
        AppDriver.click(plan, R.id.title_right_tv);
        assertTrue(dialogText().contains("The maximum number of feeding plans has been reached."));
        // Every started intent is drained; any found must have no component, so no screen of the
        // app opened.
        for (Intent started; (started = shadowOf(plan).getNextStartedActivity()) != null; ) {
            assertNull("no app screen was started", started.getComponent());
        }
    }

    @Test
    public void portionsRunFromOneToTwelve() {
        MainActivity home = AppDriver.home();
        NewFeedingPlanActivity plan = plan(home, "");
        AppDriver.click(plan, R.id.title_right_tv);
        NewAddFeedingActivity add = AppDriver.next(plan);
        int time = rollHour(add);
        // Rolling the portion picker back by one from its starting value gives 12, 0x0c in the
        // sent entry.
        AppDriver.roll(add.findViewById(R.id.feed_num_pv), -1);
        AppDriver.click(add, R.id.title_right_tv);
        assertEquals(String.format("7f%02x%02x0c01", time / 60, time % 60), dps("seeddev04").get("1"));

        FeedDeviceSettingActivity settings = AppDriver.settings(home, "Smart Feeder");
        AppDriver.click(settings, R.id.qty_rl);
        ViewGroup stepper = ShadowDialog.getLatestDialog().findViewById(R.id.add_and_sub_view);
        // Pressing the first child of the stepper at this point gives a toast with the plan-limit
        // message.
        stepper.getChildAt(0).performClick();
        assertEquals("The maximum number of feeding plans has been reached.", ShadowToast.getTextOfLatestToast());
        // Twelve presses of the third child leave the amount at 12 portions, which the label then
        // shows.
        for (int i = 0; i < 12; i++) {
            stepper.getChildAt(2).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertEquals("12 portion(s)", ((TextView) settings.findViewById(R.id.qty_tv)).getText().toString());
    }

    @Test
    public void miniFeederEntriesShareOneDayMask() {
        MainActivity home = AppDriver.home();
        // Two mini entries of 2 and 1 portions with an empty day mask; the total shown is 2 + 1 =
        // 3.
        dps("seeddev10").put("1", "0008000201" + "000c1e0101");
        MiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Feeder");
        AppDriver.click(info, R.id.plan_tv);
        MiniFeedingPlanActivity plan = AppDriver.next(info);
        assertEquals("3", ((TextView) plan.findViewById(R.id.total_count_tv)).getText().toString());
        AppDriver.click(plan, R.id.week_1_tb);
        // One day button sets bit 6 (0x40) in the mask of every entry, not just one.
        assertEquals("4008000201" + "400c1e0101", dps("seeddev10").get("1"));
    }

    @Test
    public void miniFeederPlanRowsShowTheirDeleteCircleAndWordOnlyWhileEditing() {
        MiniFeedDeviceInfoActivity info = AppDriver.open(AppDriver.home(), "Mini Feeder");
        AppDriver.click(info, R.id.plan_tv);
        MiniFeedingPlanActivity plan = AppDriver.next(info);
        // Outside edit mode the word beside the delete circle is hidden; the title button turns
        // edit mode on.
        assertEquals(View.GONE, deleteWord(AppDriver.item(list(plan), "08:00")).getVisibility());
        AppDriver.click(plan, R.id.title_right_tv);
        View row = AppDriver.item(list(plan), "08:00");
        AppDriver.assertReachable(row.findViewById(R.id.delete_plan_iv));
        assertEquals(View.VISIBLE, deleteWord(row).getVisibility());
    }

    /** The word beside a plan row's delete circle. */
    private static View deleteWord(View row) {
        // The word is the sibling whose labelFor points at the delete circle; without one the test
        // fails.
        ViewGroup pair = (ViewGroup) row.findViewById(R.id.delete_plan_iv).getParent();
        for (int i = 0; i < pair.getChildCount(); i++) {
            if (pair.getChildAt(i).getLabelFor() == R.id.delete_plan_iv) return pair.getChildAt(i);
        }
        throw new AssertionError("the delete circle has no word");
    }

    @Test
    public void dayPagesListThatDaysLogRecordsWithThePlanByTime() {
        MainActivity home = AppDriver.home();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Three log entries: 09:10 with 2 portions and status 01 today, 06:00 on another day (day
        // % 28 + 1 never equals day), and 07:05 with 1 portion and status 03 today.
        dps("seeddev04").put("109", String.format("%02x090a0201", day) + String.format("%02x06000101", day % 28 + 1) + String.format("%02x07050103", day));
        List<String> rows = today(AppDriver.open(home, "Smart Feeder"));
        assertEquals(3, rows.size());
        // The rows come in time order: the failed 07:05 feed, the 08:00 plan entry of the restored
        // seed, then the 09:10 feed.
        assertEquals("07:05|1 portion(s)|Feeding failed|", rows.get(0));
        assertTrue(rows.get(1).startsWith("08:00|2 portion(s)|"));
        assertEquals("09:10|2 portion(s)|Fed|", rows.get(2));
        // The log entry for another day must not appear on today's page.
        assertFalse(rows.toString().contains("06:00"));
    }
}
