/*
 * Final step of email sign-up: it takes the email, country code and verification code from the
 * launching Intent, lets the user type a password twice, and registers the account through
 * TuyaHomeSdk. Two text watchers recompute one validity flag on every edit, and that flag both
 * dims or brightens the register button and gates the click handler. On a successful registration
 * callback the account details are packed into a UserInfo, saved to Preferences under
 * "mainLoginBean", and MainActivity is started. Each eye icon toggles its own password field
 * between masked and plain text.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.RegisterDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.sahooz.library.Country;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * 描述：用户注册密码设置页面
 */

public class RegisterActivity extends ActivityPresenter<RegisterDelegate> implements View.OnClickListener {
    /**
     * Cached result of isPassword(), refreshed only by the two text watchers; onClick reads this
     * cached value instead of re-checking the fields.
     */
    private boolean isPassword = false;              //记录输入的密码(注册)是否符合规范
    /**
     * Flipped on each eye tap; true pairs with HideReturnsTransformationMethod and the black eye
     * icon, false with PasswordTransformationMethod and the white one.
     */
    private boolean iseyesRegister = false;        //为 'false' 默认显示密码，为 'true' 显示明文（注册）
    private boolean iseyesAgainRegitser = false;  //为 'false' 默认显示密码，为 'true' 显示明文（确认注册）
    /**
     * The first three come from Intent extras and are null if an extra is absent; password is
     * filled only when a register tap is accepted.
     */
    private String countryCode, email, verificationCode, password;

    @Override
    protected Class<RegisterDelegate> getDelegateClass() {
        return RegisterDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read by exact key, and a missing key yields null, which is passed unchanged
        // into the SDK registration call.
        email = getIntent().getStringExtra("email");
        countryCode = getIntent().getStringExtra("countryCode");
        verificationCode = getIntent().getStringExtra("verificationCode");
    }

    /**
     * 开启状态栏，添加事件监听等操作
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The button starts at 0.2 alpha because both fields are empty; alpha is only visual,
        // since the tap is blocked by the isPassword flag and the view is never disabled.
        viewDelegate.mRegisterNow.setAlpha(0.2f);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);           //点击返回键
        viewDelegate.setOnClickListener(this, R.id.eye_iv);              //注册眼睛
        viewDelegate.setOnClickListener(this, R.id.eye_again_iv);       //确认注册眼睛
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);             //注册删除按钮
        viewDelegate.setOnClickListener(this, R.id.password_delete_again_iv);      //确认密码删除按钮
        viewDelegate.setOnClickListener(this, R.id.register_now_btn);             //注册
        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {                        //密码输入框添加事件监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The `else if` behaves as a plain else because a length is never negative; an
                // empty field hides its clear icon.
                if (s.length() > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }
                // Both watchers evaluate the whole pair, so an edit in either field can make the
                // pair valid or invalid; typing the same accepted text in the second field
                // brightens the button only on its final matching keystroke.
                isPassword = isPassword();
                viewDelegate.mRegisterNow.setAlpha(isPassword ? 1.0f : 0.2f);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        viewDelegate.mPasswordAgainEdit.addTextChangedListener(new TextWatcher() {                    //确认密码输入框的文本变化事件监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.GONE);
                }
                isPassword = isPassword();
                viewDelegate.mRegisterNow.setAlpha(isPassword ? 1.0f : 0.2f);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:           //返回键
                finish();
                break;
            case R.id.eye_iv:                 //注册眼睛
                switcheye();
                break;
            case R.id.eye_again_iv:          //确认注册眼睛
                switcheyeAgain();
                break;
            case R.id.password_delete_iv:       //注册删除按钮
                // Setting empty text fires the watcher, which hides the clear icon and dims the
                // button again.
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.password_delete_again_iv:     //确认密码删除按钮
                viewDelegate.mPasswordAgainEdit.setText("");
                break;
            case R.id.register_now_btn:        //注册
                // Proceeds only when CommonUtils.isFastClick() returns false and the cached flag
                // is set; any other tap is ignored with no message.
                if (!CommonUtils.isFastClick()) {
                    if (isPassword) {
                        Tip.showLoadDialog(this);
                        // Validation trimmed the text before checkNewPassword but compared
                        // untrimmed texts for equality; this stores the untrimmed text of the
                        // first field.
                        password = viewDelegate.mPasswordEdit.getText().toString();
                        registerServer(email,password);
                    }
                }
                break;
        }
    }

    //判断设置的密码是否符合规范
    private boolean isPassword() {
        // Two conditions: the trimmed first field must pass StaticUtils.checkNewPassword, and the
        // raw texts of both fields must be exactly equal, so "abc " and "abc" do not match.
        return StaticUtils.checkNewPassword(viewDelegate.mPasswordEdit.getText().toString().trim()) && viewDelegate.mPasswordEdit.getText().toString()
                .equals(viewDelegate.mPasswordAgainEdit.getText().toString());

    }

    //点击注册并保存帐号密码，进入主页
    private void registerServer(final String account, final String passWord) {
        // The SDK call reads the fields countryCode, email, password and verificationCode; the
        // account and passWord parameters are used only to fill the saved UserInfo on success.
        Tip.showLoadDialog(this);
        TuyaHomeSdk.getUserInstance().registerAccountWithEmail(countryCode, email, password, verificationCode, new IRegisterCallback() {
            @Override
            public void onSuccess(User user) {
                // Each callback closes the loading dialog before doing anything else.
                Tip.closeLoadDialog();
                // The saved record has auto-login on and third-party login off, with uid, sid,
                // avatar and nickname taken from the SDK's User.
                UserInfo mainLoginBean = new UserInfo();
                mainLoginBean.setUserAccount(account);
                mainLoginBean.setPassWord(passWord);
                mainLoginBean.setUid(user.getUid());
                mainLoginBean.setSid(user.getSid());
                mainLoginBean.setIsAutoLogin(true);
                mainLoginBean.setThirdLogin(false);
                mainLoginBean.setUserIcon(user.getHeadPic());       //用户头像
                mainLoginBean.setShowName(user.getNickName());      //昵称
                mainLoginBean.setCountryCode(countryCode);      //国家码
                // Logging only: resolves the country code to a name via Country.getCountryStr with
                // BaseConfig.language and does not affect the flow.
                Log.e("registerAccountWithEmail"
                        , "   countryCode:" + countryCode + "     国家码：" + Country.getCountryStr(MyApplication.getInstance(), countryCode, BaseConfig.language));
                LoginStartMainActivity(mainLoginBean);
            }

            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // The SDK's error text is shown as a short toast and the user stays on this page,
                // free to tap register again.
                new ToastUtil().Short(RegisterActivity.this,error).show();
            }
        });
    }

    //登录成功保存信息，进入主页面
    private void LoginStartMainActivity(UserInfo mainLoginBean) {
        //保存当前帐号密码
        //保存登录信息
        Preferences.putObject(RegisterActivity.this, "mainLoginBean", mainLoginBean);
        // AppConfig.account is a static field; it and the "name" preference are given the same
        // account value.
        AppConfig.account = mainLoginBean.getUserAccount();
        Preferences.setParam(RegisterActivity.this, "name", AppConfig.account);
        //进入主页面
        Intent mainIntent = new Intent();
        mainIntent.setClass(RegisterActivity.this, MainActivity.class);
        // This activity does not call finish here, so it stays below MainActivity in the back
        // stack.
        startActivity(mainIntent);
        StaticUtils.enterAnimation(this);
    }


    //确认密码输入框眼睛
    private void switcheyeAgain() {
        // XOR with true flips the boolean, the same as negating it.
        iseyesAgainRegitser = iseyesAgainRegitser ^ true;
        if (iseyesAgainRegitser) {
            viewDelegate.mPasswordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        // Puts the cursor at the end of the trimmed text; with trailing spaces such as "ab  " it
        // lands at index 2, before the spaces.
        viewDelegate.mPasswordAgainEdit.setSelection(viewDelegate.mPasswordAgainEdit.getText().toString().trim().length());
    }

    //密码输入框眼睛
    private void switcheye() {
        // Same toggle as switcheyeAgain, applied to the first password field and its eye icon.
        iseyesRegister = iseyesRegister ^ true;
        if (iseyesRegister) {
            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());
    }
}
