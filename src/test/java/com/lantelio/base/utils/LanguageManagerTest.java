/*
 * Switches the app language through codes 0 to 14 and checks that the locale and the stored code
 * follow, and that the previous, back and next labels differ in each language. A third test checks
 * that setLanguage stores the system language only the first time and keeps using that stored code
 * afterwards.
 */
package com.lantelio.base.utils;

import android.app.Application;
import android.content.Context;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageManagerTest {

    @Test
    public void everyCodeSwitchesToALocaleThatReadsBackAsThatCode() {
        Context context = RuntimeEnvironment.getApplication();
        // Codes 0 to 14 inclusive, fifteen languages; each switch must set the resources' locale
        // to matchLocale's answer.
        for (int code = 0; code <= 14; code++) {
            LanguageManager.languageSwitch(context, code);
            assertEquals(LanguageManager.matchLocale(code), context.getResources().getConfiguration().locale);
            assertEquals(code, LanguageManager.getLanguage(context));
        }
        // A code past the last one maps to English.
        assertEquals(Locale.ENGLISH, LanguageManager.matchLocale(15));
    }

    /** The multi-meal feeder's day switch reads "previous" and "next", never the word of the Back button. */
    @Test
    public void everyLanguageTellsPreviousFromBack() {
        Context context = RuntimeEnvironment.getApplication();
        for (int code = 0; code <= 14; code++) {
            LanguageManager.languageSwitch(context, code);
            // Read after each switch, so the strings come from that language's resources.
            String previous = context.getString(R.string.deleg_previous);
            assertNotEquals(context.getString(R.string.deleg_back), previous);
            assertNotEquals(context.getString(R.string.deleg_next), previous);
        }
    }

    @Test
    public void systemLanguageIsStoredOnceAndThenTheStoredCodeWins() {
        // A Spanish system locale is expected to map to code 4, both in BaseConfig and in the
        // "languages" preference.
        RuntimeEnvironment.setQualifiers("es-rES");
        Context context = RuntimeEnvironment.getApplication();
        LanguageManager.setLanguage(context);
        assertEquals(4, BaseConfig.language);
        assertEquals(4, Preferences.getParam(context, "languages", -1));

        // The system language changes to Korean, but the code stored above wins: the language
        // stays 4 and the locale is Spanish with no country.
        RuntimeEnvironment.setQualifiers("ko-rKR");
        LanguageManager.setLanguage(context);
        assertEquals(4, BaseConfig.language);
        assertEquals(new Locale("es", ""), context.getResources().getConfiguration().locale);
    }
}
