/*
 * Drives the app's "My" screens and the do-not-disturb schedule screens under Robolectric, then
 * checks what the UI shows against what the Tuya SDK returns. The sdk helper turns each
 * callback-style SDK call into a plain return value, and schedules and addSchedule build on it to
 * seed and read the neighbour's schedule list. Most schedule tests go through dnd(), which reaches
 * the schedule screen from a device's settings. Child screens started for a result are fed back to
 * their parent with returnResult, because Robolectric does not deliver those results itself. The
 * teardown clears every schedule, so each test can read the new schedule at index 0.
 */
package com.lantelio.pet.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.BuildConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.ChooseDisturbDeviceListActivity;
import com.lantelio.pet.activity.DisturbScheduleActivity;
import com.lantelio.pet.activity.DisturbScheduleCycleActivity;
import com.lantelio.pet.activity.EditDisturbScheduleActivity;
import com.lantelio.pet.activity.HelpActivity;
import com.lantelio.pet.activity.HelpAndFeedBackActivity;
import com.lantelio.pet.activity.LanguageChangeActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.TeachingDescriptionActivity;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My jobs: do-not-disturb (on the neighbour's account), language, help, version. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    /**
     * Runs one SDK call synchronously: the callback stores its result in a list, AppDriver.idle()
     * lets the queued callback run, and the first stored result is returned. An onError raises an
     * AssertionError carrying the server message. If neither callback has run by the time idle
     * returns, out.get(0) throws IndexOutOfBoundsException.
     */
    static <T> T sdk(java.util.function.Consumer<ITuyaDataCallback<T>> call) {
        List<T> out = new ArrayList<>();
        call.accept(new ITuyaDataCallback<T>() {
            @Override
            public void onSuccess(T result) {
                out.add(result);
            }

            @Override
            public void onError(String code, String message) {
                throw new AssertionError(message);
            }
        });
        AppDriver.idle();
        return out.get(0);
    }

    static List<DeviceAlarmNotDisturbVO> schedules() {
        // The explicit type argument fixes T as ArrayList, which lets the lambda's callback match
        // the type that getDNDList expects.
        return MyJobsTest.<ArrayList<DeviceAlarmNotDisturbVO>>sdk(cb -> TuyaHomeSdk.getMessageInstance().getDNDList(cb));
    }

    static void addSchedule(String start, String end, String devIds, String loops) {
        // The Long result is dropped; the call only makes the test fail if the SDK reports an
        // error.
        MyJobsTest.<Long>sdk(cb -> TuyaHomeSdk.getMessageInstance().addDNDWithStartTime(start, end, devIds, loops, cb));
    }

    /** Each test leaves the neighbour without schedules and with alerts on. */
    @After
    public void clearSchedules() {
        // Teardown acts only when the neighbour is signed in. Tests that end signed out or on
        // another account skip it, because schedules are read per account.
        User user = TuyaHomeSdk.getUserInstance().getUser();
        if (user == null || !HomeJobsTest.NEIGHBOUR.equals(user.getEmail())) return;
        // Removes the schedules one at a time by timer id, each call waiting for its own result,
        // and only then turns the master setting back off.
        for (DeviceAlarmNotDisturbVO s : schedules()) {
            MyJobsTest.<Boolean>sdk(cb -> TuyaHomeSdk.getMessageInstance().removeDNDWithTimerId(s.getId(), cb));
        }
        MyJobsTest.<Boolean>sdk(cb -> TuyaHomeSdk.getMessageInstance().setDeviceDNDSetting(false, cb));
    }

    /**
     * Taps the My tab and returns the same activity, so a call can be chained, as in
     * my(AppDriver.home()).
     */
    static MainActivity my(MainActivity home) {
        AppDriver.click(home, R.id.my_ll);
        return home;
    }

    /**
     * A device's settings ▸ notification_rl on the neighbour's account (My shows its own row only
     * in the Lantelio build).
     */
    static DisturbScheduleActivity dnd() {
        // Opens the settings of the neighbour's fountain, which only exists on the neighbour's
        // account, so this path also signs that account in.
        android.app.Activity settings = AppDriver.settings(HomeJobsTest.neighbourHome(), "Neighbour Fountain");
        AppDriver.click(settings, R.id.notification_rl);
        return AppDriver.next(settings);
    }

    static List<String> rows(Activity activity) {
        return AppDriver.rows((RecyclerView) activity.findViewById(R.id.recycleview));
    }

    /**
     * Assumes the view with the given id is a TextView; any other view type throws
     * ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen a child returns to: its result handed to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // Takes and consumes the parent's next start-for-result intent. If the parent has started
        // nothing for a result, this is null and the next line throws.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent's result handling finish before the caller reads its views.
        AppDriver.idle();
    }

    @Test
    public void masterSwitchTurnsAlertsOff() {
        // A schedule is seeded first; the test then checks that the master switch row is visible
        // while a schedule exists.
        addSchedule("22:00", "07:00", "{\"allDevIds\":true}", "1111111");
        DisturbScheduleActivity dnd = dnd();
        CompoundButton master = dnd.findViewById(R.id.disturb_switch);
        assertEquals(View.VISIBLE, dnd.findViewById(R.id.disturb_switch_rl).getVisibility());
        assertFalse(master.isChecked());
        // Marks the switch as pressed, as a real finger would, before clicking it.
        master.setPressed(true);
        master.performClick();
        AppDriver.idle();
        assertTrue(MyJobsTest.<Boolean>sdk(cb -> TuyaHomeSdk.getMessageInstance().getDeviceDNDSetting(cb)));
    }

    @Test
    public void listShowsEachScheduleWithDaysAndDevices() {
        addSchedule("22:00", "07:00", "{\"allDevIds\":true}", "1111111");
        addSchedule("08:00", "12:00", "{\"allDevIds\":false,\"devIds\":[\"seeddev31\"]}", "0100000");
        List<String> rows = rows(dnd());
        assertEquals(2, rows.size());
        // AppDriver.rows joins each row's texts with "|". An end of 07:00 before a start of 22:00
        // gives "Next day", "1111111" gives "Every day", and allDevIds=true gives "any device".
        assertTrue(rows.get(0), rows.get(0).contains("22:00 - Next day 07:00|Every day|No alerts from any device|"));
        // An end of 12:00 after a start of 08:00 gives "Same day". In "0100000" only the second
        // character is set, and it reads "Monday " with a trailing space. A devIds list with one
        // id gives "1 device(s)".
        assertTrue(rows.get(1), rows.get(1).contains("08:00 - Same day 12:00|Monday |No alerts from 1 device(s)|"));
    }

    @Test
    public void addScheduleWithTheChosenTimes() {
        DisturbScheduleActivity dnd = dnd();
        AppDriver.click(dnd, R.id.add_schedule_tv);
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        // Rolls the start-hour picker two steps away from the editor's default start of 23:50; the
        // next assertion checks that the time really changed.
        AppDriver.roll(edit.findViewById(R.id.start_hour_pv), 2);
        String start = text(edit, R.id.start_time_tv);
        assertFalse(start.equals("23:50"));
        AppDriver.click(edit, R.id.title_right_tv);
        assertTrue(edit.isFinishing());
        // Index 0 is the only schedule, because the teardown of the previous test removed the
        // rest.
        DeviceAlarmNotDisturbVO added = schedules().get(0);
        assertEquals(start, added.getStartTime());
        // The end time, device coverage and loops that were not touched keep the new-schedule
        // defaults: 06:30, all devices and every day.
        assertEquals("06:30", added.getEndTime());
        assertTrue(added.isAllDevIds());
        assertEquals("1111111", added.getLoops());
    }

    @Test
    public void editScheduleChangesItsEnd() {
        addSchedule("22:00", "07:00", "{\"allDevIds\":true}", "1111111");
        DisturbScheduleActivity dnd = dnd();
        ((RecyclerView) dnd.findViewById(R.id.recycleview)).getChildAt(0).performClick();
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        assertEquals("22:00", text(edit, R.id.start_time_tv));
        AppDriver.roll(edit.findViewById(R.id.end_hour_pv), 2);
        String end = text(edit, R.id.end_time_tv);
        assertFalse(end.equals("07:00"));
        AppDriver.click(edit, R.id.title_right_tv);
        List<DeviceAlarmNotDisturbVO> list = schedules();
        // A size of one shows that saving updated the existing schedule and did not add a second
        // one.
        assertEquals(1, list.size());
        assertEquals("22:00", list.get(0).getStartTime());
        assertEquals(end, list.get(0).getEndTime());
    }

    @Test
    public void deleteScheduleFromTheList() {
        addSchedule("22:00", "07:00", "{\"allDevIds\":true}", "1111111");
        DisturbScheduleActivity dnd = dnd();
        ((RecyclerView) dnd.findViewById(R.id.recycleview)).getChildAt(0).findViewById(R.id.delete_tv).performClick();
        AppDriver.idle();
        assertEquals(0, schedules().size());
        // Both the server list and the on-screen list must be empty, so the row disappears without
        // reopening the screen.
        assertEquals(0, rows(dnd).size());
    }

    @Test
    public void chosenDevicesAreTheOnesTheScheduleCovers() {
        DisturbScheduleActivity dnd = dnd();
        AppDriver.click(dnd, R.id.add_schedule_tv);
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        AppDriver.click(edit, R.id.not_disturb_device_rl);
        ChooseDisturbDeviceListActivity choose = AppDriver.next(edit);
        RecyclerView devices = choose.findViewById(R.id.recycleview);
        List<String> names = AppDriver.rows(devices);
        // Counts the device rows before unticking one. With 3 rows, for example, the editor must
        // then read "2 devices".
        int all = names.size();
        // Untick the neighbour's fountain by a tap on its name.
        AppDriver.tap(devices, "Neighbour Fountain");
        AppDriver.click(choose, R.id.title_right_tv);
        // The picker's result has to be handed back by hand before the editor shows the new count.
        returnResult(edit, choose);
        assertEquals((all - 1) + " devices", text(edit, R.id.not_disturb_device_tv));
        AppDriver.click(edit, R.id.title_right_tv);
        DeviceAlarmNotDisturbVO added = schedules().get(0);
        assertFalse(added.isAllDevIds());
        // getDevIds is checked as a string, so contains looks for the device id inside it.
        assertFalse(added.getDevIds().contains("seeddev31"));
        assertTrue(added.getDevIds().contains("seeddev32"));
    }

    @Test
    public void repeatDaysAreSaved() {
        DisturbScheduleActivity dnd = dnd();
        AppDriver.click(dnd, R.id.add_schedule_tv);
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        AppDriver.click(edit, R.id.repeat_rl);
        DisturbScheduleCycleActivity cycle = AppDriver.next(edit);
        // A ticked day is one left out: Sunday and Saturday.
        AppDriver.click(cycle, R.id.week_7_tb);
        AppDriver.click(cycle, R.id.week_6_tb);
        AppDriver.click(cycle, R.id.title_right_tv);
        returnResult(edit, cycle);
        // The label lists the days still kept, each followed by a space, which explains the
        // trailing space.
        assertEquals("Monday Tuesday Wednesday Thursday Friday ", text(edit, R.id.repeat_tv));
        AppDriver.click(edit, R.id.title_right_tv);
        // Leaving out Sunday and Saturday clears the first and last characters, which shows the
        // loops string runs Sunday to Saturday.
        assertEquals("0111110", schedules().get(0).getLoops());
    }

    /** 日本語 chosen and saved: Home restarts on the My tab, and My, Home, a device and the login screen read Japanese. */
    @Test
    public void languageChoiceIsStoredAndTheAppShowsIt() {
        // BaseConfig.language is a static field that outlives the test, so its value is saved here
        // and put back in finally.
        int before = BaseConfig.language;
        try {
            MainActivity home = my(AppDriver.home());
            AppDriver.click(home, R.id.language_rl);
            LanguageChangeActivity languages = AppDriver.next(home);
            ListView list = languages.findViewById(R.id.language_lv);
            // Clicks position 3 (id 3); the asserts below expect 3 to be stored both in
            // BaseConfig.language and in preferences.
            list.performItemClick(null, 3, 3);
            AppDriver.click(languages, R.id.title_right_tv);
            // The chooser restarts MainActivity with whichFrom=language. The test starts that
            // intent itself, because Robolectric does not launch it.
            Intent restart = shadowOf(languages).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            assertEquals("language", restart.getStringExtra("whichFrom"));
            assertEquals(3, BaseConfig.language);
            assertEquals(3, Preferences.getParam(RuntimeEnvironment.getApplication(), Preferences.PreKey.LANGUAGE, 0));
            MainActivity again = AppDriver.start(MainActivity.class, restart);
            View screen = again.getWindow().getDecorView();
            for (String shown : new String[]{"日本語", "ログアウト", "ホーム", "マイページ"}) {
                assertNotNull(shown, AppDriver.text(screen, shown));
            }
            AppDriver.click(again, R.id.home_ll);
            assertNotNull(AppDriver.text(screen, "デバイスを追加"));
            Activity fountain = AppDriver.open(again, "Smart Fountain");
            assertNotNull(AppDriver.text(fountain.getWindow().getDecorView(), "水位は正常です"));
            // Logging out goes through a confirm dialog, and its queren_tv button performs the
            // logout, which leads to the login screen.
            AppDriver.click(my(again), R.id.log_out_tv);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            Activity login = AppDriver.next(again);
            assertEquals("ログイン", text(login, R.id.login_btn));
        } finally {
            BaseConfig.language = before;
            // The locale has to be switched back as well; resetting only the field would leave
            // later tests rendering Japanese.
            LanguageManager.languageSwitch(RuntimeEnvironment.getApplication(), before);
        }
    }

    @Test
    public void helpWritesToTheSupportAddress() {
        MainActivity home = my(AppDriver.home());
        AppDriver.click(home, R.id.help_rl);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address is built from the support email in the loaded app config, not from a
        // fixed string.
        assertEquals(Uri.parse("mailto:" + BaseConfig.sBaseAppBean.getSupport_email()), mail.getData());
        assertEquals(home.getString(R.string.feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The version is shown; the update link is Lantelio's only, so the row does nothing here. */
    @Test
    public void versionIsShown() {
        MainActivity home = my(AppDriver.home());
        assertEquals("V" + BuildConfig.VERSION_NAME, text(home, R.id.version_tv));
        while (shadowOf(home).getNextStartedActivity() != null) ;
        AppDriver.click(home, R.id.version_rl);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** A fountain's settings ▸ FAQ opens HelpActivity, whose help link is the fountain guide. */
    @Test
    public void deviceHelpOpensTheGuide() {
        MainActivity home = AppDriver.home();
        Activity settings = AppDriver.settings(home, "Smart Fountain");
        AppDriver.click(settings, R.id.fqa_rl);
        HelpActivity help = AppDriver.next(settings);
        AppDriver.click(help, R.id.help_tv);
        Intent guide = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        // The guide link must equal the URL that StaticUtils builds, so the test keeps no copy of
        // it.
        assertEquals(StaticUtils.getHagenHelpUrl(), guide.getDataString());
    }

    /** With no app config loaded, My ▸ help opens HelpAndFeedBackActivity; its help row plays the server's teaching video. */
    @Test
    public void teachingVideoFromTheServer() {
        // The static config is saved and put back in finally, because the test clears it.
        BaseAppBean config = BaseConfig.sBaseAppBean;
        try {
            MainActivity home = my(AppDriver.home());
            // Cleared after My is open and before the help tap, so the help row takes its
            // no-config path and opens the in-app help screen instead of mail.
            BaseConfig.sBaseAppBean = null;
            AppDriver.click(home, R.id.help_rl);
            HelpAndFeedBackActivity help = AppDriver.next(home);
            AppDriver.click(help, R.id.help_rl);
            TeachingDescriptionActivity teaching = AppDriver.next(help);
            AppDriver.idle();
            // The VideoView is taken as the first child of the vv container, not looked up by id.
            VideoView video = (VideoView) ((android.view.ViewGroup) teaching.findViewById(R.id.vv)).getChildAt(0);
            assertEquals("https://www.vendor.example/video/mini_how_to.mp4", shadowOf(video).getVideoURIString());
        } finally {
            BaseConfig.sBaseAppBean = config;
        }
    }

    // Rules

    /** The day label follows the times (end before start = next day); the repeat text lists the kept days. */
    @Test
    public void rule_dndTimesAndRepeat() {
        // An end earlier than the start is a next-day plan; equal times count as the same day.
        assertFalse(StaticUtils.isTodayPlan("23:50", "06:30"));
        assertTrue(StaticUtils.isTodayPlan("08:00", "08:00"));
        DisturbScheduleActivity dnd = dnd();
        AppDriver.click(dnd, R.id.add_schedule_tv);
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        assertEquals("Next day", text(edit, R.id.next_time_tv));
        assertEquals("Every day", text(edit, R.id.repeat_tv));
        // End moved past 23:50: same day.
        AppDriver.roll(edit.findViewById(R.id.end_hour_pv), -7);
        assertEquals("23:30", text(edit, R.id.end_time_tv));
        assertEquals("Next day", text(edit, R.id.next_time_tv));
        // Twenty-five minute steps move 30 to 55, one minute per step, which puts the end after
        // the start.
        AppDriver.roll(edit.findViewById(R.id.end_minute_pv), 25);
        assertEquals("23:55", text(edit, R.id.end_time_tv));
        assertEquals("Same day", text(edit, R.id.next_time_tv));
    }

    /** The cycle keeps at least one day: the last one left cannot be taken out. */
    @Test
    public void rule_repeatKeepsOneDay() {
        DisturbScheduleActivity dnd = dnd();
        Intent intent = new Intent(dnd, DisturbScheduleCycleActivity.class);
        // Only index 1, Monday, is set to "1", so Monday is the one day repeated.
        intent.putExtra("weekCycle", new String[]{"0", "1", "0", "0", "0", "0", "0"});
        DisturbScheduleCycleActivity cycle = AppDriver.start(DisturbScheduleCycleActivity.class, intent);
        // Monday, the one repeated day, looks chosen (white on blue); a day left out looks plain.
        assertEquals(cycle.getColor(R.color.white), ((TextView) cycle.findViewById(R.id.week_1_tb)).getCurrentTextColor());
        assertEquals(cycle.getColor(R.color.textColor), ((TextView) cycle.findViewById(R.id.week_7_tb)).getCurrentTextColor());
        AppDriver.click(cycle, R.id.week_1_tb);
        // Because a ticked button marks a day left out, Monday still being unticked shows that the
        // click on the last kept day was refused.
        assertFalse(((CompoundButton) cycle.findViewById(R.id.week_1_tb)).isChecked());
        AppDriver.click(cycle, R.id.title_right_tv);
        // The returned cycle still keeps Monday.
        assertEquals("1", shadowOf(cycle).getResultIntent().getStringArrayExtra("weekCycle")[1]);
    }

    /** A schedule covering no device is refused with the code's message. */
    @Test
    public void rule_scheduleNeedsADevice() {
        DisturbScheduleActivity dnd = dnd();
        AppDriver.click(dnd, R.id.add_schedule_tv);
        EditDisturbScheduleActivity edit = AppDriver.next(dnd);
        AppDriver.click(edit, R.id.not_disturb_device_rl);
        ChooseDisturbDeviceListActivity choose = AppDriver.next(edit);
        RecyclerView devices = choose.findViewById(R.id.recycleview);
        int all = AppDriver.rows(devices).size();
        // Unticks every device by clicking each row. This assumes every row is laid out as a child
        // of the RecyclerView.
        for (int i = 0; i < all; i++) devices.getChildAt(i).findViewById(R.id.items_rl).performClick();
        AppDriver.click(choose, R.id.title_right_tv);
        returnResult(edit, choose);
        AppDriver.click(edit, R.id.title_right_tv);
        assertEquals(edit.getString(R.string.Plese_select_onedevice), ShadowToast.getTextOfLatestToast());
        // The refused save leaves the editor open and stores nothing on the server.
        assertFalse(edit.isFinishing());
        assertEquals(0, schedules().size());
    }
}
