/*
 * Drives the Wi-Fi feeders listed on Home under Robolectric: feeding now, changing the portions,
 * adding plans and switching settings. After each step it reads the DP map of the device view held
 * by Cloud to see what was sent and compares it with the screen rows. Static helpers find today's
 * page of an info screen, read the time of the last log record, pick an hour away from both now
 * and the seed's 08:00 plan, and run the shared feed-now check. Tests that write a DP put the seed
 * value back in a finally block, because the map outlives the test.
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.feed.NewAddFeedingActivity;
import com.lantelio.pet.activity.feed.NewFeedingPlanActivity;
import com.lantelio.pet.activity.feed.mini.BleWifiFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniAddFeedingActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedingPlanActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.cloud.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi feeders (types 4, 10, 14): from Home through the info, plan and settings
 * screens to the DPs the stand-in device receives, dispenses and logs.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiFeederJobsTest {

    /**
     * Returns the live dps map of the device's view, so writes here change what later reads see.
     */
    static Map<String, Object> dps(String devId) {
        return Cloud.get().view(devId).dps;
    }

    /** The rows of today's page of a feeder's info screen. */
    static List<String> today(Activity info) {
        // A page is matched by a date label ending in today's yyyy-MM-dd.
        String date = StaticUtils.dateFormat("yyyy-MM-dd").format(new Date());
        ViewGroup pager = info.findViewById(R.id.content_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.date_tv)).getText().toString().endsWith(date)) {
                return AppDriver.rows(page.findViewById(R.id.recycleview));
            }
        }
        // fail throws, so the null return is never reached.
        fail("no page for " + date);
        return null;
    }

    /** "HH:mm|" of the last record of a feeder's log dp. */
    static String lastFeedTime(String log) {
        // The last record is the final ten hex characters; its characters 2-3 hold the hour and
        // 4-5 the minute, both in hex. For example, 0a1e at positions 2-5 gives "10:30|". The log
        // must have at least ten characters.
        String record = log.substring(log.length() - 10);
        return String.format("%02d:%02d|", Integer.parseInt(record.substring(2, 4), 16), Integer.parseInt(record.substring(4, 6), 16));
    }

    /** Rolls the hour wheel of an add screen off the current time, and off 08:00 (the seed's plan); returns the chosen minute of day. */
    static int rollHour(Activity add) {
        int now = StaticUtils.getCurTime();
        // Rolls one hour forward, or two when one hour would land exactly on 08:00. At 07:00 (420)
        // steps is 2 and the result is (7+2)%24*60 = 540, which is 09:00. At 23:30 (1410) steps is
        // 1 and the hour wraps to 0, giving 30, which is 00:30. The minute is kept as it is.
        int steps = (now / 60 + 1) % 24 == 8 && now % 60 == 0 ? 2 : 1;
        AppDriver.roll(add.findViewById(R.id.hour_pv), steps);
        return (now / 60 + steps) % 24 * 60 + now % 60;
    }

    /** Opens a feeder from Home and feeds now: 1 portion (the settings' default) is sent, and today's page shows it done. */
    static <T extends FeedDeviceInfoActivity> T feedNow(String name, String devId, String feedDp, String logDp, String done) {
        // One tap of feed sends the default of 1 to the feed DP. The log DP's last record then
        // gives the time expected on today's page, followed by the portion count and the screen's
        // done label (Fed or Done).
        T info = AppDriver.open(AppDriver.home(), name);
        AppDriver.click(info, R.id.feed_tv);
        assertEquals(1, dps(devId).get(feedDp));
        assertTrue(today(info).contains(lastFeedTime((String) dps(devId).get(logDp)) + "1 portion(s)|" + done + "|"));
        return info;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycleview);
    }

    @Test
    public void standardFeederFeedsNowAndTodaysPageLogsIt() {
        feedNow("Smart Feeder", "seeddev04", "104", "109", "Fed");
    }

    @Test
    public void standardFeederSettingsSetThePortionsTheQuickFeedDispenses() {
        MainActivity home = AppDriver.home();
        FeedDeviceSettingActivity settings = AppDriver.settings(home, "Smart Feeder");
        // Without a linked camera the volume row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.volume_rl).getVisibility());
        AppDriver.click(settings, R.id.qty_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup stepper = dialog.findViewById(R.id.add_and_sub_view);
        // The stepper's third child raises the count: two taps take the default 1 to 3, and the
        // dialog button confirms it.
        stepper.getChildAt(2).performClick();
        stepper.getChildAt(2).performClick();
        dialog.findViewById(R.id.btn).performClick();
        assertEquals("Portions|3 portion(s)|", AppDriver.rowTexts(settings.findViewById(R.id.qty_tv)));

        // Feeding now afterwards sends the new 3 to dp 104.
        AppDriver.click(AppDriver.open(home, "Smart Feeder"), R.id.feed_tv);
        assertEquals(3, dps("seeddev04").get("104"));
    }

    @Test
    public void standardFeederPlanScreenAddsAPlanToDp1() {
        MainActivity home = AppDriver.home();
        FeedDeviceInfoActivity info = AppDriver.open(home, "Smart Feeder");
        AppDriver.click(info, R.id.plan_tv);
        NewFeedingPlanActivity plan = AppDriver.next(info);
        // The seed plan 7f08000201 shows as 08:00 with 2 portions.
        assertTrue(AppDriver.rows(list(plan)).get(0).startsWith("08:00|2 portion(s)|"));
        try {
            AppDriver.click(plan, R.id.title_right_tv);
            NewAddFeedingActivity add = AppDriver.next(plan);
            int time = rollHour(add);
            AppDriver.click(add, R.id.title_right_tv);
            // The new plan is appended after the seed, with the hour and minute as two hex digits
            // each and 01 where the seed has its portion count 02. For 09:00 that is 7f09000101.
            assertEquals("7f08000201" + String.format("7f%02x%02x0101", time / 60, time % 60), dps("seeddev04").get("1"));
            assertTrue(add.isFinishing());
            assertEquals(2, AppDriver.rows(list(plan)).size());
        } finally {
            // Puts the seed's single plan back whatever the assertions did.
            dps("seeddev04").put("1", "7f08000201");
        }
    }

    @Test
    public void miniFeederFeedsNowAndTodaysPageLogsIt() {
        feedNow("Mini Feeder", "seeddev10", "3", "15", "Done");
    }

    @Test
    public void miniFeederPlanScreenAddsAPlanOnTheSharedDays() {
        MiniFeedDeviceInfoActivity info = AppDriver.open(AppDriver.home(), "Mini Feeder");
        AppDriver.click(info, R.id.plan_tv);
        MiniFeedingPlanActivity plan = AppDriver.next(info);
        try {
            AppDriver.click(plan, R.id.add_tv);
            MiniAddFeedingActivity add = AppDriver.next(plan);
            int time = rollHour(add);
            ViewGroup stepper = add.findViewById(R.id.add_and_sub_view);
            stepper.getChildAt(2).performClick();
            AppDriver.click(add, R.id.save_btn);
            // One stepper tap gives 2 portions, written as 02 like the seed. Records are ordered
            // by time, so a plan before 08:00 goes first. rollHour never returns 480, so the two
            // plans cannot tie.
            String added = String.format("00%02x%02x0201", time / 60, time % 60);
            assertEquals(time < 8 * 60 ? added + "0008000201" : "0008000201" + added, dps("seeddev10").get("1"));
            // count_tv shows the two plans, and total_count_tv shows 2 + 2 portions.
            assertEquals("2", ((TextView) plan.findViewById(R.id.count_tv)).getText().toString());
            assertEquals("4", ((TextView) plan.findViewById(R.id.total_count_tv)).getText().toString());
        } finally {
            dps("seeddev10").put("1", "0008000201");
        }
    }

    // The info screen
    @Test
    public void bleWifiFeederFeedsNowAndOpensTheNewPlanScreen() {
        BleWifiFeedDeviceInfoActivity info = feedNow("BLE Wi-Fi Feeder", "seeddev14", "3", "15", "Fed");
        AppDriver.click(info, R.id.plan_tv);
        // This feeder's plan button starts NewFeedingPlanActivity and passes the feeder's devId.
        Intent plan = shadowOf(info).getNextStartedActivity();
        assertEquals(NewFeedingPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("seeddev14", plan.getStringExtra("devId"));
    }

    // Its settings
    @Test
    public void bleWifiFeederSettingsSwitchTheBeep() {
        MiniFeedDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), "BLE Wi-Fi Feeder");
        SwitchCompat beep = settings.findViewById(R.id.feed_beep_switch);
        assertTrue(beep.isChecked());
        try {
            // The switch is marked pressed, as under a finger, before the click turns the beep
            // off; dp 103 is then sent as false.
            beep.setPressed(true);
            beep.performClick();
            AppDriver.idle();
            assertEquals(false, dps("seeddev14").get("103"));
        } finally {
            dps("seeddev14").put("103", true);
        }
    }

    // The settings of a feeder started as MainFragment starts them for a linked camera
    @Test
    public void linkedCameraRowsOfFeederSettingsActOnTheCamera() {
        FeedDeviceSettingActivity plain = AppDriver.settings(AppDriver.home(), "Smart Feeder");
        // Copies the plain settings intent and adds isBind, ipcDivId and ipcName, which bring up
        // the camera rows.
        Intent intent = new Intent(plain.getIntent()).putExtra("isBind", true).putExtra("ipcDivId", "seeddev09").putExtra("ipcName", "Pet Camera");
        FeedDeviceSettingActivity settings = AppDriver.start(FeedDeviceSettingActivity.class, intent);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.volume_rl).getVisibility());
        SeekBar volume = settings.findViewById(R.id.volume_seek_bar);
        try {
            // setProgress does not call onStopTrackingTouch, so the listener's stop callback is
            // invoked by hand. The volume is sent to dp 160 of the camera, not of the feeder.
            volume.setProgress(70);
            shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
            AppDriver.idle();
            assertEquals(70, dps("seeddev09").get("160"));
        } finally {
            // Removes dp 160 from the camera again after the check.
            dps("seeddev09").remove("160");
        }
        // The storage row opens RecordingSettingsActivity for the camera's devId.
        AppDriver.click(settings, R.id.nas_storage_rl);
        Intent storage = shadowOf(settings).getNextStartedActivity();
        assertEquals(RecordingSettingsActivity.class.getName(), storage.getComponent().getClassName());
        assertEquals("seeddev09", storage.getStringExtra("devId"));
    }
}
