/*
 * Collects a new email address and asks the SDK to send a bind verification code to it, carrying
 * along the password from the previous step. The watcher does a loose check, requiring only "@"
 * and ".", to light the button. A tap then runs EmailCheckUtils.isEmail before calling the SDK. On
 * success it opens VerificationCodeActivity with the new email, the password, the country code and
 * an isUpdateEmail flag; on error the SDK message appears under the field.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.ModifyEmailDelegate1;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

public class ModifyEmailActivity1 extends ActivityPresenter<ModifyEmailDelegate1> implements View.OnClickListener {
    /**
     * Result of the loose "@" and "." check; it starts true, so a tap made before any typing still
     * reaches the isEmail check.
     */
    private boolean isEmail = true;
    private String email;
    private String password;
    private String countryCode;

    @Override
    protected Class<ModifyEmailDelegate1> getDelegateClass() {
        return ModifyEmailDelegate1.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = getIntent().getStringExtra("email");
        // Password from ModifyEmailActivity, passed on unchanged to the verification screen.
        password = getIntent().getStringExtra("password");
        countryCode = getIntent().getStringExtra("countryCode");
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.mObtainCodeBtn.setAlpha(0.2f);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.email_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.obtain_code_btn);
        viewDelegate.mNewEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so a deletion (count 0) hides
                // the clear icon; afterTextChanged shows it again while any text remains.
                if (count > 0) {
                    viewDelegate.mEmailDeleteIv.setVisibility(View.VISIBLE);
                } else if (count == 0) {
                    viewDelegate.mEmailDeleteIv.setVisibility(View.GONE);
                }
                String email = s.toString();
                isEmail = email.contains("@") && email.contains(".");
                viewDelegate.mObtainCodeBtn.setAlpha(isEmail ? 1f : 0.2f);
                // Any edit clears an earlier error message.
                viewDelegate.mEmailWrongTv.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (viewDelegate.mNewEmailEdit.getText().toString().length() > 0) {
                    viewDelegate.mEmailDeleteIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.obtain_code_btn:
                if (!CommonUtils.isFastClick()) {
                    if (isEmail) {
                        // Text that passes the loose check, such as one containing "@" and "." in
                        // any order, can still fail here; the error is then shown and no request
                        // is sent.
                        if(!EmailCheckUtils.isEmail(viewDelegate.mNewEmailEdit.getText().toString())){
                            viewDelegate.mEmailWrongTv.setText(R.string.email_error);
                            return;
                        }
                        Tip.showLoadDialog(this);
                        sendVerifyCode(viewDelegate.mNewEmailEdit.getText().toString());
                    }
                }

                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.email_delete_iv:
                viewDelegate.mNewEmailEdit.setText("");
                break;
        }
    }

    /**
     * 向服务器请求验证码
     */
    private void sendVerifyCode(final String account) {
        Tip.showLoadDialog(this);
        // The loading dialog is closed on both paths; on success the typed address, not the
        // "email" extra, is passed to the next screen.
        TuyaHomeSdk.getUserInstance().sendBindVerifyCodeWithEmail(String.valueOf(BaseConfig.countryCode), account, new IResultCallback() {
            @Override
            public void onSuccess() {
                viewDelegate.mEmailWrongTv.setText("");
                Tip.closeLoadDialog();
                Intent intent = new Intent(ModifyEmailActivity1.this, VerificationCodeActivity.class);
                intent.putExtra("email", account);
                intent.putExtra("password", password);
                intent.putExtra("isUpdateEmail", true);
                intent.putExtra("countryCode", String.valueOf(BaseConfig.countryCode));
                startActivity(intent);
            }

            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                // A null or empty SDK message shows as a blank line instead of the literal text
                // "null".
                viewDelegate.mEmailWrongTv.setText(TextUtils.isEmpty(error) ? "" : error);

            }
        });
    }
}
