/*
 * Shows one of two fixed texts from string resources. The title and the body are chosen together
 * from the "which" extra, and the back arrow closes the screen.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * 用户协议 / 隐私政策: extra "which" 0 shows the user agreement, 1 the privacy policy.
 */
public class TermsDetailedActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_terms_detailed);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Any value other than 1, a missing extra (read as 0) included, shows the user agreement.
        boolean isPolicy = getIntent().getIntExtra("which", 0) == 1;
        ((TextView) findViewById(R.id.title_center_tv)).setText(isPolicy ? R.string._privacy_policy : R.string._user_agreement);
        ((TextView) findViewById(R.id.terms_content_tv)).setText(isPolicy ? R.string.terms_privacy_policy_text : R.string.terms_user_agreement_text);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
