/*
 * Settings screen with a back arrow and two rows, dispatched by view id in onClick: the help row
 * opens TeachingDescriptionActivity, and the feedback row builds a mailto intent to the support
 * address in BaseConfig.sBaseAppBean, with the feedback string as subject.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.ToastUtil;

/**
 * 帮助反馈: help opens the teaching video; feedback writes a mail to the support email of the app
 * config, and does nothing while no config with one is loaded.
 */
public class HelpAndFeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is switched before setContentView so that the inflated layout already uses
        // strings for BaseConfig.language.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_help_and_feedback);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.help_rl).setOnClickListener(this);
        findViewById(R.id.feedback_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.help_rl:
                startActivity(new Intent(this, TeachingDescriptionActivity.class));
                break;
            case R.id.feedback_rl:
                // A missing app bean and an empty address both end the click quietly, so no mail
                // screen opens.
                String email = BaseConfig.sBaseAppBean == null ? null : BaseConfig.sBaseAppBean.getSupport_email();
                if (TextUtils.isEmpty(email)) return;
                try {
                    // ACTION_SENDTO with a mailto URI is answered only by mail apps; when none is
                    // installed, startActivity throws and the catch below shows a toast instead.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:" + email));
                    data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
                    startActivity(data);
                } catch (Exception e) {
                    new ToastUtil().Short(this, R.string.not_installed_mail).show();
                }
                break;
        }
    }
}
