package com.lantelio.base.utils;

import android.app.Application;
import android.content.Context;

import com.lantelio.base.config.BaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageManagerTest {

    @Test
    public void everyCodeSwitchesToALocaleThatReadsBackAsThatCode() {
        Context context = RuntimeEnvironment.getApplication();
        for (int code = 0; code <= 14; code++) {
            LanguageManager.languageSwitch(context, code);
            assertEquals(LanguageManager.matchLocale(code), context.getResources().getConfiguration().locale);
            assertEquals(code, LanguageManager.getLanguage(context));
        }
        assertEquals(Locale.ENGLISH, LanguageManager.matchLocale(15));
    }

    @Test
    public void systemLanguageIsStoredOnceAndThenTheStoredCodeWins() {
        RuntimeEnvironment.setQualifiers("es-rES");
        Context context = RuntimeEnvironment.getApplication();
        LanguageManager.setLanguage(context);
        assertEquals(4, BaseConfig.language);
        assertEquals(4, Preferences.getParam(context, "languages", -1));

        RuntimeEnvironment.setQualifiers("ko-rKR");
        LanguageManager.setLanguage(context);
        assertEquals(4, BaseConfig.language);
        assertEquals(new Locale("es", ""), context.getResources().getConfiguration().locale);
    }
}
