/*
 * Hosts an AgentWeb page for the "url" extra inside the delegate's content layout. The page's
 * resume, pause and destroy follow the activity's own. Back, from the key or from the title arrow
 * that calls onBackPressed, closes the screen. When it was opened from the ad, toNext first starts
 * the next screen and sets the automatic-login globals.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.WebViewDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * Web page of the "url" extra. Opened from the ad ("isAdvertising"), which has finished itself, so
 * leaving goes on to the screen the ad would have opened: main with automatic login, else login.
 */
public class WebViewActivity extends ActivityPresenter<WebViewDelegate> implements View.OnClickListener {

    private AgentWeb mAgentWeb;
    private boolean isAdvertising;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdvertising = getIntent().getBooleanExtra("isAdvertising", false);
        // -1 and -1 are MATCH_PARENT, so the page fills the content layout.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewDelegate.mContentLl, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.mainThemeColor))
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // toNext only starts an activity; super.onBackPressed still runs and closes this one.
        if (isAdvertising) {
            toNext();
        }
        super.onBackPressed();
    }

    // Same choice as AdvertisementActivity.toActivity.
    private void toNext() {
        // The default target is login with "whichX" set to "splash"; it changes only for a stored
        // automatic login.
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        intent.putExtra("whichX", "splash");
        // Starts as true and takes the stored flag only when a bean is found, so with no stored
        // bean it stays true and login opens.
        BaseConfig.isAutomaticLogin = true;
        try {
            UserInfo userInfo = Preferences.getObject(this, "mainLoginBean", UserInfo.class);
            if (userInfo != null) {
                BaseConfig.isAutomaticLogin = userInfo.isAutomaticLogin();
                if (userInfo.isAutomaticLogin()) {
                    AppConfig.account = userInfo.getUserAccount();
                    // The third-party mode is kept only for a third-party login; otherwise it is
                    // reset to 0.
                    BaseConfig.THREE_LOGIN_MODE = userInfo.isThirdLogin() ? userInfo.getThirdLoginMode() : 0;
                    intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                    intent.putExtra("whichFrom", "splash");
                }
            }
        } catch (Exception e) {
            // A read failure is logged and the login screen opens.
            e.printStackTrace();
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The web page resumes before the activity and is paused and destroyed before the
        // activity's own calls.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
