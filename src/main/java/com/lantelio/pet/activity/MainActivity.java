/*
 * Hosts the three main tabs (home, news and my) and loads app-wide state into static config.
 * onCreate and onNewIntent choose the starting tab from the whichFrom extra and record it in
 * WHICH_FRAG. onKeyDown reads WHICH_FRAG to send a back press to home, or on home to require a
 * second press within two seconds. getBaseAppInfo requests the base app data through Retrofit. On
 * a good reply it caches the bean and rebuilds the product-id maps in BaseConfig; on a bad reply
 * or a failed call it falls back to getLocalBaseAppInfo.
 */
package com.lantelio.pet.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.fragment.MainFragment;
import com.lantelio.pet.fragment.MyFragment;
import com.lantelio.pet.fragment.NewsFragment;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.ServiceUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.view.MaterialBadgeTextView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Bound in onCreate and rebound in onNewIntent; onDestroy unbinds whichever binder was set
     * last.
     */
    private Unbinder mBind;
    @BindView(R.id.main_fram)
    FrameLayout mMainFram;
    @BindView(R.id.home_iv)
    ImageView mHomeIv;
    @BindView(R.id.home_ll)
    RelativeLayout mHomeLl;
    @BindView(R.id.news_iv)
    ImageView mNewsIv;
    @BindView(R.id.news_ll)
    RelativeLayout mNewsLl;
    @BindView(R.id.my_iv)
    ImageView mMyIv;
    @BindView(R.id.my_ll)
    RelativeLayout mMyLl;
    @BindView(R.id.new_btv)
    MaterialBadgeTextView mNewBtv;

    /**
     * A new transaction is started for each setChooseItem call, since each transaction commits
     * once.
     */
    private FragmentTransaction mTransaction;


    /**
     * Each tab fragment is created on first selection and then reused through show and hide.
     */
    private MainFragment mMainFragment;
    private NewsFragment mNewsFragment;
    private MyFragment mMyFragment;

    /**
     * Read once in onCreate; getBaseAppInfo's callback later checks it for the value jpush.
     */
    private String mWhichFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Language and status bar are set before super.onCreate. The region flag is written only
        // when the Tuya user and its phone code are both present; otherwise it keeps its previous
        // value.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        if (TuyaHomeSdk.getUserInstance() != null && TuyaHomeSdk.getUserInstance().getUser() != null && !TextUtils.isEmpty(TuyaHomeSdk.getUserInstance().getUser().getPhoneCode())) {
            //是否是韩国用户
            AppConfig.sIsKoreaRegion = TuyaHomeSdk.getUserInstance().getUser().getPhoneCode().equals("82");
        }

        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated. It starts the splash
        // screen in a fresh task and finishes this instance, though the rest of onCreate still
        // runs.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }


        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);

        // 获取App基础信息
        getBaseAppInfo();


        // Must follow setContentView; setChooseItem below uses the bound icons and badge.
        mBind = ButterKnife.bind(this);

        mWhichFrom = getIntent().getStringExtra("whichFrom");

        //默认首页
        if (!TextUtils.isEmpty(mWhichFrom) && (mWhichFrom.equals("language") || mWhichFrom.equals("petchoose5"))) {
            // The values language and petchoose5 open the my tab, and anything else, including a
            // missing extra, opens home. WHICH_FRAG is set alongside because setChooseItem does
            // not set it.
            setChooseItem(2);
            WHICH_FRAG = 2;
        } else {
            setChooseItem(0);
            WHICH_FRAG = 0;
        }


        // Listeners must be attached after binding, because the bound rows are null before it.
        initListener();

        Preferences.setParam(this, "appVersion", CommonUtils.getVersionCode(this));

        // Runs on each launch and each new intent, so sBleUserBean follows the currently stored
        // account.
        getBleUserBean();


        // The default display's width and height go into BaseConfig for use elsewhere.
        WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(WINDOW_SERVICE);

        //得到屏幕的宽高
        BaseConfig.sScreenWidth = wm.getDefaultDisplay().getWidth();
        BaseConfig.sScreenHeight = wm.getDefaultDisplay().getHeight();


        // On SDK 33 and above the storage permission list holds the media read permissions; below
        // it, the external storage read and write pair.
        if (Build.VERSION.SDK_INT >= 33) {
            //android 13权限
            Constants.STORAGE_PERMISSION = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            Constants.STORAGE_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        LanguageManager.languageSwitch(this, BaseConfig.language);
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the intent that first launched the
        // activity.
        setIntent(intent); //必须要调用这句,

        // Rebinding replaces mBind with a new binder.
        mBind = ButterKnife.bind(this);
        String whichFrom = getIntent().getStringExtra("whichFrom");
        // Home is selected first and then my, and each call commits its own transaction; the net
        // result is the my tab showing.
        if (null != whichFrom && (whichFrom.equals("language") || whichFrom.equals("petchoose5"))) {
            setChooseItem(0);
            setChooseItem(2);
            WHICH_FRAG = 2;
            //推送通知跳这里
        } else if (null != whichFrom && (whichFrom.equals("jpush"))) {
            // Opens the news tab and records it in WHICH_FRAG.
            setChooseItem(1);
            WHICH_FRAG = 1;
        } else {
            // Any other or missing whichFrom resets to home.
            setChooseItem(0);
            WHICH_FRAG = 0;
        }
        initListener();

        Preferences.setParam(this, "appVersion", CommonUtils.getVersionCode(this));

        getBleUserBean();
    }

    private void initListener() {
        mHomeLl.setOnClickListener(this);
        mNewsLl.setOnClickListener(this);
        mMyLl.setOnClickListener(this);
    }


    /**
     * Loads the BLE user stored under the current account. A missing or unreadable entry is
     * replaced by an empty BleUserBean, so sBleUserBean is non-null after this method.
     */
    private void getBleUserBean() {
        try {
            AppConfig.sBleUserBean = Preferences.getObject(this, AppConfig.account, BleUserBean.class);

            if (null == AppConfig.sBleUserBean) {
                AppConfig.sBleUserBean = new BleUserBean();
            }

        } catch (Exception e) {
            AppConfig.sBleUserBean = new BleUserBean();
        }
    }


    /**
     * @param index 0 首页 1 资讯 2 我的
     */
    private void setChooseItem(int index) {
        //开启FragmentManager事务
        mTransaction = getSupportFragmentManager().beginTransaction();

        // Every tab icon is reset to its unselected image before the chosen one is swapped in.
        clearChoose();

        //隐藏所有Fragment
        hideFragment(mTransaction);

        // Index 1 also hides the news badge. Any index outside 0 to 2 only resets the icons,
        // because its transaction is never committed and the hides are never applied.
        switch (index) {
            case 0://点击首页
                mHomeIv.setImageResource(R.mipmap.icon_shouye2x);

                // The first selection adds the fragment to main_fram; later selections show the
                // existing instance, so its state survives tab switches.
                if (mMainFragment == null) {
                    mMainFragment = new MainFragment();
                    mTransaction.add(R.id.main_fram, mMainFragment);
                } else {
                    mTransaction.show(mMainFragment);
                }
                mTransaction.commit();
                break;
            case 1://点击资讯
                mNewBtv.setVisibility(View.GONE);
                mNewsIv.setImageResource(R.mipmap.icon_xiaoxi2x);

                if (mNewsFragment == null) {
                    mNewsFragment = new NewsFragment();
                    mTransaction.add(R.id.main_fram, mNewsFragment);
                } else {
                    mTransaction.show(mNewsFragment);
                }
                mTransaction.commit();
                break;
            case 2://点击我的
                mMyIv.setImageResource(R.mipmap.icon_wode2x);

                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                    mTransaction.add(R.id.main_fram, mMyFragment);
                } else {
                    mTransaction.show(mMyFragment);
                }
                mTransaction.commit();
                break;
        }
    }

    /**
     * The null checks skip tabs that have never been opened.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (mMainFragment != null) {
            transaction.hide(mMainFragment);
        }


        if (mNewsFragment != null) {
            transaction.hide(mNewsFragment);
        }


        if (mMyFragment != null) {
            transaction.hide(mMyFragment);
        }

    }


    private void clearChoose() {
        mHomeIv.setImageResource(R.mipmap.shouye2x);
        mNewsIv.setImageResource(R.mipmap.xiaoxi2x);
        mMyIv.setImageResource(R.mipmap.wode2x);
    }


    @Override
    protected void onResume() {
        super.onResume();
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
    }

    @Override
    public void onClick(View v) {
        // Each branch pairs setChooseItem with a WHICH_FRAG update so the back key logic sees the
        // visible tab.
        switch (v.getId()) {
            case R.id.home_ll:
                setChooseItem(0);
                WHICH_FRAG = 0;
                break;
            case R.id.news_ll:
                setChooseItem(1);
                WHICH_FRAG = 1;
                break;
            case R.id.my_ll:
                setChooseItem(2);
                WHICH_FRAG = 2;
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //GPS设置返回后检查是否已打开
        if (requestCode == 16 && !CommonUtils.checkGPSIsOpen()) {
            CommonUtils.openGPSSettings(this);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    //当前选中的Fragment
    private int WHICH_FRAG = 0;
    //上次按返回键的时间
    private long firstTime = 0;


    //双击返回键，退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Example on home: a press at t=10000 shows the toast and stores 10000. A press at
            // 11500 is within 2000 ms, so it calls TuyaHomeSdk.onDestroy and falls through to the
            // default handling. A press at 12500 instead shows the toast again. On other tabs,
            // back returns to home and consumes the key.
            switch (WHICH_FRAG) {
                case 0:
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime > 2000) {
                        new ToastUtil().Short(this, R.string.press_again_to_exit).show();
                        firstTime = secondTime;
                        return true;
                    } else {
                        TuyaHomeSdk.onDestroy();
                    }
                    break;

                default:
                    setChooseItem(0);
                    WHICH_FRAG = 0;
                    return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    //设置字体大小不随系统设置变化而变化
    @Override
    public Resources getResources() {//是为了app中 文字大小不随系统设置而改变
        // The scale is forced to 1.0 and updateConfiguration runs only when it differs. Example:
        // 1.15 becomes 1.0, while 1.0 is returned as it is.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }


    //获取基础数据
    private void getBaseAppInfo() {
        // Before anything has been stored, the request sends the defaults 0 and 1.0.0.
        final String timestamp = (String) Preferences.getParam(MyApplication.getInstance(), "timestamp", "0");
        final String serverVersion = (String) Preferences.getParam(MyApplication.getInstance(), "serverVer", "1.0.0");

        ServiceUtils.getBaseAppInfo(CommonUtils.getVer(MyApplication.getInstance()), "com.worldwidepepe.pepe", timestamp, serverVersion, "Android",
                BaseConfig.language, false, new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Only an HTTP success whose body has a code field of 200 is used. Any
                            // other reply, or a null data bean, falls back to the local copy. An
                            // exception anywhere in this block is caught and ignored, so it
                            // neither falls back nor rebuilds the maps.
                            if (response.isSuccessful() && response.body() != null && response.body().get("code").getAsInt() == 200) {
                                //解析的数据
                                BaseAppBean baseAppBean = new Gson().fromJson(response.body().getAsJsonObject("data"), BaseAppBean.class);
                                if (null != baseAppBean) {

                                    // The bean is cached under baseAppInfo, where
                                    // getLocalBaseAppInfo looks first when a later request fails.
                                    Preferences.putObject(MyApplication.getInstance(), "baseAppInfo", baseAppBean);
                                    BaseConfig.sBaseAppBean = baseAppBean;

                                    //推送点击刷新
                                    if (!TextUtils.isEmpty(mWhichFrom) && mWhichFrom.equals("jpush")) {
                                        // The home banner and list are refreshed only when the
                                        // activity was launched with whichFrom jpush and the home
                                        // fragment already exists.
                                        if (null != mMainFragment) {
                                            mMainFragment.initBanner();
                                            mMainFragment.onRefresh();
                                        }
                                    }

                                } else {
                                    getLocalBaseAppInfo();
                                    return;
                                }
                            } else {
                                getLocalBaseAppInfo();
                                return;
                            }

                            if (null == BaseConfig.sBaseAppBean) {
                                return;
                            }

                            // Each pid of an entry maps to that entry's category, and the category
                            // maps to the entry's device name and image url. Example: category X
                            // with pids [a, b] gives a→X and b→X. A repeated pid keeps the
                            // category of the last entry that lists it. Entries with null pids are
                            // skipped.
                            BaseConfig.sPidMap.clear();
                            int size = BaseConfig.sBaseAppBean.getDevice_add_list().getList().size();

                            for (int i = 0; i < size; i++) {
                                BaseAppBean.DevBean devBean = BaseConfig.sBaseAppBean.getDevice_add_list().getList().get(i);

                                if (devBean.getPids() != null) {
                                    int pidSize = devBean.getPids().size();
                                    for (int j = 0; j < pidSize; j++) {
                                        BaseConfig.sPidMap.put(devBean.getPids().get(j), devBean.getCategory());
                                    }
                                    BaseConfig.sPid2DefaultNameMap.put(devBean.getCategory(), devBean.getDevice_name());
                                    BaseConfig.sPid2IconMap.put(devBean.getCategory(), devBean.getImage_url());
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure shows the error text and falls back to the cached or
                        // bundled copy.
                        new ToastUtil().Short(MainActivity.this, t.toString()).show();
                        getLocalBaseAppInfo();

                    }
                });

    }


    //从本地读取json
    private void getLocalBaseAppInfo() {
        // The copy cached by getBaseAppInfo is preferred; without one, the JSON is read from
        // assets and the maps are not rebuilt here. Any exception is logged, leaving the maps as
        // far as they were filled.
        try {
            BaseConfig.sBaseAppBean = Preferences.getObject(MyApplication.getInstance(), "baseAppInfo", BaseAppBean.class);

            if (null == BaseConfig.sBaseAppBean) {
                WebDataUtils.readBaseInfoJSONFromAssets();
            } else {

                // Unlike the network path, this path clears the name map as well as the pid map
                // before refilling them.
                BaseConfig.sPidMap.clear();
                BaseConfig.sPid2DefaultNameMap.clear();
                int size = BaseConfig.sBaseAppBean.getDevice_add_list().getList().size();
                for (int i = 0; i < size; i++) {
                    BaseAppBean.DevBean devBean = BaseConfig.sBaseAppBean.getDevice_add_list().getList().get(i);
                    int pidSize = devBean.getPids().size();

                    for (int j = 0; j < pidSize; j++) {
                        BaseConfig.sPidMap.put(devBean.getPids().get(j), devBean.getCategory());
                    }
                    BaseConfig.sPid2DefaultNameMap.put(devBean.getCategory(), devBean.getDevice_name());
                    BaseConfig.sPid2IconMap.put(devBean.getCategory(), devBean.getImage_url());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
