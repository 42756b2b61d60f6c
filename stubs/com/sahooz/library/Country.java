// Stand-in for the sahooz country picker's Country (customised, language-indexed lookups): a built-in ISO/phone-code table.
package com.sahooz.library;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {

    /** ISO 3166 region and phone code; the first entry of a shared code (1, 7, 44…) wins code lookups. */
    private static final String TABLE = "US1 CA1 RU7 KZ7 EG20 ZA27 GR30 NL31 BE32 FR33 ES34 PT351 IE353 IS354 FI358 "
            + "HU36 IT39 RO40 CH41 AT43 GB44 DK45 SE46 NO47 PL48 DE49 CZ420 SK421 UA380 RS381 HR385 SI386 TR90 "
            + "PE51 MX52 AR54 BR55 CL56 CO57 VE58 MY60 AU61 ID62 PH63 NZ64 SG65 TH66 JP81 KR82 VN84 CN86 HK852 "
            + "MO853 TW886 KH855 BD880 IN91 PK92 LK94 MM95 AE971 SA966 IL972 QA974 KW965 IR98 NG234 KE254 MA212";

    /** Language index used by the app (BaseConfig.language) → locale of the country names. */
    private static final String[] LANGUAGES = {"en", "zh-CN", "zh-TW", "ja", "es", "th", "it", "ru", "de", "fr",
            "ko", "nl", "pl", "pt", "sr"};

    public String name;
    public int code;
    public String locale;

    public Country(int code, String name, String locale) {
        this.code = code;
        this.name = name;
        this.locale = locale;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("code", code).put("locale", locale).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Country fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return new Country(o.getInt("code"), o.getString("name"), o.optString("locale"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /** The table in its own order, named in the given language. */
    private static List<Country> table(int language) {
        Locale lang = locale(language);
        List<Country> list = new ArrayList<>();
        for (String entry : TABLE.split(" ")) {
            String iso = entry.substring(0, 2);
            list.add(new Country(Integer.parseInt(entry.substring(2)), new Locale("", iso).getDisplayCountry(lang), iso));
        }
        return list;
    }

    private static Locale locale(int language) {
        return language >= 0 && language < LANGUAGES.length ? Locale.forLanguageTag(LANGUAGES[language]) : Locale.ENGLISH;
    }

    /** Every country of the table, named in the given language and sorted by name. */
    public static List<Country> getAll(int language) {
        List<Country> list = table(language);
        final Collator collator = Collator.getInstance(locale(language));
        Collections.sort(list, (a, b) -> collator.compare(a.name, b.name));
        return list;
    }

    /** By ISO region ("CN") or by phone code written as digits ("86"); null when not in the table. */
    private static Country find(String isoOrCode, int language) {
        boolean digits = isoOrCode != null && isoOrCode.matches("\\d+");
        for (Country c : table(language)) {
            if (digits ? String.valueOf(c.code).equals(isoOrCode) : c.locale.equalsIgnoreCase(isoOrCode)) return c;
        }
        return null;
    }

    /** "name/code", the form the screens show and parse back; "" when unknown. */
    public static String getCountryStr(Context context, String isoOrCode, int language) {
        Country c = find(isoOrCode, language);
        return c == null ? "" : c.name + "/" + c.code;
    }

    public static String getCountryStr(Context context, int phoneCode, int language) {
        return getCountryStr(context, String.valueOf(phoneCode), language);
    }

    /** The phone code of an ISO region, 0 when unknown. */
    public static int getCountryCode(Context context, String iso, int language) {
        Country c = find(iso, language);
        return c == null ? 0 : c.code;
    }
}
