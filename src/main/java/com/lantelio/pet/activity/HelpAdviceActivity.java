/*
 * Shows the feedback page, whose address comes from the "url" extra, in an AgentWeb view placed
 * inside the delegate's content layout. onCreate sets the language, the title and the web view;
 * onResume, onPause and onDestroy then forward to AgentWeb's web lifecycle, which relies on
 * mAgentWeb having been built in onCreate.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.WebViewDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;

public class HelpAdviceActivity extends ActivityPresenter<WebViewDelegate> implements View.OnClickListener {
    private AgentWeb mAgentWeb;
    private String mUrl;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language is switched ahead of super.onCreate, so it is in place before the superclass
        // sets up the screen.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        viewDelegate.mTitleCenterTv.setText(R.string.feedback);
        initWebView();
    }

    private void initWebView() {
        // The -1, -1 layout values are MATCH_PARENT, so the page fills mContentLl; the loading
        // indicator uses the main theme color.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewDelegate.mContentLl, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.mainThemeColor))
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this,  true, R.color.white);
        viewDelegate.setOnClickListener(this,  R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_iv) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // initLanguage runs on every pause, before the web view is paused, not only when leaving
        // the screen.
        initLanguage();
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy runs.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
