/*
 * Checks the rules behind the camera feeder jobs: how plan records in "207", "234" and "240" are
 * encoded, masked and ordered, which saves are refused, how motion zones, anti-flicker frequency
 * and light colour are written, and how the cloud screens react to their status codes. It reuses
 * CameraFeederJobsTest's static helpers and adds three of its own for dialogs, switches and list
 * rows. Each test reaches its screen from Home or starts it with an intent carrying the device id,
 * drives it through AppDriver, and puts any seeded value it changed back in a finally block.
 */
package com.lantelio.pet.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.FrequencyTypeActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SetColorActivity;
import com.lantelio.pet.activity.feed.AddFeeding50Activity;
import com.lantelio.pet.activity.feed.FeedingPlan50Activity;
import com.lantelio.pet.activity.feed.FeedingPlan56Activity;
import com.lantelio.pet.activity.feed.ipc.Camera50CloudStorageActivity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfo50Activity;
import com.lantelio.pet.activity.feed.ipc.IPCLiveVideo56Activity;
import com.lantelio.pet.activity.feed.mini_ipc.AreaLiveVideoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.HagenIPCMiniFeedingPlanActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeed56DeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.HagenIPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice50SettingActivity;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DateUtils;
import com.tuya.smart.android.camera.sdk.CameraStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import static com.lantelio.pet.jobs.CameraFeederJobsTest.dayPage;
import static com.lantelio.pet.jobs.CameraFeederJobsTest.dps;
import static com.lantelio.pet.jobs.CameraFeederJobsTest.grantStorage;
import static com.lantelio.pet.jobs.CameraFeederJobsTest.nextHourRecord;
import static com.lantelio.pet.jobs.CameraFeederJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths that the camera feeder jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CameraFeederRulesTest {

    /** The text of the dialog shown last. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one already dismissed, so it must also be showing, or the test
        // fails with "no dialog shown".
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    static void press(View view) {
        // Pressed first so the click reads as a finger's touch, as the switch taps in
        // CameraFeederJobsTest do.
        view.setPressed(true);
        view.performClick();
        AppDriver.idle();
    }

    static View row(RecyclerView list, int position, int id) {
        // rows is called first to settle the list's rows. position is a child index, which matches
        // the adapter position only while the list shows its first rows.
        AppDriver.rows(list);
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void plan207NewRecordKeepsTheDaysLeftOnAndTheOthersAsStored() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
        AppDriver.click(info, R.id.plan_tv);
        FeedingPlan50Activity plan = AppDriver.next(info);
        AppDriver.click(plan, R.id.title_right_tv);
        AddFeeding50Activity add = AppDriver.next(plan);
        Calendar now = Calendar.getInstance();
        try {
            // Rolled an hour ahead, because saving the current time is refused.
            AppDriver.roll(add.findViewById(R.id.hour_pv), 1);
            // A new plan repeats every day: all seven look chosen (white); Monday, tapped off, looks plain.
            ViewGroup week = add.findViewById(R.id.week_ll);
            // A new plan's seven day buttons must all show white text.
            for (int i = 0; i < 7; i++) assertEquals(add.getColor(R.color.white), ((TextView) week.getChildAt(i)).getCurrentTextColor());
            // Monday off: mask "0111111".
            AppDriver.click(add, R.id.week_1_tb);
            assertEquals(add.getColor(R.color.textColor), ((TextView) add.findViewById(R.id.week_1_tb)).getCurrentTextColor());
            AppDriver.click(add, R.id.title_right_tv);
            // 0x3f is 0111111 in seven bits: Monday is the top bit, cleared, and 0x7f would be all
            // seven days. The record follows the seed, with the hour in hex.
            assertEquals("7f08000201" + nextHourRecord("3f", now), dps("seeddev23").get("207"));
        } finally {
            dps("seeddev23").put("207", "7f08000201");
        }
    }

    @Test
    public void plan207TimeOfNowOrOfAnotherPlanIsRefused() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
        AppDriver.click(info, R.id.plan_tv);
        FeedingPlan50Activity plan = AppDriver.next(info);
        AppDriver.click(plan, R.id.title_right_tv);
        AddFeeding50Activity add = AppDriver.next(plan);
        Calendar now = Calendar.getInstance();
        // Saving untouched: the picker shows the current time, which is refused.
        AppDriver.click(add, R.id.title_right_tv);
        assertTrue(dialogText().contains(add.getString(R.string._selected_equal_time)));
        ShadowDialog.getLatestDialog().dismiss();
        // Rolls from the current hour and minute to 08:00, the seeded meal's time, which is
        // refused as already taken.
        AppDriver.roll(add.findViewById(R.id.hour_pv), 8 - now.get(Calendar.HOUR_OF_DAY));
        AppDriver.roll(add.findViewById(R.id.minute_pv), -now.get(Calendar.MINUTE));
        AppDriver.click(add, R.id.title_right_tv);
        assertTrue(dialogText().contains(add.getString(R.string._exist_time)));
        // Neither refusal writes anything.
        assertEquals("7f08000201", dps("seeddev23").get("207"));
    }

    @Test
    public void plan234WeekDayIsSharedByEveryMealAndNeedsAMeal() {
        MainActivity home = AppDriver.home();
        IPCMiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder");
        AppDriver.click(info, R.id.plan_tv);
        HagenIPCMiniFeedingPlanActivity plan = AppDriver.next(info);
        try {
            // "0" marks a feeding day; Monday off sets the first of the seven bits.
            AppDriver.click(plan, R.id.week_1_tb);
            // 0x40 is 1000000 in seven bits, and the seed's "00" meant feeding on every day. The
            // mask is the first byte of the record.
            assertEquals("4008000201", dps("seeddev11").get("234"));
            dps("seeddev11").put("234", "0000000000");
            // A fresh screen, started with only the device id, reads the empty plan.
            HagenIPCMiniFeedingPlanActivity empty = AppDriver.start(HagenIPCMiniFeedingPlanActivity.class,
                    new Intent().putExtra("devId", "seeddev11"));
            AppDriver.click(empty, R.id.week_2_tb);
            // With no meals, a week tap only shows the dev_noplan toast and writes nothing.
            assertEquals(empty.getString(R.string.dev_noplan), ShadowToast.getTextOfLatestToast());
            assertEquals("0000000000", dps("seeddev11").get("234"));
        } finally {
            dps("seeddev11").put("234", "0008000201");
        }
    }

    @Test
    public void plan240SwitchesAPlanOffAndDeletingTheLastSendsTheReset() {
        MainActivity home = AppDriver.home();
        IPCMiniFeed56DeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder 56");
        AppDriver.click(info, R.id.plan_tv);
        FeedingPlan56Activity plan = AppDriver.next(info);
        RecyclerView list = plan.findViewById(R.id.recycleview);
        try {
            // The row switch is the record's last byte: 01 becomes 00.
            press(row(list, 0, R.id.plan_switch));
            assertEquals("7f08000200", dps("seeddev24").get("240"));
            // Deleting the only record sends the all-zero reset record.
            row(list, 0, R.id.delete_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertEquals("0000000000", dps("seeddev24").get("240"));
        } finally {
            dps("seeddev24").put("240", "7f08000201");
        }
    }

    @Test
    public void feedingsOfADayAreListedInTimeOrder() {
        // Stored out of order: 0x12 = 18:00 with 1 portion comes before 08:00 with 2, and the page
        // must list them by time.
        dps("seeddev23").put("207", "7f120001017f08000201");
        try {
            MainActivity home = AppDriver.home();
            IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
            assertEquals("[08:00 2, 18:00 1]", dayPage(info).toString());
        } finally {
            dps("seeddev23").put("207", "7f08000201");
        }
    }

    @Test
    public void zone169IsReadInDeviceSpaceAndSavedBackAtMostTwo() {
        // One zone of six points, seeded before the screen opens so that it is read at start.
        String zone = "[[[421,650],[687,1030],[1104,1030],[1340,650],[1104,240],[687,240]]]";
        dps("seeddev11").put("169", zone);
        try {
            AppDriver.home();
            AreaLiveVideoActivity area = AppDriver.start(AreaLiveVideoActivity.class,
                    new Intent().putExtra("ipcDevId", "seeddev11").putExtra("devName", "Mini Video Feeder"));
            // The first zone row shows and the second stays invisible: one zone was loaded.
            assertEquals(View.VISIBLE, area.findViewById(R.id.area_first_ll).getVisibility());
            assertEquals(View.INVISIBLE, area.findViewById(R.id.area_second_ll).getVisibility());
            AppDriver.click(area, R.id.add_area_btn);
            // One zone loaded plus one added makes two, so a third add is refused with
            // ipc_max_zone.
            AppDriver.click(area, R.id.add_area_btn);
            assertEquals(area.getString(R.string.ipc_max_zone), ShadowToast.getTextOfLatestToast());
            // Removes the added zone, leaving the loaded one to save.
            AppDriver.click(area, R.id.less_area_btn);
            AppDriver.click(area, R.id.confirm_area_btn);
            // Points go back to the 1920x1080 space through the screen's scale, within a pixel.
            String saved = (String) dps("seeddev11").get("169");
            // Brackets become spaces, and the rest splits on spaces and commas, leaving the twelve
            // coordinates in order.
            String[] want = zone.replaceAll("[\\[\\]]", " ").trim().split("[ ,]+");
            String[] got = saved.replaceAll("[\\[\\]]", " ").trim().split("[ ,]+");
            assertEquals(saved, want.length, got.length);
            for (int i = 0; i < want.length; i++) {
                // Each coordinate may differ by at most one because of rounding in the scale.
                assertTrue(saved, Math.abs(Integer.parseInt(want[i]) - Integer.parseInt(got[i])) <= 1);
            }

            AreaLiveVideoActivity again = AppDriver.start(AreaLiveVideoActivity.class,
                    new Intent().putExtra("ipcDevId", "seeddev11").putExtra("devName", "Mini Video Feeder"));
            // Removing the one loaded zone and confirming saves an empty list.
            AppDriver.click(again, R.id.less_area_btn);
            AppDriver.click(again, R.id.confirm_area_btn);
            assertEquals("[]", dps("seeddev11").get("169"));
        } finally {
            dps("seeddev11").put("169", "[]");
        }
    }

    @Test
    public void frequencyIsTrueFor50HzAndFalseFor60Hz() {
        MainActivity home = AppDriver.home();
        try {
            IPCFeedDevice50SettingActivity settings = AppDriver.settings(home, "Camera Feeder 50");
            AppDriver.click(settings, R.id.switch_hz_frequency_rl);
            FrequencyTypeActivity frequency = AppDriver.next(settings);
            // No value yet: 60 Hz.
            assertEquals(View.VISIBLE, frequency.findViewById(R.id.hz_60_iv).getVisibility());
            AppDriver.click(frequency, R.id.hz_50_rl);
            AppDriver.click(frequency, R.id.title_right_tv);
            assertEquals(true, dps("seeddev23").get("234"));

            // Reopened from the same settings screen, the choice reads back as 50 Hz.
            AppDriver.click(settings, R.id.switch_hz_frequency_rl);
            frequency = AppDriver.next(settings);
            assertEquals(View.VISIBLE, frequency.findViewById(R.id.hz_50_iv).getVisibility());
            assertEquals(View.GONE, frequency.findViewById(R.id.hz_60_iv).getVisibility());
            AppDriver.click(frequency, R.id.hz_60_rl);
            AppDriver.click(frequency, R.id.title_right_tv);
            // 60 Hz is saved as false.
            assertEquals(false, dps("seeddev23").get("234"));
        } finally {
            dps("seeddev23").remove("234");
        }
    }

    @Test
    public void colourIsRgbAndBrightnessInHexAndOffIsBrightnessZero() {
        MainActivity home = AppDriver.home();
        HagenIPCNewFeedDeviceSettingActivity settings = AppDriver.settings(home, "Hagen Vision Feeder");
        AppDriver.click(settings, R.id.set_light_color_iv);
        SetColorActivity colour = AppDriver.next(settings);
        View wheel = colour.findViewById(R.id.color_view);
        float r = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        try {
            // The centre button switches the light off: brightness 00, colour kept.
            touch(wheel, r, r);
            AppDriver.click(colour, R.id.title_right_tv);
            // The uppercase colour is the stored one, kept as it was; only the brightness byte
            // changes, to 00.
            assertEquals("FFFFFF00", dps("seeddev20").get("232"));
            // White at full brightness (100 = 0x64).
            AppDriver.click(colour, R.id.light_strip_color_white);
            AppDriver.click(colour, R.id.title_right_tv);
            // The white button sends its own lowercase value.
            assertEquals("ffffff64", dps("seeddev20").get("232"));
        } finally {
            dps("seeddev20").put("232", "FFFFFF64");
        }
    }

    @Test
    public void cloudStatus10011OffersThePurchaseAndOtherStatusesShowNothing() {
        try {
            MainActivity home = AppDriver.home();
            IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
            // Set after the info screen opens and before the cloud screen starts, so the cloud
            // screen reads it.
            CameraStore.get("seeddev23").cloudStatus = 10011;
            AppDriver.click(info, R.id.cloud_storage_tv);
            Camera50CloudStorageActivity expired = AppDriver.next(info);
            assertTrue(dialogText().contains(expired.getString(R.string.not_purchased_cloud_storage)));
            ShadowDialog.getLatestDialog().dismiss();

            CameraStore.get("seeddev23").cloudStatus = 10000;
            AppDriver.click(info, R.id.cloud_storage_tv);
            Camera50CloudStorageActivity other = AppDriver.next(info);
            // Passes when there is no dialog at all or only a dismissed one.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            RecyclerView days = other.findViewById(R.id.date_rv);
            // Status 10000 lists no days.
            assertEquals(0, days.getAdapter().getItemCount());
        } finally {
            CameraStore.get("seeddev23").cloudStatus = CameraStore.NOT_PURCHASED;
        }
    }

    @Test
    public void cloudStatus10010ListsPlaysDownloadsAndDeletesTheRecordings() {
        String devId = "seeddev23";
        CameraStore.setCloudPurchased(devId);
        // Times are in seconds: the test records a 60 s clip that ends 600 s before now.
        int end = (int) CameraStore.now() - 600;
        CameraStore.record(devId, end - 60, end);
        try {
            MainActivity home = AppDriver.home();
            grantStorage();
            IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
            AppDriver.click(info, R.id.cloud_storage_tv);
            Camera50CloudStorageActivity cloud = AppDriver.next(info);
            RecyclerView events = cloud.findViewById(R.id.camera_state_rv);
            // The single clip gives a single event.
            assertEquals(1, ((BaseQuickAdapter<?, ?>) events.getAdapter()).getData().size());

            // Play the event, then download the range around the ruler's bar: named after the clip played.
            row(events, 0, R.id.item_detection_play_iv).performClick();
            AppDriver.idle();
            AppDriver.click(cloud, R.id.download_iv);
            AppDriver.click(cloud, R.id.icon_iv);
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            // The file name is the clip's start, end − 60, formatted as "yyyy-MM-dd HH:mm:ss",
            // followed by ".mp4".
            assertTrue(new File(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(end - 60, "yyyy-MM-dd HH:mm:ss") + ".mp4").exists());

            AppDriver.click(cloud, R.id.delete_iv);
            // The popup's all-delete entry removes every cloud clip once the dialog is confirmed.
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_delete_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertTrue(CameraStore.get(devId).cloud.isEmpty());
            assertTrue(ShadowToast.showedToast(cloud.getString(R.string.operation_success)));
        } finally {
            CameraStore.get(devId).cloudStatus = CameraStore.NOT_PURCHASED;
            // Clears the clip recorded above, so other tests see no cloud recordings for this
            // device.
            CameraStore.get(devId).cloud.clear();
        }
    }

    @Test
    public void replayWithoutAnSdCardTellsSo() {
        // With "110" seeded as 5, the replay button reports that there is no SD card; finally
        // writes 1 back.
        dps("seeddev24").put("110", 5);
        try {
            MainActivity home = AppDriver.home();
            IPCMiniFeed56DeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder 56");
            AppDriver.click(info, R.id.live_tv);
            IPCLiveVideo56Activity live = AppDriver.turn(AppDriver.next(info)); // the screen asks for landscape
            AppDriver.click(live, R.id.reminisce_iv);
            assertTrue(dialogText().contains(live.getString(R.string.no_sd_card_status)));
        } finally {
            dps("seeddev24").put("110", 1);
        }
    }
}
