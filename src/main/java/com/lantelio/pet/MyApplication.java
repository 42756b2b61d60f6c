/*
 * Sets up the app's process-wide services when the process starts. It records itself as the shared
 * instance, resolves the UI language for the build flavor, configures the BLE helper and Glide,
 * installs a foreground/background tracker, and then starts the third-party SDKs in initSDK.
 * Shared state lives in static BaseConfig fields. initLanguage writes BaseConfig.language, and
 * initSDK writes BaseConfig.sIsFirstInit, which limits Lantelio first-launch setup to the Umeng
 * pre-init and also suppresses the foreground refresh. A connectivity receiver reports the current
 * Wi-Fi SSID, or an empty string when offline, to a single WifiConnectChangeListener.
 */
package com.lantelio.pet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.clj.fastble.scan.BleScanRuleConfig;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzf.easyfloat.EasyFloat;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.services.TuYaPushIntentService;
import com.lantelio.pet.tool.FrescoManager;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.FirebaseManager;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.utils.logger.ILogger;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.version.VersionConfig;
import com.sunchen.netbus.NetStatusBus;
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
import com.tuya.smart.sdk.api.INeedLoginListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.wrapper.api.TuyaWrapper;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Field initializers, including mNetworkConnectChangeReceiver, run before onCreate, so the
 * receiver object already exists when initSDK registers it.
 */
public class MyApplication extends MultiDexApplication {
    /**
     * Broadcast by initUmengPush once Tuya push registration of the device ID succeeds.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * Assigned in init() as the first step of onCreate, so later calls to getInstance() return the
     * running Application.
     */
    private static MyApplication instance;
    /**
     * Holds one listener only; a new setter call replaces the old one, and null silences the
     * receiver because each callback site checks for null.
     */
    private WifiConnectChangeListener mWifiConnectChangeListener;

    /**
     * Gets the device ID only in the success callback of Tuya push registration; it stays null if
     * that registration fails or has not answered yet.
     */
    public String mTuyaAliasId;

    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * Country code of the configuration locale, for example "US", read once in initLanguage.
     */
    public String country;

    /**
     * Set when the started-activity count reaches zero and cleared on the next activity start;
     * that transition is what triggers the foreground refresh.
     */
    private boolean isRunInBackground;
    /**
     * Number of activities between onStart and onStop; 0 means no activity is visible.
     */
    private int appCount;
    /**
     * Lets onLowMemory unregister the receiver only after registerNetWorkConnectChangeReceiver has
     * run; on the Lantelio first-launch path it stays false.
     */
    private boolean mNetworkReceiverRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Steps run in order. The instance is stored first because initBle and the push code call
     * getInstance(). initSDK runs last, still inside onCreate, so sIsFirstInit is set before any
     * activity start reaches the lifecycle callback.
     */
    private void init() {
        instance = this;
        // Stored in a static field for other code to use as the video recording folder.
        CommonUtils.RECORD_VIDEO_PATH = FileUtils.getVideoDir(this);
        initLanguage();
        FacebookSdk.setApplicationId(BuildConfig.FACEBOOK_KEY);
        registerLocaleChangeReceiver();
        // Registered before initSDK calls TuyaHomeSdk.init.
        this.onNeedLoginListener();
        NetStatusBus.getInstance().init(this);
        BaseConfig.isEnterApp = true;

        initBle();

        GlideUtils.init(this);

        initBackgroundCallBack();


        // Twitter is initialized only for the DrinkSmart flavor.
        if (FlavorUtils.isDrinkSmart()) {
            initTwitter();
        }
        initSDK();
    }

    /**
     * Loads the saved language index, using -1 when nothing was saved, and lets LanguageManager
     * choose when it is -1. Each flavor then picks a final index and applies it with
     * languageSwitch. Flavors are tested in the order DrinkSmart, Hagen, Hello, Lantelio, and any
     * other flavor only calls setLanguage.
     */
    private void initLanguage() {
        country = getResources().getConfiguration().locale.getCountry();
        BaseConfig.language = (int) com.lantelio.base.utils.Preferences.getParam(this, "languages", -1);
        // After setLanguage, BaseConfig.language is still -1, so the flavor branches below treat
        // it as an index outside their accepted set.
        if (BaseConfig.language == -1) {
            LanguageManager.setLanguage(getApplicationContext());
        }

        // DrinkSmart ignores any saved choice and always applies index 0.
        if (FlavorUtils.isDrinkSmart()) {
            BaseConfig.language = 0;
            LanguageManager.languageSwitch(this, BaseConfig.language);
        } else if (FlavorUtils.isHagen()) {
            // Hagen keeps a saved index only if it is one of 0, 1, 3, 4, 8, 9, 11, 12 or 13.
            // Otherwise it asks LanguageManager.getLanguage. For example, a saved -1 with
            // getLanguage returning 4 applies 4, while a result of 6 applies 0.
            if ((BaseConfig.language == 0) || (BaseConfig.language == 1) || (BaseConfig.language == 3) || (BaseConfig.language == 4) || (BaseConfig.language == 8) || (BaseConfig.language == 9) || (BaseConfig.language == 11) || (BaseConfig.language == 12) || (BaseConfig.language == 13)) {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                int language = LanguageManager.getLanguage(this);
                if (language == 2 || language == 3 || language == 5 || language == 6 || language == 7 || language == 10) {
                    BaseConfig.language = 0;
                } else {
                    BaseConfig.language = language;
                }
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        } else if (FlavorUtils.isHello()) {
            // Hello keeps a saved index only if it is 0, 4, 6, 8 or 9. Otherwise a getLanguage
            // result of 1, 2, 3, 5, 7 or 10 becomes 0, and any other value is kept. For example, a
            // result of 11 applies 11.
            if ((BaseConfig.language == 0) || (BaseConfig.language == 4) || (BaseConfig.language == 6) || (BaseConfig.language == 8) || (BaseConfig.language == 9)) {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                int language = LanguageManager.getLanguage(this);
                if (language == 1 || language == 2 ||
                        language == 3 || language == 5 ||
                        language == 7 || language == 10
                ) {
                    BaseConfig.language = 0;
                } else {
                    BaseConfig.language = language;
                }
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        } else if (FlavorUtils.isLantelio()) {
            // Lantelio changes only 11 and 13 to 0. Every other stored value, -1 included, is
            // passed on unchanged.
            if (BaseConfig.language == 11 || BaseConfig.language == 13) {
                BaseConfig.language = 0;
                LanguageManager.languageSwitch(this, BaseConfig.language);
            } else {
                LanguageManager.languageSwitch(this, BaseConfig.language);
            }
        } else {
            // Other flavors apply the system-derived language and leave BaseConfig.language as it
            // was loaded, possibly -1.
            LanguageManager.setLanguage(getApplicationContext());
        }

    }

    /**
     * After the first-entry check, sets things up in this order: network receiver, Tuya SDK, Bugly
     * crash reporting, Firebase when Play services are present, Umeng and Tuya push, the Tuya UI
     * bundle, and EasyFloat.
     */
    private void initSDK() {
        // The default true makes a fresh install, where the key was never written, count as a
        // first entry.
        BaseConfig.sIsFirstInit = (boolean) Preferences.getParam(this, "SP_IS_FIRST_ENTER_APP", true);
        // For the Lantelio flavor, while SP_IS_FIRST_ENTER_APP is true, only the Umeng pre-init
        // runs. The network receiver, Tuya, Bugly, Firebase, push and EasyFloat are all left out
        // of this launch.
        if (FlavorUtils.isLantelio() && BaseConfig.sIsFirstInit) {
            UMConfigure.preInit(this, BuildConfig.UMENG_KEY, "umeng");
            return;
        }
        // This is the only place the receiver is registered, so mNetworkReceiverRegistered becomes
        // true only on this path.
        registerNetWorkConnectChangeReceiver();
        TuyaHomeSdk.init(this);
        CrashReport.initCrashReport(getApplicationContext(), BuildConfig.BUGLY_KEY, false);

        // Devices without Google Play services skip Firebase setup completely.
        if (FirebaseManager.getInstance().isGoolgePlayServiceAvailable(this)) {
            FirebaseManager.getInstance().init(this);
        }

        // Runs after TuyaHomeSdk.init above, because push registration calls
        // TuyaHomeSdk.getPushInstance().
        initUmengPush();

        initTuyaUI();

        EasyFloat.init(this, true);

    }


    /**
     * Sets up the Tuya business-bundle layer: Fresco, the wrapper with its route and service
     * failure listeners, the Optimus SDK, the app's family service, and a URL interceptor on the
     * redirect service.
     */
    private void initTuyaUI() {
        Fresco.initialize(this);
        TuyaHomeSdk.init(this);
        // Both listeners only log a target or service that has no implementation; navigation
        // failures are not reported anywhere else.
        TuyaWrapper.init(this, new RouteEventListener() {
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
        TuyaOptimusSdk.init(this);
        TuyaWrapper.registerService(AbsBizBundleFamilyService.class, new BizBundleFamilyServiceImpl());
        // Looked up after TuyaWrapper.init and cast directly to RedirectService.
        RedirectService redirectService = (RedirectService) MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());
        redirectService.registerUrlInterceptor(new RedirectService.UrlInterceptor() {
            @Override
            public void forUrlBuilder(UrlBuilder urlBuilder, RedirectService.InterceptorCallback interceptorCallback) {
                // Blocks only panelAction requests whose action parameter is gotoPanelMore.
                // Because the target is compared first, the action parameter is read only for
                // panelAction URLs, and every other URL goes to onContinue.
                if (urlBuilder.target.equals("panelAction") && urlBuilder.params.getString("action").equals("gotoPanelMore")) { //跳转到面板的moreActivity
                    interceptorCallback.interceptor("interceptor"); //中断跳转
                    Log.e("interceptor", urlBuilder.params.toString());
                } else {
                    interceptorCallback.onContinue(urlBuilder); //极端重要！不拦截的URL需要继续跳转
                }
            }

        });

        FrescoManager.initFresco(this);
    }

    /**
     * Initializes Umeng with the app key and message secret and registers for a device token,
     * which is only logged. It routes push intents to TuYaPushIntentService, binds the device ID
     * as a TUYA_SMART alias, and registers that same ID with Tuya push under the "umeng" channel.
     */
    public void initUmengPush() {
        UMConfigure.init(this, BuildConfig.UMENG_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, BuildConfig.UMENG_SECRET);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Uses the application ID, which differs from the Java package name, as the resource
        // package.
        mPushAgent.setResourcePackageName(BuildConfig.APPLICATION_ID);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d("refreshedToken", "refreshedToken_um：" + deviceToken);
            }

            @Override
            public void onFailure(String s, String si) {
                Log.e("MyApplication", "String s:" + s + "si" + si);
            }
        });
        //调用接口，将pushSDK中的服务替换为该服务
        mPushAgent.setPushIntentServiceClass(TuYaPushIntentService.class);
        // The PhoneUtil device ID serves both as the Umeng alias and as the Tuya push token, which
        // ties the two services to one device key.
        PushAgent.getInstance(this).setAlias(PhoneUtil.getDeviceID(MyApplication.getInstance()), "TUYA_SMART", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Log.e("MyApplication", "onMessage:" + s + "   isSuccess:" + b);

            }
        });
        TuyaHomeSdk.getPushInstance().registerDevice(PhoneUtil.getDeviceID(MyApplication.getInstance()), "umeng", new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Log.e("MyApplication", "s:" + s + "si" + s1);
            }

            @Override
            public void onSuccess() {
                // The callback can run after onCreate has returned. Listeners for
                // UPDATE_STATUS_ACTION learn of success here, and on error only a log line is
                // written.
                MyApplication.this.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
                Log.e("MyApplication", "onSuccess");
                mTuyaAliasId = PhoneUtil.getDeviceID(MyApplication.getInstance());
            }
        });
    }


    /**
     * Reads the consumer key and secret from string resources and starts Twitter with debug
     * logging turned on.
     */
    private void initTwitter() {
        String CONSUMER_KEY = getString(R.string.twitter_consumer_key);
        String CONSUMER_SECRET = getString(R.string.twitter_consumer_secret);
        Twitter.initialize(new TwitterConfig.Builder(this).logger(new DefaultLogger(Log.DEBUG)).twitterAuthConfig(new TwitterAuthConfig(CONSUMER_KEY, CONSUMER_SECRET)).debug(true).build());
    }

    /**
     * Unregisters the network receiver if it was registered, then kills this process, which ends
     * every activity and service running in it.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mNetworkReceiverRegistered) {
            unregisterReceiver(mNetworkConnectChangeReceiver);
            mNetworkReceiverRegistered = false;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Installs the secondary dex files before onCreate, so classes outside the main dex can load
     * during init.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * The filter takes three actions, but the receiver acts only on CONNECTIVITY_ACTION; the two
     * Wi-Fi actions reach onReceive and are ignored.
     */
    public void registerNetWorkConnectChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkConnectChangeReceiver, intentFilter);
        mNetworkReceiverRegistered = true;
    }

    private void registerLocaleChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
    }


    /**
     * When the Tuya SDK reports that a login is needed, it opens LoginActivity. A null context
     * from the SDK is ignored.
     */
    private void onNeedLoginListener() {
        TuyaHomeSdk.setOnNeedLoginListener(new INeedLoginListener() {
            @Override
            public void onNeedLogin(@Nullable Context context) {
                ILogger.i("getDevice ------ onNeedLogin");
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, LoginActivity.class);
                // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK drops
                // the existing back stack, so Back cannot return to the logged-out screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * For an available active network that is connected Wi-Fi, it passes WifiInfo.getSSID(), which
     * the platform usually wraps in double quotes, for example "\"Home\"". With no active or
     * available network it passes an empty string. An active non-Wi-Fi network, such as a switch
     * to mobile data, produces no callback.
     */
    private BroadcastReceiver mNetworkConnectChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.isAvailable()) {
                    if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI && activeInfo.isConnected()) {
                        //当前网络为WIfi并且WIFi可以正常连接
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String wifiName = wifiInfo.getSSID();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!checkNet()) {
                                if (mWifiConnectChangeListener != null) {
                                    mWifiConnectChangeListener.haveChange(wifiName);
                                }
                            } else {
                                if (mWifiConnectChangeListener != null) {
                                    mWifiConnectChangeListener.haveChange(wifiName);
                                }
                            }
                        } else {
                            if (mWifiConnectChangeListener != null) {
                                mWifiConnectChangeListener.haveChange(wifiName);
                            }
                        }

                    }
                } else {
                    //无网络连接
                    if (mWifiConnectChangeListener != null) {
                        mWifiConnectChangeListener.haveChange("");
                    }
                }
            }
        }
    };

    //网络是否为可用
    public final boolean checkNet() {
        // Returns true when the active network has NET_CAPABILITY_VALIDATED, meaning the system
        // confirmed internet access. getActiveNetwork exists only from API 23, which matches the
        // receiver calling this only on M and above.
        Object ref = this.getSystemService(CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) ref;
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
        if (nc != null) {
            return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // Null capabilities usually mean there is no active network, so it falls back to the
            // legacy NetworkInfo connected check, which then returns false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * Receives the SSID string described at the receiver, or an empty string when offline.
     */
    public interface WifiConnectChangeListener {
        public void haveChange(String SSID);
    }

    public void setWifiConnectChangeListener(WifiConnectChangeListener wifiConnectChangeListener) {
        this.mWifiConnectChangeListener = wifiConnectChangeListener;
    }

    /**
     * 注册fcm推送设备
     */
    public void registerFCMPushDevice(String toke) {
        // Registers an FCM token with Tuya push under the "fcm" channel. Exceptions are swallowed
        // and both callbacks only log, so the caller never learns the outcome.
        try {
            TuyaHomeSdk.getPushInstance().registerDevice(toke, "fcm", new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    ILogger.d("error");
                }

                @Override
                public void onSuccess() {
                    ILogger.d("fcm");
                }
            });
        } catch (Exception exception) {

        }
    }

    /**
     * Scans filter on the device name "PetCat" with a 5000 ms timeout. The firmware server URL
     * comes from the system property vendor.server when it is set. getInstance() already returns
     * this here because init stored the instance first.
     */
    private void initBle() {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(false, "PetCat")
                .setScanTimeOut(5000)
                .build();
        VersionConfig versionConfig = new VersionConfig.Builder()
                .setUpgrade("0000fff1-0000-1000-8000-00805f9b34fb")//固件uuid
                .setUrl(System.getProperty("vendor.server", "https://upgrade.dorbero.com/"))
                .build();
        new BleUtil.Builder(getInstance())//全局的Context
                .setService("0000fff0-0000-1000-8000-00805f9b34fb")
                .setWrite("0000fff3-0000-1000-8000-00805f9b34fb")//写
                .setNotify("0000fff4-0000-1000-8000-00805f9b34fb")//监听
                .setScanConfig(scanRuleConfig)
                .setVersionConfig(versionConfig)
                .create();
    }

    /**
     * Tracks foreground and background by counting started activities. For example, A starts
     * (count 1), A opens B: B starts (2) and A stops (1), so the app stays in the foreground.
     * Pressing Home stops B (0) and sets isRunInBackground. Returning starts B (1) and runs the
     * refresh.
     */
    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                appCount++;
                if (isRunInBackground) {
                    // App is switched from background to foreground
                    isRunInBackground = false;
                    // For Lantelio on a first entry, the refresh is skipped. The background flag
                    // is already cleared, so nothing runs until the app goes to the background
                    // again.
                    if (FlavorUtils.isLantelio()) {
                        if (BaseConfig.sIsFirstInit) {
                            return;
                        }
                    }
                    // Refreshes the base app info each time the app comes back to the foreground;
                    // it does not run on the very first activity start.
                    WebDataUtils.getBaseAppInfo(false);
                }

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                appCount--;
                // The count reaches zero only when every started activity has stopped, so moving
                // between the app's own activities does not mark it as in the background.
                if (appCount == 0) {
                    // App is in the background
                    isRunInBackground = true;
                }
            }


            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

}
