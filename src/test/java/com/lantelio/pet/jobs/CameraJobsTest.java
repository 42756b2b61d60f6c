/*
 * Robolectric tests that reach one camera and one camera feeder from the Home screen, as a user
 * would, and then assert on views, toasts, dialogs, files written and the data points the device
 * store holds afterwards. Static helpers open each screen through AppDriver: live, events, replay,
 * cloud, clip, pictureSettings and rename. The tests build on those helpers. Permissions are
 * granted on the application's shadow before a screen opens. Tests that change device DPs, the
 * cloud message list, the feeder's cloud status or clip list, the camera's name or its intercom
 * choice put that state back in a finally block, so the next test starts from the same state.
 */
package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.IntercomTypeActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.feed.ipc.CameraCloudStorageActivity;
import com.lantelio.pet.activity.feed.ipc.HagenSingeIPCCameraPlaybackActivity;
import com.lantelio.pet.activity.feed.ipc.HistoryCameraPlayListActivity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ipc.ImageViewActivity;
import com.lantelio.pet.activity.feed.ipc.SingeIPCCameraPlaybackActivity;
import com.lantelio.pet.activity.photo.PhotoActivity;
import com.lantelio.pet.activity.single_ipc.CameraAudioSettingsActivity;
import com.lantelio.pet.activity.single_ipc.HistoryPlaybackActivity;
import com.lantelio.pet.activity.single_ipc.MotionDetectionSettingsActivity;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceSettingActivity;
import com.lantelio.pet.activity.single_ipc.SingleLandscapeIpcDeviceActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.dialog.JumpAlbumDialog;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.tuya.smart.android.camera.sdk.CameraStore;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the single camera (type 9, "Pet Camera"), and the cloud and older SD-card screens of
 * the new-model camera feeder, reached from Home as their users do.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    /**
     * CAMERA is the label AppDriver.open looks up on Home. DEV is the id the tests compare against
     * in intent extras, preference keys and DP reads for that same camera.
     */
    private static final String CAMERA = "Pet Camera", DEV = "seeddev09";
    // What Home asks for as storage on this SDK (Constants.STORAGE_PERMISSION).
    private static final String[] STORAGE = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
    // Time of the first seeded motion event of the camera (stubs/tuya-seed.json, msg1).
    private static final int EVENT = 1717486400;

    /**
     * The varargs are passed straight to grantPermissions, so a call with no arguments opens the
     * live screen with no extra permissions. Tests pass STORAGE or RECORD_AUDIO only when the job
     * they drive needs it.
     */
    static SingleIpcDeviceActivity live(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        return AppDriver.open(AppDriver.home(), CAMERA);
    }

    /**
     * Casts whatever the id resolves to, so an id that is not a TextView fails with
     * ClassCastException, and an id missing from root fails with NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // A finger tap: the view is pressed while its click runs, as the code's isPressed() checks expect.
    static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        // Idling after the press is released runs whatever the click posted to the main looper
        // before the caller asserts.
        AppDriver.idle();
    }

    /**
     * Uses a fresh Home; the overload below lets a test change device state after Home is up but
     * before the event list opens.
     */
    private static HistoryCameraPlayListActivity events() {
        return events(AppDriver.home());
    }

    /**
     * Home ▸ camera live screen ▸ the housekeeping row, returning whichever activity that click
     * starts.
     */
    static HistoryCameraPlayListActivity events(MainActivity home) {
        SingleIpcDeviceActivity live = AppDriver.open(home, CAMERA);
        AppDriver.click(live, R.id.housekeeping_rl);
        return AppDriver.next(live);
    }

    // The camera itself reports these DPs, as it does when its card or settings change.
    static void device(String dps) {
        // A rejected publish throws AssertionError from the callback, so the test fails where the
        // DP was sent; success needs no action.
        TuyaHomeSdk.newDeviceInstance(DEV).publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess() {
            }
        });
        // Idles so the screens listening to this device receive the new DPs before the helper
        // returns.
        AppDriver.idle();
    }

    // The stand-in cloud's message list, which a delete changes for every later test.
    @SuppressWarnings("unchecked")
    static List<Object> messages() throws ReflectiveOperationException {
        // Reads the private messages field of the Cloud singleton by reflection; the returned
        // reference is the list itself, so clear and addAll on it change what every later screen
        // reads.
        Field f = Cloud.class.getDeclaredField("messages");
        f.setAccessible(true);
        return (List<Object>) f.get(Cloud.get());
    }

    static int resId(View image) {
        // Goes through the Robolectric shadow of the image's drawable to get the resource id it
        // was inflated from, so tests can compare icons with R.mipmap constants; a non-ImageView
        // fails the cast.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    // Clicks the control that shows this text (a title bar's side button), as a finger does.
    static void clickText(View root, String text) {
        // The assertion names the missing text, so a wrong label fails with a clear message
        // instead of a NullPointerException.
        View v = find(root, text);
        assertTrue("no text " + text, v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Climbing to the first ancestor with a click listener lets a plain label inside a
        // clickable container be used to click that container.
        v.performClick();
        AppDriver.idle();
    }

    private static View find(View root, String text) {
        // Depth-first, pre-order: the first TextView in child order whose text matches wins.
        // contentEquals compares the CharSequence itself, so styled text still matches a plain
        // String. No match anywhere returns null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    // In pepe the cloud and the older SD-card player are reached from the replay row of a camera
    // feeder whose product id is a newer model's (BaseConfig.NEW_IPC_PID).
    private static final String FEEDER = "New Camera Feeder", FEEDER_DEV = "seeddev26";

    // Home ▸ the feeder ▸ replay ▸ this storage; the seed gives the feeder recordings on its card and in the cloud.
    private static <T extends Activity> T replay(int storage) {
        // Storage is granted before the feeder screen opens, for the replay flow and the snapshots
        // and downloads that follow it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        IPCFeedDeviceInfoActivity feeder = AppDriver.open(AppDriver.home(), FEEDER);
        AppDriver.click(feeder, R.id.local_replay_rl);
        // The latest dialog is the storage chooser that the replay row opens; clicking
        // cloud_storage_iv or tf_storage_iv inside it decides which player is started next.
        ShadowDialog.getLatestDialog().findViewById(storage).performClick();
        AppDriver.idle();
        // T is inferred from the caller's variable, so assigning the result to the wrong screen
        // type fails with ClassCastException at the call site.
        return AppDriver.next(feeder);
    }

    // Cloud storage bought for the feeder (the test's own switch), then its cloud screen.
    private static CameraCloudStorageActivity cloud() {
        // The purchase flag is set before the screen opens, so the screen reads the purchased
        // status when it starts; every caller undoes it with notPurchased in a finally.
        CameraStore.setCloudPurchased(FEEDER_DEV);
        return replay(R.id.cloud_storage_iv);
    }

    private static void notPurchased() {
        // Writes the status field directly rather than going through the screen, which leaves the
        // feeder not purchased for purchasePromptGrantsNothing and the other tests.
        CameraStore.get(FEEDER_DEV).cloudStatus = CameraStore.NOT_PURCHASED;
    }

    /**
     * Home ▸ the camera's settings ▸ the camera settings row, returning the screen that row opens.
     */
    static CameraAudioSettingsActivity pictureSettings(MainActivity home) {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(home, CAMERA);
        AppDriver.click(settings, R.id.camera_settings_rl);
        return AppDriver.next(settings);
    }

    /**
     * Used both to set the test name and to restore CAMERA, which every other helper needs to find
     * the camera on Home.
     */
    private static void rename(SingleIpcDeviceSettingActivity settings, String name) {
        AppDriver.click(settings, R.id.rename_rl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        dialog.findViewById(R.id.queren_tv).performClick();
        // Idles after the confirm so the rename has reached the device and the settings screen
        // before the caller asserts.
        AppDriver.idle();
    }

    @Test
    public void liveVideoConnectsAndPreviews() {
        // Opened with no permissions granted; the P2P session is expected to be connecting and the
        // loading view gone.
        SingleIpcDeviceActivity live = live();
        assertTrue(AppConfig.sCameraP2P.isConnecting());
        assertEquals(View.GONE, live.findViewById(R.id.live_port_loading).getVisibility());
        assertEquals("Pet Camera", text(live.getWindow().getDecorView(), R.id.title_center_tv));
        // Upright, the landscape controls and quality stay hidden.
        assertTrue(live.findViewById(R.id.ver_screen_voice_cb).isShown());
        assertFalse(live.findViewById(R.id.hor_screen_voice_cb).isShown());
        assertFalse(live.findViewById(R.id.hor_quality_tv).isShown());
    }

    @Test
    public void qualityHdIsSetAndKept() {
        // Starts from the default SD label, so a quality preference left by an earlier run would
        // fail this first assert.
        SingleIpcDeviceActivity live = live();
        assertEquals("SD", text(live.getWindow().getDecorView(), R.id.ver_quality_tv));
        AppDriver.click(live, R.id.ver_quality_tv);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.energy_listView);
        // Item 1 of the quality popup's list is expected to be HD; both the upright and the
        // landscape labels must follow it, and the choice is saved under ipcClarityIsHD_ plus the
        // device id.
        shadowOf(list).performItemClick(1);
        AppDriver.idle();
        assertEquals("HD", text(live.getWindow().getDecorView(), R.id.ver_quality_tv));
        assertEquals("HD", text(live.getWindow().getDecorView(), R.id.hor_quality_tv));
        assertEquals(true, Preferences.getParam(live, "ipcClarityIsHD_" + DEV, false));
    }

    @Test
    public void muteFollowsBothVoiceBoxes() {
        SingleIpcDeviceActivity live = live();
        CheckBox ver = live.findViewById(R.id.ver_screen_voice_cb), hor = live.findViewById(R.id.hor_screen_voice_cb);
        // Mute state is shared: checking the upright box must also check the landscape box.
        assertFalse(ver.isChecked());
        tap(ver);
        assertTrue(ver.isChecked());
        assertTrue(hor.isChecked());
    }

    @Test
    public void snapshotIsSavedToTheAlbumFolder() {
        SingleIpcDeviceActivity live = live(STORAGE);
        File dir = FileUtils.getDir(live);
        // Counts the album folder's entries before the snapshot, so the assert below needs exactly
        // one new file from this click.
        int before = dir.list().length;
        AppDriver.click(live, R.id.ver_screen_photo_iv);
        assertEquals(before + 1, dir.list().length);
        assertEquals(live.getString(R.string.screenshot_to_my_album), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, live.findViewById(R.id.screenshot_iv).getVisibility());
    }

    @Test
    public void cloudSnapshotIsOfferedInTheAlbum() {
        try {
            CameraCloudStorageActivity cloud = cloud();
            assertFalse(cloud.findViewById(R.id.hor_camera_mute).isShown());
            File dir = FileUtils.getDir(cloud);
            int before = dir.list().length;
            // A plain performClick with no AppDriver.idle, so the delayed close of the album offer
            // is not run before it is checked.
            cloud.findViewById(R.id.photograph_iv).performClick();
            // Only what is due now: the offer closes itself 3 s later.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before + 1, dir.list().length);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer instanceof JumpAlbumDialog && offer.isShowing());
            // Accepting the offer must open the album screen.
            offer.findViewById(R.id.jump_album_tv).performClick();
            AppDriver.idle();
            assertTrue(AppDriver.next(cloud) instanceof PhotoActivity);
        } finally {
            // Runs even when an assert fails, so the purchased status set by cloud() does not leak
            // into purchasePromptGrantsNothing.
            notPurchased();
        }
    }

    @Test
    public void recordingWritesAClip() {
        SingleIpcDeviceActivity live = live(STORAGE);
        CheckBox record = live.findViewById(R.id.ver_screen_recording_cb);
        // The first tap starts recording and shows the countdown view; the second tap stops it,
        // shows the album toast and should leave an .mp4 in RECORD_VIDEO_PATH.
        tap(record);
        assertTrue(record.isChecked());
        assertEquals(View.VISIBLE, live.findViewById(R.id.ver_screen_down_time_cv).getVisibility());
        tap(record);
        assertFalse(record.isChecked());
        assertEquals(live.getString(R.string.video_to_my_album), ShadowToast.getTextOfLatestToast());
        File[] clips = new File(CommonUtils.RECORD_VIDEO_PATH).listFiles((d, n) -> n.endsWith(".mp4"));
        assertTrue(clips.length > 0);
    }

    @Test
    public void twoWayTalkStartsAndStops() {
        // RECORD_AUDIO is granted so the talk button can start; talking is expected to check the
        // voice box as well, and stopping unchecks it.
        SingleIpcDeviceActivity live = live(Manifest.permission.RECORD_AUDIO);
        ImageView talk = live.findViewById(R.id.ver_screen_recording_iv);
        CheckBox voice = live.findViewById(R.id.ver_screen_voice_cb);
        AppDriver.click(live, R.id.ver_screen_recording_iv);
        assertEquals(R.mipmap.two_way1, resId(talk));
        assertTrue(voice.isChecked());
        AppDriver.click(live, R.id.ver_screen_recording_iv);
        assertEquals(R.mipmap.two_way, resId(talk));
        assertFalse(voice.isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp") // wider than 16:9 turned: the video is taller than the screen
    public void fullScreenTurnsToLandscape() {
        SingleIpcDeviceActivity live = live();
        // Full screen is asked for by requesting landscape; the rotation itself happens only when
        // AppDriver.turn delivers it.
        AppDriver.click(live, R.id.live_full_screen_iv);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        live = AppDriver.turn(live); // the phone turns: the screen handles it (manifest configChanges)
        // In landscape the horizontal controls replace the upright ones and the title bar is
        // hidden.
        assertEquals(View.VISIBLE, live.findViewById(R.id.hor_screen_root_rl).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.ver_screen_root_rl).getVisibility());
        assertFalse(live.findViewById(R.id.title_root).isShown());
        AppDriver.assertOnScreen(live.findViewById(R.id.hor_screen_photo_iv)); // over the video
        AppDriver.click(live, R.id.return_iv); // the landscape Back turns the phone upright again
        live = AppDriver.turn(live);
        // Back upright, the full-screen button is shown again and the landscape root is hidden.
        assertTrue(live.findViewById(R.id.live_full_screen_iv).isShown());
        assertFalse(live.findViewById(R.id.hor_screen_root_rl).isShown());
    }

    @Test
    public void landscapeScreenShowsTheCameraFullScreen() {
        // Opens the live screen first only to connect the session; the landscape screen is then
        // started on its own intent.
        live();
        // As the floating window opens it, on the camera session already connected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLandscapeIpcDeviceActivity.class).putExtra("devId", DEV).putExtra("isMute", false);
        // With isMute false in the intent, the test expects the landscape voice box to start
        // checked.
        SingleLandscapeIpcDeviceActivity landscape = AppDriver.start(SingleLandscapeIpcDeviceActivity.class, intent);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertEquals(View.GONE, landscape.findViewById(R.id.live_port_loading).getVisibility());
        assertTrue(((CheckBox) landscape.findViewById(R.id.screen_voice_cb)).isChecked());
    }

    @Test
    public void albumOpensOnPhotos() {
        SingleIpcDeviceActivity live = live(STORAGE);
        // The album row is expected to open the photo screen on images, passing isImage as true.
        AppDriver.click(live, R.id.local_pic_rl);
        PhotoActivity album = AppDriver.next(live);
        assertTrue(album.getIntent().getBooleanExtra("isImage", false));
    }

    @Test
    public void sdPlaybackLoadsTodaysRecordingAndPlaysIt() {
        SingleIpcDeviceActivity live = live();
        // From the camera's own live screen, the replay row goes straight to the SD player without
        // a storage chooser.
        AppDriver.click(live, R.id.local_replay_rl);
        HagenSingeIPCCameraPlaybackActivity replay = AppDriver.next(live);
        assertEquals(DEV, replay.getIntent().getStringExtra("devId"));
        assertFalse(replay.findViewById(R.id.hor_zoom_iv).isShown());
        // The pause icon shows that the player is already playing today's recording.
        assertEquals(R.mipmap.ipc_pause, resId(replay.findViewById(R.id.video_play_iv)));
        // The latest toast must not be that resource's text, so no such message is shown while
        // loading.
        assertFalse(replay.getString(R.string.MJRefreshHeaderNoneLastDateText).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.fullScreen(replay, R.id.hor_zoom_iv, R.id.ver_screen_photo_iv);
    }

    @Test
    public void olderSdPlayerPlaysTheCardsRecording() {
        // The feeder's chooser with tf_storage_iv opens the older SD player.
        SingeIPCCameraPlaybackActivity replay = replay(R.id.tf_storage_iv);
        assertEquals(R.mipmap.ipc_pause, resId(replay.findViewById(R.id.video_play_iv)));
        assertFalse(replay.findViewById(R.id.hor_camera_mute).isShown());
        AppDriver.fullScreen(replay, R.id.hor_camera_mute, R.id.ver_camera_mute);
    }

    @Test
    public void motionEventsAreListedAndDeleted() throws Exception {
        // A copy of the seeded messages, taken before anything is deleted, for the finally to
        // restore.
        List<Object> saved = new ArrayList<>(messages());
        try {
            HistoryCameraPlayListActivity events = events();
            RecyclerView list = events.findViewById(R.id.recycler_view);
            // The seed gives the camera two motion events.
            assertEquals(2, AppDriver.rows(list).size());
            // The title bar's select text is clicked through its clickable parent to enter
            // selection mode.
            clickText(events.findViewById(R.id.title_bar), events.getString(R.string.select));
            // Its result is ignored; the call is made again before child 0 of the list is read.
            AppDriver.rows(list);
            list.getChildAt(0).findViewById(R.id.items_rl).performClick();
            AppDriver.click(events, R.id.delete_tv);
            // queren_tv is the confirm view of the delete dialog; after it the list must hold one
            // event.
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertEquals(1, AppDriver.rows(list).size());
        } finally {
            // Restores the singleton's own list in place, so later screens see both seeded
            // messages again.
            List<Object> now = messages();
            now.clear();
            now.addAll(saved);
        }
    }

    // Events ▸ the first event's clip, which the camera kept on its card around the event.
    private static HistoryPlaybackActivity clip() {
        // Records 60 seconds on the card around the first event, from EVENT-20 to EVENT+40, so the
        // event's clip has something to play.
        CameraStore.record(DEV, EVENT - 20, EVENT + 40);
        HistoryCameraPlayListActivity events = events();
        RecyclerView list = events.findViewById(R.id.recycler_view);
        AppDriver.rows(list);
        // The attachment icon of the first event row opens its clip.
        list.getChildAt(0).findViewById(R.id.item_attach_iv).performClick();
        AppDriver.idle();
        return AppDriver.next(events);
    }

    @Test
    public void eventClipPlaysFromTheCard() {
        HistoryPlaybackActivity clip = clip();
        // The clip starts where the recording starts: EVENT-20, which is 1717486380.
        assertEquals(EVENT - 20, clip.getIntent().getIntExtra("startTime", 0));
        assertEquals(R.mipmap.ipc_pause, resId(clip.findViewById(R.id.video_play_iv)));
        // Playing upright: one play control and no landscape title.
        assertEquals(2, AppDriver.texts(clip.getWindow().getDecorView()).split(clip.getString(R.string.play_or_pause)).length);
        assertFalse(clip.findViewById(R.id.ver_video_play_iv).isShown());
        assertFalse(clip.findViewById(R.id.hor_title_root).isShown());
        assertEquals(View.GONE, clip.findViewById(R.id.live_port_loading).getVisibility());
    }

    @Test
    public void playButtonWithTheCameraDisconnectedStaysAndLoadsNothing() {
        HistoryPlaybackActivity clip = clip();
        // Seventy seconds is past the 60-second recording made by clip(), so playback has ended
        // before the session is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(70)); // the clip plays out
        AppConfig.sCameraP2P.disconnect(null); // the camera drops the session
        AppDriver.idle();
        // Pressing play with no session must leave the play button visible and not show the
        // loading view.
        AppDriver.click(clip, R.id.ver_video_play_iv);
        assertTrue(clip.findViewById(R.id.ver_video_play_iv).isShown());
        assertEquals(View.GONE, clip.findViewById(R.id.live_port_loading).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void eventClipTurnsToFullScreenAndBack() {
        // AppDriver.fullScreen hands back the activity after turning, and the test keeps using
        // that instance.
        HistoryPlaybackActivity clip = AppDriver.fullScreen(clip(), R.id.ver_screen_photo_iv, R.id.ver_zoom_iv);
        assertFalse(AppDriver.text(clip.getWindow().getDecorView(), clip.getString(R.string.full_screen)).isShown());
        // The landscape title's left button is expected to bring the clip back upright, with the
        // zoom control shown again.
        AppDriver.click(clip, R.id.hor_title_left_iv);
        clip = AppDriver.turn(clip);
        assertTrue(clip.findViewById(R.id.ver_zoom_iv).isShown());
        assertFalse(clip.findViewById(R.id.hor_title_root).isShown());
    }

    @Test
    public void eventPictureOpensWithoutACard() {
        MainActivity home = AppDriver.home();
        // Home is opened first, then DP 110 is set to 5 before the event list is built; the
        // finally sets it back to 1.
        device("{\"110\":5}");
        try {
            HistoryCameraPlayListActivity events = events(home);
            RecyclerView list = events.findViewById(R.id.recycler_view);
            AppDriver.rows(list);
            list.getChildAt(0).findViewById(R.id.item_attach_iv).performClick();
            AppDriver.idle();
            ImageViewActivity picture = AppDriver.next(events);
            // The event's picture URL from the seed is passed to the image screen unchanged.
            assertEquals("https://media.example/seeddev09/1.jpg", picture.getIntent().getStringExtra("videoImagePath"));
        } finally {
            device("{\"110\":1}");
        }
    }

    @Test
    public void cloudRecordingsAreListedAndPlayed() {
        try {
            CameraCloudStorageActivity cloud = cloud();
            RecyclerView days = cloud.findViewById(R.id.date_rv), events = cloud.findViewById(R.id.camera_state_rv);
            List<String> dayRows = AppDriver.rows(days);
            // The last date row must be the date of the feeder's first cloud clip, followed by the
            // trailing "|" the row strings end with.
            assertEquals(DateUtils.getDateToString(CameraStore.get(FEEDER_DEV).cloud.get(0).start) + "|", dayRows.get(dayRows.size() - 1));
            assertTrue(events.getAdapter().getItemCount() > 0);
            // The pause icon on pause_iv shows that a cloud recording is playing.
            assertEquals(R.mipmap.ipc_pause, resId(cloud.findViewById(R.id.pause_iv)));
            AppDriver.fullScreen(cloud, R.id.hor_camera_mute, R.id.ver_camera_mute);
        } finally {
            notPurchased();
        }
    }

    @Test
    public void purchasePromptGrantsNothing() {
        // Without cloud(), the feeder is not purchased, so opening the cloud screen shows the
        // purchase prompt.
        CameraCloudStorageActivity cloud = replay(R.id.cloud_storage_iv);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(cloud.getString(R.string.not_purchased_cloud_storage), text(prompt.getWindow().getDecorView(), R.id.tishi_msg_tv));
        prompt.findViewById(R.id.confirm_tv).performClick();
        // Neither confirming the prompt nor the title's right button may change the status or load
        // any date rows.
        AppDriver.click(cloud, R.id.title_right_tv);
        assertEquals(CameraStore.NOT_PURCHASED, CameraStore.get(FEEDER_DEV).cloudStatus);
        assertEquals(0, ((RecyclerView) cloud.findViewById(R.id.date_rv)).getAdapter().getItemCount());
    }

    @Test
    public void cloudClipIsDownloaded() {
        try {
            CameraCloudStorageActivity cloud = cloud();
            File dir = new File(CommonUtils.RECORD_VIDEO_PATH);
            // The record folder may not exist yet, in which case the count starts at 0.
            int before = dir.exists() ? dir.list().length : 0;
            AppDriver.click(cloud, R.id.download_iv);
            // download_iv enters download mode and icon_iv picks the recording, after which a
            // confirm dialog asks before saving.
            AppDriver.click(cloud, R.id.icon_iv);
            assertEquals("Download the selected recording to the album?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg_tv));
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            // Exactly one new file in the record folder, followed by the album offer.
            assertEquals(before + 1, dir.list().length);
            assertTrue(ShadowDialog.getLatestDialog() instanceof JumpAlbumDialog);
        } finally {
            notPurchased();
        }
    }

    @Test
    public void cloudDayIsDeleted() {
        // clips is the store's own list and seeded is a copy of it, so the finally can refill the
        // same list object that the screens read.
        List<CameraStore.Clip> clips = CameraStore.get(FEEDER_DEV).cloud, seeded = new ArrayList<>(clips);
        try {
            CameraCloudStorageActivity cloud = cloud();
            AppDriver.click(cloud, R.id.delete_iv);
            // all_delete_tv in the delete popup chooses the whole day, and the dialog's queren_tv
            // confirms it.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.all_delete_tv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.queren_tv).performClick();
            AppDriver.idle();
            assertTrue(ShadowToast.showedToast(cloud.getString(R.string.operation_success)));
            // After the delete, the event adapter's data must be empty, not just hidden.
            assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) cloud.findViewById(R.id.camera_state_rv)).getAdapter()).getData().isEmpty());
        } finally {
            notPurchased();
            clips.clear();
            clips.addAll(seeded);
        }
    }

    @Test
    public void floatingWindowSwitchIsSentToTheCamera() {
        SingleIpcDeviceActivity live = live();
        AppDriver.click(live, R.id.set_iv);
        SingleIpcDeviceSettingActivity settings = AppDriver.next(live);
        View floating = settings.findViewById(R.id.floating_frame_switch);
        // The switch is tapped so its isPressed check treats the change as the user's; DP 236 must
        // become true.
        tap(floating);
        try {
            assertEquals(true, Cloud.get().view(DEV).getDps().get("236"));
            assertTrue(((CompoundButton) floating).isChecked());
        } finally {
            // Tapping again in finally turns the switch off; the assert after it runs only when
            // the try block passed.
            tap(floating);
        }
        assertEquals(false, Cloud.get().view(DEV).getDps().get("236"));
    }

    @Test
    public void renameFromTheHomeMenu() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        // The name is written both to the device and to the settings row.
        rename(settings, "Porch Camera");
        try {
            assertEquals("Porch Camera", Cloud.get().view(DEV).getName());
            assertEquals("Porch Camera", text(settings.getWindow().getDecorView(), R.id.name_tv));
            AppDriver.click(settings, R.id.title_left_iv);
            // Going back returns result code 101 with the new name in the rename extra, for the
            // screen that opened settings.
            assertEquals(101, shadowOf(settings).getResultCode());
            assertEquals("Porch Camera", shadowOf(settings).getResultIntent().getStringExtra("rename"));
        } finally {
            // The name is restored through the same dialog so Home still finds the camera as
            // CAMERA.
            rename(settings, CAMERA);
        }
    }

    @Test
    public void pictureSettingsAreSentToTheCamera() {
        CameraAudioSettingsActivity picture = pictureSettings(AppDriver.home());
        CompoundButton light = picture.findViewById(R.id.status_light_switch);
        // The status light starts on; tapping it should send DP 101 as false.
        assertTrue(light.isChecked());
        tap(light);
        AppDriver.click(picture, R.id.night_vision_function_setting_rl);
        AlertDialog night = ShadowAlertDialog.getLatestAlertDialog();
        // Night-vision item 2 with the positive button should send DP 108 as the string "2" and
        // show the open label.
        shadowOf(night).clickOnItem(2);
        night.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        try {
            assertEquals(false, Cloud.get().view(DEV).getDps().get("101"));
            assertEquals("2", Cloud.get().view(DEV).getDps().get("108"));
            assertEquals(picture.getString(R.string.open), text(picture.getWindow().getDecorView(), R.id.night_vision_tv));
        } finally {
            // Both DPs are reset in one publish to the values this test starts from.
            device("{\"101\":true,\"108\":\"0\"}");
        }
    }

    @Test
    public void intercomTypeIsKeptForTheCamera() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        AppDriver.click(settings, R.id.camera_settings_rl);
        CameraAudioSettingsActivity picture = AppDriver.next(settings);
        // The camera starts on one-way intercom.
        assertEquals(picture.getString(R.string.oneway_intercom), text(picture.getWindow().getDecorView(), R.id.intercom_setting_tv));
        AppDriver.click(picture, R.id.intercom_setting_rl);
        IntercomTypeActivity type = AppDriver.next(picture);
        type.findViewById(R.id.twoway_rb).performClick();
        try {
            // The choice is stored under the device id, as false once two-way is chosen.
            assertEquals(false, Preferences.getParam(type, DEV, true));
            // The settings screen is still alive under the stack, so its row is clicked again to
            // open a fresh picture screen that reads the saved choice.
            AppDriver.click(settings, R.id.camera_settings_rl);
            picture = AppDriver.next(settings);
            assertEquals(picture.getString(R.string.twoway_intercom), text(picture.getWindow().getDecorView(), R.id.intercom_setting_tv));
        } finally {
            // The choice is also kept in a static (BaseConfig.sIsOneWayIntercom) that other screens read.
            type.findViewById(R.id.oneway_rb).performClick();
        }
    }

    @Test
    public void motionDetectionIsSwitchedOn() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        AppDriver.click(settings, R.id.housekeeping_settings_rl);
        MotionDetectionSettingsActivity motion = AppDriver.next(settings);
        // The sensitivity row reads Medium by default.
        assertEquals("Sensitivity|Medium|", AppDriver.rowTexts(motion.findViewById(R.id.sensitivity_tv)));
        CompoundButton on = motion.findViewById(R.id.motion_switch);
        assertFalse(on.isChecked());
        // Motion detection starts off; one tap should send DP 134 as true, and the finally
        // publishes false.
        tap(on);
        try {
            assertEquals(true, Cloud.get().view(DEV).getDps().get("134"));
            assertTrue(on.isChecked());
        } finally {
            device("{\"134\":false}");
        }
    }

    @Test
    public void recordingModeAndCardStatusAreShown() {
        SingleIpcDeviceSettingActivity settings = AppDriver.settings(AppDriver.home(), CAMERA);
        AppDriver.click(settings, R.id.storage_settings_rl);
        RecordingSettingsActivity recording = AppDriver.next(settings);
        View root = recording.getWindow().getDecorView();
        // The seeded card status shows as normal.
        assertEquals(recording.getString(R.string.deleg_normal), text(root, R.id.sd_status_tv));
        AppDriver.click(recording, R.id.record_mode_rl);
        // Choosing record mode item 1 is expected to send DP 151 as the string "2", and the label
        // shows entry 1 of the record-mode array.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppDriver.idle();
        try {
            assertEquals("2", Cloud.get().view(DEV).getDps().get("151"));
            assertEquals(recording.getResources().getStringArray(R.array.actC2_record_mode)[1], text(root, R.id.record_mode_tv));
        } finally {
            // Resets DP 151 to "1", the mode this test starts from.
            device("{\"151\":\"1\"}");
        }
    }
}
