package com.lantelio.pet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the manifest's launcher activity with the stand-in seed and the local replacement of the
 * maker's servers, follows every screen the app opens, signs in with the seed's account on the
 * login screen, and writes a PNG of each screen (and of Home's News and My tabs) under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    static final File SEED = new File(System.getProperty("tuya.seed"));

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; intent != null && n <= 10; n++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
            save(activity, new File(dir, name + ".png"));
            View login = activity.findViewById(R.id.login_btn);
            if (login != null) {
                // The login screen: sign in with the seed's first account.
                ViewGroup form = (ViewGroup) login.getParent();
                while (form.findViewById(R.id.password_edit) == null) {
                    form = (ViewGroup) form.getParent();
                }
                JSONObject user = JSON.parseObject(new String(Files.readAllBytes(SEED.toPath()), "UTF-8")).getJSONArray("users").getJSONObject(0);
                ((EditText) form.findViewById(R.id.user_name_edit)).setText(user.getString("email"));
                ((EditText) form.findViewById(R.id.password_edit)).setText(user.getString("password"));
                login.performClick();
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            }
            if (activity.findViewById(R.id.news_ll) != null) {
                // Home: the News and My tabs too.
                for (int tab : new int[]{R.id.news_ll, R.id.my_ll}) {
                    activity.findViewById(tab).performClick();
                    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                    save(activity, new File(dir, name + (tab == R.id.news_ll ? "-news.png" : "-my.png")));
                }
            }
            // Screens of this app only: an intent for another app (a browser, the settings) is passed over.
            do {
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
