/*
 * Launch screen that fixes the UI language for the build flavor, waits one second and then routes
 * to the guide, advertisement, main or login screen. onCreate reads the first-entry flag and
 * stored language index, switches the locale and posts handleFirstEnterApp on mHandler. For
 * Lantelio on a first entry, a provision dialog must be confirmed before toActivity runs.
 * toActivity chooses a destination from mVersionCode (read in onResume), the advertising data in
 * BaseConfig.sBaseAppBean and the saved UserInfo. Each of its routes ends in toGo, which may start
 * the SDKs, adds intent extras, stores the first-entry flag as false and finishes.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.BizBundleFamilyServiceImpl;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.SplashDelegate;
import com.lantelio.pet.dialog.ProvisionDialog;
import com.lantelio.pet.services.TuYaPushIntentService;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.tool.FrescoManager;
import com.lantelio.pet.utils.DownloadUtil;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.FirebaseManager;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.utils.logger.ILogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tuya.smart.android.common.utils.PhoneUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.api.service.RouteEventListener;
import com.tuya.smart.api.service.ServiceEventListener;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.wrapper.api.TuyaWrapper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * @Description: 启动页面
 */

public class SplashActivity extends ActivityPresenter<SplashDelegate> {
    /**
     * Holds the delayed routing task; toGo and onDestroy clear it so routing cannot fire after
     * leaving or after destruction.
     */
    private WeakHandler mHandler = new WeakHandler();
    /**
     * Read in toGo only when routing to the login screen, to choose its extras.
     */
    private String mDefaultEmail;
    /**
     * Stored "appVersion", defaulting to 1; toActivity compares it with 20231228, so the default
     * always sends the listed flavors to the guide.
     */
    private int mVersionCode;

    @Override
    protected Class<SplashDelegate> getDelegateClass() {
        return SplashDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景  亮色系
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        setTheme(R.style.AppTheme_FullScreen);

        //是否第一次进入app
        BaseConfig.sIsFirstInit = (Boolean) Preferences.getParam(this, "SP_IS_FIRST_ENTER_APP", true);
        // On a first entry the stored flag is still missing, so sIsFirstInit reads true and app
        // info is not loaded here. For Lantelio, initSDK loads it once the provision dialog leads
        // on to toGo.
        if (!BaseConfig.sIsFirstInit) {
            WebDataUtils.getLocalBaseAppInfo(false);
            WebDataUtils.getBaseAppInfo(false);
        }
        // -1 means no index was ever stored, so LanguageManager chooses one from the device before
        // the flavor checks below.
        BaseConfig.language = (Integer) Preferences.getParam(this, "languages", -1);
        if (BaseConfig.language == -1) {
            LanguageManager.setLanguage(getApplicationContext());
        }

        // DrinkSmart ignores the stored choice and always switches to index 0.
        if (FlavorUtils.isDrinkSmart()) {
            BaseConfig.language = 0;
            LanguageManager.languageSwitch(this, BaseConfig.language);
        } else if (FlavorUtils.isHagen()) {
            // Hagen keeps only the nine listed indices; any other value, for example 2, is
            // replaced by 0 before switching.
            if (BaseConfig.language == 0 || BaseConfig.language == 1 || BaseConfig.language == 3 || BaseConfig.language == 4
                    || BaseConfig.language == 8 || BaseConfig.language == 9 || BaseConfig.language == 11 || BaseConfig.language == 12
                    || BaseConfig.language == 13) {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                BaseConfig.language = 0;
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        } else if (FlavorUtils.isHello()) {
            // Hello keeps 0, 4, 6, 8 and 9; a stored 1 becomes 0.
            if (BaseConfig.language == 0 || BaseConfig.language == 4 || BaseConfig.language == 6 ||
                    BaseConfig.language == 8 || BaseConfig.language == 9) {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                BaseConfig.language = 0;
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        }else if (FlavorUtils.isLantelio()){
            // Lantelio accepts every index except 11 and 13, which fall back to 0.
            if (BaseConfig.language == 11 || BaseConfig.language == 13) {
                BaseConfig.language = 0;
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        } else {
            // Other flavors re-read the stored index, using the current value as the default, and
            // switch no locale here.
            BaseConfig.language = (Integer) Preferences.getParam(getApplicationContext(), "languages", BaseConfig.language);
        }

        Intent mainIntent = getIntent();
        // When an existing task is brought to the front, this extra splash instance closes at
        // once; returning also skips posting the routing task, so routing never runs twice.
        if ((mainIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Routing starts after a one-second delay, so onResume has already set mVersionCode by the
        // time toActivity reads it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleFirstEnterApp();
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, before the delayed routing runs.
        BaseConfig.isEnterApp = true;

        // Re-read on each resume; toActivity relies on this value being in place before the
        // delayed task fires.
        mVersionCode = (int) Preferences.getParam(getApplicationContext(), "appVersion", 1);

        String versionName = "1.4.1";
        if (!TextUtils.isEmpty(versionName)) {
            // The label is the fixed literal with a V prefix, giving V1.4.1.
            viewDelegate.mVersionTv.setText("V" + versionName);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending handleFirstEnterApp task so it does not run against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 处理第一次进来情况
     */
    private void handleFirstEnterApp() {
        // Only Lantelio on a first entry must accept the provisions. Cancel finishes without
        // routing, so the first-entry flag stays unset and the dialog returns on the next launch.
        if (FlavorUtils.isLantelio() && BaseConfig.sIsFirstInit) {
            // The two link callbacks open the terms pages without closing the dialog, so the user
            // comes back to it and must still choose confirm or cancel.
            ProvisionDialog provisionDialog = new ProvisionDialog(this);
            provisionDialog.setOnDeleteOnclickListener(new ProvisionDialog.onDeleteOnclickListener() {
                @Override
                public void onCancelClick() {
                    provisionDialog.cancel();
                    finish();
                }

                @Override
                public void onConfirmClick() {
                    provisionDialog.cancel();
                    // Confirm continues to normal routing; sIsFirstInit is still true, so toGo
                    // starts the SDKs on this path.
                    toActivity();
                }

                @Override
                public void onUserAgreementClick() {//用户协议
                    // 0 selects the user agreement and 1 the privacy policy in the detail page's
                    // "which" extra.
                    toDetailPage(0);
                }

                @Override
                public void onPrivacyPolicyClick() {//隐私政策
                    toDetailPage(1);
                }
            });
            provisionDialog.show();
        } else {
            toActivity();
        }
    }

    /**
     * 跳转页面
     */
    private void toActivity() {
        // The guide is shown only for the five listed flavors when the stored version is below
        // 20231228. For example, a fresh install with the default of 1 goes to the guide, while
        // other flavors go straight to the checks below.
        if ((FlavorUtils.isLantelio() || FlavorUtils.isHagen() || FlavorUtils.isHello() || FlavorUtils.isPettadore()
                || FlavorUtils.isDrinkSmart()) && 20231228 > mVersionCode) {
            //引导页面
            toGo(GuideActivity.class);
        } else {
            //动画页面准备
            if (null != BaseConfig.sBaseAppBean) {
                // The advertisement is considered only when server app info exists and its
                // advertising entry has both a non-empty url and a non-empty type.
                BaseAppBean.Advertising advertising = BaseConfig.sBaseAppBean.getAdvertising();
                if (null != advertising && !TextUtils.isEmpty(advertising.getUrl()) && !TextUtils.isEmpty(advertising.getType())) {
                    //下载
                    if (StaticUtils.isAlreadyDownload(advertising.getUrl(), advertising.getType())) {
                        // Show window: an end_time of 0 means no limit; equal start and end mean
                        // open-ended once the start has passed; otherwise now must lie strictly
                        // between them. With start 100 and end 200, now 150 shows the ad, while
                        // now 250 falls through to login or main. With start and end both 100, now
                        // 150 shows it.
                        if (advertising.getEnd_time() == 0 ||
                                (StaticUtils.getTimestamp() > advertising.getStart_time() && advertising.getStart_time() == advertising.getEnd_time()) ||
                                (StaticUtils.getTimestamp() > advertising.getStart_time() && StaticUtils.getTimestamp() < advertising.getEnd_time())) {
                            //广告页面
                            toGo(AdvertisementActivity.class);
                            //设置不是第一次进入app
                            Preferences.setParam(this, "SP_IS_FIRST_ENTER_APP", false);
                            // toGo has already finished the activity, so the login routing below
                            // must be skipped.
                            return;
                        }
                    } else {
                        //下载
                        DownloadUtil.get().download(advertising.getUrl(),
                                FileUtils.getAdvertisingDir(MyApplication.getInstance()), advertising.getType());
                    }
                }
            }

            // Any exception while reading or applying the saved login falls back to the login
            // screen in the catch block.
            try {
                boolean isAutoLogin;
                // A null result means no login was saved, so the login screen opens and automatic
                // login is switched on for later.
                UserInfo info = Preferences.getObject(SplashActivity.this, "mainLoginBean", UserInfo.class);
                if (info == null) {
                    //登录页面
                    toGo(LoginActivity.class);
                    //设置自动登录
                    BaseConfig.isAutomaticLogin = true;
                } else {
                    isAutoLogin = info.isAutomaticLogin();
                    BaseConfig.isAutomaticLogin = isAutoLogin;
                    if (isAutoLogin) {
                        // The user-info refresh runs asynchronously and routing does not wait for
                        // it; on success the saved default email is cleared, so later login routes
                        // use "splash" mode.
                        TuyaHomeSdk.getUserInstance().updateUserInfo(new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                            }

                            @Override
                            public void onSuccess() {
                                Preferences.setParam(MyApplication.getInstance(), "defaultEmail", "");
                            }
                        });
                        AppConfig.account = info.getUserAccount();
                        // A third-party login mode is kept only when the saved login was a
                        // third-party one; otherwise the mode is 0.
                        BaseConfig.THREE_LOGIN_MODE = info.isThirdLogin() ? info.getThirdLoginMode() : 0;
                        BaseConfig.countryCode = StaticUtils.str2Int(info.getCountryCode());
                        //首页
                        toGo(MainActivity.class);
                    } else {
                        //登录页面
                        toGo(LoginActivity.class);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                //登录页面
                toGo(LoginActivity.class);
            }
        }
    }

    /**
     * Single exit for every route out of toActivity. It must run after the provision dialog was
     * accepted, because it may start the SDKs.
     */
    public void toGo(Class cls) {

        // On Lantelio's first entry the SDKs start here, after the provisions were accepted.
        if (FlavorUtils.isLantelio() && BaseConfig.sIsFirstInit) {
            initSDK();
        }
        // Cancels any pending delayed task before leaving, so routing cannot repeat.
        mHandler.removeCallbacksAndMessages(null);
        Intent toIntent = new Intent(MyApplication.getInstance(), cls);
        // Matches on the simple class name containing the text, so any class named like
        // MainActivity gets the "splash" origin extra.
        if (cls.getSimpleName().contains("MainActivity")) {
            toIntent.putExtra("whichFrom", "splash");
        } else if (cls.getSimpleName().contains("LoginActivity")) {
            //邮箱没保存，邮箱为空，
            mDefaultEmail = (String) Preferences.getParam(SplashActivity.this, "defaultEmail", "");
            // If no email is stored, login opens in "splash" mode; otherwise it opens in
            // "updateEmail" mode and also receives that email, e.g. a stored address goes out
            // under the "defaultEmail" key.
            if (TextUtils.isEmpty(mDefaultEmail)) {
                toIntent.putExtra("whichX", "splash");
            } else {
                //邮箱保存了，不为空
                toIntent.putExtra("whichX", "updateEmail");
                toIntent.putExtra("defaultEmail", mDefaultEmail);
            }
        }
        startActivity(toIntent);
        //设置不是第一次进入app
        Preferences.setParam(this, "SP_IS_FIRST_ENTER_APP", false);
        // Removes the splash from the back stack, so back from the target screen does not return
        // to it.
        finish();
    }

    /**
     * 跳转用户协议&&隐私政策
     *
     * @param which
     */
    private void toDetailPage(int which) {
        // Opens the terms page on top without finishing, so the provision dialog is still showing
        // on return.
        Intent intent = new Intent(SplashActivity.this, TermsDetailedActivity.class);
        intent.putExtra("which", which);
        startActivity(intent);
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        // Runs only from toGo on Lantelio's first entry, since onCreate skipped loading app info
        // there. It loads app info, registers the network receiver, starts the home SDK and crash
        // reporting, starts Firebase only when Play services are available, then sets up push and
        // the UI bundles.
        WebDataUtils.getLocalBaseAppInfo(false);
        WebDataUtils.getBaseAppInfo(false);
        MyApplication.getInstance().registerNetWorkConnectChangeReceiver();
        TuyaHomeSdk.init(MyApplication.getInstance());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if (FirebaseManager.getInstance().isGoolgePlayServiceAvailable(SplashActivity.this)) {
            FirebaseManager.getInstance().init(SplashActivity.this);
        }
        initUmengPush();
        initTuyaUI();
    }


    private void initUmengPush() {
        // Push initialisation must come before PushAgent is used below.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.worldwidepepe.pepe");
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.d("refreshedToken", "refreshedToken_um：" + deviceToken);
            }

            @Override
            public void onFailure(String s, String si) {
                Log.e("MyApplication", "String s:" + s + "si" + si);
            }
        });
        // Incoming push messages are delivered to TuYaPushIntentService.
        mPushAgent.setPushIntentServiceClass(TuYaPushIntentService.class);
        //  Umeng需要使用  start
        PushAgent.getInstance(this).setAlias(PhoneUtil.getDeviceID(MyApplication.getInstance()), "TUYA_SMART", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.e("MyApplication", "onMessage:" + message + "   isSuccess:" + isSuccess);
            }
        });
        TuyaHomeSdk.getPushInstance().registerDevice(PhoneUtil.getDeviceID(MyApplication.getInstance()), "umeng", new IResultCallback() {
            @Override
            public void onError(String s, String si) {
                Log.e("MyApplication", "s:" + s + "si" + si);
            }

            @Override
            public void onSuccess() {
                // After the home SDK registration succeeds, a status broadcast is sent and the
                // device ID is kept in mTuyaAliasId.
                sendBroadcast(new Intent("com.umeng.message.example.action.UPDATE_STATUS"));
                Log.e("MyApplication", "onSuccess");
                MyApplication.getInstance().mTuyaAliasId = PhoneUtil.getDeviceID(MyApplication.getInstance());
            }
        });


    }

    private void initTuyaUI() {
        // Fresco is initialised here and again through FrescoManager at the end of this method.
        Fresco.initialize(this);
        TuyaHomeSdk.init(MyApplication.getInstance());
        // Route and service lookups that fail are only logged, with the target and parameters or
        // the service name.
        TuyaWrapper.init(MyApplication.getInstance(), new RouteEventListener() {
            @Override
            public void onFaild(int errorCode, UrlBuilder urlBuilder) {
                Log.e("router not implement", urlBuilder.target + urlBuilder.params.toString());
            }
        }, new ServiceEventListener() {
            @Override
            public void onFaild(String serviceName) {
                Log.e("service not implement", serviceName);
            }
        });
        /**
         *  Custom registration route  自定义路由注册
         */
        TuyaOptimusSdk.init(this);
        /**
         *  Custom registration service interface One of the ways to implement     自定义注册服务接口实现方式之一
         */
        TuyaWrapper.registerService(AbsBizBundleFamilyService.class, new BizBundleFamilyServiceImpl());
        // The redirect service is looked up after the family service is registered. Its
        // interceptor blocks only panelAction URLs whose action is gotoPanelMore and passes every
        // other URL through onContinue.
        RedirectService mRedirectService = MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());
        mRedirectService.registerUrlInterceptor(new RedirectService.UrlInterceptor() {
            @Override
            public void forUrlBuilder(UrlBuilder urlBuilder, RedirectService.InterceptorCallback interceptorCallback) {
                if (urlBuilder.target.equals("panelAction") && urlBuilder.params.getString("action").equals("gotoPanelMore")) {
                    //拦截当前
                    interceptorCallback.interceptor("interceptor");
                    Log.e("interceptor", urlBuilder.params.toString());
                } else {
                    interceptorCallback.onContinue(urlBuilder);
                }
            }
        });
        FrescoManager.initFresco(this);
    }

    /**
     * Registers an FCM token with the home SDK push under the "fcm" channel. Results are only
     * logged, and exceptions are discarded.
     */
    public void registerFCMPushDevice(String deviceToken) {
        try {
            TuyaHomeSdk.getPushInstance().registerDevice(deviceToken, "fcm", new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    ILogger.d("error");
                }

                @Override
                public void onSuccess() {
                    ILogger.d("fcm");
                }
            });
        } catch (Exception e) {
        }
    }

}
