/*
 * Collects the emailed code and sends it down one of two paths chosen by "isUpdateEmail". The code
 * view calls inputComplete when the input is done. For registration, the code, email and country
 * code go to RegisterActivity and this screen stays open. For an email change, bindEmail sends
 * them with the current session id. On success the stored login bean, the "name" preference and
 * AppConfig.account all take the new email, then AccountActivity is reopened.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.VerificationCodeDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuo.customview.VerificationCodeView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * 输入邮箱验证码. Registration: the code goes on to RegisterActivity with the email and country
 * code. Change of email ("isUpdateEmail"): the code binds the new email to the account, and the
 * stored login switches to the new email with the "password" extra.
 */
public class VerificationCodeActivity extends ActivityPresenter<VerificationCodeDelegate> implements VerificationCodeView.InputCompleteListener {

    private String mEmail, mCountryCode, mPassword;
    private boolean isUpdateEmail;

    @Override
    protected Class<VerificationCodeDelegate> getDelegateClass() {
        return VerificationCodeDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmail = getIntent().getStringExtra("email");
        mPassword = getIntent().getStringExtra("password");
        isUpdateEmail = getIntent().getBooleanExtra("isUpdateEmail", false);
        mCountryCode = getIntent().getStringExtra("countryCode");
        // A missing or empty extra falls back to BaseConfig.countryCode, so both paths get a
        // country code.
        if (TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = String.valueOf(BaseConfig.countryCode);
        }
        viewDelegate.mCodeTipTv.setText(getString(R.string.captchaHaveSend) + " " + mEmail);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The completion callback is wired here, in bindEvenListener, not in onCreate.
        viewDelegate.mVerificationCodeView.setInputCompleteListener(this);
    }

    @Override
    public void inputComplete() {
        String code = viewDelegate.mVerificationCodeView.getInputContent();
        if (isUpdateEmail) {
            bindEmail(code);
        } else {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("email", mEmail);
            intent.putExtra("countryCode", mCountryCode);
            intent.putExtra("verificationCode", code);
            startActivity(intent);
        }
    }

    @Override
    public void deleteContent() {
        // Deleting a digit clears the previous error message.
        viewDelegate.mCodeWrongTv.setText("");
    }

    private void bindEmail(String code) {
        Tip.showLoadDialog(this);
        // Precondition: a user is signed in, since its sid goes with the request.
        TuyaHomeSdk.getUserInstance().bindEmail(mCountryCode, mEmail, code, TuyaHomeSdk.getUserInstance().getUser().getSid(), new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.closeLoadDialog();
                // A null or empty message leaves the error line blank; the code stays for the user
                // to edit.
                viewDelegate.mCodeWrongTv.setText(TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                // The stored login (auto-login) now uses the new email; the account screen is
                // opened again with it.
                UserInfo userInfo = null;
                try {
                    // A read or write failure is logged and skipped, and the account switch goes
                    // on. If the read failed, userInfo stays null and AccountActivity gets a null
                    // extra.
                    userInfo = Preferences.getObject(VerificationCodeActivity.this, "mainLoginBean", UserInfo.class);
                    if (userInfo != null) {
                        userInfo.setUserAccount(mEmail);
                        // If no "password" extra was given, null is stored as the password.
                        userInfo.setPassWord(mPassword);
                        Preferences.putObject(VerificationCodeActivity.this, "mainLoginBean", userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConfig.account = mEmail;
                Preferences.setParam(VerificationCodeActivity.this, "name", mEmail);
                Intent intent = new Intent(VerificationCodeActivity.this, AccountActivity.class);
                intent.putExtra("userInfo", userInfo);
                // CLEAR_TOP closes the screens above an AccountActivity already on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
