/*
 * Robolectric tests of the air purifier and sofa bed screens: their state display, controls,
 * timers, plans and settings, checked against the data points the cloud holds for the two devices.
 * Each test opens Home through home(), which first snapshots both devices' dps. The @After method
 * puts a deleted device back into the cloud's tables by reflection, then restores the snapshots
 * and removes the purifier's timers for both tasks. Helpers imported from FountainJobsTest read
 * dps and timers, press switches and set time ranges. The local helpers open the plan list, pick a
 * plan time and read the plan rows.
 */
package com.lantelio.pet.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AirMasterDeviceInfoActivity;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SofaBenAddPlanActivity;
import com.lantelio.pet.activity.SofaBenDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenDeviceSettingActivity;
import com.lantelio.pet.activity.SofaBenPlanActivity;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sofa bed jobs (type 21) and the air purifier jobs (type 6), run from Home. */
@RunWith(RobolectricTestRunner.class)
public class SofaAndAirJobsTest {
    /**
     * Device ids of the purifier and the sofa bed under test.
     */
    static final String AIR = "seeddev06", SOFA = "seeddev21";
    /**
     * Timer task names for the purifier's two schedules. restore removes every timer under both
     * names.
     */
    static final String[] TASKS = {"AirPurifer_Work_Task", "AirPurifer_TurnOff_Screen_Task"};
    /**
     * Snapshot of each device's dps, keyed by device id and filled when home() opens Home.
     */
    private final Map<String, Map<String, Object>> savedDps = new HashMap<>();
    private DeviceBean removed;
    private int removedAt = -1;

    /** Home for the seed's account; what the jobs change on the two devices is put back after the test. */
    static MainActivity home(Map<String, Map<String, Object>> saved) {
        // Home opens before the snapshot is taken. The dps maps are copied, so later writes to the
        // live maps leave the saved values unchanged.
        MainActivity home = AppDriver.home();
        for (String devId : new String[]{AIR, SOFA}) {
            saved.put(devId, new HashMap<>(Cloud.get().view(devId).dps));
        }
        return home;
    }

    static void restore(Map<String, Map<String, Object>> saved) {
        for (String devId : saved.keySet()) {
            // Clears and refills the live map in place, so the cloud keeps the same device object
            // and only its values go back.
            Cloud.get().view(devId).dps.clear();
            Cloud.get().view(devId).dps.putAll(saved.get(devId));
        }
        for (String task : TASKS) {
            for (Timer timer : timers(AIR, task)) {
                // Removal errors are ignored, and a single idle after all calls runs their
                // callbacks.
                TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask(task, AIR, timer.getTimerId(), new IResultStatusCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String s, String s1) {
                    }
                });
            }
        }
        AppDriver.idle();
    }

    private MainActivity home() {
        return home(savedDps);
    }

    @After
    public void restore() throws ReflectiveOperationException {
        // Reinserts the device only if a test recorded one and the cloud no longer has it. It goes
        // back into the device table and into the home's id list at its old index, and this
        // happens before the dps are restored.
        if (removed != null && Cloud.get().view(removed.devId) == null) {
            devices().put(removed.devId, removed);
            homeDevIds().add(removedAt, removed.devId);
        }
        restore(savedDps);
    }

    /** The stand-in cloud's device table, to put back a device that a test deletes. */
    @SuppressWarnings("unchecked")
    static Map<String, DeviceBean> devices() throws ReflectiveOperationException {
        // Reads the private devices field of the Cloud singleton and returns that map itself, so a
        // put changes the cloud.
        Field field = Cloud.class.getDeclaredField("devices");
        field.setAccessible(true);
        return (Map<String, DeviceBean>) field.get(Cloud.get());
    }

    /** The device ids of the seed account's home (1001), in list order. */
    @SuppressWarnings("unchecked")
    static List<String> homeDevIds() throws ReflectiveOperationException {
        // Gets the private homes map, picks home 1001 and reads that home's private devIds field.
        // The returned list is the home's own, so an insert changes its order.
        Field homes = Cloud.class.getDeclaredField("homes");
        homes.setAccessible(true);
        Object home = ((Map<Long, Object>) homes.get(Cloud.get())).get(1001L);
        Field devIds = home.getClass().getDeclaredField("devIds");
        devIds.setAccessible(true);
        return (List<String>) devIds.get(home);
    }

    /** The plan list's rows, each as its texts. */
    static List<String> planRows(SofaBenPlanActivity plans) {
        return AppDriver.rows(plans.findViewById(R.id.recycleview));
    }

    static View planRow(SofaBenPlanActivity plans, int position) {
        RecyclerView list = plans.findViewById(R.id.recycleview);
        // rows is called first and its result is dropped. The holder lookup that follows can only
        // find a row the list has laid out, and position must be within the list.
        AppDriver.rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the plan time in the add screen's time dialog and confirms. */
    static void pickTime(SofaBenAddPlanActivity add, int hour, int minute) {
        // Opens the time dialog, sets the hour and minute pickers directly, then confirms through
        // queren_tv.
        AppDriver.click(add, R.id.plan_time_rl);
        Dialog dialog = dialog();
        ((NumberPicker) dialog.findViewById(R.id.start_hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.start_min)).setValue(minute);
        click(dialog, R.id.queren_tv);
    }

    static SofaBenPlanActivity plans(MainActivity home) {
        // Opens the sofa bed from Home and then its plan button. next returns the plan list
        // activity.
        SofaBenDeviceInfoActivity sofa = AppDriver.open(home, "Heated Sofa Bed");
        AppDriver.click(sofa, R.id.plan_tv);
        return AppDriver.next(sofa);
    }

    @Test
    public void purifierShowsItsStateAndSendsEachControl() {
        AirMasterDeviceInfoActivity air = AppDriver.open(home(), "Air Purifier");
        // Initial state comes from the seed: power on, mode 0, fan speed 3 and 120 filter days.
        assertTrue(((CompoundButton) air.findViewById(R.id.power_switch)).isChecked());
        assertEquals("Mode: 0", text(air, R.id.mode_tv));
        assertEquals("Fan speed: 3", text(air, R.id.speed_tv));
        assertEquals("Change the filter in 120 days", text(air, R.id.filter_days_tv));
        // Pressing power, lock and screen flips dps 1, 7 and 8. One tap on mode moves dp 3 to
        // getModeStr(1), and one tap on speed moves dp 4 from the shown 3 to "1".
        press(air, R.id.power_switch);
        press(air, R.id.lock_switch);
        press(air, R.id.screen_switch);
        AppDriver.click(air, R.id.mode_tv);
        AppDriver.click(air, R.id.speed_tv);
        assertEquals(false, dp(AIR, "1"));
        assertEquals(true, dp(AIR, "7"));
        assertEquals(true, dp(AIR, "8"));
        assertEquals(CommonUtils.getModeStr(1), dp(AIR, "3"));
        assertEquals("1", dp(AIR, "4"));
        assertEquals("Fan speed: 1", text(air, R.id.speed_tv));
    }

    @Test
    public void purifierTimersSwitchPowerAndScreenDaily() {
        AirMasterDeviceInfoActivity air = AppDriver.open(home(), "Air Purifier");
        // Each timing row opens the time-range dialog that setTimes fills: work from 07:00 to
        // 22:30, screen from 23:00 to 06:00.
        AppDriver.click(air, R.id.work_timing_rl);
        setTimes(7, 0, 22, 30);
        AppDriver.click(air, R.id.screen_timing_rl);
        setTimes(23, 0, 6, 0);
        List<Timer> work = timers(AIR, TASKS[0]);
        // A work range becomes two timers, power on at its start and power off at its end, as the
        // values show.
        assertEquals(2, work.size());
        assertEquals("07:00 {\"1\":true}", work.get(0).getTime() + " " + work.get(0).getValue());
        assertEquals("22:30 {\"1\":false}", work.get(1).getTime() + " " + work.get(1).getValue());
        List<Timer> screen = timers(AIR, TASKS[1]);
        // The screen range's first timer sets dp 8 true at its start.
        assertEquals("23:00 {\"8\":true}", screen.get(0).getTime() + " " + screen.get(0).getValue());
        assertEquals("07:00~22:30", text(air, R.id.work_time_tv));
        assertEquals("23:00~06:00", text(air, R.id.screen_time_tv));
        // The switch turns the pair off.
        press(air, R.id.work_switch);
        // After the press, the first work timer has status 0 and the switch shows off.
        assertEquals(0, timers(AIR, TASKS[0]).get(0).getStatus());
        assertFalse(((CompoundButton) air.findViewById(R.id.work_switch)).isChecked());
    }

    @Test
    public void purifierSettingsDeleteResetsItsDpsFirst() throws ReflectiveOperationException {
        MainActivity home = home();
        // report pushes device-side dps first, so the delete has non-default values to reset.
        report(AIR, "{\"1\":false,\"3\":\"2\",\"4\":\"1\",\"7\":true,\"8\":true}");
        DeviceSettingActivity settings = AppDriver.settings(home, "Air Purifier");
        // The device object and its list index are recorded before the delete so the @After method
        // can put them back. Afterwards the same object still holds the dps that were sent just
        // before removal.
        removed = Cloud.get().view(AIR);
        removedAt = homeDevIds().indexOf(AIR);
        AppDriver.click(settings, R.id.device_delete_tv);
        click(dialog(), R.id.queren_tv);
        assertNull(Cloud.get().view(AIR));
        Map<String, Object> dps = removed.dps;
        // The reset values are dp 11 true, power on, lock and screen off, speed "3" and mode 0.
        assertEquals(true, dps.get("11"));
        assertEquals(true, dps.get("1"));
        assertEquals(false, dps.get("7"));
        assertEquals(false, dps.get("8"));
        assertEquals("3", dps.get("4"));
        assertEquals(CommonUtils.getModeStr(0), dps.get("3"));
        // dp 103 must equal the minutes since 2000 within one minute, allowing the clock to move
        // between the send and this read.
        assertTrue(Math.abs(StaticUtils.getMinuteFrom2000() - (Integer) dps.get("103")) <= 1);
        // After the delete, the settings screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sofaBedShowsItsStateSwitchesHeatsAndOpensPlans() {
        SofaBenDeviceInfoActivity sofa = AppDriver.open(home(), "Heated Sofa Bed");
        assertTrue(((CompoundButton) sofa.findViewById(R.id.power_switch)).isChecked());
        assertEquals("Mode: 1", text(sofa, R.id.mode_tv));
        assertEquals("Target temperature: 30°C", text(sofa, R.id.target_temp_tv));
        assertEquals("Current temperature: 26°C", text(sofa, R.id.current_temp_tv));
        assertEquals(View.GONE, sofa.findViewById(R.id.fault_tv).getVisibility());
        press(sofa, R.id.power_switch);
        // One tap on plus raises the target from 30 to 31, both in dp 8 and in the label.
        AppDriver.click(sofa, R.id.temp_plus_tv);
        assertEquals(false, dp(SOFA, "1"));
        assertEquals(31, dp(SOFA, "8"));
        assertEquals("Target temperature: 31°C", text(sofa, R.id.target_temp_tv));
        AppDriver.click(sofa, R.id.plan_tv);
        SofaBenPlanActivity plans = AppDriver.next(sofa);
        // The plan list receives the sofa's id as its devId extra.
        assertEquals(SOFA, plans.getIntent().getStringExtra("devId"));
    }

    @Test
    public void sofaBedSettingsShowAndSendTheWorkingTime() {
        SofaBenDeviceSettingActivity settings = AppDriver.settings(home(), "Heated Sofa Bed");
        assertEquals("08:30~22:30", text(settings, R.id.working_time_tv));
        assertTrue(((CompoundButton) settings.findViewById(R.id.working_time_switch)).isChecked());
        press(settings, R.id.working_time_switch);
        // Pressing the switch while 08:30~22:30 is shown writes dp 103 as 8302230. The new range
        // 09:00 to 21:15 then writes 109002115.
        assertEquals(8302230, dp(SOFA, "103"));
        AppDriver.click(settings, R.id.working_time_tv);
        setTimes(9, 0, 21, 15);
        assertEquals(109002115, dp(SOFA, "103"));
        assertEquals("09:00~21:15", text(settings, R.id.working_time_tv));
    }

    @Test
    public void planListTurnsAPlanOffAndDeletesIt() {
        SofaBenPlanActivity plans = plans(home());
        // The seeded sofa has one plan, and its row text starts with its state, time and days.
        assertEquals(1, planRows(plans).size());
        assertTrue(planRows(plans).get(0).startsWith("On|08:00|Monday Tuesday Wednesday Thursday Friday Saturday Sunday |"));
        // Turning the plan off rewrites dp 104 and dims the row's time to alpha 0.5.
        press(planRow(plans, 0).findViewById(R.id.plan_switch));
        assertEquals("7f080001", dp(SOFA, "104"));
        assertEquals(0.5f, planRow(plans, 0).findViewById(R.id.plan_time_tv).getAlpha(), 0f);
        // Deleting the only plan sends an empty dp 104 and shows the empty tip.
        planRow(plans, 0).findViewById(R.id.delete_tv).performClick();
        click(dialog(), R.id.queren_tv);
        assertEquals("", dp(SOFA, "104"));
        assertEquals(0, planRows(plans).size());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.empty_tip_tv).getVisibility());
    }

    @Test
    public void addAPlanThenEditIt() {
        SofaBenPlanActivity plans = plans(home());
        AppDriver.click(plans, R.id.add_iv);
        SofaBenAddPlanActivity add = AppDriver.next(plans);
        // Picks 07:30, clicks the week_7 toggle and presses the plan switch. The switch press is
        // sent at once as dp 231 true, before the plan is saved.
        pickTime(add, 7, 30);
        AppDriver.click(add, R.id.week_7_tb);
        press(add, R.id.plan_switch);
        assertEquals(true, dp(SOFA, "231"));
        // Saving sends the whole plan list in dp 104. The screen shows the new 07:30 plan at row
        // 0, although dp 104 holds it after the existing plan.
        AppDriver.click(add, R.id.title_right_tv);
        // Kept on, every day but Sunday, 07:30, plan switch on; after the plan that was there.
        assertEquals("ff080001fe071e01", dp(SOFA, "104"));
        assertTrue(add.isFinishing());
        assertTrue(planRows(plans).get(0).startsWith("On|07:30|Monday Tuesday Wednesday Thursday Friday Saturday |"));

        // Row 1 is now the 08:00 plan. Clicking it opens the add screen filled with that plan's
        // time, and idle runs the pending work first.
        planRow(plans, 1).performClick();
        AppDriver.idle();
        SofaBenAddPlanActivity edit = AppDriver.next(plans);
        assertEquals("08:00", text(edit, R.id.plan_time_tv));
        // Clicking week_1 changes that plan's days, and saving rewrites dp 104 with both plans.
        AppDriver.click(edit, R.id.week_1_tb);
        AppDriver.click(edit, R.id.title_right_tv);
        // The edited plan is the list's second (08:00): Monday off.
        assertEquals("fe071e01bf080001", dp(SOFA, "104"));
    }

    @Test
    public void aPickedTimeOutlastsLeavingTheScreenAndIsSaved() {
        SofaBenPlanActivity plans = plans(home());
        AppDriver.click(plans, R.id.add_iv);
        SofaBenAddPlanActivity add = AppDriver.next(plans);
        pickTime(add, 7, 30);
        // leaveAndReturn takes the screen away and back. The picked time must still show and must
        // be the one saved.
        AppDriver.leaveAndReturn(add);
        assertEquals("07:30", text(add, R.id.plan_time_tv));
        AppDriver.click(add, R.id.title_right_tv);
        // After the plan that was there: every day, 07:30, plan switch off.
        assertEquals("ff080001ff071e00", dp(SOFA, "104"));
    }
}
