/*
 * Signs a user in to the Tuya home SDK, either with email and password or with a token from
 * Facebook, WeChat or Twitter. onClick sends each tap to login, toWeChat, the Facebook
 * LoginManager or authTwitter. Third-party results come back through callbacks set up in initFb
 * and authTwitter and forwarded by onActivityResult; for WeChat, onResume reads
 * BaseConfig.WX_CODE. The chosen dialing code lives in mCountryAccountCount, is copied into
 * BaseConfig.countryCode, and is passed as a string to every SDK login call. Each SDK onSuccess
 * builds a UserInfo and reaches LoginStartMainActivity; for email login this waits until any
 * needed version upgrade succeeds.
 */
package com.lantelio.pet.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.ForgetPasswordActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.LoginFragmentDelegate;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.utils.logger.ILogger;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 登录的类
 */
public class LoginFragment extends FragmentPresenter<LoginFragmentDelegate> implements View.OnClickListener {

    /**
     * Application context taken in onCreate, so getActivity() must be non-null there; preference
     * writes and toasts inside SDK callbacks use it.
     */
    private Context mContext;
    //是否显示密码
    private boolean iseyes = false;
    //是否自动登录
    private boolean isAutoLogin = true;
    //区号
    private int mCountryAccountCount = 0;
    /**
     * Facebook profile picture URL set by getLoginInfo just before loginFB runs; stays null when
     * the Graph response object is null, and only the Facebook path reads it.
     */
    private String mUserIcon;
    /**
     * Created in initFb during bindEvenListener; onActivityResult forwards every result to it
     * unconditionally, so it must exist before any activity result arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Read from the "whichXX" argument; only the value "updateEmail" makes the fragment prefill
     * the name field with "defaultEmail".
     */
    private String mWhichXX;
    private String mDefaultEmail;
    /**
     * Null until the first Twitter tap, when authTwitter creates a new client; onActivityResult
     * checks for null before forwarding.
     */
    private TwitterAuthClient mTwitterAuthClient;

    /**
     * Returns the manager built in initFb, or null if bindEvenListener has not run yet.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Returns the client from the latest Twitter tap, or null if none has happened.
     */
    public TwitterAuthClient getTwitterAuthClient() {
        return mTwitterAuthClient;
    }

    @Override
    protected Class<LoginFragmentDelegate> getDelegateClass() {
        return LoginFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        //重新获取app信息
        if(BaseConfig.sBaseAppBean==null){
            WebDataUtils.getBaseAppInfo(true);
        }
    }

    /**
     * Registers one callback on the shared LoginManager singleton. On success it calls
     * getLoginInfo, which then calls loginFB. Cancel and error only close the loading dialog that
     * onClick opened.
     */
    private void initFb(){
        // 注册 fb
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ILogger.d("onSuccess");

                // 获取fb 用户信息
                getLoginInfo(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {
                ILogger.d("onCancel");
                Tip.closeLoadDialog();
            }
            @Override
            public void onError(FacebookException e) {
                ILogger.d("onError");
                Tip.closeLoadDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the checkbox again on resume so isAutoLogin matches what the screen shows when the
        // user comes back.
        isAutoLogin = viewDelegate.mCheckBox.isChecked();

        // 微信登录 返回code
        if (!BaseConfig.WX_CODE.equals("")) {
            // onResume runs when control returns from the WeChat app, so a non-empty code in
            // BaseConfig.WX_CODE is exchanged for a Tuya login here.
            loginWX(BaseConfig.WX_CODE);
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //接收传过来的账号
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the fragment expects to be created with an
        // arguments Bundle.
        mWhichXX = bundle.getString("whichXX");
        if(!TextUtils.isEmpty(mWhichXX)&&mWhichXX.equals("updateEmail")){
            mDefaultEmail = bundle.getString("defaultEmail");
            viewDelegate.mUserNameEdit.setText(mDefaultEmail);
        }

        // 初始化fb
        initFb();
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.name_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.forget_tv);
        viewDelegate.setOnClickListener(this, R.id.login_btn);
        viewDelegate.setOnClickListener(this, R.id.facebook_iv);
        viewDelegate.setOnClickListener(this, R.id.choose_country_rl);
        viewDelegate.setOnClickListener(this, R.id.wechat_iv);
        viewDelegate.setOnClickListener(this, R.id.twitter_iv);

        // The saved "countryAccount" text has the form shown in mCountryTv, "name/code";
        // setDefaultCountry parses the code out of it, and the code is then copied to
        // BaseConfig.countryCode.
        setDefaultCountry((String) Preferences.getParam(mContext, "countryAccount", ""));
        BaseConfig.countryCode = mCountryAccountCount; //保存区号
        Log.e("registerAccountWithEmail","login   mCountryAccountCount:" + mCountryAccountCount + "     国家码：" + viewDelegate.mCountryTv.getText().toString());

        viewDelegate.mUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters this edit inserted, not the field length, so a
                // deletion hides the button even when text is left. afterTextChanged then shows it
                // again if the field is not empty. Deleting one character from "ab": GONE, then
                // length 1 gives VISIBLE. Deleting the last character: GONE, and length 0 keeps it
                // GONE.
                if (count > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                //先判断账号字段框是否有数据，如果有，显示 清除数据的按钮
                if (viewDelegate.mUserNameEdit.getText().toString().length() > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });

        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same two-step visibility rule as the name watcher: the net result is that the
                // clear button shows only while the password field has text.
                if (count > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                //先判断密码字段框是否有数据，如果有，显示 清除数据的按钮
                if (viewDelegate.mPasswordEdit.getText().toString().length() > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
        // Checked before the listener is attached, so this call does not fire it; isAutoLogin is
        // already true by default, and onResume reads the box again.
        viewDelegate.mCheckBox.setChecked(true);
        //是否自动登录
        viewDelegate.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAutoLogin = isChecked;
            }
        });
    }

    /**
     * 设置默认国家
     * @param countryAccount 保存的 "国家名/区号"
     */
    private void setDefaultCountry(String countryAccount) {
        try {
            if (TextUtils.isEmpty(countryAccount)){
                viewDelegate.mCountryTv.setText(Country.getCountryStr(getActivity(),
                        MyApplication.getInstance().country, BaseConfig.language));
                mCountryAccountCount = Country.getCountryCode(getActivity(),
                        MyApplication.getInstance().country, BaseConfig.language);
            }else {
                viewDelegate.mCountryTv.setText(countryAccount);
                try {
                    // Takes the part after the first "/". For "China/86", indexOf gives 5,
                    // substring(6) is "86", and the code becomes 86. With no "/", indexOf returns
                    // -1 and the whole string is parsed; if that parse throws, the code falls back
                    // to 1.
                    mCountryAccountCount = StaticUtils.parseInt(countryAccount.substring(countryAccount.indexOf("/") + 1,
                            countryAccount.length()));
                } catch (Exception e1) {
                    mCountryAccountCount = 1;
                }
            }
        }catch (Exception e){
            viewDelegate.mCountryTv.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.eye_iv:
                //是否显示密码
                switchEye();
                break;
            case R.id.password_delete_iv:
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.name_delete_iv:
                viewDelegate.mUserNameEdit.setText("");
                break;
            case R.id.forget_tv:
                //找回密码
                Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
                intent.putExtra("title", getResources().getString(R.string.forgetPass));//找回密码 页面
                intent.putExtra("user_name",viewDelegate.mUserNameEdit.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.login_btn:
                // Only continues when CommonUtils.isFastClick returns false. Checks run in order:
                // empty name, empty password, email format. The first failure shows its toast and
                // stops. Both fields are trimmed, so a password of only spaces counts as empty.
                if (!CommonUtils.isFastClick()) {
                    String user_name = viewDelegate.mUserNameEdit.getText().toString().trim();
                    String password = viewDelegate.mPasswordEdit.getText().toString().trim();
                    if (user_name.equals("")) {
                        new ToastUtil().Short(getActivity(), R.string.email_none).show();
                    } else if (password.equals("")) {
                        new ToastUtil().Short(getActivity(), R.string.password_none).show();
                    } else {
                        if (!EmailCheckUtils.isEmail(user_name)) {
                            new ToastUtil().Short(getActivity(), R.string.email_error).show();
                            return;
                        }
                        //登录操作
                        Log.e(" sendPwdCode:", "login   mCountryCode:" + mCountryAccountCount + "   name:" + user_name);
                        // The dialing code is sent as a decimal string (86 becomes "86");
                        // isRegister false means the country text is saved on success.
                        login(String.valueOf(mCountryAccountCount), user_name, password,false);
                    }
                }
                break;
            case R.id.facebook_iv:
                //区号 86 时 fb不能用
                if(mCountryAccountCount == 86){
                    new ToastUtil().Short(getActivity(), R.string._err_fb_tip).show();
                    return;
                }
                Tip.showLoadDialog(getActivity());
                // Shared static mode flag: 1 Facebook, 2 WeChat, 3 Twitter, the same numbers the
                // success callbacks pass to setThirdLoginMode.
                BaseConfig.THREE_LOGIN_MODE = 1;
                LoginManager.getInstance().
                        logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
                break;
            case R.id.wechat_iv:
                Tip.showLoadDialog(getActivity());
                BaseConfig.THREE_LOGIN_MODE = 2;
                toWeChat();
                break;
            case R.id.choose_country_rl:
                // 国家的区域
                Intent intent1 = new Intent(getActivity(), PickActivity.class);
                intent1.putExtra("language", BaseConfig.language);//语言参数
                // Request code 111 is the one onActivityResult matches to read the picked country.
                startActivityForResult(intent1, 111);
                break;
            case R.id.twitter_iv:
                //区号 86 时 tw不能用
                if(mCountryAccountCount == 86){
                    new ToastUtil().Short(getActivity(), R.string._err_tw_tip).show();
                    return;
                }
                Tip.showLoadDialog(getActivity());
                BaseConfig.THREE_LOGIN_MODE = 3;
                authTwitter();
                break;

        }
    }

    /**
     * 微信登录
     */
    private void toWeChat() {
        // Creates and registers the WeChat API. If WeChat is reported as not installed, it closes
        // the dialog and shows the toast only when StaticUtils.isWeixinAvilible also returns
        // false. Otherwise it closes the dialog and sends a userinfo-scope auth request. Any code
        // is later picked up by onResume from BaseConfig.WX_CODE.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (null == api || !api.isWXAppInstalled()) {
            Tip.closeLoadDialog();
            if (!StaticUtils.isWeixinAvilible(MyApplication.getInstance())) {
                new ToastUtil().Short(getActivity(), R.string.not_install_WeChat).show();
            }
            return;
        }else {
            Tip.closeLoadDialog();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_xb_live_state";
        api.sendReq(req);
    }

    /**
     * 涂鸦登录
     */
    void login(String countryCode,String name, String pwd, boolean isRegister){
        Tip.showLoadDialog(getActivity());
        TuyaHomeSdk.getUserInstance().loginWithEmail(countryCode, name, pwd, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {

                // 清空默认邮箱账号
                Preferences.setParam(MyApplication.getInstance(), "defaultEmail", "" );
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(user.getEmail());
                userInfo.setPassWord(pwd);
                userInfo.setIsAutoLogin(isAutoLogin);
                userInfo.setThirdLogin(false);
                //保存 国家代码
                userInfo.setCountryCode(user.getPhoneCode());
                userInfo.setUserIcon(user.getHeadPic());
                userInfo.setShowName(user.getNickName());
                userInfo.setUid(user.getUid());
                Tip.closeLoadDialog();
                // 检查当前版本是否需要升级
                if (TuyaHomeSdk.getUserInstance().checkVersionUpgrade()) {
                    TuyaHomeSdk.getUserInstance().upgradeVersion(new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Tip.showToast(mContext, error);
                            Tip.closeLoadDialog();
                        }
                        @Override
                        public void onSuccess() {
                            // Country text is persisted only for plain logins, not when called
                            // with isRegister true.
                            if (!isRegister) {
                                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryTv.getText().toString().trim()); //保存国家号
                            }

                            LoginStartMainActivity(userInfo);
                        }
                    });
                    return;
                }

                if (!isRegister) {
                    Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryTv.getText().toString().trim()); //保存国家号
                }
                LoginStartMainActivity(userInfo);
            }

            @Override
            public void onError(String code, String error) {
                Tip.showToast(mContext, error);
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * 三方登录 登录fb
     */
    private void loginFB(String fbToken) {
        // An empty token returns without any SDK call. On success the account is "FB_" plus uid,
        // the avatar comes from mUserIcon, the token is stored, and the mode is 1.
        if (TextUtils.isEmpty(fbToken)) {
            return;
        }
        Tip.showLoadDialog(getActivity());
        // The token is trimmed before it goes to the SDK; the stored UserInfo keeps the untrimmed
        // fbToken.
        TuyaHomeSdk.getUserInstance().loginByFacebook(String.valueOf(mCountryAccountCount), fbToken.trim(), new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                System.out.println("success fb" + user.getNickName());
                ILogger.d(user);
                Tip.closeLoadDialog();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount("FB_" + user.getUid());
                userInfo.setShowName(user.getNickName());
                userInfo.setUid(user.getUid());
                userInfo.setUserIcon(mUserIcon);
                userInfo.setThirdLogin(true);
                userInfo.setIsAutoLogin(isAutoLogin);
                userInfo.setToken(fbToken);
                userInfo.setThirdLoginMode(1);
                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryTv.getText().toString().trim());//保存国家号
                LoginStartMainActivity(userInfo);
            }

            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(getActivity(), error).show();
            }
        });
    }

    /**
     * 三方登录 登录wx
     */
    private void loginWX(String wxToken) {
        // The code from WeChat is trimmed and exchanged for a Tuya session. On success the account
        // is "WX_" plus uid and the mode is 2; the error path only closes the dialog.
        if (TextUtils.isEmpty(wxToken)) {
            return;
        }
        Tip.showLoadDialog(getActivity());
        TuyaHomeSdk.getUserInstance().loginByWechat(String.valueOf(mCountryAccountCount), wxToken.trim(), new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Tip.closeLoadDialog();
                ILogger.d(user);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount("WX_" + user.getUid());
                userInfo.setUserIcon(user.getHeadPic());
                userInfo.setShowName(user.getNickName());
                userInfo.setUid(user.getUid());
                userInfo.setUserIcon(user.getHeadPic());
                userInfo.setThirdLogin(true);
                userInfo.setIsAutoLogin(isAutoLogin);
                userInfo.setThirdLoginMode(2);

                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryTv.getText().toString().trim());//保存国家号
                LoginStartMainActivity(userInfo);
            }
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * 三方登录 登录tw
     */
    private void loginTwitter(String twToken, String secret) {
        // Both token and secret must be non-empty, otherwise no SDK call is made. On success the
        // mode is 3 and the avatar comes from the SDK user.
        if(TextUtils.isEmpty(twToken) || TextUtils.isEmpty(secret)){
            return;
        }
        Tip.showLoadDialog(getActivity());
        TuyaHomeSdk.getUserInstance().loginByTwitter(String.valueOf(mCountryAccountCount),
                twToken, secret,new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Tip.closeLoadDialog();
                ILogger.d(user);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount("WX_" + user.getUid());
                userInfo.setUserIcon(user.getHeadPic());
                userInfo.setShowName(user.getNickName());
                userInfo.setUid(user.getUid());
                userInfo.setUserIcon(user.getHeadPic());
                userInfo.setThirdLogin(true);
                userInfo.setIsAutoLogin(isAutoLogin);
                userInfo.setThirdLoginMode(3);
                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryTv.getText().toString().trim());//保存国家号
                LoginStartMainActivity(userInfo);
            }
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * 登陆成功后跳转mainActivity
     */
    private void LoginStartMainActivity(UserInfo userInfo) {
        Preferences.putObject(mContext, "mainLoginBean", userInfo);
        BaseConfig.countryCode = mCountryAccountCount;
        AppConfig.account = userInfo.getUserAccount();
        Preferences.setParam(mContext, "name", AppConfig.account);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActivity.class);
        startActivity(intent);
        // 调用动画
        StaticUtils.enterAnimation(getActivity());
    }

    /**
     * 设置密码输入的方式
     */
    private void switchEye() {
        // Toggles between plain-text and masked display. The cursor moves to the trimmed length,
        // so for "abc  " (length 5, trimmed 3) it lands at index 3, before the trailing spaces.
        iseyes = !iseyes;
        if (iseyes) {
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager first, whatever the request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The picked country is shown as "name/code", the same form
        // setDefaultCountry later parses from the saved preference.
        if (requestCode == 111 && resultCode == -1) {
            Country country = Country.fromJson(data.getStringExtra("country"));
            viewDelegate.mCountryTv.setText(country.name + "/" + country.code);
            mCountryAccountCount = country.code;
            BaseConfig.countryCode = country.code;
        }
        if (mTwitterAuthClient != null) {
            //twitter 登录回调
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * fb 登录，获取fb 信息
     */
    public void getLoginInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            mUserIcon = object.optJSONObject("picture").optJSONObject("data").optString("url");
                        }
                        loginFB(accessToken.getToken());
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Creates a new client on every tap. Success passes the session's token and secret to
     * loginTwitter; failure closes the dialog and shows the exception message as a toast.
     */
    private void authTwitter(){
        mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;

                loginTwitter(token, secret);
            }

            @Override
            public void failure(TwitterException exception) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(getActivity(), exception.getMessage()).show();
            }
        });
    }
}
