/*
 * Displays a web page in an AgentWeb view placed inside the delegate's content layout, using the
 * url and title extras. onResume, onPause and onDestroy are forwarded to AgentWeb's lifecycle
 * before the activity's own super calls. The title is set on each resume, and the language setting
 * is handled on pause and reapplied on destroy.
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

public class BannerWebViewActivity extends ActivityPresenter<WebViewDelegate> implements View.OnClickListener {

    private AgentWeb mAgentWeb;
    private String mUrl, mTitle;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        initWebView();
    }

    private void initWebView() {

        // The web view fills mContentLl, shows a progress indicator in the theme color and starts
        // loading mUrl at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewDelegate.mContentLl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(getResources().getColor(R.color.mainThemeColor))
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        // A missing title extra shows as empty text.
        viewDelegate.mTitleCenterTv.setText(mTitle == null ? "" : mTitle);
        super.onResume();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        initLanguage();
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        // The stored language from BaseConfig is reapplied after the web view is destroyed and
        // before super.onDestroy.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        super.onDestroy();
    }

}
