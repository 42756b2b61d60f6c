/*
 * Shows a splash advertisement from BaseConfig.sBaseAppBean, either as a video or as an image read
 * from the advertising directory, while a countdown runs. When the countdown ends or skip is
 * tapped, toActivity picks MainActivity or LoginActivity from the stored UserInfo, and toGo starts
 * that screen and finishes this one. Tapping the ad instead opens its link in WebViewActivity.
 * With no advertising data nothing is shown and no countdown starts, so only the skip button
 * leaves the screen.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.AdvertisementDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;

import java.io.File;

public class AdvertisementActivity extends ActivityPresenter<AdvertisementDelegate> implements View.OnClickListener, OnPreparedListener {

    public static final String TAG = "AdvertisementActivity";

    private BaseAppBean.Advertising mAdvertising;

    @Override
    protected Class<AdvertisementDelegate> getDelegateClass() {
        return AdvertisementDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Switched before super.onCreate, so anything the base class builds there already sees the
        // chosen language.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        super.onCreate(savedInstanceState);


        mAdvertising = BaseConfig.sBaseAppBean.getAdvertising();
        Log.e(TAG, "是否为空：" + (mAdvertising == null) + "    mAdvertising.getDuration(): " + (mAdvertising == null ? "" : mAdvertising.getDuration()));

        if (mAdvertising != null) {
            // The duration is taken as seconds, with one second added and the total converted to
            // milliseconds. A duration of 5 starts a 6000 ms countdown, and its end listener then
            // calls toActivity.
            viewDelegate.mCountdownView.start((mAdvertising.getDuration() + 1) * 1000);
            String commonMediaType = StaticUtils.getCommonMediaType(mAdvertising.getType());
            // Only the exact type "mp4" uses the video view; every other type is shown as an
            // image.
            if (mAdvertising.getType().equals("mp4")) {
                viewDelegate.mAdvertisingVideoRl.setVisibility(View.VISIBLE);
                viewDelegate.mAdvertisingImg.setVisibility(View.GONE);
                viewDelegate.mAdvertisingVideo.setOnPreparedListener(this);
                // The path is the advertising directory string with the value from
                // getCommonMediaType appended. Playback starts in onPrepared, not here.
                viewDelegate.mAdvertisingVideo.setVideoURI(Uri.fromFile(new File(FileUtils.getAdvertisingDir(MyApplication.getInstance()) + commonMediaType)));
            } else {
                viewDelegate.mAdvertisingVideoRl.setVisibility(View.GONE);
                viewDelegate.mAdvertisingImg.setVisibility(View.VISIBLE);
                // Memory and disk caching are both skipped, so the image is decoded from the file
                // each time and a rewritten ad file is not hidden by a cached copy.
                Glide.with(this).load(Uri.fromFile(new File(FileUtils.getAdvertisingDir(MyApplication.getInstance()) + commonMediaType))).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewDelegate.mAdvertisingImg);
            }
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.skip_ll);

        viewDelegate.setOnClickListener(this, R.id.advertising_img);
        viewDelegate.setOnClickListener(this, R.id.advertising_video);
        viewDelegate.mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                //结束 开始跳转
                toActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_ll:
                toActivity();
                break;
            case R.id.advertising_video:
            case R.id.advertising_img:
                // Taps with no advertising data or an empty link do nothing. Otherwise this screen
                // finishes and the web page opens with the link and an isAdvertising flag.
                if (mAdvertising != null && !TextUtils.isEmpty(mAdvertising.getLink_url())) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", mAdvertising.getLink_url());
                    intent.putExtra("isAdvertising", true);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void toActivity() {
        try {
            // The saved login is read from preferences under "mainLoginBean". Any exception while
            // reading or applying it falls back to LoginActivity.
            UserInfo userInfo = Preferences.getObject(this, "mainLoginBean", UserInfo.class);
            if (userInfo == null) {
                toGo(LoginActivity.class);
                // Setting this after toGo still comes before the next activity is created, because
                // the launch only runs after the current main-thread work ends.
                BaseConfig.isAutomaticLogin = true;
                return;
            }
            BaseConfig.isAutomaticLogin = userInfo.isAutomaticLogin();
            if (userInfo.isAutomaticLogin()) {
                AppConfig.account = userInfo.getUserAccount();
                // Third-party logins keep their stored mode; any other account stores 0.
                BaseConfig.THREE_LOGIN_MODE = userInfo.isThirdLogin() ? userInfo.getThirdLoginMode() : 0;
                toGo(MainActivity.class);
            } else {
                toGo(LoginActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            toGo(LoginActivity.class);
        }
    }

    public void toGo(Class cls) {
        Intent intent = new Intent(MyApplication.getInstance(), cls);
        // Targets are matched by simple class name. MainActivity gets whichFrom=splash,
        // LoginActivity gets whichX=splash, and any other class gets no extra.
        if (cls.getSimpleName().contains("MainActivity")) {
            intent.putExtra("whichFrom", "splash");
        } else if (cls.getSimpleName().contains("LoginActivity")) {
            intent.putExtra("whichX", "splash");
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the back key gets none of Activity's default
        // handling.
        return false;
    }

    @Override
    public void onPrepared() {
        // Called by the video view once the file set in onCreate is ready; mAdvertisingVideoImg
        // stays visible until then.
        viewDelegate.mAdvertisingVideo.start();
        viewDelegate.mAdvertisingVideoImg.setVisibility(View.GONE);
    }

}
