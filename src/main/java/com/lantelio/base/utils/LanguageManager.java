/*
 * Maps the device locale to an integer language code, saves that code, and applies the matching
 * Locale to app resources. setLanguage detects the system locale with the same chain as
 * getLanguage and lets a saved preference override it. It then writes the result into
 * BaseConfig.language and into preferences, and calls languageSwitch to update the Resources
 * configuration in place. matchLocale turns a code back into a Locale for both languageSwitch and
 * wrap. wrap reads BaseConfig.language rather than preferences, so it uses whatever was last
 * stored there.
 */
package com.lantelio.base.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.lantelio.base.config.BaseConfig;

import java.util.Locale;

/**
 * 切换APP语言的管理器
 */

public class LanguageManager {

    /**
     * 设置语言类型
     *
     * @param language
     * @param context
     */
    public static void languageSwitch(Context context, int language) {
        // A null context returns without touching any configuration.
        if (context == null)
            return;
        Resources resources = context.getResources();
        // getConfiguration returns the Resources' own Configuration. It is changed here and pushed
        // back with updateConfiguration, so later string lookups through this Resources use the
        // new locale.
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // setLocale exists from API 17; older devices only have the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(matchLocale(language));
        } else {
            config.locale = matchLocale(language);
        }

        resources.updateConfiguration(config, dm);
    }
    public static void setLanguage(Context context){

            if (context==null) return ;

            // The starting value 2 never survives, because every branch of the chain below assigns
            // a code and 0 is the fallback.
            int language = 2;
            // Builds a "language-country" string such as "zh-TW" or "ja-JP". Every check below is
            // a substring test on it, and the first matching branch wins, so simplified Chinese
            // (zh with CN) is tested before the other Chinese regions. For "ja-JP" the chain
            // reaches the "ja" test and yields 3.
            String lag =  context.getResources().getConfiguration().locale.getLanguage() + "-" + context.getResources().getConfiguration().locale.getCountry();
            if (lag.contains("zh") && lag.contains("CN")) {//简体中文
                language = 1;
            } else if (lag.contains("es")) {
                language = 4;
            } else if (lag.contains("ja")) {
                language = 3;
            } else if ((lag.contains("zh") && lag.contains("TW")) || (lag.contains("zh") && lag.contains("HK")) || (lag.contains("zh") && lag.contains("MO"))) {//香港、澳门、台湾
                language = 2;
            } else if (lag.contains("th")) {
                language = 5;
            } else if (lag.contains("it")) {
                language = 6;
            } else if (lag.contains("ru")) {
                language = 7;
            } else if (lag.contains("de")) {
                language = 8;
            } else if (lag.contains("fr")) {
                language = 9;
            } else if (lag.contains("ko") || lag.contains("KR")) {
                language = 10;
            } else if (lag.contains("nl") || lag.contains("NL")) {
                language = 11;
            } else if (lag.contains("pl") || lag.contains("PL")) {
                language = 12;
            } else if (lag.contains("pt")) {
                language = 13;
            } else if (lag.contains("sr")) {
                language = 14;
            } else {
                language = 0;
            }

           // The detected code is only the default: a LANGUAGE value saved earlier replaces it, so
           // a stored choice persists across launches. The int cast works because getParam returns
           // an Integer when given an Integer default.
           language= (int) Preferences.getParam(context,Preferences.PreKey.LANGUAGE,language);
        BaseConfig.language = language;
        // Writing the value back makes the key exist even on the first run.
        Preferences.setParam(context,Preferences.PreKey.LANGUAGE,language);
        languageSwitch(context,language);
    }
    public static int getLanguage(Context context){
        // Uses the same detection chain as setLanguage, but with no preference lookup and no side
        // effects; context must be non-null.
        String lag =  context.getResources().getConfiguration().locale.getLanguage() + "-" + context.getResources().getConfiguration().locale.getCountry();
        int  language = 2;
        if (lag.contains("zh") && lag.contains("CN")) {//简体中文
            language = 1;
        } else if (lag.contains("es")) {
            language = 4;
        } else if (lag.contains("ja")) {
            language = 3;
        } else if ((lag.contains("zh") && lag.contains("TW")) || (lag.contains("zh") && lag.contains("HK")) || (lag.contains("zh") && lag.contains("MO"))) {//香港、澳门、台湾
            language = 2;
        } else if (lag.contains("th")) {
            language = 5;
        } else if (lag.contains("it")) {
            language = 6;
        } else if (lag.contains("ru")) {
            language = 7;
        } else if (lag.contains("de")) {
            language = 8;
        } else if (lag.contains("fr")) {
            language = 9;
        } else if (lag.contains("ko") || lag.contains("KR")) {
            language = 10;
        } else if (lag.contains("nl") || lag.contains("NL")) {
            language = 11;
        } else if (lag.contains("pl") || lag.contains("PL")) {
            language = 12;
        } else if (lag.contains("pt")) {
            language = 13;
        } else if (lag.contains("sr")) {
            language = 14;
        } else {
            language = 0;
        }
        return  language;
    }

    //匹配语言
    public static Locale matchLocale(int type) {
        // Codes outside 0 to 14 match no case and keep this English default. For example, 4 gives
        // Locale("es", "") with no country, while 5 gives th_TH.
        Locale locale = Locale.ENGLISH;
        switch (type) {
            case 0://英语
                locale = Locale.ENGLISH;
                break;
            case 1://简体中文
                locale = Locale.CHINA;
                break;
            case 2://繁体中文  台湾
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3://日语
                locale = Locale.JAPANESE;
                break;
            case 4://西班牙
                locale = new Locale("es", "");
                break;
            case 5://泰国
                locale = new Locale("th", "TH");
                break;
            case 6://意大利
                locale = new Locale("it", "IT");
                break;
            case 7://俄语
                locale = new Locale("ru", "RU");
                break;
            case 8://德国
                locale = Locale.GERMANY;
                break;
            case 9:
                locale = Locale.FRENCH;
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
                locale = new Locale("pt", "");
                break;
            case 14:
                locale = new Locale("sr", "");
                break;
        }
        return locale;
    }


    public static ContextWrapper wrap(Context context){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // The locale comes from BaseConfig.language, not from preferences, so setLanguage must run
        // first for a saved choice to apply here.
        Locale locale = LanguageManager.matchLocale(BaseConfig.language);
        // On API 24 and up, the locale list is set both on the configuration and as the process
        // default, and a new configured context is created. On 17 to 23, only the configured
        // context is created. Below 17, the existing Resources are updated in place and the
        // original context is wrapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context=context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context=context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return new ContextWrapper(context);

    }
}
