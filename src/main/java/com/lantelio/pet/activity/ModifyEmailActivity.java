/*
 * Asks the user to re-enter their password before changing the account email, which arrives in the
 * "email" extra. A watcher on the password field tracks whether any text is typed; it toggles the
 * clear icon, hides the error line and dims or lights the submit button. Submitting logs in again
 * through the SDK with that email and the typed password. On success it opens ModifyEmailActivity1
 * with the password; on failure it shows the error line.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.ModifyEmailDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class ModifyEmailActivity extends ActivityPresenter<ModifyEmailDelegate> implements View.OnClickListener {
    /**
     * True while the password field holds at least one character; a submit tap does nothing while
     * it is false.
     */
    private boolean isPassword = false;
    private String email;
    private String password;
    /**
     * Password visibility state: false means the text is masked.
     */
    private boolean iseyesRegister = false;

    @Override
    protected Class<ModifyEmailDelegate> getDelegateClass() {
        return ModifyEmailDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getIntent().getStringExtra("email");
        // The tip text is a format string with the current email inserted.
        viewDelegate.mModifyEmailTipTv.setText(StaticUtils.stringFormat(getString(R.string.modity_meail_tip), email));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The button starts dimmed because the field starts empty; the watcher brings it to full
        // opacity once any text exists.
        viewDelegate.mRegisterNow.setAlpha(0.2f);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.register_now_btn);

        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }
                // Any edit hides the wrong-password message left by an earlier failed attempt.
                viewDelegate.mWrongTv.setVisibility(View.INVISIBLE);
                isPassword = s.length() > 0;
                viewDelegate.mRegisterNow.setAlpha(isPassword ? 1f : 0.2f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_now_btn:
                // Taps rejected by CommonUtils.isFastClick are ignored, and nothing is sent while
                // the field is empty.
                if (!CommonUtils.isFastClick()){
                    if (isPassword) {
                        password = viewDelegate.mPasswordEdit.getText().toString();
                        checkPassword(email,password);
                    }
                }
                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.password_delete_iv:
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.eye_iv:
                switcheye();
                break;
        }
    }

    /**
     * 验证密码
     *
     * @param userName
     * @param password
     */
    private void checkPassword(String userName,String password) {
        // The password is checked by a full email login with BaseConfig's country code; only
        // success or failure is used, and the returned User is ignored.
        Tip.showLoadDialog(this);
        TuyaHomeSdk.getUserInstance().loginWithEmail(String.valueOf(BaseConfig.countryCode), userName, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Tip.closeLoadDialog();
                viewDelegate.mWrongTv.setVisibility(View.INVISIBLE);
                // Only the password goes to the next screen, which passes it on along with the new
                // email.
                Intent intent = new Intent(ModifyEmailActivity.this, ModifyEmailActivity1.class);
                intent.putExtra("password",password);
                startActivity(intent);
            }

            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 跳转
     *
     * @param mainLoginBean
     */

    private void LoginStartMainActivity(UserInfo mainLoginBean) {
        // Saves the user object under "mainLoginBean" and the account under "name" in preferences,
        // sets AppConfig.account, then opens MainActivity with the enter animation.
        Preferences.putObject(this, "mainLoginBean", mainLoginBean);
        AppConfig.account = mainLoginBean.getUserAccount();
        Preferences.setParam(this, "name", AppConfig.account);//将当前的账号保存到本地
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        StaticUtils.enterAnimation(ModifyEmailActivity.this);
    }

    private void switcheye() {
        // Each tap switches between plain and masked text and shows the matching eye icon.
        iseyesRegister = !iseyesRegister;
        if (iseyesRegister) {
            //显示密码
            viewDelegate. mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate. mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {
            //隐藏密码
            viewDelegate. mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate. mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // trimmed text.
        viewDelegate.  mPasswordEdit.setSelection(viewDelegate. mPasswordEdit.getText().toString().trim().length());
    }
}
