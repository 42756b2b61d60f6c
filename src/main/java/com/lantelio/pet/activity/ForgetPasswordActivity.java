/*
 * Lets a user reset a forgotten password by email in two steps, both through the Tuya user SDK:
 * first request a verification code, then submit that code with a new password. onCreate fills the
 * email field and the title from the launching intent and fixes the country code. bindEvenListener
 * wires the title buttons, the obtain-code button and live checks on the two password fields. The
 * obtain-code button calls sendPwdCode, whose success disables the button and starts mTimer, which
 * re-enables it when it finishes. The save button runs a chain of field checks and calls
 * changeUserPwd only when every check passes; on success that method restarts the app at
 * LoginActivity.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.ForgetPasswordDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/**
 * @Description：忘记密码界面
 */
public class ForgetPasswordActivity extends ActivityPresenter<ForgetPasswordDelegate> implements View.OnClickListener {


    /**
     * Email taken from the "user_name" extra; it may be null, in which case the email field starts
     * empty.
     */
    private String userName;
    /**
     * Optional screen title from the "title" extra; when it is null the forgetPass string is shown
     * instead.
     */
    private String title;
    /**
     * Country code sent as a string with both SDK requests; it is set once in onCreate and not
     * changed afterwards.
     */
    private int mCountryCode;

    @Override
    protected Class<ForgetPasswordDelegate> getDelegateClass() {
        return ForgetPasswordDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the language is switched before the presenter's setup
        // runs; viewDelegate is only touched after super returns.
        LanguageManager.languageSwitch(this, BaseConfig.language);

        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("user_name");
        title = getIntent().getStringExtra("title");
        viewDelegate.mEmailEdit.setText(userName == null ? "" : userName);//邮箱
        viewDelegate.mEmailEdit.setSelection(userName == null ? 0 : userName.length());
        viewDelegate.mTitleCenterTv.setText(title == null ? getResources().getText(R.string.forgetPass) : title);
        // A zero BaseConfig.countryCode is treated as unset and replaced by 86; any other value is
        // used as is.
        mCountryCode = BaseConfig.countryCode == 0 ? 86 : BaseConfig.countryCode;

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.obtain_tv);

        // Both password watchers write to the same mInconsistentTv, so its state reflects
        // whichever field was edited last.
        viewDelegate.mNewpasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint is shown only when the field is left empty.
                if (s.length() > 0) {
                    viewDelegate.mAtleast1.setVisibility(View.GONE);
                } else {
                    viewDelegate.mAtleast1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does nothing while this field is empty, so the message keeps whatever state it
                // had before the field was cleared.
                if (viewDelegate.mNewpasswordEdit.getText().toString().length() != 0) {
                    // When FlavorUtils.isHagen() is true, the password rule is checked first and
                    // its message takes precedence over the mismatch message; otherwise only the
                    // two fields are compared.
                    if (FlavorUtils.isHagen() && !StaticUtils.checkPassword(s.toString().trim())) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                        viewDelegate.mInconsistentTv.setText(getResources().getString(R.string.password_rule));
                    } else if (!viewDelegate.mNewpasswordEdit.getText().toString().equals(viewDelegate.mAgainnewpasswordEdit.getText().toString())) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                        viewDelegate.mInconsistentTv.setText(getResources().getString(R.string.invalid_password_match));
                    } else {
                        viewDelegate.mInconsistentTv.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Mirrors the first watcher with the two fields swapped, and drives mAtleast2 instead of
        // mAtleast1.
        viewDelegate.mAgainnewpasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    viewDelegate.mAtleast2.setVisibility(View.GONE);
                } else {
                    viewDelegate.mAtleast2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewDelegate.mAgainnewpasswordEdit.getText().toString().length() != 0) {
                    if (FlavorUtils.isHagen() && !StaticUtils.checkPassword(s.toString().trim())) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                        viewDelegate.mInconsistentTv.setText(getResources().getString(R.string.password_rule));
                    } else if (!viewDelegate.mAgainnewpasswordEdit.getText().toString().equals(viewDelegate.mNewpasswordEdit.getText().toString())) {
                        viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                        viewDelegate.mInconsistentTv.setText(getResources().getString(R.string.invalid_password_match));
                    } else {
                        viewDelegate.mInconsistentTv.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Checks run in a fixed order, and the first failure shows its toast and stops:
                // empty email or password fields, then an empty code, mismatched passwords, a bad
                // email format, and finally checkNewPassword on the trimmed new password.
                String m = viewDelegate.mEmailEdit.getText().toString().trim();
                if ((m.length() == 0) || viewDelegate.mNewpasswordEdit.getText().toString().length() == 0 || viewDelegate.mAgainnewpasswordEdit.getText().toString().length() == 0) {
                    new ToastUtil().Short(this, R.string.emailORpsd_none).show();
                } else {
                    if (viewDelegate.mCodeEdit.getText().toString().length() == 0) {
                        new ToastUtil().Short(this, R.string.please_login_code).show();
                    } else {
                        if (!viewDelegate.mNewpasswordEdit.getText().toString().equals(viewDelegate.mAgainnewpasswordEdit.getText().toString())) {
                            viewDelegate.mInconsistentTv.setVisibility(View.VISIBLE);
                            new ToastUtil().Short(this, R.string.invalid_password_match).show();
                        } else {
                            if (!EmailCheckUtils.isEmail(m)) {
                                new ToastUtil().Short(this, R.string.email_error).show();
                            } else {

                                if (!StaticUtils.checkNewPassword(viewDelegate.mNewpasswordEdit.getText().toString().trim())) {
                                    new ToastUtil().Short(this, R.string.psd_regular).show();
                                } else {
                                    // Hides any leftover watcher message before the reset request
                                    // starts.
                                    viewDelegate.mInconsistentTv.setVisibility(View.GONE);
                                    changeUserPwd();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.obtain_tv:
                // Only the email format gates a code request; the password fields are not needed
                // at this step.
                String s = viewDelegate.mEmailEdit.getText().toString().trim();
                if (EmailCheckUtils.isEmail(s)) {
                    sendPwdCode();
                } else {
                    new ToastUtil().Short(this, R.string.email_error).show();
                }
                break;
        }

    }

    /**
     * Cooldown of 5 * 60 * 1000 = 300000 ms after a code is sent. Because onTick does nothing, the
     * obtain button shows the captchaValid text for the whole period rather than a countdown.
     */
    CountDownTimer mTimer = new CountDownTimer(5 * 60 * 1000, 100) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Restores the button text and clickability so another code can be requested.
            viewDelegate.mObtainTv.setText(R.string.obtain);
            viewDelegate.mObtainTv.setClickable(true);
        }
    };

    //发送密码修改CODE
    private void sendPwdCode() {
        // The load dialog is closed in both SDK callbacks, so each request path dismisses it.
        Tip.showLoadDialog(this);
        String mobile = viewDelegate.mEmailEdit.getText().toString().trim();
        Log.e(" sendPwdCode:", "  mCountryCode:" + mCountryCode + "   email:" + mobile);
        // The country code travels as a string, for example "86" when none was configured.
        TuyaHomeSdk.getUserInstance().getEmailValidateCode(String.valueOf(mCountryCode), mobile, new IValidateCallback() {
            @Override
            public void onSuccess() {
                new ToastUtil().Short(ForgetPasswordActivity.this, R.string.captchaHaveSend).show();
                // The button stays disabled until mTimer finishes, and the timer starts only after
                // a successful send, so a failed send leaves the button usable.
                viewDelegate.mObtainTv.setText(getText(R.string.captchaValid));
                viewDelegate.mObtainTv.setClickable(false);
                mTimer.start();
                Tip.closeLoadDialog();
            }

            @Override
            public void onError(String s, String s1) {
                Log.e("sendPwdCode", "   s:" + s + "     s1:" + s1);
                // Shows the SDK's second error string directly as the toast text.
                new ToastUtil().Short(ForgetPasswordActivity.this, s1).show();
                Tip.closeLoadDialog();
            }
        });
    }

    //修改密码
    private void changeUserPwd() {
        Tip.showLoadDialog(this);
        String m = viewDelegate.mEmailEdit.getText().toString().trim();
        String code = viewDelegate.mCodeEdit.getText().toString().trim();
        // The new password is sent trimmed, the same form that checkNewPassword validated.
        String pwd = viewDelegate.mNewpasswordEdit.getText().toString().trim();

        TuyaHomeSdk.getUserInstance().resetEmailPassword(String.valueOf(mCountryCode), m, code, pwd, new IResetPasswordCallback() {
            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                new ToastUtil().Short(ForgetPasswordActivity.this, getResources().getText(R.string.changePSDsuccess)).show();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Clearing the task and starting a new one leaves LoginActivity as the only
                // screen, so Back cannot return to this form.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("whichX", "other");
                finish();
                startActivity(intent);
            }

            @Override
            public void onError(String s, String s1) {
                // On failure the form keeps its input, so the user can correct the code and
                // resubmit.
                new ToastUtil().Short(ForgetPasswordActivity.this, s1).show();
                Tip.closeLoadDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the countdown so onFinish cannot touch this activity's views after it is
        // destroyed.
        mTimer.cancel();
    }
}
