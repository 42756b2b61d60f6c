/*
 * Builds a single-choice list from the localized language names, filtered per flavor by isAllowed,
 * and keeps mCodes parallel to the rows so a list position maps back to a language code. Saving
 * from the title's right text stores the code, applies the locale to the application context and
 * relaunches MainActivity in a new task with "whichFrom" set to "language".
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言切换: lists the languages the flavor allows (the sets MyApplication.initLanguage keeps),
 * stores the chosen code under "languages" and restarts the main screen on the "My" tab.
 */
public class LanguageChangeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Language code of each visible row, in adapter order; mCodes.get(position) turns a checked
     * row back into a code.
     */
    private final List<Integer> mCodes = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_language_change);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);

        String[] names = getResources().getStringArray(R.array.language_names);
        List<String> items = new ArrayList<>();
        // Codes run from 0 to LANGUAGE_VALUE_MAX inclusive and index names directly, so
        // language_names needs at least LANGUAGE_VALUE_MAX + 1 entries.
        for (int code = 0; code <= AppConfig.LANGUAGE_VALUE_MAX; code++) {
            if (isAllowed(code)) {
                mCodes.add(code);
                items.add(names[code]);
            }
        }
        mListView = findViewById(R.id.language_lv);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        // indexOf gives -1 when the current language is not allowed for this flavor, and then no
        // row starts checked.
        int checked = mCodes.indexOf(BaseConfig.language);
        if (checked >= 0) {
            mListView.setItemChecked(checked, true);
        }
    }

    /**
     * Flavors are tested in order and the first match decides; a build that matches none allows
     * every code. Under Hello, for example, code 4 passes and code 5 does not.
     */
    private boolean isAllowed(int code) {
        if (FlavorUtils.isDrinkSmart()) {
            return code == 0;
        } else if (FlavorUtils.isHagen()) {
            return code == 0 || code == 1 || code == 3 || code == 4 || code == 8 || code == 9 || code == 11 || code == 12 || code == 13;
        } else if (FlavorUtils.isHello()) {
            return code == 0 || code == 4 || code == 6 || code == 8 || code == 9;
        } else if (FlavorUtils.isLantelio()) {
            return code != 11 && code != 13;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                int position = mListView.getCheckedItemPosition();
                // With no row checked, nothing is saved and the screen stays open.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                BaseConfig.language = mCodes.get(position);
                Preferences.setParam(this, Preferences.PreKey.LANGUAGE, BaseConfig.language);
                // The application context is switched too, not just this activity, so screens
                // created after the restart use the new language.
                LanguageManager.languageSwitch(MyApplication.getInstance(), BaseConfig.language);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("whichFrom", "language");
                // NEW_TASK together with CLEAR_TASK drops the whole back stack, so every screen is
                // created again under the new locale.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
