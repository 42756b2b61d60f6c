/*
 * Robolectric tests that open the camera screens through AppDriver, feed them seeded data
 * (CameraStore recordings, Cloud device values, CameraJobsTest events) and check what the views
 * show or what the screens send. The helpers read the playback timestamp as epoch seconds (shown),
 * move the time ruler by a span of seconds (drag) and tap an event row's attachment (tapEvent).
 * Tests that change shared seeded state put it back in a finally block, so later tests see the
 * seed unchanged even when an assertion fails.
 */
package com.lantelio.pet.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.feed.ipc.HagenCameraPlaybackActivity;
import com.lantelio.pet.activity.feed.ipc.HagenSingeIPCCameraPlaybackActivity;
import com.lantelio.pet.activity.feed.ipc.HistoryCameraPlayListActivity;
import com.lantelio.pet.activity.single_ipc.HistoryPlaybackActivity;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceSettingActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.view.calendar.CalendarView;
import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.home.sdk.cloud.Cloud;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the camera jobs rest on: time-slot maths, record days, card status, answers, events. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    /**
     * CAMERA is the name the tests open the camera by; DEV is the id whose cloud name must still
     * equal CAMERA after a refused rename.
     */
    private static final String CAMERA = "Pet Camera", DEV = "seeddev09";
    // The 110056 camera feeder, whose live screen opens HagenCameraPlaybackActivity with its devId.
    private static final String FEEDER = "seeddev24";
    // The seeded motion events of the camera (stubs/tuya-seed.json, msg1 and msg2).
    private static final int EVENT1 = 1717486400, EVENT2 = 1717490000;

    // The feeder's SD playback as its live screen opens it; no other camera session is open.
    private static HagenCameraPlaybackActivity feederPlayback() {
        AppDriver.home();
        // The shared static is cleared before the screen starts, so the playback cannot pick up a
        // P2P object left by an earlier test.
        AppConfig.sCameraP2P = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HagenCameraPlaybackActivity.class).putExtra("devId", FEEDER);
        // Callers get the activity that turn returns, not the one that start created.
        return AppDriver.turn(AppDriver.start(HagenCameraPlaybackActivity.class, intent)); // it asks for landscape
    }

    /**
     * Parses timestamp_tv in the default time zone and drops the milliseconds, giving epoch
     * seconds comparable with CameraStore times; text that does not parse fails the test and
     * carries that text.
     */
    private static long shown(HagenCameraPlaybackActivity playback) {
        String text = ((TextView) playback.findViewById(R.id.timestamp_tv)).getText().toString();
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new AssertionError(text, e);
        }
    }

    // Drags the ruler by this many seconds of time, as a finger does (to the left moves later).
    private static void drag(View ruler, long seconds) {
        // Assumes the ruler scale is 100 dp per hour; at density 1 that is 3,600,000 / 100 =
        // 36,000 ms per pixel.
        float msPerPx = 3600_000f / (100 * ruler.getResources().getDisplayMetrics().density);
        // The finger starts at the ruler's centre; 300 s at density 1 gives 300,000 / 36,000 ≈ 8.3
        // px, so the finger ends that far to the left.
        float x = ruler.getWidth() / 2f, to = x - seconds * 1000 / msPerPx;
        long t = SystemClock.uptimeMillis();
        // Down, one move and up all carry the same time stamp; idle afterwards lets the screen
        // handle the release.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
        AppDriver.idle();
    }

    /**
     * Two one-minute recordings start one and eleven minutes after local midnight, leaving a gap
     * between start + 60 and start + 600.
     */
    @Test
    public void rulerReleasedInAGapPlaysTheNextRecordingAndInsideOneFromThere() {
        // The day's first recordings, 10 minutes apart.
        int start = (int) (LocalDate.now().toDateTimeAtStartOfDay().getMillis() / 1000) + 60;
        CameraStore.record(FEEDER, start, start + 60);
        CameraStore.record(FEEDER, start + 600, start + 660);
        HagenCameraPlaybackActivity playback = feederPlayback();
        long first = shown(playback);
        assertTrue(first >= start && first <= start + 60);
        // The drag is the target minus the time now shown, so the ruler ends on start + 300,
        // inside the gap.
        drag(playback.findViewById(R.id.ver_ruler_view), start + 300 - first);
        long next = shown(playback);
        // A release in the gap must jump to the next recording's start; the 6 s of slack allows
        // for playback having moved on.
        assertTrue(next >= start + 600 && next <= start + 606);
        drag(playback.findViewById(R.id.ver_ruler_view), start + 630 - next);
        long inside = shown(playback);
        // A release inside a recording plays from that point, allowing 2 s before and 6 s after
        // start + 630.
        assertTrue(inside >= start + 628 && inside <= start + 636);
    }

    @Test
    public void aMarkedCalendarDayPlaysThatDaysRecording() {
        // Yesterday, or tomorrow when today is the 1st, so the chosen day is always in the month
        // the calendar shows.
        LocalDate today = LocalDate.now(), other = today.getDayOfMonth() > 1 ? today.minusDays(1) : today.plusDays(1);
        int noon = (int) (other.toDateTimeAtStartOfDay().getMillis() / 1000) + 12 * 3600;
        // Today gets a recording two minutes old and the other day one at noon, so both days are
        // marked.
        CameraStore.record(FEEDER, (int) CameraStore.now() - 120, (int) CameraStore.now() - 60);
        CameraStore.record(FEEDER, noon, noon + 60);
        HagenCameraPlaybackActivity playback = feederPlayback();
        CalendarView calendar = playback.findViewById(R.id.calendar_view);
        // Joda numbers Monday 1 to Sunday 7, so % 7 makes Sunday column 0; cell is the day's index
        // in the grid.
        int first = today.withDayOfMonth(1).getDayOfWeek() % 7, cell = first + other.getDayOfMonth() - 1;
        // Rows round up: a month whose 1st is a Wednesday (first = 3) with 30 days needs (3 + 30 +
        // 6) / 7 = 5 rows.
        int rows = (first + today.dayOfMonth().getMaximumValue() + 6) / 7;
        // Centre of the cell: day 15 of that month is cell 17, column 3, row 2.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 0.5f) * calendar.getHeight() / rows;
        long t = SystemClock.uptimeMillis();
        // Only a release is sent, so the test relies on the calendar choosing the day on
        // ACTION_UP.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        assertEquals(other.toString(), DateUtils.getDateToString(shown(playback)));
    }

    @Test
    public void eventIsMatchedToACardRecordingWithinTenMinutes() {
        // This recording starts 760 s and ends 700 s before EVENT2, wholly outside the 600 s
        // window.
        CameraStore.record(DEV, EVENT2 - 760, EVENT2 - 700);
        HistoryCameraPlayListActivity events = CameraJobsTest.events(AppDriver.home());
        // Row 1 is taken to be the EVENT2 event, since the recordings are placed relative to it.
        tapEvent(events, 1);
        assertEquals(events.getString(R.string.ipc_no_video), ShadowToast.getTextOfLatestToast());
        // This one starts 560 s and ends 500 s before the event, inside the window, so the second
        // tap opens it.
        CameraStore.record(DEV, EVENT2 - 560, EVENT2 - 500);
        tapEvent(events, 1);
        HistoryPlaybackActivity clip = AppDriver.next(events);
        assertEquals(EVENT2 - 560, clip.getIntent().getIntExtra("startTime", 0));
        assertEquals(EVENT2 - 500, clip.getIntent().getIntExtra("endTime", 0));
    }

    @Test
    public void cardStatusIsShownAsTheCameraReportsIt() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        AppDriver.click(settings, R.id.storage_settings_rl);
        RecordingSettingsActivity recording = AppDriver.next(settings);
        TextView status = recording.findViewById(R.id.sd_status_tv);
        // Label i is the one expected for dp "110" at value i + 2: 2 and 4 are abnormal, 3 is low
        // space, 5 is no card.
        int[] labels = {R.string.abnormal_status, R.string.not_enough_space_status, R.string.abnormal_status, R.string.no_sd_card_status};
        try {
            for (int i = 0; i < labels.length; i++) {
                CameraJobsTest.device("{\"110\":" + (i + 2) + "}");
                assertEquals(recording.getString(labels[i]), status.getText().toString());
            }
        } finally {
            // Value 1 is restored even if an assertion fails; the check after the block shows that
            // it reads as normal.
            CameraJobsTest.device("{\"110\":1}");
        }
        assertEquals(recording.getString(R.string.deleg_normal), status.getText().toString());
    }

    @Test
    public void playbackMuteFollowsTheCamerasAnswer() {
        SingleIpcDeviceActivity live = AppDriver.open(AppDriver.home(), CAMERA);
        AppDriver.click(live, R.id.local_replay_rl);
        HagenSingeIPCCameraPlaybackActivity replay = AppDriver.next(live);
        View mute = replay.findViewById(R.id.ver_camera_mute);
        // The replay screen starts muted, and each click flips the selected state once.
        assertTrue(mute.isSelected());
        AppDriver.click(replay, R.id.ver_camera_mute);
        assertFalse(mute.isSelected());
        AppDriver.click(replay, R.id.ver_camera_mute);
        assertTrue(mute.isSelected());
    }

    @Test
    public void chosenClarityIsKeptForTheNextVisit() {
        MainActivity home = AppDriver.home();
        SingleIpcDeviceActivity live = AppDriver.open(home, CAMERA);
        AppDriver.click(live, R.id.ver_quality_tv);
        // The clarity choices appear in a popup list reached through the application shadow;
        // position 1 is picked.
        shadowOf((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.energy_listView)).performItemClick(1);
        AppDriver.idle();
        // A new live screen is opened from home, so "HD" can only come from a kept choice, not
        // from the old view.
        live = AppDriver.open(home, CAMERA);
        assertEquals("HD", ((TextView) live.findViewById(R.id.ver_quality_tv)).getText().toString());
    }

    @Test
    public void eventsOfOneDayShareOneDateHeader() {
        HistoryCameraPlayListActivity events = CameraJobsTest.events(AppDriver.home());
        RecyclerView list = events.findViewById(R.id.recycler_view);
        AppDriver.rows(list);
        // Computed at run time because whether both events share a date depends on the local time
        // zone.
        boolean sameDay = DateUtils.getDateToString(EVENT1).equals(DateUtils.getDateToString(EVENT2));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_detection_date_rl).getVisibility());
        assertEquals(sameDay ? View.GONE : View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_detection_date_rl).getVisibility());
    }

    @Test
    public void deleteNeedsASelectionAndSelectAllDeletesEveryEvent() throws Exception {
        // A copy of the shared message list, taken before anything is deleted.
        List<Object> saved = new ArrayList<>(CameraJobsTest.messages());
        try {
            HistoryCameraPlayListActivity events = CameraJobsTest.events(AppDriver.home());
            RecyclerView list = events.findViewById(R.id.recycler_view);
            CameraJobsTest.clickText(events.findViewById(R.id.title_bar), events.getString(R.string.select));
            // With nothing selected, delete must not open a dialog, so the latest dialog must stay
            // the same instance.
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            AppDriver.click(events, R.id.delete_tv);
            assertTrue(before == ShadowDialog.getLatestDialog());
            CameraJobsTest.clickText(events.findViewById(R.id.title_bar), events.getString(R.string.select_all));
            AppDriver.click(events, R.id.delete_tv);
            // queren_tv confirms the deletion dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertEquals(0, AppDriver.rows(list).size());
        } finally {
            // The shared list is refilled in place rather than replaced, so every holder of it
            // sees the seed again.
            List<Object> now = CameraJobsTest.messages();
            now.clear();
            now.addAll(saved);
        }
    }

    @Test
    public void emptyNameIsRefused() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        AppDriver.click(settings, R.id.rename_rl);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText("  ");
        dialog.findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
        assertEquals(settings.getString(R.string.name_cannot_null), ShadowToast.getTextOfLatestToast());
        // After a refusal the dialog stays open and the cloud name keeps its old value.
        assertTrue(dialog.isShowing());
        assertEquals(CAMERA, Cloud.get().view(DEV).getName());
    }

    @Test
    public void restartIsSentAndTheScreenCloses() {
        android.app.Activity picture = CameraJobsTest.pictureSettings(AppDriver.home());
        AppDriver.click(picture, R.id.restart_device);
        try {
            // Restart is sent by setting dp "162" to true; the finally block puts it back to
            // false.
            assertEquals(true, Cloud.get().view(DEV).getDps().get("162"));
            assertTrue(picture.isFinishing());
        } finally {
            CameraJobsTest.device("{\"162\":false}");
        }
    }

    private static void tapEvent(HistoryCameraPlayListActivity events, int index) {
        RecyclerView list = events.findViewById(R.id.recycler_view);
        AppDriver.rows(list);
        // index counts the list's child views, so it matches the row order only while the list
        // sits at its top.
        list.getChildAt(index).findViewById(R.id.item_attach_iv).performClick();
        AppDriver.idle();
    }
}
