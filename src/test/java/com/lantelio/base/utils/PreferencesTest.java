/*
 * Covers Preferences on the "share_date" store: typed values with their defaults, removal, and
 * objects kept as Base64 text of Java serialization. The object tests read the raw preference to
 * prove the format, then go back through getObject, including a null put that clears the key. The
 * last test runs the bundled base_app_info asset through the object cache and checks that nested
 * lists survive.
 */
package com.lantelio.base.utils;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.bean.json.BaseAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsEachStoredTypeAndFallsBackToTheDefault() {
        Preferences.setParam(context, "countryAccount", "+49");
        Preferences.setParam(context, "languages", 8);
        Preferences.setParam(context, "isShowFunCatGuide", false);
        Preferences.setParam(context, "ratio", 1.5f);
        Preferences.setParam(context, "since", 20231228L);
        // A double is not a kept type: reading this key with a String default yields the default.
        Preferences.setParam(context, "unsupported", 2.0);

        // Each read passes a default of the stored type; the default's type selects which typed
        // getter is used.
        assertEquals("+49", Preferences.getParam(context, "countryAccount", ""));
        assertEquals(8, Preferences.getParam(context, "languages", -1));
        assertEquals(false, Preferences.getParam(context, "isShowFunCatGuide", true));
        assertEquals(1.5f, Preferences.getParam(context, "ratio", 0f));
        assertEquals(20231228L, Preferences.getParam(context, "since", 0L));
        assertEquals("none", Preferences.getParam(context, "unsupported", "none"));
        // A key never set returns the given default.
        assertEquals(1, Preferences.getParam(context, "appVersion", 1));

        // After removal the key reads as absent again, so the default comes back.
        Preferences.removeParam(context, "languages");
        assertEquals(-1, Preferences.getParam(context, "languages", -1));
    }

    @Test
    public void objectsAreStoredAsBase64AndNullClearsThem() throws Exception {
        BleUserBean user = new BleUserBean();
        user.setAccount("a@example.com");
        user.getBleBeans().add(new BleUserBean.BleBean("AA:BB:CC:DD:EE:FF", "Smart Dot"));
        Preferences.putObject(context, "a@example.com", user);

        // Read straight from the "share_date" file under the account key, bypassing getObject, to
        // check the stored format itself.
        String stored = context.getSharedPreferences("share_date", Context.MODE_PRIVATE).getString("a@example.com", null);
        // Base64 decoding then ObjectInputStream must rebuild a BleUserBean, so the bean and its
        // nested BleBean list must be Serializable.
        Object decoded = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT))).readObject();
        assertTrue(decoded instanceof BleUserBean);
        // getObject must read back the nested device entry, not only the outer bean.
        BleUserBean read = Preferences.getObject(context, "a@example.com", BleUserBean.class);
        assertEquals("Smart Dot", read.getBleBeans().get(0).getName());

        // Putting null clears the key, so both this key and one never stored read back as null.
        Preferences.putObject(context, "a@example.com", null);
        assertNull(Preferences.getObject(context, "a@example.com", BleUserBean.class));
        assertNull(Preferences.getObject(context, "never stored", BleUserBean.class));
    }

    @Test
    public void bundledBaseInfoSurvivesTheCache() throws Exception {
        // The path is relative to the module directory, the working directory of these tests.
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/base_app_info.json")), "UTF-8");
        // Only the "data" member of the asset maps to BaseAppBean; the envelope around it is
        // skipped.
        BaseAppBean bean = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), BaseAppBean.class);
        Preferences.putObject(context, "baseAppInfo", bean);

        BaseAppBean cached = Preferences.getObject(context, "baseAppInfo", BaseAppBean.class);
        // Index 23 is the last of the 24 entries, so the whole list and each entry's nested pid
        // list and category survived the cache.
        assertEquals(24, cached.getDevice_add_list().getList().size());
        assertEquals("seedpid25", cached.getDevice_add_list().getList().get(23).getPids().get(0));
        assertEquals(25, cached.getDevice_add_list().getList().get(23).getCategory());
        // The update time stays a String, "0" here, through serialization.
        assertEquals("0", cached.getApp_update().getTime());
    }
}
