/*
 * Maps a numeric language index to a Locale and applies it to the app's resources. languageSwitch
 * resolves the locale through matchLocale and writes it into the Configuration obtained from the
 * context's Resources. It then pushes that configuration back with updateConfiguration, so later
 * resource lookups through these Resources use the chosen language.
 */
package com.zhihu.matisse;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Language {

    public static void languageSwitch(Context context, int languageIndex) {

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // setLocale exists only from API 17; older versions assign the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(matchLocale(languageIndex));
        } else {
            configuration.locale = matchLocale(languageIndex);
        }
        // Editing the Configuration object alone changes nothing until it is applied to the
        // Resources together with the current display metrics.
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * Indices 0 to 14 each map to a fixed locale, and any other value, for example -1 or 99, falls
     * back to English like 0. Some entries set only a language, such as "es", "pt" or "sr", with
     * no country.
     */
    public static Locale matchLocale(int languageIndex) {
        Locale locale;
        switch (languageIndex) {
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                locale = Locale.JAPANESE;
                break;
            case 4:
                locale = new Locale("es");
                break;
            case 5:
                locale = new Locale("th", "TH");
                break;
            case 6:
                locale = new Locale("it", "IT");
                break;
            case 7:
                locale = new Locale("ru", "RU");
                break;
            case 8:
                locale = Locale.GERMANY;
                break;
            case 9:
                locale = Locale.FRENCH;
                break;
            // Its place after case 9 has no effect on the switch; 0 and the default both give
            // English.
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 10:
                locale = Locale.KOREA;
                break;
            case 11:
                locale = new Locale("nl", "NL");
                break;
            case 12:
                locale = new Locale("pl", "PL");
                break;
            case 13:
                locale = new Locale("pt");
                break;
            case 14:
                locale = new Locale("sr");
                break;
            default:
                locale = Locale.ENGLISH;
        }
        return locale;
    }
}
