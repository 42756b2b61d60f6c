/*
 * Robolectric tests of what happens from the launcher onward: the splash, the downloaded ad, Login
 * or Home, push notifications, language, update notices, the notification permission and back
 * handling on Home. Config tests build a changed copy of stubs/vendorserver/base_app_info.json.
 * Some parse it directly with StaticUtils.parseBaseInfoJSON; others write it under a temporary
 * vendor.data directory and wait for the started app to load it, then restore the usual config in
 * a finally block. Static fields in BaseConfig and AppConfig and values in Preferences carry state
 * between screens. Several tests therefore clear or set them first, so that an assertion proves a
 * fresh load.
 */
package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AdvertisementActivity;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SplashActivity;
import com.lantelio.pet.activity.WebViewActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.fragment.MainFragment;
import com.lantelio.pet.fragment.NewsFragment;
import com.lantelio.pet.services.TuYaPushIntentService;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.view.dialog.ForceDialog;
import com.lantelio.pet.view.dialog.RemindFirmwareDialog;
import com.tuya.smart.android.common.utils.PhoneUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * The intent the launcher would send for the app package, so the splash starts as a real
     * launch does.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lantelio.pet");
    }

    /**
     * A redirect request carrying a target and an action param, the two values the redirect
     * interceptor is checked on.
     */
    private static UrlBuilder route(String target, String action) {
        UrlBuilder url = new UrlBuilder();
        url.target = target;
        url.params = new Bundle();
        url.params.putString("action", action);
        return url;
    }

    /** The server replacement's config with some values changed ("key.key", value, ...), parsed as the app parses its answer. */
    private static void config(String... changes) throws Exception {
        // Replaces the ${server} placeholder with the vendor.server property, then wraps the data
        // in an answer with code 200 before parsing it.
        JSONObject data = JSON.parseObject(changed(changes).replace("${server}", System.getProperty("vendor.server")));
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("data", data);
        StaticUtils.parseBaseInfoJSON(answer.toJSONString());
    }

    private static String changed(String... changes) throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/vendorserver/base_app_info.json")), StandardCharsets.UTF_8));
        // Changes come in pairs: an even index holds a dotted key path and the next index its
        // value, so an odd count throws ArrayIndexOutOfBoundsException. For example,
        // "app_update.url" with a URL walks into app_update and sets url there, always as a
        // String.
        for (int c = 0; c < changes.length; c += 2) {
            JSONObject target = data;
            String[] path = changes[c].split("\\.");
            // Walks every segment but the last as a nested object; the last segment is the key
            // that gets set.
            for (int i = 0; i < path.length - 1; i++) target = target.getJSONObject(path[i]);
            target.put(path[path.length - 1], changes[c + 1]);
        }
        return data.toJSONString();
    }

    private static String notice() {
        // Null until a config has been loaded, so a wait on it cannot match early.
        return BaseConfig.sBaseAppBean == null ? null : BaseConfig.sBaseAppBean.getApp_update().getNotice_type();
    }

    /** The server replacement answers with a changed config (-Dvendor.data); the app starts, loads it, and Home opens. */
    private static MainActivity homeWithServedConfig(String... changes) throws Exception {
        File dir = Files.createTempDirectory("vendor-data").toFile();
        // Writes the changed config as base_app_info.json in a fresh temp directory and names that
        // directory in vendor.data.
        Files.write(new File(dir, "base_app_info.json").toPath(), changed(changes).getBytes(StandardCharsets.UTF_8));
        System.setProperty("vendor.data", dir.getPath());
        // The app was entered before: only then does the splash load the config itself.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "SP_IS_FIRST_ENTER_APP", false);
        AppDriver.start(SplashActivity.class, launcher());
        // changes[1] is taken as the wanted notice type, so callers must pass
        // app_update.notice_type as their first pair. Waiting for that value proves the splash
        // loaded this config and not an earlier one.
        String wanted = changes[1];
        AppDriver.await(() -> wanted.equals(notice()));
        return AppDriver.home();
    }

    /** The usual config served and loaded again, so later tests do not meet this one's. */
    private static void servedConfigBack() {
        // Waits until the notice type is "none" again, the value in the usual config.
        AppDriver.servedConfigBack(() -> "none".equals(notice()));
    }

    /** The app started from its launcher: the screen after the splash and, when it runs, the ad. */
    private static Activity launch() {
        // Each call pops one queued intent, so looping until null empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before this start are not its screens
        }
        Activity screen = AppDriver.start(SplashActivity.class, launcher());
        // Follows the chain past the splash and, when shown, the ad. At each step it idles up to
        // ten times for the screen to start its successor before moving on.
        while (screen instanceof SplashActivity || screen instanceof AdvertisementActivity) {
            for (int wait = 0; shadowOf(screen).peekNextStartedActivity() == null && wait < 10; wait++) {
                AppDriver.idle();
            }
            screen = AppDriver.next(screen);
        }
        return screen;
    }

    /** A start: the server's config names the ad, which is downloaded; the next start shows it. */
    private static AdvertisementActivity adOnSecondStart() {
        // The app was entered before: only then does the splash load the config itself.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "SP_IS_FIRST_ENTER_APP", false);
        // The first splash is built directly and set up, then the test waits for a config that
        // names an ad.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        AppDriver.await(() -> BaseConfig.sBaseAppBean != null && BaseConfig.sBaseAppBean.getAdvertising() != null);
        AppDriver.idle();
        // No account is stored, so this first start ends on Login.
        assertTrue(AppDriver.next(first) instanceof LoginActivity);
        BaseAppBean.Advertising ad = BaseConfig.sBaseAppBean.getAdvertising();
        // Waits until the ad file for its URL and type is downloaded, so the second start's splash
        // leads to the ad screen returned here.
        AppDriver.await(() -> StaticUtils.isAlreadyDownload(ad.getUrl(), ad.getType()));
        return AppDriver.next(AppDriver.start(SplashActivity.class, launcher()));
    }

    @Test
    public void launcherSetsUpTheTuyaSdkPushAndTheRedirectInterceptor() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.start(SplashActivity.class, launcher());
        // Starting the splash sets up the Tuya SDK's cloud with this same Application instance.
        assertSame(app, Cloud.get().app());
        // Umeng's alias and Tuya's push registration use the phone's id; it is kept once Tuya accepts it.
        assertEquals(PhoneUtil.getDeviceID(app), MyApplication.getInstance().mTuyaAliasId);
        RedirectService redirect = MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());
        // Of the three routes, only panelAction with gotoPanelMore gets false from redirect.
        // Changing either the target or the action gives true.
        assertFalse(redirect.redirect(route("panelAction", "gotoPanelMore")));
        assertTrue(redirect.redirect(route("panelAction", "gotoPanelTimer")));
        assertTrue(redirect.redirect(route("deviceDetail", "gotoPanelMore")));
    }

    @Test
    public void downloadedAdShowsOnTheNextStartAndSkipGoesToLogin() {
        AdvertisementActivity ad = adOnSecondStart();
        // The ad here is drawn in the image view, with the video container gone.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.advertising_img).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.advertising_video_rl).getVisibility());
        AppDriver.click(ad, R.id.skip_ll);
        assertTrue(ad.isFinishing());
        LoginActivity login = AppDriver.next(ad);
        // Login learns it came from the splash through the whichX extra.
        assertEquals("splash", login.getIntent().getStringExtra("whichX"));
    }

    @Test
    public void adGoesOnByItselfWhenItsCountdownEnds() {
        AdvertisementActivity ad = adOnSecondStart();
        // Idling lets the ad's countdown run out, which finishes the ad and starts Login.
        AppDriver.idle();
        assertTrue(ad.isFinishing());
        assertTrue(AppDriver.next(ad) instanceof LoginActivity);
    }

    @Test
    public void tappingTheAdOpensItsLinkInTheWebScreen() {
        AdvertisementActivity ad = adOnSecondStart();
        // Tapping the image finishes the ad and opens the web screen with the ad's link and the
        // isAdvertising flag set.
        ad.findViewById(R.id.advertising_img).performClick();
        assertTrue(ad.isFinishing());
        WebViewActivity web = AppDriver.next(ad);
        assertEquals("https://www.example.com/pepe", web.getIntent().getStringExtra("url"));
        assertTrue(web.getIntent().getBooleanExtra("isAdvertising", false));
        // Leaving the page goes on where the ad would have: Login, as no account is stored.
        AppDriver.click(web, R.id.title_left_iv);
        assertTrue(AppDriver.next(web) instanceof LoginActivity);
    }

    @Test
    public void storedAutoLoginGoesStraightToHome() {
        AppDriver.login(AppDriver.EMAIL, AppDriver.PASSWORD);
        // The in-memory account is cleared, so the later assertion shows that the launch read it
        // back from storage.
        AppConfig.account = null;
        MainActivity home = (MainActivity) launch();
        // Home is reached straight from the splash, marked by whichFrom, and its list holds the
        // Pet Camera row.
        assertEquals("splash", home.getIntent().getStringExtra("whichFrom"));
        assertEquals(AppDriver.EMAIL, AppConfig.account);
        AppDriver.row(home, "Pet Camera");
    }

    @Test
    public void configComesFromTheServerReplacementAndIsCached() {
        // Cleared first, so the pid mapping asserted below must come from this load.
        BaseConfig.sPidMap.clear();
        AppDriver.home();
        // Loading happens in the background, so the test waits for the copy stored under
        // baseAppInfo.
        AppDriver.await(() -> cached() != null);
        BaseAppBean cached = cached();
        assertEquals("support@example.com", cached.getSupport_email());
        assertTrue(cached.getAdvertising().getUrl().startsWith(System.getProperty("vendor.server")));
        // The pid map and default names come with the config: seedpid09 maps to type 9, which is
        // named Smart Camera.
        assertEquals(Integer.valueOf(9), BaseConfig.sPidMap.get("seedpid09"));
        assertEquals("Smart Camera", BaseConfig.sPid2DefaultNameMap.get(9));
    }

    @Test
    public void withoutTheServersAnswerTheCachedCopyElseTheBundledAssetIsUsed() throws Exception {
        // With the bean and pid map cleared, the local load falls back to the bundled asset, which
        // still fills the pid map.
        BaseConfig.sBaseAppBean = null;
        BaseConfig.sPidMap.clear();
        WebDataUtils.getLocalBaseAppInfo(false);
        assertEquals(Integer.valueOf(9), BaseConfig.sPidMap.get("seedpid09"));
        assertNull("the bundled asset names no ad", BaseConfig.sBaseAppBean.getAdvertising());
        // A config with another support email is parsed and stored as the cached copy. After
        // memory is cleared again, the local load yields that email.
        config("support_email", "help@pepe.example");
        Preferences.putObject(RuntimeEnvironment.getApplication(), "baseAppInfo", BaseConfig.sBaseAppBean);
        BaseConfig.sBaseAppBean = null;
        BaseConfig.sPidMap.clear();
        WebDataUtils.getLocalBaseAppInfo(false);
        assertEquals("help@pepe.example", BaseConfig.sBaseAppBean.getSupport_email());
        assertEquals(Integer.valueOf(9), BaseConfig.sPidMap.get("seedpid09"));
    }

    @Test
    public void lostSessionSendsTheUserToLogin() {
        MainActivity home = AppDriver.home();
        // The cloud ends the session; the next list refresh finds out.
        AppDriver.endSession();
        mainFragment(home).onRefresh();
        AppDriver.idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, so Home does not stay below it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void pushNotificationOpensTheNewsTab() {
        LoginActivity login = AppDriver.login(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Home is built from the intent Login started, so it runs as it would after a real login.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        AppDriver.idle();
        // The push body nests the notification title and text inside a body object, next to msg_id
        // and display_type.
        Intent push = new Intent().putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"Pet Camera\",\"text\":\"Motion detected\"}}");
        new TuYaPushIntentService().onMessage(RuntimeEnvironment.getApplication(), push);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Pet Camera", shadowOf(notification).getContentTitle());
        // The tap delivers the notification's intent to the running Home.
        home.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        AppDriver.idle();
        // Home's fragments are scanned: the News fragment must exist and be showing, while the
        // home list is hidden.
        NewsFragment news = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) news = (NewsFragment) f;
        }
        assertNotNull(news);
        assertFalse(news.isHidden());
        assertTrue(mainFragment(home.get()).isHidden());
    }

    @Test
    public void storedLanguageIsUsedFromTheStart() {
        // Language code 8 is stored before the start. The splash applies it, and Login's locale
        // reads de.
        Preferences.setParam(RuntimeEnvironment.getApplication(), "languages", 8);
        LoginActivity login = AppDriver.next(AppDriver.start(SplashActivity.class, launcher()));
        assertEquals(8, BaseConfig.language);
        assertEquals("de", login.getResources().getConfiguration().locale.getLanguage());
    }

    /** A phone set to Spanish, nothing stored: code 4 is kept, and login, Home, My and a device read Spanish. */
    @Test
    @Config(qualifiers = "es-rES")
    public void withNothingStoredThePhoneLanguageIsTakenKeptAndShown() {
        LoginActivity login = AppDriver.login(AppDriver.EMAIL, AppDriver.PASSWORD);
        assertEquals(4, BaseConfig.language);
        assertEquals(4, Preferences.getParam(RuntimeEnvironment.getApplication(), "languages", -1));
        assertEquals("Iniciar sesión", ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
        MainActivity home = AppDriver.next(login);
        View screen = home.getWindow().getDecorView();
        assertNotNull(AppDriver.text(screen, "Añadir dispositivo"));
        // Switching to the My tab keeps the same decor view, so the logout text is searched in the
        // same screen.
        AppDriver.click(home, R.id.my_ll);
        assertNotNull(AppDriver.text(screen, "Cerrar sesión"));
        Activity fountain = AppDriver.open(home, "Smart Fountain");
        assertNotNull(AppDriver.text(fountain.getWindow().getDecorView(), "El nivel de agua es normal"));
    }

    @Test
    public void forcedUpdateFromTheConfigCannotBeDismissedAndOpensTheLink() throws Exception {
        // The finally block restores the usual config even when an assertion fails.
        try {
            homeWithServedConfig("app_update.notice_type", "force", "app_update.url", "https://www.example.com/pepe.apk");
            Dialog dialog = shown(ForceDialog.class);
            assertTrue(dialog.isShowing());
            // The forced dialog cannot be cancelled. Confirming it fires an ACTION_VIEW intent for
            // the configured URL, seen on the application.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.confirm_tv).performClick();
            Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.example.com/pepe.apk", browser.getDataString());
        } finally {
            servedConfigBack();
        }
    }

    @Test
    public void remindedUpdateCanBePutOff() throws Exception {
        try {
            MainActivity home = homeWithServedConfig("app_update.notice_type", "remind", "app_update.url", "https://www.example.com/pepe.apk",
                    "app_update.message.title", "PePe 1.5");
            Dialog dialog = null;
            // The reminder is picked by its title, so only a RemindFirmwareDialog showing PePe 1.5
            // matches. If none does, dialog stays null and the click below fails the test.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof RemindFirmwareDialog && "PePe 1.5".equals(((TextView) d.findViewById(R.id.name_tv)).getText().toString())) dialog = d;
            }
            dialog.findViewById(R.id.not_now_tv).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(home).peekNextStartedActivity();
            // Not now starts no ACTION_VIEW, yet the update URL is still kept in Preferences under
            // updateAppUrl.
            assertFalse(started != null && Intent.ACTION_VIEW.equals(started.getAction()));
            assertEquals("https://www.example.com/pepe.apk", Preferences.getParam(home, "updateAppUrl", ""));
        } finally {
            servedConfigBack();
        }
    }

    @Test
    public void homeAsksForTheNotificationPermissionUntilItIsGranted() {
        MainActivity home = AppDriver.home();
        // The first Home asks for POST_NOTIFICATIONS. Once the permission is granted, a new launch
        // to Home asks for nothing.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity again = (MainActivity) launch();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void backTwiceOnHomeExits() {
        MainActivity home = AppDriver.home();
        // The first back only shows the press-again toast; the second finishes Home.
        pressBack(home);
        assertEquals(home.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnAnotherTabReturnsHomeFirst() {
        MainActivity home = AppDriver.home();
        // From the My tab, back shows the home list again instead of finishing.
        AppDriver.click(home, R.id.my_ll);
        pressBack(home);
        assertFalse(home.isFinishing());
        assertFalse(mainFragment(home).isHidden());
    }

    private static void pressBack(MainActivity home) {
        // Activity runs its back handling on the up event of a tracked down event, so both are
        // sent before the looper is idled.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // Returns the first shown dialog of that type, in getShownDialogs order; if there is none,
        // the test fails.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) return d;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static BaseAppBean cached() {
        try {
            // Preferences.getObject declares a checked exception. It is turned into an
            // AssertionError, so callers such as the await lambda need no throws clause.
            return Preferences.getObject(RuntimeEnvironment.getApplication(), "baseAppInfo", BaseAppBean.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MainFragment mainFragment(MainActivity home) {
        // Returns the first MainFragment among Home's fragments; if there is none, the test fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no home list");
    }
}
