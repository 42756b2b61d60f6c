/*
 * Drives the fountain screens reached from Home and checks each action twice: on screen, and in
 * the cloud model read through Cloud.get().view(devId). Each test starts with home(), which opens
 * Home and snapshots the dps and name of the seven seeded devices. The @After restore() writes
 * those snapshots back and deletes every timer of the three known tasks, so tests can run in any
 * order. The static helpers are shared with FountainRulesTest, which keeps its own snapshot maps.
 * The helpers timers, report, press and click end in AppDriver.idle(), so a test can assert right
 * after calling them.
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.john.waveview.WaveView;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AboutActivity;
import com.lantelio.pet.activity.CleanMiniFrescoRecordingActivity;
import com.lantelio.pet.activity.CleanRecordingActivity;
import com.lantelio.pet.activity.DeviceInfoActivity;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.MiniDeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58CleanRecordingActivity;
import com.lantelio.pet.activity.MiniUv58DeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceSettingActivity;
import com.lantelio.pet.activity.SocCleanRecordingActivity;
import com.lantelio.pet.activity.SocDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvCleanRecordingActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceSettingActivity;
import com.lantelio.pet.activity.SocUvDeviceInfoActivity;
import com.lantelio.pet.activity.UpdateDeviceActivity;
import com.lantelio.pet.activity.UvDeviceInfoActivity;
import com.lantelio.pet.activity.shareDevice.SharedManagementActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IGetTimerWithTaskCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The water fountain jobs (types 1, 2, 3, 15, 16, 18, 25), run from Home as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class FountainJobsTest {
    /**
     * Seeded device ids, one per fountain type. FountainRulesTest imports them statically, so
     * renaming one breaks both classes.
     */
    static final String UV = "seeddev01", MINI = "seeddev02", FOUNTAIN = "seeddev03", SOC = "seeddev15",
            SOC_UV = "seeddev16", SOC_MINI = "seeddev18", UV58 = "seeddev25";
    /**
     * The devices whose dps and name home() snapshots. A device left out of this list is not put
     * back after a test.
     */
    private static final String[] DEVICES = {UV, MINI, FOUNTAIN, SOC, SOC_UV, SOC_MINI, UV58};
    /**
     * restore() deletes the timers of these tasks on every device. A task used by a new job must
     * be added here, or its timers leak into later tests.
     */
    private static final String[] TASKS = {"Work_Task", "Led_Task", "Mini_Work_Task"};
    /**
     * The snapshot of each device's dps, filled by home() and written back by restore(). JUnit
     * builds a new instance for each test, so a snapshot never carries over to the next test.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();
    private final Map<String, String> savedNames = new HashMap<>();

    /** Home for the seed's account; what the jobs change on the fountains is put back after the test. */
    static MainActivity home(Map<String, Map<String, Object>> dps, Map<String, String> names) {
        MainActivity home = AppDriver.home();
        for (String devId : DEVICES) {
            // The dps map is copied because the jobs change the live map in place. The name is an
            // immutable String, so it needs no copy.
            dps.put(devId, new HashMap<>(Cloud.get().view(devId).dps));
            names.put(devId, Cloud.get().view(devId).name);
        }
        return home;
    }

    static void restore(Map<String, Map<String, Object>> dps, Map<String, String> names) {
        // Only devices that home() snapshotted are reset. If a test never called home(), the maps
        // are empty and nothing is reset.
        for (String devId : dps.keySet()) {
            // Clearing before putAll also removes dps the test added that the snapshot lacks,
            // instead of only overwriting the shared keys.
            Cloud.get().view(devId).dps.clear();
            Cloud.get().view(devId).dps.putAll(dps.get(devId));
            Cloud.get().view(devId).name = names.get(devId);
            // Timers are removed for every listed task on every device, touched or not. Both
            // removal callbacks do nothing, so a failed removal goes unnoticed here.
            for (String task : TASKS) {
                for (Timer timer : timers(devId, task)) {
                    TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask(task, devId, timer.getTimerId(), new IResultStatusCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(String s, String s1) {
                        }
                    });
                }
            }
        }
        AppDriver.idle();
    }

    /**
     * Routes the shared static home() into this test instance's own maps.
     */
    private MainActivity home() {
        return home(savedDps, savedNames);
    }

    /**
     * JUnit runs this after each test, even a failing one, so a broken test does not leave changed
     * dps, names or timers for the next one.
     */
    @After
    public void restore() {
        restore(savedDps, savedNames);
    }

    /**
     * Reads the value straight from the cloud model, so an assertion sees what the app published,
     * not what a screen shows. The result is null when the dp is absent.
     */
    static Object dp(String devId, String dp) {
        return Cloud.get().view(devId).dps.get(dp);
    }

    /**
     * The list is filled inside the callback and returned only after AppDriver.idle(). It stays
     * empty if the lookup reports an error.
     */
    static List<Timer> timers(String devId, String task) {
        List<Timer> result = new ArrayList<>();
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask(task, devId, new IGetTimerWithTaskCallback() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                result.addAll(timerTask.getTimerList());
            }

            @Override
            public void onError(String s, String s1) {
            }
        });
        AppDriver.idle();
        return result;
    }

    /** The device reports these dps, as the stand-in device does after a publish. */
    static void report(String devId, String json) {
        // The JSON keys are dp ids as strings, with values typed as the device sends them, e.g.
        // {"106":7} or {"9":"1"}. Publish errors are swallowed, so a bad report shows up only as a
        // failed screen assertion.
        TuyaHomeSdk.newDeviceInstance(devId).publishDps(json, new com.tuya.smart.sdk.api.IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
        AppDriver.idle();
    }

    /**
     * Text of a TextView found by id. This throws ClassCastException if the id names a view of
     * another type, and NullPointerException if no view has that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a view inside a dialog, since the timing, rename and prompt dialogs hold
     * their own views.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A finger's tap: the view is pressed while it is clicked (the switches act only on a press). */
    static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        // The idle comes after the release, so a test can read dp() right after press(), as
        // uvSterilisationStarts does.
        AppDriver.idle();
    }

    /**
     * Shortcut that looks the view up by id in an activity before pressing it.
     */
    static void press(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    /**
     * A plain click with no press state, which the dialog buttons in these tests need; then it
     * idles.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppDriver.idle();
    }

    /**
     * The most recent dialog Robolectric has recorded. After a click that opens another dialog
     * this returns the new one, so call it again rather than keep an older reference.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks start and end in the open timing dialog and confirms. */
    static void setTimes(int startHour, int startMin, int endHour, int endMin) {
        // The timing dialog must already be open, e.g. after a click on working_timing_rl.
        // NumberPicker.setValue does not notify change listeners, so the screen reads the four
        // values only when confirm is clicked.
        Dialog dialog = dialog();
        ((NumberPicker) dialog.findViewById(R.id.start_hour)).setValue(startHour);
        ((NumberPicker) dialog.findViewById(R.id.start_min)).setValue(startMin);
        ((NumberPicker) dialog.findViewById(R.id.end_hour)).setValue(endHour);
        ((NumberPicker) dialog.findViewById(R.id.end_min)).setValue(endMin);
        // Confirm validates the pair of times. An equal start and end is refused with a toast, as
        // harmlessMistakesEndInTheCodesMessage shows.
        click(dialog, R.id.queren_tv);
    }

    /** Pages a cleaning guide to its last page, confirms and answers the prompt; the guide hands its result back. */
    /** The captions of a guide's pages, in order of their steps. */
    static List<String> captions(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // With ViewPager's default offscreen limit of one, page 1 keeps pages 0 to 2 attached.
        // That covers the two- and three-page guides checked here.
        pager.setCurrentItem(1);
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            captions.add(AppDriver.texts(pager.getChildAt(i)));
        }
        // Pager children are not necessarily in page order. The step numbers in the captions make
        // sorted order equal step order.
        Collections.sort(captions);
        return captions;
    }

    static void confirmGuide(Activity caller, Activity guide) {
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The last page is count - 1. Confirm is visible there and hidden on earlier pages, as the
        // next test checks with a two-page guide.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppDriver.click(guide, R.id.confirm);
        // Confirm opens a prompt, and its queren_tv accepts it. Only after that does the guide
        // finish.
        click(dialog(), R.id.queren_tv);
        // If the guide were not finishing, there would be no result to hand to the caller.
        assertTrue(guide.isFinishing());
        // Hands the finished guide's result to the caller. The dp checks that tests make after
        // confirmGuide rely on this step.
        AppDriver.result(caller, guide);
    }

    @Test
    public void fountainScreensShowTheSeededState() {
        MainActivity home = home();
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        // TDS is zero-padded to three digits, so 45 shows as 045; tdsIsShownInThreeDigits covers
        // the rule.
        assertEquals("045", text(uv, R.id.tds_tv));
        assertEquals("98%", text(uv, R.id.percent_water_tv));
        assertEquals("94%", text(uv, R.id.percent_filter_tv));
        assertEquals("95%", text(uv, R.id.percent_motor_tv));
        // The wave's progress is an int, 43 here and 66 for the Smart Fountain, both taken from
        // the seeded state.
        assertEquals(43, ((WaveView) uv.findViewById(R.id.wave_view)).getProgress());
        // Compares the resource id the drawable was created from, which Robolectric records for
        // drawables loaded from resources.
        assertEquals(R.mipmap.zhishideng_kai2x, shadowOf(((ImageView) uv.findViewById(R.id.zhishideng_iv)).getDrawable()).getCreatedFromResId());
        DeviceInfoActivity fountain = AppDriver.open(home, "Smart Fountain");
        assertEquals("052", text(fountain, R.id.tds_tv));
        assertEquals("TDS", text(fountain, R.id.tds_biaoqian_bg_tv));
        assertEquals(66, ((WaveView) fountain.findViewById(R.id.wave_view)).getProgress());
        assertEquals("96%", text(fountain, R.id.percent_water_tv));
        SocDeviceInfoActivity soc = AppDriver.open(home, "SOC Fountain");
        assertEquals("050", text(soc, R.id.tds_tv));
        // 08:30~22:30 matches dp 104's seeded value 108302230, which FountainRulesTest sees
        // unchanged after a refused save.
        assertEquals("08:30~22:30", text(soc, R.id.change_work_number_tv));
        assertEquals("19:00~22:00", text(soc, R.id.adjust_light_number_tv));
        SocUvDeviceInfoActivity socUv = AppDriver.open(home, "SOC UV Fountain");
        assertEquals("050", text(socUv, R.id.tds_tv));
        assertEquals("99%", text(socUv, R.id.percent_water_tv));
    }

    @Test
    public void pumpOffAsksFirstThenOnAgain() {
        UvDeviceInfoActivity uv = AppDriver.open(home(), "UV Fountain");
        // Turning the pump off asks first. Turning it back on asks nothing, so the second click
        // needs no dialog.
        AppDriver.click(uv, R.id.kaiguan_iv);
        Dialog ask = dialog();
        assertEquals(uv.getString(R.string.make_sure_to_close), text(ask, R.id.tishi_msg_tv));
        click(ask, R.id.queren_tv);
        // dp 101 holds the pump state as a Boolean, and the switch icon follows it.
        assertEquals(false, dp(UV, "101"));
        assertEquals(R.mipmap.kaiguan_guan2x, shadowOf(((ImageView) uv.findViewById(R.id.kaiguan_iv)).getDrawable()).getCreatedFromResId());
        AppDriver.click(uv, R.id.kaiguan_iv);
        assertEquals(true, dp(UV, "101"));
        assertEquals(R.mipmap.kaiguan_kai2x, shadowOf(((ImageView) uv.findViewById(R.id.kaiguan_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void indicatorLightOffAndOn() {
        DeviceInfoActivity fountain = AppDriver.open(home(), "Smart Fountain");
        AppDriver.click(fountain, R.id.zhishideng_iv);
        // The indicator light is an Integer dp: 0 when off, 10 after switching it back on.
        assertEquals(0, dp(FOUNTAIN, "102"));
        AppDriver.click(fountain, R.id.zhishideng_iv);
        assertEquals(10, dp(FOUNTAIN, "102"));
    }

    @Test
    public void workingScheduleIsTwoDailyTimersOrThePackedDp() {
        MainActivity home = home();
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        AppDriver.click(uv, R.id.working_timing_rl);
        setTimes(7, 0, 21, 30);
        List<Timer> work = timers(UV, "Work_Task");
        // The UV fountain keeps its working hours as two timers in Work_Task. The first switches
        // dp 101 on at the start time, the second switches it off at the end, and status 1 marks
        // each timer enabled.
        assertEquals(2, work.size());
        assertEquals("07:00", work.get(0).getTime());
        assertEquals("{\"101\":true}", work.get(0).getValue());
        assertEquals("21:30", work.get(1).getTime());
        assertEquals("{\"101\":false}", work.get(1).getValue());
        assertEquals(1, work.get(0).getStatus());
        assertEquals(1, work.get(1).getStatus());
        assertEquals("07:00~21:30", text(uv, R.id.change_work_number_tv));
        SocDeviceInfoActivity soc = AppDriver.open(home, "SOC Fountain");
        AppDriver.click(soc, R.id.working_timing_rl);
        setTimes(6, 15, 20, 45);
        // The SOC fountain packs the same schedule into one Integer: an enable digit 1, then start
        // 0615 and end 2045, giving 106152045.
        assertEquals(106152045, dp(SOC, "104"));
        assertEquals("06:15~20:45", text(soc, R.id.change_work_number_tv));
    }

    @Test
    public void lightScheduleIsLedTimersOrThePackedDp() {
        MainActivity home = home();
        DeviceInfoActivity fountain = AppDriver.open(home, "Smart Fountain");
        AppDriver.click(fountain, R.id.adjust_light_rl);
        setTimes(18, 0, 23, 0);
        List<Timer> led = timers(FOUNTAIN, "Led_Task");
        assertEquals(2, led.size());
        // Light timers set dp 102 to 1 at the start and back to 10 at the end.
        assertEquals("{\"102\":1}", led.get(0).getValue());
        assertEquals("{\"102\":10}", led.get(1).getValue());
        assertEquals("18:00~23:00", text(fountain, R.id.adjust_light_number_tv));
        SocUvDeviceInfoActivity socUv = AppDriver.open(home, "SOC UV Fountain");
        AppDriver.click(socUv, R.id.adjust_light_rl);
        // An end before the start spans midnight and is accepted: 20:00 to 06:30 packs as 1, 2000,
        // 0630 = 120000630 in dp 105.
        setTimes(20, 0, 6, 30);
        assertEquals(120000630, dp(SOC_UV, "105"));
        assertEquals("20:00~06:30", text(socUv, R.id.adjust_light_number_tv));
    }

    @Test
    public void uvSterilisationStarts() {
        MainActivity home = home();
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        // The UV fountain starts sterilising through dp 107 and the SOC UV one through dp 14. Both
        // then show the in-progress view.
        press(uv, R.id.uv_time_switch);
        assertEquals(true, dp(UV, "107"));
        assertEquals(View.VISIBLE, uv.findViewById(R.id.uv_in_sterilization).getVisibility());
        SocUvDeviceInfoActivity socUv = AppDriver.open(home, "SOC UV Fountain");
        press(socUv, R.id.uv_time_switch);
        assertEquals(true, dp(SOC_UV, "14"));
        assertEquals(View.VISIBLE, socUv.findViewById(R.id.uv_in_sterilization).getVisibility());
    }

    @Test
    public void cleaningGuidesResetTheirCounters() {
        MainActivity home = home();
        UvDeviceInfoActivity uv = AppDriver.open(home, "UV Fountain");
        AppDriver.click(uv, R.id.change_water_rl);
        CleanRecordingActivity water = AppDriver.next(uv);
        assertEquals(uv.getString(R.string.change_water), text(water, R.id.title_center_tv));
        // Accepting the water guide resets dp 103 to 0, which the screen shows as 100% water left.
        confirmGuide(uv, water);
        assertEquals(0, dp(UV, "103"));
        assertEquals("100%", text(uv, R.id.percent_water_tv));
        // The filter guide's last page (the Hagen fountain shows the same guide).
        AppDriver.click(uv, R.id.change_filter_rl);
        CleanRecordingActivity uvFilter = AppDriver.next(uv);
        assertEquals(Arrays.asList("Change the filter: step 1|", "Change the filter: step 2|", "Change the filter: step 3|"), captions(uvFilter));
        confirmGuide(uv, uvFilter);
        // After confirm, the guide's clean_long_tv shows the suggestion string with its xx
        // placeholder filled with 30.
        assertEquals(uv.getString(R.string.suggest_clean_filter3).replace("xx", "30"), text(uvFilter, R.id.clean_long_tv));
        assertEquals(0, dp(UV, "104"));
        SocDeviceInfoActivity soc = AppDriver.open(home, "SOC Fountain");
        AppDriver.click(soc, R.id.change_filter_rl);
        SocCleanRecordingActivity filter = AppDriver.next(soc);
        assertEquals(Arrays.asList("Change the filter: step 1|", "Change the filter: step 2|"), captions(filter));
        confirmGuide(soc, filter);
        // The SOC fountain's filter counter is dp 102, while the UV fountain's is dp 104; its
        // guide has two pages instead of three.
        assertEquals(0, dp(SOC, "102"));
        assertEquals("100%", text(soc, R.id.percent_filter_tv));
    }

    /** A guide left on its last page and come back to has its pages once, from the first, with confirm hidden. */
    @Test
    public void cleaningGuideKeepsItsPagesWhenTheUserComesBack() {
        UvDeviceInfoActivity uv = AppDriver.open(home(), "UV Fountain");
        AppDriver.click(uv, R.id.change_water_rl);
        CleanRecordingActivity water = AppDriver.next(uv);
        ViewPager pager = water.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, water.findViewById(R.id.confirm).getVisibility());
        // Leaving and coming back must not add the pages again: the count stays 2, the pager
        // returns to page 0, and confirm is hidden there.
        AppDriver.leaveAndReturn(water);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, water.findViewById(R.id.confirm).getVisibility());
    }

    @Test
    public void tdsAndLowWaterExplanations() {
        SocDeviceInfoActivity soc = AppDriver.open(home(), "SOC Fountain");
        // The value that opens the explanation reads against what lies behind it.
        TextView tds = soc.findViewById(R.id.tds_tv);
        assertNotEquals(colourBehind(tds), tds.getCurrentTextColor());
        AppDriver.click(soc, R.id.tds_tv);
        assertEquals(soc.getString(R.string._about_tds), text(dialog(), R.id.title));
        assertEquals(soc.getString(R.string._tds_description), text(dialog(), R.id.content));
        // The device reports low water: the low-water panel shows and explains itself.
        report(SOC, "{\"9\":\"1\"}");
        // dp 9 arrives as the string "1", not as a number, and the panel must still appear.
        assertEquals(View.VISIBLE, soc.findViewById(R.id.low_water_level_rl).getVisibility());
        AppDriver.click(soc, R.id.low_water_level_rl);
        assertEquals(soc.getString(R.string.prompt), text(dialog(), R.id.title));
        assertEquals("The water is low: add water to the tank. The TDS value shows again once the water level is back to normal.", text(dialog(), R.id.content));
    }

    /** The colour drawn behind a view: the background colour of it or its nearest parent that has one. */
    private static int colourBehind(View view) {
        // The walk starts at the view itself and stops at the first ColorDrawable background.
        // Other backgrounds are passed over, and reaching a parent that is not a View, such as the
        // view root, ends the walk with white.
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.getBackground() instanceof ColorDrawable) return ((ColorDrawable) v.getBackground()).getColor();
            if (!(v.getParent() instanceof View)) return Color.WHITE;
        }
    }

    @Test
    public void settingsRenameTheFountain() {
        MainActivity home = home();
        DeviceSettingActivity settings = AppDriver.settings(home, "Smart Fountain");
        assertEquals("Smart Fountain", text(settings, R.id.device_name_tv));
        AppDriver.click(settings, R.id.rename_rl);
        ((EditText) dialog().findViewById(R.id.name_edit)).setText("Kitchen Fountain");
        click(dialog(), R.id.queren_tv);
        // The new name must land in three places: the cloud model, the settings row and a success
        // toast.
        assertEquals("Kitchen Fountain", Cloud.get().view(FOUNTAIN).name);
        assertEquals("Kitchen Fountain", text(settings, R.id.device_name_tv));
        assertEquals(settings.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        AppDriver.click(settings, R.id.about_rl);
        AboutActivity about = AppDriver.next(settings);
        assertEquals(FOUNTAIN, about.getIntent().getStringExtra("devId"));
        AppDriver.click(settings, R.id.share_dev_rl);
        // Robolectric records started activities without launching them, so sharing is checked
        // only by the intent's class.
        assertEquals(SharedManagementActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The seed holds a firmware update for this fountain.
        AppDriver.click(settings, R.id.firmware_ver_rl);
        Intent update = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateDeviceActivity.class.getName(), update.getComponent().getClassName());
        // devType 3 is passed for the Smart Fountain. 0 is getIntExtra's default, so a missing
        // extra also fails this check.
        assertEquals(3, update.getIntExtra("devType", 0));
    }

    @Test
    public void miniFountainAndItsFrescoFilterGuide() {
        MiniDeviceInfoActivity mini = AppDriver.open(home(), "Mini Fountain");
        assertTrue(text(mini, R.id.change_filter_tv).contains("94%"));
        // The mini's light switch writes 0 to dp 102, and its filter guide resets dp 104.
        press(mini, R.id.light_switch);
        assertEquals(0, dp(MINI, "102"));
        AppDriver.click(mini, R.id.change_filter_tv);
        CleanMiniFrescoRecordingActivity guide = AppDriver.next(mini);
        confirmGuide(mini, guide);
        assertEquals(0, dp(MINI, "104"));
        assertTrue(text(mini, R.id.change_filter_tv).contains("100%"));
    }

    @Test
    public void socMiniUvFountainScreenSettingsAndGuide() {
        MainActivity home = home();
        SocMiniUvDeviceInfoActivity mini = AppDriver.open(home, "SOC Mini UV Fountain");
        // This screen shows TDS unpadded with its label, unlike the three-digit value on the
        // larger fountains.
        assertEquals("TDS 50", text(mini, R.id.tds_tv));
        AppDriver.click(mini, R.id.immediately_sterilization_tv);
        // Sterilisation starts with a plain click here, not a press, writes dp 14 and shows the
        // countdown row.
        assertEquals(true, dp(SOC_MINI, "14"));
        assertEquals(View.VISIBLE, mini.findViewById(R.id.uv_countdown_ll).getVisibility());
        AppDriver.click(mini, R.id.change_motor_tv);
        SocMiniUvCleanRecordingActivity guide = AppDriver.next(mini);
        confirmGuide(mini, guide);
        assertEquals(0, dp(SOC_MINI, "103"));
        SocMiniUvDeviceSettingActivity settings = AppDriver.settings(home, "SOC Mini UV Fountain");
        assertEquals("08:30~22:30", text(settings, R.id.working_time_tv));
        press(settings, R.id.indicator_light_switch);
        assertEquals(0, dp(SOC_MINI, "12"));
    }

    @Test
    public void miniUv58FountainScreenSettingsAndGuide() {
        MainActivity home = home();
        MiniUv58DeviceInfoActivity uv58 = AppDriver.open(home, "Mini UV Fountain 58");
        assertEquals("80%", text(uv58, R.id.consumables_percentage_tv));
        assertEquals("90%", text(uv58, R.id.water_pump_time_tv));
        // No floating window is open: Floating window's word hides with its circle.
        assertTrue(!AppDriver.text(uv58.getWindow().getDecorView(), uv58.getString(R.string.deleg_floating_window)).isShown());
        // Confirming the effluent prompt writes false to dp 1.
        AppDriver.click(uv58, R.id.effluent_iv);
        click(dialog(), R.id.queren_tv);
        assertEquals(false, dp(UV58, "1"));
        AppDriver.click(uv58, R.id.consumables_percentage_tv);
        MiniUv58CleanRecordingActivity guide = AppDriver.next(uv58);
        confirmGuide(uv58, guide);
        // This guide sets dp 5 to true instead of zeroing a counter.
        assertEquals(true, dp(UV58, "5"));
        MiniUv58DeviceSettingActivity settings = AppDriver.settings(home, "Mini UV Fountain 58");
        assertEquals("22:00~07:00", text(settings, R.id.night_mode_time_tv));
        AppDriver.click(settings, R.id.night_mode_time_tv);
        setTimes(21, 0, 6, 0);
        // Night mode 21:00~06:00 packs as 1, 2100, 0600 = 121000600 in dp 101.
        assertEquals(121000600, dp(UV58, "101"));
        assertEquals("21:00~06:00", text(settings, R.id.night_mode_time_tv));
    }
}
