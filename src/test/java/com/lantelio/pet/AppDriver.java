package com.lantelio.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.SplashActivity;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its users do, for the job tests: the login screen, the Home list's rows and
 * swipe menu, and the screens each click starts. The seed's account is demo@pepe.example.
 */
public final class AppDriver {
    public static final String EMAIL = "demo@pepe.example";
    public static final String PASSWORD = "Pepe1234";

    private AppDriver() {
    }

    /** Runs what the main looper holds, including delayed posts up to a few seconds ahead. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        forgetLastClick();
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        CONTROLLERS.put(activity, controller);
        idle();
        shoot(activity);
        return activity;
    }

    /**
     * With -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE), writes a PNG of each screen that
     * a test starts to DIR, to look at the screens the jobs open.
     */
    public static void shoot(Activity activity) {
        String dir = System.getProperty("screens");
        if (dir == null) {
            return;
        }
        try {
            new java.io.File(dir).mkdirs();
            StartApp.save(activity, new java.io.File(dir, String.format("%03d-%s.png", ++shots, activity.getClass().getSimpleName())));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int shots;

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /**
     * Turns the phone to the orientation that the screen asked for (setRequestedOrientation), as a
     * phone does: a screen whose manifest entry handles the turn gets onConfigurationChanged, any
     * other is built again. Returns the screen shown after the turn.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T activity) {
        boolean land = activity.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        android.content.res.Configuration before = new android.content.res.Configuration(activity.getResources().getConfiguration());
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        android.content.res.Resources app = RuntimeEnvironment.getApplication().getResources();
        android.content.res.Configuration after = new android.content.res.Configuration(before); // the app's own language stays
        after.orientation = app.getConfiguration().orientation;
        after.screenWidthDp = app.getConfiguration().screenWidthDp;
        after.screenHeightDp = app.getConfiguration().screenHeightDp;
        org.robolectric.android.controller.ActivityController<T> controller = (org.robolectric.android.controller.ActivityController<T>) CONTROLLERS.get(activity);
        controller.configurationChange(after, app.getDisplayMetrics(), before.diff(after));
        if (!controller.get().getWindow().getDecorView().isAttachedToWindow()) controller.visible(); // built again
        idle();
        CONTROLLERS.put(controller.get(), controller);
        shoot(controller.get());
        return controller.get();
    }

    /**
     * Presses the screen's Full screen button (ver_zoom_iv) and turns the phone: the landscape
     * control is on the screen and the portrait one is not shown. Returns the screen after the turn.
     */
    public static <T extends Activity> T fullScreen(T activity, int landscapeControl, int portraitControl) {
        click(activity, R.id.ver_zoom_iv);
        T turned = turn(activity);
        assertOnScreen(turned.findViewById(landscapeControl));
        org.junit.Assert.assertFalse(turned.findViewById(portraitControl).isShown());
        return turned;
    }

    /**
     * The user leaves the screen and comes back to it (the home button, another app, the screen
     * turned off): it is paused and stopped, then started and resumed again.
     */
    public static void leaveAndReturn(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Starts the screen that this one started last (fails when there is none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null); // another app's screen (settings, browser)
        assertNotNull("no screen was started", intent);
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app started from its launcher (Splash loads the config) up to the login screen, filled in and submitted. */
    public static LoginActivity login(String email, String password) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lantelio.pet");
        forgetLastScan();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens an earlier step started and nobody opened
        }
        // The app was entered before, as for most starts: only then does the splash load the config
        // (the first entry is StartApp's).
        com.lantelio.base.utils.Preferences.setParam(RuntimeEnvironment.getApplication(), "SP_IS_FIRST_ENTER_APP", false);
        Activity screen = start(SplashActivity.class, launch);
        while (!(screen instanceof LoginActivity)) { // Splash, and the config's ad when it runs
            for (int wait = 0; shadowOf(screen).peekNextStartedActivity() == null && wait < 10; wait++) {
                idle();
            }
            screen = next(screen);
        }
        LoginActivity login = (LoginActivity) screen;
        View button = login.findViewById(R.id.login_btn);
        ViewGroup form = (ViewGroup) button.getParent();
        while (form.findViewById(R.id.password_edit) == null) {
            form = (ViewGroup) form.getParent();
        }
        ((EditText) form.findViewById(R.id.user_name_edit)).setText(email);
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        button.performClick();
        idle();
        return login;
    }

    /** Home after signing in with the seed's account. */
    public static MainActivity home() {
        return next(login(EMAIL, PASSWORD));
    }

    /** The Home list's row that shows this device name. */
    public static View row(MainActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.recycleview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.device_item_name_tv)).getText().toString())) {
                return holder.itemView;
            }
        }
        fail("no row " + name);
        return null;
    }

    /** Taps a device on Home and returns the screen that opens. */
    public static <T extends Activity> T open(MainActivity home, String name) {
        row(home, name).findViewById(R.id.items_rl).performClick();
        idle();
        return next(home);
    }

    /** Swipes a device's row and presses "setting"; returns the screen that opens. */
    public static <T extends Activity> T settings(MainActivity home, String name) {
        row(home, name).findViewById(R.id.setting_tv).performClick();
        idle();
        return next(home);
    }

    /** Clicks a view of a screen by id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertReachable(view);
        view.performClick();
        idle();
    }

    /**
     * A user taps only what shows on the screen: the view is shown and, once its scrolling parents
     * have scrolled to it, some of it lies in the window.
     */
    public static void assertReachable(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        org.junit.Assert.assertTrue(name + " is not shown", view.isShown());
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect visible = new android.graphics.Rect();
        org.junit.Assert.assertTrue(name + " is off the screen or has no size",
                view.getGlobalVisibleRect(visible) && !visible.isEmpty());
    }

    /** The view lies whole in the window as it stands, with nothing scrolled to it: a control over a full-screen video. */
    public static void assertOnScreen(View view) {
        android.graphics.Rect visible = new android.graphics.Rect();
        org.junit.Assert.assertTrue(view.getResources().getResourceEntryName(view.getId()) + " is not wholly on the screen",
                view.isShown() && view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth() && visible.height() == view.getHeight());
    }

    /**
     * The server's usual config served again (-Dvendor.data cleared) and loaded until usual holds, so
     * later tests do not meet a changed one. An earlier request may answer after this one with the
     * changed config, so it is asked for again each second.
     */
    public static void servedConfigBack(java.util.function.BooleanSupplier usual) {
        System.clearProperty("vendor.data");
        int[] waited = {0};
        await(() -> {
            if (usual.getAsBoolean()) return true;
            if (waited[0]++ % 50 == 0) com.lantelio.pet.utils.WebDataUtils.getBaseAppInfo(false);
            return false;
        });
    }

    /**
     * Runs what the main looper holds, in real time, until done holds (at most 20 s): for answers that
     * come from another thread (the local server, a download).
     */
    public static void await(java.util.function.BooleanSupplier done) {
        // Counted, not timed: Robolectric's clock stands still while this sleeps.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 1000) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Rolls a wheel picker (view.TimePickerView) by this many items, as a finger drags it, and lets go. */
    public static void roll(View picker, int steps) {
        org.junit.Assert.assertTrue("picker not laid out", picker.getHeight() > 0);
        float y = picker.getHeight() / 2f;
        float to = y - steps * picker.getHeight() / 5f;
        long t = android.os.SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, y, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 1, to, 0));
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, to, 0));
        idle();
    }

    /** The texts of every TextView under this view, in layout order, each followed by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the row that holds this view: a value with its label (see texts). */
    public static String rowTexts(View value) {
        return texts((View) value.getParent());
    }

    /** The texts of each row a list shows (see texts), laid out on a phone-sized screen. */
    public static java.util.List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * CommonUtils.isFastClick keeps the last tap's time in a static, while each test's clock starts
     * again: a new screen forgets it, so a test's first tap is not taken for a double tap.
     */
    private static void forgetLastClick() {
        try {
            java.lang.reflect.Field last = com.lantelio.pet.utils.CommonUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * BleScan (one per process) holds off a scan within 2.4 s of its last one, timed on the app's
     * clock, which each test starts again: the app started from its launcher has no scan behind it.
     */
    private static void forgetLastScan() {
        try {
            java.lang.reflect.Field last = com.dorbero.ble.tool.BleScan.class.getDeclaredField("scanTime");
            last.setAccessible(true);
            last.setLong(com.dorbero.ble.tool.BleScan.getInstance(), Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that a started screen finished with back to the screen that started it. */
    public static void result(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** The item of a list that shows this text anywhere in it, or null (the list is laid out first). */
    public static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The first text view under root (root included) that shows this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a shown text as a user does: the nearest clickable view that holds it gets the click. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no text " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The cloud ends the signed-in session, as when it expires elsewhere. */
    public static void endSession() {
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        idle();
    }

    /**
     * Waits out the app's guard against repeated taps (CommonUtils.isFastClick: one second of real
     * time since the last guarded tap), so the next guarded tap counts.
     */
    public static void afterTapGuard() {
        try {
            java.lang.reflect.Field last = com.lantelio.pet.utils.CommonUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            long wait = last.getLong(null) + 1000 - System.currentTimeMillis();
            if (wait > 0) {
                Thread.sleep(wait);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
