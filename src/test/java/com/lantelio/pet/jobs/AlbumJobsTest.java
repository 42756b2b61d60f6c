/*
 * Robolectric tests of the camera's album, reached through the app's own screens. album() writes
 * four small files into the image and video directories with fixed June 2024 modification times,
 * grants read-media permissions, logs in Home, opens Pet Camera and taps its album button. shown()
 * finds the grid of the visible tab, and each test reads its rows through AppDriver.rows before
 * tapping or counting. The files must exist before the album opens, because each test asserts
 * exact row counts built from them. One test instead makes its files from the live camera screen
 * through CameraJobsTest's helpers.
 */
package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.photo.AlbumDetailActivity;
import com.lantelio.pet.activity.photo.PhotoActivity;
import com.lantelio.pet.activity.photo.VideoPlayActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceActivity;
import com.lantelio.pet.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album jobs: the camera's album of snapshots and recordings, grouped by day. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    /** A file the camera saved, dated day/hour of June 2024. */
    static File saved(String dir, String name, int day, int hour) throws IOException {
        File f = new File(dir, name);
        // Three bytes are written so each saved file is non-empty.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        Calendar c = Calendar.getInstance();
        // This set call leaves the millisecond field at its current value, so the test only relies
        // on the day and hour.
        c.set(2024, Calendar.JUNE, day, hour, 0, 0);
        // The expected day headers 2024-06-03 and 2024-06-05 match the dates set here.
        f.setLastModified(c.getTimeInMillis());
        return f;
    }

    /** Two snapshots of 3 June, one of 5 June and a recording of 5 June; the album opened from the camera's album button. */
    static PhotoActivity album() throws IOException {
        String images = FileUtils.getImageDir(RuntimeEnvironment.getApplication());
        saved(images, "a.jpg", 3, 9);
        saved(images, "b.jpg", 3, 18);
        saved(images, "c.jpg", 5, 12);
        saved(FileUtils.getVideoDir(RuntimeEnvironment.getApplication()), "d.mp4", 5, 13);
        // The read-media permissions are granted before the album is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity home = AppDriver.home();
        Activity camera = AppDriver.open(home, "Pet Camera");
        AppDriver.click(camera, R.id.local_pic_rl);
        return AppDriver.next(camera);
    }

    static RecyclerView shown(PhotoActivity album) {
        for (androidx.fragment.app.Fragment f : album.getSupportFragmentManager().getFragments()) {
            // The first fragment that is not hidden is taken as the tab in view.
            if (!f.isHidden()) return f.getView().findViewById(R.id.photo_rv);
        }
        throw new AssertionError("no tab shown");
    }

    /** The album and its rule: snapshots grouped by the day they were taken, newest day first; recordings in the other tab. */
    @Test
    public void photosAndVideosGroupedByDay() throws IOException {
        PhotoActivity album = album();
        List<String> photos = AppDriver.rows(shown(album));
        // The expected rows are [05 header, c.jpg, 03 header, a.jpg, b.jpg], so index 2 is the
        // second header. That makes five rows: two headers and three photos.
        assertEquals("2024-06-05|", photos.get(0));
        assertEquals("2024-06-03|", photos.get(2));
        assertEquals(5, photos.size());
        ((RadioButton) album.findViewById(R.id.video_rb)).performClick();
        AppDriver.idle();
        List<String> videos = AppDriver.rows(shown(album));
        // The video tab holds the 5 June header plus d.mp4.
        assertEquals(2, videos.size());
        assertEquals("2024-06-05|", videos.get(0));
    }

    /** A snapshot and a recording made on the camera's screen are both in its album. */
    @Test
    public void snapshotAndRecordingReachTheAlbum() {
        // One tap takes a snapshot. The two taps on the recording checkbox start a recording and
        // then stop it.
        SingleIpcDeviceActivity live = CameraJobsTest.live(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AppDriver.click(live, R.id.ver_screen_photo_iv);
        CameraJobsTest.tap(live.findViewById(R.id.ver_screen_recording_cb));
        CameraJobsTest.tap(live.findViewById(R.id.ver_screen_recording_cb));
        AppDriver.click(live, R.id.local_pic_rl);
        PhotoActivity album = AppDriver.next(live);
        // Each tab holds one day header and one file, so each has two rows.
        assertEquals(2, AppDriver.rows(shown(album)).size());
        ((RadioButton) album.findViewById(R.id.video_rb)).performClick();
        AppDriver.idle();
        assertEquals(2, AppDriver.rows(shown(album)).size());
    }

    @Test
    public void tapAPhotoToViewIt() throws IOException {
        PhotoActivity album = album();
        RecyclerView grid = shown(album);
        // The returned rows are unused. The call comes before getChildAt, which reads the grid's
        // children.
        AppDriver.rows(grid);
        // Child 3 is the first photo under the 3 June header.
        grid.getChildAt(3).performClick();
        AlbumDetailActivity detail = AppDriver.next(album);
        // Section 1 is the second day group, 3 June, when counted from 0.
        assertEquals(1, detail.getIntent().getIntExtra("section", -1));
        // The pager holds every photo, newest day first: the tapped one is the second.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.album_vp)).getCurrentItem());
    }

    @Test
    public void tapARecordingToPlayIt() throws IOException {
        PhotoActivity album = album();
        ((RadioButton) album.findViewById(R.id.video_rb)).performClick();
        AppDriver.idle();
        RecyclerView grid = shown(album);
        AppDriver.rows(grid);
        // Child 1 is d.mp4, which sits right after its day header.
        grid.getChildAt(1).performClick();
        VideoPlayActivity player = AppDriver.next(album);
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/Media/Video/d.mp4"));
    }

    @Test
    public void selectAllAndDelete() throws IOException {
        PhotoActivity album = album();
        // The title's right button shows the selection controls.
        AppDriver.click(album, R.id.title_right_tv);
        assertEquals(View.VISIBLE, album.findViewById(R.id.control_ll).getVisibility());
        AppDriver.click(album, R.id.select_all_tv);
        assertTrue(album.findViewById(R.id.delete_tv).isEnabled());
        AppDriver.click(album, R.id.delete_tv);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AppDriver.idle();
        // All three seeded snapshots are gone from the image directory.
        assertEquals(0, new File(FileUtils.getImageDir(RuntimeEnvironment.getApplication())).list().length);
        assertEquals(0, AppDriver.rows(shown(album)).size());
        // With nothing left to select, delete is disabled again.
        assertFalse(album.findViewById(R.id.delete_tv).isEnabled());
        // The recordings are another tab's.
        assertEquals(1, new File(FileUtils.getVideoDir(RuntimeEnvironment.getApplication())).list().length);
    }
}
