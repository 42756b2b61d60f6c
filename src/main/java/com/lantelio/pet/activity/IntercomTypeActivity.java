/*
 * Lets the user pick the intercom mode from a radio group. The starting check comes from the
 * shared static flag, and each change writes both that flag and a preference keyed by the "devId"
 * extra.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * 对讲方式: one-way or two-way talk for the camera "devId", kept in preferences under the devId
 * and in BaseConfig.sIsOneWayIntercom, where the live screens read it.
 */
public class IntercomTypeActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String mDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_intercom_type);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mDevId = getIntent().getStringExtra("devId");
        RadioGroup group = findViewById(R.id.intercom_rg);
        // The group is checked before its listener is attached, so showing the current mode writes
        // no preference.
        group.check(BaseConfig.sIsOneWayIntercom ? R.id.oneway_rb : R.id.twoway_rb);
        group.setOnCheckedChangeListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseConfig.sIsOneWayIntercom = checkedId == R.id.oneway_rb;
        // The preference key is the device id itself, so each camera keeps its own mode.
        Preferences.setParam(this, mDevId, BaseConfig.sIsOneWayIntercom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
