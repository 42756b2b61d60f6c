/*
 * Robolectric tests that drive the app's Home screen (MainActivity and the list in its
 * MainFragment) against seeded cloud data through AppDriver. They check what each row shows, where
 * taps and the swipe menu lead, what delete writes before a device goes, the banner, the BLE
 * discovery and firmware dialogs, device clocks and the floating camera window. The static helpers
 * find rows by name, read their text, tap with a clock advance, pick the last shown dialog of a
 * type and sign in to the cloud without a screen. Tests that change a seeded device's fields put
 * them back in a finally block, and the stored toy's link is cleared after every test.
 */
package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AirMasterDeviceInfoActivity;
import com.lantelio.pet.activity.BannerWebViewActivity;
import com.lantelio.pet.activity.BleTuyaDeviceSettingActivity;
import com.lantelio.pet.activity.DeviceInfoActivity;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.MiniDeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceSettingActivity;
import com.lantelio.pet.activity.SocDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceSettingActivity;
import com.lantelio.pet.activity.SocUvDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenDeviceSettingActivity;
import com.lantelio.pet.activity.UpdateDeviceActivity;
import com.lantelio.pet.activity.UvDeviceInfoActivity;
import com.lantelio.pet.activity.ble.AddBleTuYaDevicesActivity;
import com.lantelio.pet.activity.ble.air.BleAirDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.funny.FunnyCatDevicesActivity;
import com.lantelio.pet.activity.feed.ipc.HagenIPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfo50Activity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.BleWifiFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeed56DeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.HagenIPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice50SettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice56SettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceSettingActivity;
import com.lantelio.pet.activity.single_ipc.SingleLandscapeIpcDeviceActivity;
import com.lzf.easyfloat.EasyFloat;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.WebDataUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.lantelio.pet.fragment.MainFragment;
import com.lantelio.pet.oem.hagen.activity.HagenDeviceInfoActivity;
import com.lantelio.pet.view.dialog.RemindFirmwareDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.dialog.FindTuyaBleDialog;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.clj.fastble.BleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home jobs: the device list, its tap and swipe menu, delete, banner, BLE discovery, firmware and clocks. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Second seeded account, used by neighbourHome and as the target of the share in
     * sharedDeviceIsListedAndDropped.
     */
    static final String NEIGHBOUR = "neighbour@pepe.example";
    static final String NEIGHBOUR_PW = "Next5678";
    /**
     * The toy's MAC goes both into the stored BLE list and into the connection check in
     * toyAndTuyaBleClocksAreSet, so the two must stay the same value.
     */
    static final String TOY_MAC = "02:C5:41:00:00:01";

    /** The seed's other account: a forced-update fountain, an offline feeder, spare devices and one of unknown product. */
    static MainActivity neighbourHome() {
        return AppDriver.next(AppDriver.login(NEIGHBOUR, NEIGHBOUR_PW));
    }

    /**
     * Fails the test instead of returning null, so callers can call onRefresh on the result
     * directly.
     */
    static MainFragment mainFragment(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }

    static int rows(MainActivity home) {
        // Counts adapter items, not laid-out views, so rows scrolled off screen are counted too.
        return ((RecyclerView) home.findViewById(R.id.recycleview)).getAdapter().getItemCount();
    }

    static String line(MainActivity home, String name) {
        // Reads the row's status line, the text the tests compare with "Online", "Offline" or
        // "Stopped".
        return ((TextView) AppDriver.row(home, name).findViewById(R.id.device_item_line_tv)).getText().toString();
    }

    /** A Smart Dot toy (the fastble seed's) in the account's stored BLE list, as MainFragment saves it. */
    static void storeToy(String account) {
        // Builds the bean in the shape MainFragment saves, so Home reads it back as if the toy had
        // been added earlier.
        BleUserBean toys = new BleUserBean();
        toys.setAccount(account);
        toys.getBleBeans().add(new BleUserBean.BleBean(TOY_MAC, "Smart Dot"));
        // The MAC is added to both the bean list and the MAC list.
        toys.getMacList().add(TOY_MAC);
        // Stored under the account string as key, so only that account's Home finds the toy.
        Preferences.putObject(RuntimeEnvironment.getApplication(), account, toys);
        // Grants the runtime Bluetooth permissions so the scan and connect at Home's start are not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** Taps a Home row; returns the intent of the screen it started, or null. */
    static Intent tap(MainActivity home, String name) {
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // A user's taps are a second or more apart (the app drops quicker repeats).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Earlier started intents were drained before the click, so the next one is the screen
        // this click opened; null means the tap opened nothing, as with an offline device.
        AppDriver.row(home, name).findViewById(R.id.items_rl).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The names the Home list shows. */
    static List<String> names(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.recycleview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to i, then measuring and laying out at a fixed 1080x1920, binds a holder
            // for position i; without a layout pass, findViewHolderForAdapterPosition returns null
            // for rows never shown.
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.device_item_name_tv)).getText().toString());
        }
        return names;
    }

    /** The last shown dialog of this type (Home also shows discovery and firmware dialogs on its own). */
    static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        // Each match overwrites found, so the most recently shown dialog of the type wins when
        // Home has shown several.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = type.cast(d);
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /** Signs in to the cloud only (no screen), as another phone of that account would. */
    static void signIn(String email, String password) {
        // The callback ignores success and turns an error into a test failure; idle then runs
        // pending work so the login has been handled before signIn returns.
        TuyaHomeSdk.getUserInstance().loginWithEmail("1", email, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(String code, String error) {
                throw new AssertionError(error);
            }
        });
        AppDriver.idle();
    }

    static void delete(MainActivity home, String name) {
        // Uses the row's swipe menu delete button and then confirms in the DeleteDialog; idle lets
        // the writes and the removal finish before callers assert.
        AppDriver.row(home, name).findViewById(R.id.delete_tv).performClick();
        dialog(DeleteDialog.class).findViewById(R.id.queren_tv).performClick();
        AppDriver.idle();
    }

    /**
     * EventBus subscriber that collects the byte arrays posted with code 10002, in arrival order.
     */
    public static class Frames {
        final List<byte[]> echoed = new ArrayList<>();

        @Subscribe
        public void on(com.lantelio.base.bean.EventBusMessage<?> m) {
            // Any other code is ignored; for code 10002 the data is cast to byte[].
            if (m.getCode() == 10002) echoed.add((byte[]) m.getData());
        }
    }

    /** The stored toy's link is process state. */
    @After
    public void forgetToyLink() {
        // sBleDeviceMap is static, so without this a toy connected in one test would still look
        // connected in the next.
        AppConfig.sBleDeviceMap.clear();
    }

    @Test
    public void listsOwnDevicesAndStoredToyWithOnlineState() {
        // The toy must be stored before Home starts, since MainFragment loads the stored list when
        // it builds the list.
        storeToy(AppDriver.EMAIL);
        MainActivity home = AppDriver.home();
        // 25 seeded own devices (the routes table in tapAndSwipeRouteEveryType) plus the stored
        // toy give 26 rows.
        assertEquals(26, rows(home));
        assertEquals("Online", line(home, "Smart Feeder"));
        // The stored toy is type 7, online once the scan has connected it.
        assertEquals("Online", line(home, "Laser toy"));
    }

    @Test
    public void sharedDeviceIsListedAndDropped() {
        // The owner shares SOC Fountain with the neighbour.
        signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // The share is made as the owner, so this test signs in as the owner first: device
        // seeddev15, the SOC Fountain, in home 1001, goes to the neighbour account.
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(1001, "1", NEIGHBOUR, Arrays.asList("seeddev15"), new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean result) {
            }

            @Override
            public void onError(String code, String message) {
                throw new AssertionError(message);
            }
        });
        AppDriver.idle();
        MainActivity home = neighbourHome();
        // The share icon on the row marks a device the account holds through a share.
        assertEquals(View.VISIBLE, AppDriver.row(home, "SOC Fountain").findViewById(R.id.share_dev_show_iv).getVisibility());
        delete(home, "SOC Fountain");
        // After the neighbour deletes it, the neighbour's cloud view no longer holds the device.
        assertNull(Cloud.get().view("seeddev15"));
        assertFalse(names(home).contains("SOC Fountain"));
        // Dropping a share leaves the owner's device as it was.
        signIn(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Back as the owner, the device is still there and is not marked as a share.
        assertFalse(Cloud.get().view("seeddev15").isShare);
    }

    @Test
    public void pullToRefreshShowsNewStateAndNoNetworkListsStoredToysOnly() {
        storeToy(AppDriver.EMAIL);
        MainActivity home = AppDriver.home();
        DeviceBean feeder = Cloud.get().view("seeddev10");
        // Takes the Mini Feeder offline in the cloud, and the finally block brings it back online
        // so later checks see the seed.
        feeder.isOnline = false;
        try {
            mainFragment(home).onRefresh();
            AppDriver.idle();
            assertEquals("Offline", line(home, "Mini Feeder"));
        } finally {
            feeder.isOnline = true;
        }
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // With no active network, refresh shows the timeout toast and keeps only the stored toys:
        // 1 row.
        shadowOf(cm).setActiveNetworkInfo(null);
        mainFragment(home).onRefresh();
        AppDriver.idle();
        assertEquals(home.getString(R.string.error_network_timeout), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(home));
        // The single row left is expected to be the stored toy.
        AppDriver.row(home, "Laser toy");
    }

    @Test
    public void deviceWithoutItsPowerDpIsStillListedAndOpens() {
        MainActivity home = AppDriver.home();
        DeviceBean fountain = Cloud.get().view("seeddev03");
        // Removes the Smart Fountain's dp "101" and keeps its value so the finally block can
        // restore it.
        Object power = fountain.dps.remove("101");
        try {
            mainFragment(home).onRefresh();
            AppDriver.idle();
            // Without that dp the row shows "Stopped" instead of dropping the device, and a tap
            // still opens its info screen.
            assertEquals("Stopped", line(home, "Smart Fountain"));
            assertEquals(DeviceInfoActivity.class.getName(), tap(home, "Smart Fountain").getComponent().getClassName());
        } finally {
            fountain.dps.put("101", power);
        }
    }

    /** Every seeded type's tap and swipe "setting" open that family's screens. */
    @Test
    public void tapAndSwipeRouteEveryType() {
        // Each entry holds a row name, the screen a tap must open, and the screen the swipe menu's
        // setting button must open. Two rows can share an info screen and still differ in
        // settings, as Camera Feeder and New Camera Feeder do.
        Object[][] routes = {
                {"UV Fountain", UvDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Mini Fountain", MiniDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Smart Fountain", DeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Smart Feeder", FeedDeviceInfoActivity.class, FeedDeviceSettingActivity.class},
                {"Camera Feeder", IPCFeedDeviceInfoActivity.class, FeedDeviceSettingActivity.class},
                {"Air Purifier", AirMasterDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Laser Toy", FunnyCatDevicesActivity.class, BleTuyaDeviceSettingActivity.class},
                {"Hagen Fountain", HagenDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Pet Camera", SingleIpcDeviceActivity.class, SingleIpcDeviceSettingActivity.class},
                {"Mini Feeder", MiniFeedDeviceInfoActivity.class, MiniFeedDeviceSettingActivity.class},
                {"Mini Video Feeder", IPCMiniFeedDeviceInfoActivity.class, FeedDeviceSettingActivity.class},
                {"Multi-Meal Feeder", MultipleMealFeederDeviceInfoActivity.class, MultipleMealFeederSettingActivity.class},
                {"Odor Cleaner", BleAirDeviceInfoActivity.class, BleTuyaDeviceSettingActivity.class},
                {"BLE Wi-Fi Feeder", BleWifiFeedDeviceInfoActivity.class, MiniFeedDeviceSettingActivity.class},
                {"SOC Fountain", SocDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"SOC UV Fountain", SocUvDeviceInfoActivity.class, DeviceSettingActivity.class},
                {"Double-Meal Feeder", DoubleMealFeederDeviceInfoActivity.class, DoubleMealFeederSettingActivity.class},
                {"SOC Mini UV Fountain", SocMiniUvDeviceInfoActivity.class, SocMiniUvDeviceSettingActivity.class},
                {"Hagen Multi-Meal Feeder", HagenMultipleMealFeederDeviceInfoActivity.class, HagenMultipleMealFeederSettingActivity.class},
                {"Hagen Vision Feeder", HagenIPCFeedDeviceInfoActivity.class, HagenIPCNewFeedDeviceSettingActivity.class},
                {"Heated Sofa Bed", SofaBenDeviceInfoActivity.class, SofaBenDeviceSettingActivity.class},
                {"Camera Feeder 50", IPCFeedDeviceInfo50Activity.class, IPCFeedDevice50SettingActivity.class},
                {"Mini Video Feeder 56", IPCMiniFeed56DeviceInfoActivity.class, IPCFeedDevice56SettingActivity.class},
                {"New Camera Feeder", IPCFeedDeviceInfoActivity.class, IPCNewFeedDeviceSettingActivity.class},
                {"Mini UV Fountain 58", MiniUv58DeviceInfoActivity.class, MiniUv58DeviceSettingActivity.class},
        };
        MainActivity home = AppDriver.home();
        // The table must cover every row, so a newly seeded device without an entry fails here.
        assertEquals(routes.length, rows(home));
        for (Object[] r : routes) {
            // tap moves the clock on a second before each click, so back-to-back taps in this loop
            // are not dropped as repeats.
            Intent open = tap(home, (String) r[0]);
            assertEquals(r[0] + " tap", ((Class<?>) r[1]).getName(), open.getComponent().getClassName());
            // The opened screen gets the row's TuYaDeviceBean under "deviceInfo".
            assertEquals(r[0], ((TuYaDeviceBean) open.getSerializableExtra("deviceInfo")).getName());
            AppDriver.row(home, (String) r[0]).findViewById(R.id.setting_tv).performClick();
            // tap already took the tap's intent off the queue, so the next started activity is the
            // one the setting button opened.
            Intent settings = shadowOf(home).getNextStartedActivity();
            assertEquals(r[0] + " setting", ((Class<?>) r[2]).getName(), settings.getComponent().getClassName());
        }
    }

    @Test
    public void offlineOrForcedUpdateDeviceDoesNotOpen() {
        MainActivity home = neighbourHome();
        // An offline device's tap opens nothing; the forced-update fountain's tap opens nothing
        // either but shows a SimpleDialog.
        assertEquals("Offline", line(home, "Neighbour Feeder"));
        assertNull(tap(home, "Neighbour Feeder"));
        assertNull(tap(home, "Neighbour Fountain"));
        dialog(SimpleDialog.class).findViewById(R.id.queren_tv).performClick();
        // Confirming that dialog opens the update screen for seeddev31 with devType 3.
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateDeviceActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("seeddev31", update.getStringExtra("devId"));
        assertEquals(3, update.getIntExtra("devType", 0));
    }

    @Test
    public void deleteResetsTheFountainThenTheDevice() {
        MainActivity home = neighbourHome();
        // The reference is taken before the delete, since view returns null once the device is
        // gone.
        DeviceBean fountain = Cloud.get().view("seeddev33");
        delete(home, "Spare UV Fountain");
        // Before removing the UV fountain, delete writes dp102 = 10 and dp101 = true.
        assertEquals(10, fountain.dps.get("102"));
        assertEquals(true, fountain.dps.get("101"));
        assertNull(Cloud.get().view("seeddev33"));
    }

    @Test
    public void bannerShowsItsTitleAndOpensWebView() {
        MainActivity home = AppDriver.home();
        View page = bannerPage(home);
        // The banner's fixed height is reused below to lay out the page and as the bound for the
        // content text.
        int height = home.findViewById(R.id.banner).getLayoutParams().height;
        // The title and text are shown once the server's image has loaded, both within the banner.
        TextView title = page.findViewById(R.id.title_tv);
        // The title is filled only after the image loads, so the test waits rather than reading it
        // at once.
        AppDriver.await(() -> "Fresh water, happy pets".contentEquals(title.getText()));
        // The served title colour, opaque: alpha FF in front of 1E6E8C.
        assertEquals(0xFF1E6E8C, title.getCurrentTextColor());
        TextView content = page.findViewById(R.id.content_tv);
        assertEquals("Change the water daily and the filter monthly.", content.getText().toString());
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, height);
        // The content must be at least one line tall and end inside the banner, so the text is
        // neither collapsed nor cut off below.
        assertTrue(content.getHeight() >= content.getLineHeight() && content.getBottom() <= height);
        page.performClick();
        // The page click opens the web screen with the banner's url and title as extras.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/pepe/water", web.getStringExtra("url"));
        assertEquals("Fresh water, happy pets", web.getStringExtra("title"));
        // Launches the web screen from the intent Home built.
        AppDriver.start(BannerWebViewActivity.class, web);
    }

    /** The server gives the banner an empty title colour: Home still shows its title. */
    @Test
    public void bannerWithAnEmptyTitleColourStillShowsItsTitle() throws Exception {
        File dir = Files.createTempDirectory("vendor-data").toFile();
        // Reads the stub server's usual config and writes a copy whose title colour is an empty
        // string into a temporary directory.
        String usual = new String(Files.readAllBytes(Paths.get("stubs/vendorserver/base_app_info.json")), StandardCharsets.UTF_8);
        Files.write(new File(dir, "base_app_info.json").toPath(), usual.replace("\"#1E6E8C\"", "\"\"").getBytes(StandardCharsets.UTF_8));
        // The test points vendor.data at that directory so the edited copy is what it receives.
        System.setProperty("vendor.data", dir.getPath());
        try {
            // Refetches the app config, then waits until BaseConfig holds the empty colour, so the
            // Home built next uses it.
            WebDataUtils.getBaseAppInfo(false);
            AppDriver.await(() -> "".equals(bannerTitleColour()));
            TextView title = bannerPage(AppDriver.home()).findViewById(R.id.title_tv);
            AppDriver.await(() -> "Fresh water, happy pets".contentEquals(title.getText()));
        } finally {
            // Restores the served config and waits for the usual colour, so later tests see it
            // again.
            AppDriver.servedConfigBack(() -> "#1E6E8C".equals(bannerTitleColour()));
        }
    }

    private static String bannerTitleColour() {
        BaseAppBean config = BaseConfig.sBaseAppBean;
        // Any missing level gives null, so await's equality checks stay false until the config has
        // loaded; only the first banner entry is read.
        return config == null || config.getHome_banner() == null || config.getHome_banner().getList() == null ? null
                : config.getHome_banner().getList().get(0).getTitleColor();
    }

    /** Home's first banner page, laid out at the banner's height. */
    private static View bannerPage(MainActivity home) {
        View banner = home.findViewById(R.id.banner);
        // The banner's first child is its pages RecyclerView.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) banner).getChildAt(0);
        int height = banner.getLayoutParams().height;
        // Lays the pages out at the banner's height so the holder for position 0 is bound before
        // it is looked up.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, height);
        return pages.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void nearbyUnboundBleDeviceIsOfferedAndLeadsToPairing() {
        MainActivity home = AppDriver.home();
        // Home shows this dialog on its own at start for the seeded nearby unbound device;
        // confirming leads to pairing with category 12.
        dialog(FindTuyaBleDialog.class).findViewById(R.id.queren_tv).performClick();
        Intent pair = shadowOf(home).getNextStartedActivity();
        assertEquals(AddBleTuYaDevicesActivity.class.getName(), pair.getComponent().getClassName());
        assertEquals(12, pair.getIntExtra("category", 0));
    }

    @Test
    public void firmwareRedDotAndPrompt() {
        // The list is static, so it is cleared first and Home refills it during this start.
        BaseConfig.sNeedUpdateDevList.clear();
        MainActivity home = AppDriver.home();
        // Of these two rows, only the Smart Fountain has an upgrade pending, so only its red dot
        // shows.
        assertEquals(View.VISIBLE, AppDriver.row(home, "Smart Fountain").findViewById(R.id.red_dot_iv).getVisibility());
        assertEquals(View.GONE, AppDriver.row(home, "UV Fountain").findViewById(R.id.red_dot_iv).getVisibility());
        dialog(RemindFirmwareDialog.class).findViewById(R.id.update_tv).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateDeviceActivity.class.getName(), update.getComponent().getClassName());
        // The prompt's update button opens the update screen for the Smart Fountain, seeddev03.
        assertEquals("seeddev03", update.getStringExtra("devId"));
    }

    @Test
    public void toyAndTuyaBleClocksAreSet() {
        storeToy(AppDriver.EMAIL);
        Frames frames = new Frames();
        // Registered before Home starts so frames echoed during startup are caught, and
        // unregistered even if startup fails.
        EventBus.getDefault().register(frames);
        try {
            AppDriver.home();
        } finally {
            EventBus.getDefault().unregister(frames);
        }
        // The stored toy is connected by the time Home has started.
        assertTrue(BleManager.getInstance().isConnected(TOY_MAC));
        Calendar now = Calendar.getInstance();
        // The toy echoes the clock frame: command 0x01, 0, second, minute, hour, day, month, year.
        byte[] clock = frames.echoed.get(0);
        // Calendar.MONTH counts from 0, hence the + 1 for the month byte.
        assertEquals(1, clock[0]);
        assertEquals(now.get(Calendar.MONTH) + 1, clock[6]);
        // The year is two bytes, low then high, each masked to unsigned: for 2030 the bytes are
        // 0xEE and 0x07, and 238 + 7 * 256 = 2030.
        assertEquals(now.get(Calendar.YEAR), (clock[7] & 0xff) + (clock[8] & 0xff) * 256);
        // The Tuya BLE toy gets the time as dp101: yy mm dd hh mm ss in hex.
        String dp = (String) Cloud.get().view("seeddev07").dps.get("101");
        // Only the year, month and day prefix is compared, since the time part may move on between
        // the write and the check; month 3 and day 11 give "03" and "0b".
        assertTrue(dp, dp.startsWith(String.format("%02x%02x%02x", now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
    }

    @Test
    public void floatingCameraWindowFromAFountainOpensLandscapeLive() {
        MainActivity home = AppDriver.home();
        DeviceBean camera = Cloud.get().view("seeddev09");
        // As the add-device flow leaves a new camera: floating window allowed (dp236).
        camera.dps.put("236", true);
        try {
            mainFragment(home).onRefresh();
            AppDriver.idle();
            // After the refresh, the camera's row shows the floating-window icon.
            assertEquals(View.VISIBLE, AppDriver.row(home, "Pet Camera").findViewById(R.id.floating_frame_iv).getVisibility());
            // Overlay permission is granted so the floating window can be drawn.
            ShadowSettings.setCanDrawOverlays(true);
            Activity fountain = AppDriver.open(home, "Smart Fountain");
            AppDriver.click(fountain, R.id.floating_frame_iv);
            View window = null;
            WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            // Looks through every view the window manager holds for the one with the full-screen
            // button, which is the floating window.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                if (v.findViewById(R.id.live_full_screen_iv) != null) window = v;
            }
            window.findViewById(R.id.live_full_screen_iv).performClick();
            // Full screen from the window opens the landscape live screen for seeddev09, started
            // from the fountain screen.
            Intent live = shadowOf(fountain).getNextStartedActivity();
            assertEquals(SingleLandscapeIpcDeviceActivity.class.getName(), live.getComponent().getClassName());
            assertEquals("seeddev09", live.getStringExtra("devId"));
            SingleLandscapeIpcDeviceActivity landscape = AppDriver.turn(AppDriver.start(SingleLandscapeIpcDeviceActivity.class, live));
            AppDriver.click(landscape, R.id.live_full_screen_iv); // "Exit full screen" leaves it
            assertTrue(landscape.isFinishing());
            // Closing the window leaves EasyFloat with no window showing.
            window.findViewById(R.id.close_iv).performClick();
            assertNull(EasyFloat.isShow());
        } finally {
            camera.dps.put("236", false);
        }
    }

    // Rules

    /** Own devices are typed by product id through the server's map; unknown products (type 0) are left out. */
    @Test
    public void rule_listBuildingTypesByPidAndDropsUnknown() {
        MainActivity home = neighbourHome();
        // seedpid03 maps to type 3 and seedpid99 to 0, the type whose devices are dropped.
        assertEquals(3, DeviceUtil.getTuyaDeviceType("seedpid03"));
        assertEquals(0, DeviceUtil.getTuyaDeviceType("seedpid99"));
        List<String> names = names(home);
        assertTrue(names.contains("Neighbour Fountain"));
        assertFalse(names.contains("Unknown Gadget"));
        // The static device list holds as many entries as Home shows, so the dropped device is
        // absent from both.
        assertEquals(names.size(), AppConfig.sTuyaDevList.size());
    }

    /** What Home's delete writes before the factory reset, per family (type 1 is deleteResetsTheFountainThenTheDevice's). */
    @SuppressWarnings("unchecked")
    @Test
    public void rule_deleteResetsPerType() {
        Map<String, Object> air = new HashMap<>();
        air.put("11", true);
        air.put("7", false);
        air.put("1", true);
        air.put("4", "3");
        // The mode value is taken from CommonUtils.getModeStr(0) rather than written out, so it
        // follows that method.
        air.put("3", CommonUtils.getModeStr(0));
        air.put("8", false);
        // Each case holds a device id, its row name and the dps expected after delete.
        Object[][] cases = {
                {"seeddev34", "Spare Mini Fountain", map("102", 1, "101", true)},
                {"seeddev35", "Spare SOC Fountain", map("12", 10, "1", true)},
                {"seeddev36", "Spare Camera Feeder", map("207", "AQEBAQEBAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==")},
                {"seeddev37", "Spare Laser Toy", map("106", true)},
                {"seeddev38", "Spare Hagen Fountain", map("7", true, "8", true, "1", true, "102", 1)},
                {"seeddev39", "Spare Air Purifier", air},
                {"seeddev40", "Spare Mini Feeder", map("9", true)},
                {"seeddev41", "Spare Odor Cleaner", map("104", true, "9", true)},
        };
        MainActivity home = neighbourHome();
        for (Object[] c : cases) {
            // Taken before the delete, since the cloud view is null afterwards.
            DeviceBean device = Cloud.get().view((String) c[0]);
            delete(home, (String) c[1]);
            for (Map.Entry<String, Object> dp : ((Map<String, Object>) c[2]).entrySet()) {
                // The message names the device and dp, so a failure shows which family and which
                // write differ.
                assertEquals(c[1] + " dp" + dp.getKey(), dp.getValue(), device.dps.get(dp.getKey()));
            }
            assertNull(Cloud.get().view((String) c[0]));
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key and value; an odd count throws at kv[i + 1], and a non-String
        // key throws on the cast.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** OTA answers: one module, or the first and last of several, decide the red dot, the forced update and the version shown. */
    @Test
    public void rule_firmwareUpgradeForcedAndVersion() {
        List<UpgradeInfoBean> none = new ArrayList<>();
        // An empty list means no upgrade, no forced update and an empty version string.
        List<UpgradeInfoBean> one = Arrays.asList(new UpgradeInfoBean(1, 2, "1.0.0"));
        List<UpgradeInfoBean> two = Arrays.asList(new UpgradeInfoBean(0, 0, "1.0.0"), new UpgradeInfoBean(1, 0, "2.1.0"));
        // With several modules only the first and last count; here the last one's version is the
        // string "null".
        List<UpgradeInfoBean> idle = Arrays.asList(new UpgradeInfoBean(0, 0, "1.0.0"), new UpgradeInfoBean(2, 0, "null"));
        assertFalse(StaticUtils.isNeedFirmwareUpgrade(none));
        assertTrue(StaticUtils.isNeedFirmwareUpgrade(one));
        assertTrue(StaticUtils.isNeedFirmwareUpgrade(two));
        assertFalse(StaticUtils.isNeedFirmwareUpgrade(idle));
        assertFalse(StaticUtils.isForceUpgrade(none));
        assertTrue(StaticUtils.isForceUpgrade(one));
        assertFalse(StaticUtils.isForceUpgrade(two));
        assertEquals("", StaticUtils.getFirmwareVer(none));
        assertEquals("V1.0.0", StaticUtils.getFirmwareVer(one));
        // With two modules the last one's version comes first, then the first's: "2.1.0" and
        // "1.0.0" give "V2.1.0_1.0.0".
        assertEquals("V2.1.0_1.0.0", StaticUtils.getFirmwareVer(two));
        // A last module whose version is "null" adds nothing, leaving only "V1.0.0".
        assertEquals("V1.0.0", StaticUtils.getFirmwareVer(idle));
    }
}
