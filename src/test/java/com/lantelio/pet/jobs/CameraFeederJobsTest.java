/*
 * Drives the camera feeder screens under Robolectric, from Home through info, live video, plan,
 * settings, zone and cloud-storage screens, and checks what each user action writes into a
 * device's data points in the Cloud view or into CameraStore. Each test starts at AppDriver.home()
 * and moves on with AppDriver.next, which the tests cast to the screen they expect to have opened.
 * A few static helpers, also imported by CameraFeederRulesTest, read a device's data points,
 * collect the feedings a day page lists and build expected plan records. Tests that change seeded
 * data points or recordings put the seed values back in a finally block, because other tests
 * assert those seeds, such as "7f08000201".
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.FrequencyTypeActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SetColorActivity;
import com.lantelio.pet.activity.feed.AddFeeding50Activity;
import com.lantelio.pet.activity.feed.AddFeeding56Activity;
import com.lantelio.pet.activity.feed.FeedingPlan50Activity;
import com.lantelio.pet.activity.feed.FeedingPlan56Activity;
import com.lantelio.pet.activity.feed.ipc.Camera50CloudStorageActivity;
import com.lantelio.pet.activity.feed.ipc.HagenCameraCloudStorageActivity;
import com.lantelio.pet.activity.feed.ipc.HagenIPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ipc.HistoryCameraPlayListActivity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfo50Activity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ipc.IPCLiveVideo56Activity;
import com.lantelio.pet.activity.feed.mini_ipc.AreaLiveVideoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.HagenIPCMiniFeedingPlanActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniAddFeedingActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeed56DeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.MiniLiveVideoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.HagenIPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice50SettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice56SettingActivity;
import com.lantelio.pet.activity.single_ipc.MotionDetectionSettingsActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.FileUtils;
import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.home.sdk.cloud.Cloud;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera feeder jobs (types 5, 11, 23, 24 and the light colour of type 20's settings),
 * run from Home as their users run them.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFeederJobsTest {

    /**
     * Tests read and edit this map directly. Removing a key before an action makes sure the value
     * asserted afterwards comes from that action alone, and finally blocks write the seed values
     * back into it.
     */
    static Map<String, Object> dps(String devId) {
        return Cloud.get().view(devId).getDps();
    }

    /** "HH:mm portions" of the feedings that the shown day page lists. */
    static List<String> dayPage(Activity info) {
        List<String> rows = new ArrayList<>();
        // The walk starts at the day pager, so only lists under it are read; rows are added in the
        // order the walk meets them.
        collect(info.findViewById(R.id.content_vp), rows);
        return rows;
    }

    private static void collect(View view, List<String> rows) {
        // Depth-first: a RecyclerView with a BaseQuickAdapter is read and not searched further,
        // and any other ViewGroup is searched child by child. Each item is cast to
        // FeedHistoryTaskBean, so a matching list holding any other type throws
        // ClassCastException.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData()) {
                // Row text is the time, a space, then the portion count. For example, the seeded
                // record "7f08000201" shows as "08:00 2".
                rows.add(((FeedHistoryTaskBean) o).getTime() + " " + ((FeedHistoryTaskBean) o).getNum());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /** The plan record "WW HH MM NN SS" of a meal one hour after now: this week mask, 1 portion, on. */
    static String nextHourRecord(String week, Calendar now) {
        // The hour is written in hex, as plan records store it. At 14:05 with week "7f", the hour
        // becomes 15 = 0x0f and the minute 5 = 0x05, giving "7f0f050101". From 23:xx the hour
        // wraps to "00". The trailing "0101" is one portion, switched on.
        return String.format("%s%02x%02x0101", week, (now.get(Calendar.HOUR_OF_DAY) + 1) % 24, now.get(Calendar.MINUTE));
    }

    /** The user allows the storage (album) permissions that the app asks for. */
    static void grantStorage() {
        // Tests that take a picture or download a clip call this before opening the screen that
        // saves the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
    }

    static int pictures() {
        // Counts the entries of the app's picture directory. list() gives null when the directory
        // does not exist yet, and that counts as 0, so the first picture still raises the count by
        // one.
        String[] files = FileUtils.getDir(RuntimeEnvironment.getApplication()).list();
        return files == null ? 0 : files.length;
    }

    /** A tap at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        // Down and up share one timestamp, so the tap has no duration. idle is called so that
        // whatever the tap set off has run before the test reads results.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    @Test
    public void cameraFeederShowsLiveVideoAndPlanAndFeeds() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfoActivity info = AppDriver.open(home, "Camera Feeder");
        // Opening the info screen alone should start the camera connection.
        assertTrue(AppConfig.sCameraP2P.isConnecting());
        // The loading view is gone, and the landscape quality label is not shown while the screen
        // is upright.
        assertEquals(View.GONE, info.findViewById(R.id.live_port_loading).getVisibility());
        assertFalse(info.findViewById(R.id.hor_quality_tv).isShown());
        // The seeded plan lists a single feeding: 08:00 with 2 portions.
        assertEquals("[08:00 2]", dayPage(info).toString());
        dps("seeddev05").remove("201");
        AppDriver.click(info, R.id.feed_tv);
        // The feed button sends 1 to "201" on this model.
        assertEquals(1, dps("seeddev05").get("201"));
    }

    @Test
    public void cameraFeederSettingsSwitchTheFeedBeep() {
        MainActivity home = AppDriver.home();
        FeedDeviceSettingActivity settings = AppDriver.settings(home, "Camera Feeder");
        // Each row shows its label: the volume bar under "Volume", the firmware beside its name.
        assertEquals(settings.findViewById(R.id.volume_rl), settings.findViewById(R.id.volume_seek_bar).getParent());
        // rowTexts joins the row's texts, each followed by "|". The label comes first, then a
        // version beginning with "V".
        assertTrue(AppDriver.rowTexts(settings.findViewById(R.id.firmware_ver_tv)).matches("Firmware version\\|V.+\\|"));
        assertEquals("Out-of-food alert", ((TextView) settings.findViewById(R.id.out_food_switch)).getText().toString());
        View beep = settings.findViewById(R.id.feed_beep_switch);
        // The current beep state is read first, so the test passes whichever way it is seeded and
        // can put it back.
        boolean before = (Boolean) dps("seeddev05").get("231");
        // performClick alone leaves the view unpressed. Setting it pressed first makes the click
        // look like a finger's touch.
        beep.setPressed(true);
        beep.performClick();
        AppDriver.idle();
        try {
            // The flipped value is checked inside try, so the finally block restores the state
            // even when this assertion fails.
            assertEquals(!before, dps("seeddev05").get("231"));
        } finally {
            dps("seeddev05").put("231", before);
        }
    }

    @Test
    public void miniCameraFeederShowsPlanAndFeeds() {
        MainActivity home = AppDriver.home();
        IPCMiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder");
        assertEquals("[08:00 2]", dayPage(info).toString());
        // The mini feeder feeds through "201" too.
        dps("seeddev11").remove("201");
        AppDriver.click(info, R.id.feed_tv);
        assertEquals(1, dps("seeddev11").get("201"));
    }

    @Test
    public void miniLiveVideoFeedsAndTakesAPicture() {
        MainActivity home = AppDriver.home();
        // Granted before the screen opens; the photo button saves into the directory that
        // pictures() counts.
        grantStorage();
        IPCMiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder");
        // The full-screen button opens a separate live screen.
        AppDriver.click(info, R.id.live_full_screen_iv);
        MiniLiveVideoActivity live = AppDriver.turn(AppDriver.next(info)); // the screen asks for landscape
        assertTrue(AppConfig.sCameraP2P.isConnecting());
        dps("seeddev11").remove("201");
        // screen_grain_iv is this screen's feed button: one tap writes 1 to "201".
        AppDriver.click(live, R.id.screen_grain_iv);
        assertEquals(1, dps("seeddev11").get("201"));
        // Counted before and after, so pictures left by earlier tests do not affect the check.
        int before = pictures();
        AppDriver.click(live, R.id.screen_photo_iv);
        assertEquals(before + 1, pictures());
    }

    @Test
    public void motionZoneDrawnOnTheLiveViewIsSaved() {
        MainActivity home = AppDriver.home();
        IPCMiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder");
        // The zone editor is reached the way a user reaches it: the event list, then
        // motion-detection settings, then the area row.
        AppDriver.click(info, R.id.housekeeping_rl);
        HistoryCameraPlayListActivity events = AppDriver.next(info);
        AppDriver.click(events, R.id.set_iv);
        MotionDetectionSettingsActivity motion = AppDriver.next(events);
        AppDriver.click(motion, R.id.area_rl);
        AreaLiveVideoActivity area = AppDriver.next(motion);
        try {
            // One zone is added and confirmed; the saved value must hold that zone's points.
            AppDriver.click(area, R.id.add_area_btn);
            AppDriver.click(area, R.id.confirm_area_btn);
            String zones = (String) dps("seeddev11").get("169");
            // The regex accepts an outer list holding exactly one list of six [x,y] integer pairs,
            // with commas optional between them, for example
            // [[[1,2],[3,4],[5,6],[7,8],[9,10],[11,12]]].
            assertTrue(zones, zones.matches("\\[\\[(\\[\\d+,\\d+\\],?){6}\\]\\]"));
            // Confirming also closes the editor.
            assertTrue(area.isFinishing());
        } finally {
            // "169" is reset to an empty zone list whether or not the assertions passed.
            dps("seeddev11").put("169", "[]");
        }
    }

    @Test
    public void miniCameraFeederPlanGetsANewMeal() {
        MainActivity home = AppDriver.home();
        IPCMiniFeedDeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder");
        AppDriver.click(info, R.id.plan_tv);
        HagenIPCMiniFeedingPlanActivity plan = AppDriver.next(info);
        // There is one meal in the seeded plan "0008000201".
        assertEquals("1", ((TextView) plan.findViewById(R.id.count_tv)).getText().toString());
        AppDriver.click(plan, R.id.add_tv);
        IPCMiniAddFeedingActivity add = AppDriver.next(plan);
        Calendar now = Calendar.getInstance();
        try {
            // The hour picker is rolled one step forward, and the record is expected one hour
            // after now.
            AppDriver.roll(add.findViewById(R.id.hour_pv), 1);
            AppDriver.click(add, R.id.save_btn);
            // Week "00" is the mini plan's shared mask. Characters 2 to 5 are the hex hour and
            // minute, and lowercase two-digit hex sorts like the numbers, so comparing with "0800"
            // gives the order. At 06:30 the new meal is "071e", which is below "0800", so it goes
            // first. At 14:05 it is "0f05", so it goes after.
            String record = nextHourRecord("00", now);
            // The list is sent in time order, every record with the shared week mask.
            String expected = record.substring(2, 6).compareTo("0800") < 0 ? record + "0008000201" : "0008000201" + record;
            assertEquals(expected, dps("seeddev11").get("234"));
        } finally {
            // Puts the one-meal seed back.
            dps("seeddev11").put("234", "0008000201");
        }
    }

    @Test
    public void miniCameraFeeder56ShowsPlanFeedsAndOpensItsSettings() {
        MainActivity home = AppDriver.home();
        IPCMiniFeed56DeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder 56");
        assertEquals("[08:00 2]", dayPage(info).toString());
        // This model writes its feed to "234", not "201".
        dps("seeddev24").remove("234");
        AppDriver.click(info, R.id.feed_tv);
        assertEquals(1, dps("seeddev24").get("234"));
        AppDriver.click(info, R.id.set_iv);
        IPCFeedDevice56SettingActivity settings = AppDriver.next(info);
        View beep = settings.findViewById(R.id.feed_beep_switch);
        beep.setPressed(true);
        beep.performClick();
        AppDriver.idle();
        try {
            // The seed holds true in "239", so one tap must write false; finally restores true.
            assertEquals(false, dps("seeddev24").get("239"));
        } finally {
            dps("seeddev24").put("239", true);
        }
    }

    @Test
    public void liveVideo56FeedsAndTakesAPicture() {
        MainActivity home = AppDriver.home();
        grantStorage();
        IPCMiniFeed56DeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder 56");
        AppDriver.click(info, R.id.live_tv);
        // live_tv opens the live screen, which is turned to landscape before it is used.
        IPCLiveVideo56Activity live = AppDriver.turn(AppDriver.next(info)); // the screen asks for landscape
        assertTrue(AppConfig.sCameraP2P.isConnecting());
        // The tool panel is open: its "Close" shows, the "More" that reopens it is hidden.
        assertFalse(live.findViewById(R.id.to_down).isShown());
        // The feed from the live screen also goes to "234".
        dps("seeddev24").remove("234");
        AppDriver.click(live, R.id.screen_grain_iv);
        assertEquals(1, dps("seeddev24").get("234"));
        int before = pictures();
        AppDriver.click(live, R.id.screen_photo_iv);
        assertEquals(before + 1, pictures());
    }

    @Test
    public void feedingPlan56GetsANewPlan() {
        MainActivity home = AppDriver.home();
        IPCMiniFeed56DeviceInfoActivity info = AppDriver.open(home, "Mini Video Feeder 56");
        AppDriver.click(info, R.id.plan_tv);
        FeedingPlan56Activity plan = AppDriver.next(info);
        // title_right_tv adds a plan on the plan screen and saves it on the add screen.
        AppDriver.click(plan, R.id.title_right_tv);
        AddFeeding56Activity add = AppDriver.next(plan);
        Calendar now = Calendar.getInstance();
        try {
            AppDriver.roll(add.findViewById(R.id.hour_pv), 1);
            AppDriver.click(add, R.id.title_right_tv);
            // The new record is appended after the stored one and carries the every-day mask "7f".
            // At 14:05 the expected value is "7f08000201" followed by "7f0f050101".
            assertEquals("7f08000201" + nextHourRecord("7f", now), dps("seeddev24").get("240"));
        } finally {
            dps("seeddev24").put("240", "7f08000201");
        }
    }

    @Test
    public void lightColourChosenOnTheWheelIsSent() {
        MainActivity home = AppDriver.home();
        HagenIPCNewFeedDeviceSettingActivity settings = AppDriver.settings(home, "Hagen Vision Feeder");
        // The row lists its label, then the current mode.
        assertEquals("Night vision|Automatic|", AppDriver.rowTexts(settings.findViewById(R.id.infrared_night_vision_tv)));
        AppDriver.click(settings, R.id.set_light_color_iv);
        SetColorActivity colour = AppDriver.next(settings);
        View wheel = colour.findViewById(R.id.color_view);
        // r is half of the wheel's shorter side. Touches are placed relative to (r, r), which the
        // tests treat as the wheel's centre.
        float r = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        try {
            // Hue 0 (red) at 60 % saturation, right of the centre.
            touch(wheel, r * 1.6f, r);
            AppDriver.click(colour, R.id.title_right_tv);
            // Red at 60 % saturation keeps R at ff and lowers G and B to 255 × 0.4 = 102 = 0x66;
            // the last byte 64 is brightness 100. The app writes lowercase hex, while the seed
            // restored below is uppercase.
            assertEquals("ff666664", dps("seeddev20").get("232"));
        } finally {
            dps("seeddev20").put("232", "FFFFFF64");
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp") // the info screen's rows reach down to its cloud row
    public void cloudSpanDraggedOnTheRulerIsDeleted() {
        CameraStore.Device camera = CameraStore.get("seeddev20");
        // Copies of both clip lists are kept so the finally block can restore them in place.
        List<CameraStore.Clip> sd = new ArrayList<>(camera.sd), cloud = new ArrayList<>(camera.cloud);
        // Two of today's recordings; the screen plays the later one, from its start.
        int start = (int) (LocalDate.now().toDateTimeAtStartOfDay().getMillis() / 1000) + 60;
        // Marks cloud storage as bought, so the cloud screen lists recordings instead of offering
        // a purchase.
        CameraStore.setCloudPurchased("seeddev20");
        // The clips run from 00:01 to 00:02 and from 00:11 to 00:21 today, because start is
        // midnight plus 60 s.
        CameraStore.record("seeddev20", start, start + 60);
        CameraStore.record("seeddev20", start + 600, start + 1200);
        try {
            HagenIPCFeedDeviceInfoActivity info = AppDriver.open(AppDriver.home(), "Hagen Vision Feeder");
            AppDriver.click(info, R.id.cloud_storage_tv);
            HagenCameraCloudStorageActivity screen = AppDriver.turn(AppDriver.next(info)); // it asks for landscape
            // to_down, then delete_iv opens a popup; its part-delete entry starts a span selection
            // on the ruler.
            AppDriver.click(screen, R.id.to_down);
            AppDriver.click(screen, R.id.delete_iv);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.part_delete_tv).performClick();
            AppDriver.idle();
            // Back by 700 s of the ruler (a finger moving right): the span holds the first recording whole.
            View ruler = screen.findViewById(R.id.ver_ruler_view);
            // The ruler maps 100 dp to one hour, that is 3600000 / (100 × density) ms per pixel.
            // At density 1, 700 s is 700000 / 36000 ≈ 19.4 px right of the centre x. The bar moves
            // from the later clip's start (start + 600) back to start − 100, so the span covers
            // the 00:01–00:02 clip.
            float x = ruler.getWidth() / 2f, to = x + 700_000 / (3600_000f / (100 * ruler.getResources().getDisplayMetrics().density));
            long t = SystemClock.uptimeMillis();
            // Down, move and up share one timestamp and y = 10; only the move changes x.
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
            AppDriver.idle();
            // icon_iv asks for confirmation, and queren_tv in the dialog accepts it.
            AppDriver.click(screen, R.id.icon_iv);
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            // No cloud clip is left between 00:01 and 00:11.
            assertTrue(CameraStore.between(camera.cloud, start, start + 600).isEmpty());
            assertEquals(start + 1200, camera.cloud.get(camera.cloud.size() - 1).end); // the rest of the later one stays
        } finally {
            // Restores the not-purchased status and both original clip lists, so other tests see
            // the seeded camera.
            camera.cloudStatus = CameraStore.NOT_PURCHASED;
            camera.sd.clear();
            camera.sd.addAll(sd);
            camera.cloud.clear();
            camera.cloud.addAll(cloud);
        }
    }

    @Test
    public void antiFlickerOf50HzIsSaved() {
        MainActivity home = AppDriver.home();
        IPCFeedDevice50SettingActivity settings = AppDriver.settings(home, "Camera Feeder 50");
        AppDriver.click(settings, R.id.switch_hz_frequency_rl);
        FrequencyTypeActivity frequency = AppDriver.next(settings);
        try {
            // 50 Hz is chosen, then saved with the title button.
            AppDriver.click(frequency, R.id.hz_50_rl);
            AppDriver.click(frequency, R.id.title_right_tv);
            // 50 Hz is saved as true in "234".
            assertEquals(true, dps("seeddev23").get("234"));
            // Saving closes the frequency screen.
            assertTrue(frequency.isFinishing());
        } finally {
            // The key is removed rather than reset, because the seed holds no value there, which
            // the frequency screen shows as 60 Hz.
            dps("seeddev23").remove("234");
        }
    }

    @Test
    public void cameraFeeder50ShowsLiveVideoPlanAndSettings() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
        assertTrue(AppConfig.sCameraP2P.isConnecting());
        assertEquals("[08:00 2]", dayPage(info).toString());
        dps("seeddev23").remove("201");
        AppDriver.click(info, R.id.feed_tv);
        assertEquals(1, dps("seeddev23").get("201"));
        // Settings is reached from Home again; its name row shows the device's name.
        IPCFeedDevice50SettingActivity settings = AppDriver.settings(home, "Camera Feeder 50");
        assertEquals("Camera Feeder 50", ((TextView) settings.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void cameraFeeder50FullScreenShowsTheLandscapeControlsOverTheVideo() {
        grantStorage();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(AppDriver.home(), "Camera Feeder 50");
        AppDriver.click(info, R.id.live_full_screen_iv);
        info = AppDriver.turn(info); // the phone turns: the screen handles it (manifest configChanges)
        // The video fills the screen; only the landscape controls over it show.
        View video = info.findViewById(R.id.live_video_view);
        // The video is as tall as the root view: it spans the whole landscape screen.
        assertEquals(video.getRootView().getHeight(), video.getHeight());
        // The portrait page under the video is hidden.
        assertFalse(info.findViewById(R.id.ver_screen_page_ll).isShown());
        int before = pictures();
        // The landscape photo button saves exactly one picture.
        AppDriver.click(info, R.id.hor_screen_photo_iv);
        assertEquals(before + 1, pictures());
        AppDriver.click(info, R.id.return_iv);
        // return_iv and a turn back to portrait hide the landscape controls again.
        info = AppDriver.turn(info);
        assertFalse(info.findViewById(R.id.hor_screen_root_rl).isShown());
        // The plan button must be usable again after returning to portrait.
        AppDriver.assertReachable(info.findViewById(R.id.plan_tv));
    }

    @Test
    public void cameraFeeder50PlanIsEditedAndDeleted() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
        AppDriver.click(info, R.id.plan_tv);
        FeedingPlan50Activity plan = AppDriver.next(info);
        RecyclerView list = plan.findViewById(R.id.recycleview);
        // An hour from now, so that the edited time is never the current one.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        try {
            AppDriver.item(list, "08:00").performClick();
            AddFeeding50Activity edit = AppDriver.next(plan);
            // The edit screen opens on the 08:00 record, so rolling by hour − 8 lands on hour. If
            // now is 14:xx, hour is 15, the roll is +7 and the record is "7f0f000201". If now is
            // 03:xx, hour is 4 and the roll is −4.
            AppDriver.roll(edit.findViewById(R.id.hour_pv), hour - 8);
            AppDriver.click(edit, R.id.title_right_tv);
            assertEquals(String.format("7f%02x000201", hour), dps("seeddev23").get("207"));
            // The row is found by its decimal label, "15:00" in that example, while the record
            // stores 0f.
            AppDriver.item(list, String.format("%02d:00", hour)).findViewById(R.id.delete_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            // Deleting the only record sends the all-zero record.
            assertEquals("0000000000", dps("seeddev23").get("207"));
        } finally {
            dps("seeddev23").put("207", "7f08000201");
        }
    }

    @Test
    public void cloudStorageIsOfferedAndTheOfferGrantsNothing() {
        MainActivity home = AppDriver.home();
        IPCFeedDeviceInfo50Activity info = AppDriver.open(home, "Camera Feeder 50");
        AppDriver.click(info, R.id.cloud_storage_tv);
        Camera50CloudStorageActivity cloud = AppDriver.next(info);
        // Upright, only the portrait controls show.
        assertTrue(cloud.findViewById(R.id.ver_camera_mute).isShown());
        assertFalse(cloud.findViewById(R.id.hor_camera_mute).isShown());
        assertFalse(cloud.findViewById(R.id.hor_zoom_iv).isShown());
        // The offer dialog shows as soon as the screen opens, without any tap.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The offer text is found among all the texts in the dialog's window.
        assertTrue(AppDriver.texts(offer.getWindow().getDecorView()).contains(cloud.getString(R.string.not_purchased_cloud_storage)));
        offer.findViewById(R.id.confirm_tv).performClick();
        AppDriver.idle();
        // Confirming the offer leaves the status at NOT_PURCHASED.
        assertEquals(CameraStore.NOT_PURCHASED, CameraStore.get("seeddev23").cloudStatus);
        // fullScreen is given the landscape zoom view and the portrait mute view, the pair checked
        // upright above.
        AppDriver.fullScreen(cloud, R.id.hor_zoom_iv, R.id.ver_camera_mute);
    }
}

